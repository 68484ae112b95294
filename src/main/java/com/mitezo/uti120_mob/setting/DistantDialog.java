package com.mitezo.uti120_mob.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.ToastUtil;

/**
 * Full-screen dialog over a DistantPanel. Leaving (back) saves the typed distance through the
 * panel's checkSaveChange: a returned tip is shown and the dialog stays, otherwise the listener
 * hears of the saved distance and the dialog closes.
 */
public class DistantDialog extends DialogFragment {
    /** Set on the built dialog before it is shown; hears of the saved distance (m). */
    public DistantPanel.OnDistantListioner mOnDistantListioner;
    private DistantPanel panel;

    public static class Builder {
        public DistantDialog build() {
            return new DistantDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost the caller's listener: it closes.
        if (mOnDistantListioner == null) {
            dismiss();
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        // The system back key leaves the same way as the title bar's back button.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    saveAndClose();
                }
                return true;
            }
        });
        return dialog;
    }

    private View initView() {
        panel = new DistantPanel(getContext());
        panel.getmComTitleBar().getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });
        return panel.getRoot();
    }

    private void saveAndClose() {
        String tips = panel.checkSaveChange();
        if (tips != null) {
            ToastUtil.showShortMsg(getContext(), tips);
            return;
        }
        if (mOnDistantListioner != null) {
            mOnDistantListioner.onFinished(MyApp.getInstance().getmConfigBean().refDistant);
        }
        dismiss();
    }
}

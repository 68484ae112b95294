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
 * Full-screen dialog over a HotAlarmPanel. The switch reports each change to the caller's listener
 * at once; leaving (back) saves the limits through the panel's checkSaveChange: a returned tip is
 * shown and the dialog stays, otherwise the listener hears of the saved bean and the dialog closes.
 */
public class HotAlarmDialog extends DialogFragment {
    private HotAlarmPanel.OnAlarmListioner mOnAlarmListioner;
    private HotAlarmPanel panel;

    public static class Builder {
        public HotAlarmPanel.OnAlarmListioner mOnAlarmListioner;

        public HotAlarmDialog build() {
            final HotAlarmDialog dialog = new HotAlarmDialog();
            dialog.mOnAlarmListioner = mOnAlarmListioner;
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost the caller's listener: it closes.
        if (mOnAlarmListioner == null) {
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
        panel = new HotAlarmPanel(getContext());
        panel.getmComTitleBar().getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });
        panel.mOnAlarmListioner = mOnAlarmListioner;
        return panel.getRoot();
    }

    private void saveAndClose() {
        String tips = panel.checkSaveChange();
        if (tips != null) {
            ToastUtil.showShortMsg(getContext(), tips);
            return;
        }
        if (mOnAlarmListioner != null) {
            mOnAlarmListioner.onFinished(MyApp.getInstance().getmConfigBean().mTempMarkBean);
        }
        dismiss();
    }
}

/*
 * Shows a LangPanel in a full-window, title-less dialog pinned to the top, and forwards the
 * Builder's check listener to the panel. The listener is copied in by build() alone. After a
 * system recreation it is therefore null, and onCreate dismisses the dialog. The view is made once
 * in onCreateDialog through initView. The window size and gravity are set again in each onResume.
 */
package com.mitezo.uti120_mob.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ListSelector;

/**
 * Full-screen dialog over a LangPanel; each tapped language goes to the caller's listener. Back closes it.
 */
public class LangDialog extends DialogFragment {
    /**
     * Only Builder.build() writes this; it is not saved with the fragment, so it is lost when the
     * system recreates the dialog.
     */
    private ListSelector.CheckListioner mCheckListioner;

    /**
     * Lets the caller supply the listener while keeping the fragment's no-argument constructor,
     * which the system needs for recreation.
     */
    public static class Builder {
        private ListSelector.CheckListioner mCheckListioner;

        public void setmCheckListioner(ListSelector.CheckListioner checkListioner) {
            this.mCheckListioner = checkListioner;
        }

        public LangDialog build() {
            final LangDialog dialog = new LangDialog();
            dialog.mCheckListioner = mCheckListioner;
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost the caller's listener: it closes.
        if (mCheckListioner == null) {
            dismiss();
        }
        // Applies to the host activity's window, keeping the keyboard hidden behind the dialog.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed in onResume so the layout is set on the window after it is shown; setting it
        // earlier may not stick.
        final Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar);
        // Requested ahead of setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    /**
     * Creates the panel, binds its back button to dismiss, and passes the listener, so a language
     * tap goes straight to the caller.
     */
    private View initView() {
        final LangPanel panel = new LangPanel(getContext());
        panel.getmComTitleBar().getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.setmCheckListioner(mCheckListioner);
        return panel.getRoot();
    }
}

/*
 * Shows a HotMarkPanel as a title-less dialog that fills the window and sits at the top, and hands
 * the panel the listener that the Builder set. The Builder is the only way the listener gets in:
 * build() copies it into a new instance, and onCreate closes the dialog when it is null.
 * onCreateDialog builds the view once through initView. onResume then stretches the window each
 * time the fragment resumes.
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

/**
 * Full-screen dialog over a HotMarkPanel; every switch change goes to the caller's listener. Back closes it.
 */
public class HotMarkDialog extends DialogFragment {
    /**
     * Set only by Builder.build() and never written to the saved state, so an instance the system
     * recreates has it null.
     */
    private HotMarkPanel.OnMarkListioner mOnMarkListioner;

    /**
     * Holds the listener until build(), because a DialogFragment must keep a no-argument
     * constructor for the system to recreate it.
     */
    public static class Builder {
        private HotMarkPanel.OnMarkListioner mOnMarkListioner;

        public void setmOnMarkListioner(HotMarkPanel.OnMarkListioner onMarkListioner) {
            this.mOnMarkListioner = onMarkListioner;
        }

        public HotMarkDialog build() {
            final HotMarkDialog dialog = new HotMarkDialog();
            dialog.mOnMarkListioner = mOnMarkListioner;
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost the caller's listener: it closes.
        if (mOnMarkListioner == null) {
            dismiss();
        }
        // This changes the soft-input mode of the host activity's window, not the dialog's, so the
        // keyboard stays hidden there too.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the dialog is shown, so the full-size layout and top gravity are applied to
        // the live window on every resume.
        final Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar);
        // The no-title feature must be requested before setContentView, so this order cannot be
        // swapped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    /**
     * Each call makes a new panel, wires its title bar's back button to dismiss, and passes on the
     * listener; the panel's root view becomes the dialog content.
     */
    private View initView() {
        final HotMarkPanel panel = new HotMarkPanel(getContext());
        panel.getmComTitleBar().getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.setmOnMarkListioner(mOnMarkListioner);
        return panel.getRoot();
    }
}

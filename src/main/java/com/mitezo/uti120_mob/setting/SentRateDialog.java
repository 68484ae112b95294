/*
 * Wraps a SentRatePanel in a full-screen dialog that sits at the top of the screen. Callers fill a
 * Builder with an SRateBean and a selection listener, and build hands both to a new fragment. The
 * fragment passes them into the panel when its dialog is created. The panel writes each pick into
 * that same bean object and forwards it to the listener. The title bar's back button, the back key
 * or a touch outside closes the dialog.
 */
package com.mitezo.uti120_mob.setting;

import android.app.Dialog;
import android.content.Context;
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
import com.mitezo.uti120_mob.beans.SRateBean;

public class SentRateDialog extends DialogFragment {
    /**
     * Set only through newIntance, so it is null after the system rebuilds the fragment, which
     * onCreate checks for.
     */
    private RateValuePicker.OnSelectedListener mOnSelectedListener;
    private SRateBean mSRateBean;

    public static class Builder {
        private Context mContext;
        private RateValuePicker.OnSelectedListener mOnSelectedListener;
        private SRateBean mSRateBean;

        public void setmContext(Context mContext) {
            this.mContext = mContext;
        }

        public void setmOnSelectedListener(RateValuePicker.OnSelectedListener onSelectedListener) {
            this.mOnSelectedListener = onSelectedListener;
        }

        public void setmSRateBean(SRateBean sRateBean) {
            this.mSRateBean = sRateBean;
        }

        /**
         * Only the listener and bean reach the dialog; the stored context is not passed on.
         */
        public SentRateDialog build() {
            return newIntance(mOnSelectedListener, mSRateBean);
        }
    }

    /**
     * The fields are set directly instead of through fragment arguments, so they are not restored
     * when the fragment is re-created.
     */
    private static SentRateDialog newIntance(final RateValuePicker.OnSelectedListener onSelectedListener, SRateBean sRateBean) {
        final SentRateDialog dialog = new SentRateDialog();
        dialog.mOnSelectedListener = onSelectedListener;
        dialog.mSRateBean = sRateBean;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (the screen was rebuilt), the dialog has lost the caller's bean
        // and listener, so its choices would reach no one: it closes.
        if (mOnSelectedListener == null) {
            dismiss();
        }

        // Changes the soft-input mode of the host activity's window, not the dialog's, so that the
        // keyboard stays hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window over the whole screen and pins it to the top edge.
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
        final View view = initView();
        dialog.setContentView(view);
        return dialog;
    }

    private View initView() {
        final SentRatePanel panel = new SentRatePanel(getContext(), mSRateBean);
        // Replaces the panel's own empty back-button handler, so the back arrow closes this
        // dialog.
        panel.getmComTitleBar().getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Assigned after the panel is built; the picker callbacks read this field only when a pick
        // happens, so it still reaches them.
        panel.mOnSelectedListener = mOnSelectedListener;
        return panel.getRoot();
    }

}

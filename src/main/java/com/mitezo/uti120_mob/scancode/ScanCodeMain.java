/*
 * Shows an inflated form with a text field and submit, scan and exit buttons, and hands the user's
 * actions to a MyCallback. Submit passes the field's current text to onSubmit, scan calls onScan,
 * and exit takes the form's root view off its parent. setEtx_value lets the caller write a value
 * into the field.
 */
package com.mitezo.uti120_mob.scancode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComClickListener;

public class ScanCodeMain extends BaseWidget {
    Button btn_submit;
    Button btn_exit;
    EditText etx_value;
    Button btn_scanCode;

    MyCallback mMyCallback;

    public ScanCodeMain(Context context) {
        super(context);
        // The button fields are filled in initView, so the listeners can only be bound after super
        // returns.
        bindClick();
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.scancode_main, null);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_exit = view.findViewById(R.id.btn_exit);
        etx_value = view.findViewById(R.id.etx_value);
        btn_scanCode = view.findViewById(R.id.btn_scanCode);
        return view;
    }

    private void bindClick() {
        btn_exit.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Exit only takes the view off the screen and does not notify the callback.
                LayoutUtil.removeView(getRoot());
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

        btn_submit.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mMyCallback != null) {
                    // An empty field submits an empty string; when no callback is set, the click
                    // is ignored.
                    mMyCallback.onSubmit(etx_value.getText().toString());
                }
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

        btn_scanCode.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mMyCallback != null) {
                    // The scan request always passes the fixed string "1", not the field's text.
                    mMyCallback.onScan("1");
                }
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
    }

    public void setMyCallback(MyCallback callback) {
        this.mMyCallback = callback;
    }

    public void setEtx_value(String data){
        etx_value.setText(data);
    }

    protected boolean updateTheme() {
        return false;
    }


    public interface MyCallback {
        void onSubmit(String value);

        void onScan(String value);
    }
}

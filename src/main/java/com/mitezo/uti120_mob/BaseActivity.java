package com.mitezo.uti120_mob;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the UTI120 screens: {@code the} is the activity itself, {@code mApp} the application.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity the;
    protected MyApp mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        the = this;
        mApp = MyApp.getInstance();
        super.onCreate(savedInstanceState);
    }
}

/*
 * Builds each toast with the application context and shows it on the main thread. It runs at once
 * when the caller is already on that thread, and is otherwise posted through one shared
 * main-looper handler. The forms that take a view move the toast down to the middle of that view.
 */
package com.mitezo.uti120_mob.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts, callable from any thread: they are shown on the main thread. The forms with a view show
 * the toast over that view.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so anything posted from another thread runs
     * on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortMsg(Context context, String msg) {
        show(context, null, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortMsg(Context context, View view, String msg) {
        show(context, view, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMsg(Context context, String msg) {
        show(context, null, msg, Toast.LENGTH_LONG);
    }

    public static void showLongMsg(Context context, View view, String msg) {
        show(context, view, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final View view, final String msg, final int duration) {
        // A null context drops the message without showing anything.
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
                // The toast is placed by the view only when the view is attached; otherwise it
                // keeps its default position.
                if (view != null && view.isAttachedToWindow()) {
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);
                    // The y offset from the top is the view's screen top plus half its height: a
                    // view at y 400 that is 200 px tall puts the toast at 500.
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, loc[1] + view.getHeight() / 2);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}

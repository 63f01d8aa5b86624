/*
 * Gives the SDK one shared helper that reads the screen width and installs the floating panel.
 * initDebugPanelFloatWindow must get an Activity, because it casts the context both to post work
 * to the UI thread and to reach that activity's window manager. On the UI thread it builds an
 * anonymous FloatWindowLayout, adds it to the window manager, flags it as added and stores it in
 * CommonStatus. Later code and tests reach the panel through CommonStatus.
 */
package com.example.universalsdk.Float;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;

public class FloatWindowUtils {

    private static FloatWindowUtils instance;

    public static FloatWindowUtils getInstance() {
        if (instance == null) {
            instance = new FloatWindowUtils();
        }
        return instance;
    }

    /**
     * Returns the width in pixels of the default display, read through the given context's window
     * service.
     */
    public int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Puts the float window, hidden and sticking to the sides, into the activity's WindowManager.
     */
    public void initDebugPanelFloatWindow(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The anonymous subclass answers the two hooks FloatWindowLayout asks for: a fixed
                // identifying string, and true for sticking to a side.
                FloatWindowLayout floatView = new FloatWindowLayout(context) {
                    @Override
                    public String uniqueStr() {
                        return "universalFloat";
                    }

                    @Override
                    public Boolean stickySide() {
                        return true;
                    }
                };
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.format = PixelFormat.TRANSLUCENT;
                // Not focusable, so key input and focus stay with the game's own window
                // underneath.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Visibility is set before addView, so the window is never drawn before other code
                // decides to show it.
                floatView.setVisibility(View.GONE);
                ((Activity) context).getWindowManager().addView(floatView, params);
                floatView.setAddToWindowManager(true);
                CommonStatus.getInstance().setFloatView(floatView);
            }
        });
    }
}

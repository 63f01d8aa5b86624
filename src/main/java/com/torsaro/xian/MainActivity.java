/*
 * Starts the SDK's initialisation when created and passes it two callbacks: the first adds the
 * float icon, and the second shows its message as a long toast.
 */
package com.torsaro.xian;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.example.universalsdk.Float.FloatViewManager;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.init.Controller.InitController;

/**
 * Example game: does the host's part, starting the SDK and showing its float icon.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new InitController().startUniversalSDKInit(this, new CommonCallback() {
            @Override
            public void callback(String message, String data) {
                FloatViewManager.addFloatView();
            }
        }, new CommonCallback() {
            @Override
            public void callback(final String message, String data) {
                // Posting to the UI thread lets this callback be called from any thread, since a
                // toast needs the main looper.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}

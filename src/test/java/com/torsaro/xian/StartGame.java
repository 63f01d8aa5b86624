package com.torsaro.xian;

import android.content.Intent;
import android.view.View;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The start: launches the example game under Robolectric and prints what the SDK did. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void launch() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkTestSupport.drain();
        String failure = ShadowToast.getTextOfLatestToast();
        if (failure != null) {
            System.out.println("SDK start-up failed: " + failure);
            return;
        }
        Intent update = Shadows.shadowOf(game).peekNextStartedActivity();
        if (update != null) {
            System.out.println("SDK opened its update page: " + update.getStringExtra("title")
                    + " (forced: " + update.getStringExtra("isForce") + ")");
            return;
        }
        CommonStatus status = CommonStatus.getInstance();
        System.out.println("SDK start-up succeeded: icon " + status.getIconMapper().getIcon()
                + ", logo loaded: " + (status.getHttpBitmap() != null));
        boolean shown = status.getFloatView() != null && status.getFloatView().getVisibility() == View.VISIBLE
                && status.floatImage != null && status.floatImage.getDrawable() != null;
        System.out.println("float icon shown: " + shown);
    }
}

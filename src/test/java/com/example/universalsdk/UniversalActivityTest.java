package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.torsaro.xian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UniversalActivityTest {

    private String goneOn;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        goneOn = null;
        UniversalActivity.cancelUpdateCallback = new CommonCallback() {
            @Override
            public void callback(String message, String data) {
                goneOn = message;
            }
        };
    }

    /** The intent that start-up builds when the platform offers an update. */
    private UniversalActivity updatePage(String isForce) {
        CommonStatus.getInstance().setPage(CommonStatus.EnumPage.UpdatePage);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalActivity.class);
        intent.putExtra("url", "http://127.0.0.1:8765/xian-1.0.apk");
        intent.putExtra("content", "New levels");
        intent.putExtra("title", "Xian 1.0");
        intent.putExtra("isForce", isForce);
        return Robolectric.buildActivity(UniversalActivity.class, intent).setup().get();
    }

    @Test
    public void optionalUpdateShowsTheOfferAndExitLetsTheGameGoOn() {
        UniversalActivity page = updatePage("0");
        assertEquals("Xian 1.0", ((TextView) page.findViewById(R.id.updateTitleView)).getText().toString());
        assertEquals("New levels", ((TextView) page.findViewById(R.id.updateContentView)).getText().toString());
        View exit = page.findViewById(R.id.updateExitButton);
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertFalse(page.isFinishing());

        exit.performClick();
        assertTrue(page.isFinishing());
        assertEquals("", goneOn);
    }

    @Test
    public void forcedUpdateHasNoExitAndDownloadOpensTheUrl() {
        UniversalActivity page = updatePage("1");
        assertEquals(View.GONE, page.findViewById(R.id.updateExitButton).getVisibility());

        page.findViewById(R.id.updateDownloadButton).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8765/xian-1.0.apk", download.getDataString());
        assertFalse(page.isFinishing());
        assertNull(goneOn);
    }

    @Test
    public void userCenterWithNobodySignedInShowsPlaceholderAndNoAccount() {
        CommonStatus.getInstance().setPage(CommonStatus.EnumPage.UserCenterPage);
        UniversalActivity page = Robolectric.buildActivity(UniversalActivity.class).setup().get();
        assertEquals("", ((TextView) page.findViewById(R.id.baseUserCenter_accountText)).getText().toString());
        assertTrue(((ImageView) page.findViewById(R.id.baseUserCenter_logo)).getDrawable() instanceof ColorDrawable);
    }
}

package com.example.universalsdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.example.universalsdk.init.Controller.InitController;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InitControllerTest {

    @ClassRule
    public static final SdkTestSupport.Platform platform = new SdkTestSupport.Platform();
    private Activity game;
    private String okMessage;
    private String failMessage;

    private final CommonCallback ok = new CommonCallback() {
        @Override
        public void callback(String message, String data) {
            okMessage = message;
        }
    };
    private final CommonCallback fail = new CommonCallback() {
        @Override
        public void callback(String message, String data) {
            failMessage = message;
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void universalInitStartsTheSdk() throws Exception {
        new InitController().startUniversalSDKInit(game, ok, fail);
        SdkTestSupport.drain();

        assertEquals("", okMessage);
        assertNull(failMessage);
        CommonStatus status = CommonStatus.getInstance();
        assertEquals("A1001", BuildParameters.getInstance().getLocalMap().get("game_appid"));
        assertEquals("http://127.0.0.1:8765/icon.png", status.getIconMapper().getIcon());
        assertEquals("http://127.0.0.1:8765/logo.png", status.getIconMapper().getData());
        assertNotNull(status.getHttpBitmap());
        assertTrue(status.isRemoteLogin());
        assertEquals(View.GONE, status.getFloatView().getVisibility());
        assertTrue(status.getFloatView().isAttachedToWindow());
        assertTrue(WeiXinController.isShowCorner);
        assertEquals("wx5f1c2a9d7e3b4c60", WeiXinController.weiXinAppId);
    }

    @Test
    public void threeCallInitStartsTheSdk() throws Exception {
        new InitController().startInit(game, ok, fail);
        SdkTestSupport.drain();

        assertEquals("", okMessage);
        assertEquals("http://127.0.0.1:8765/icon.png", CommonStatus.getInstance().getIconMapper().getIcon());
        assertNotNull(CommonStatus.getInstance().getFloatView());
    }

    @Test
    public void olderVersionOpensTheUpdatePageForcedBelowTheMinimum() throws Exception {
        String[][] cases = {{"0.95", "0"}, {"0.8", "1"}};
        for (String[] versionAndForce : cases) {
            SdkTestSupport.setAppVersion(game, versionAndForce[0]);
            for (boolean universal : new boolean[]{true, false}) {
                if (universal) {
                    new InitController().startUniversalSDKInit(game, ok, fail);
                } else {
                    new InitController().startInit(game, ok, fail);
                }
                SdkTestSupport.drain();

                Intent intent = shadowOf(game).getNextStartedActivity();
                assertEquals(UniversalActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(CommonStatus.EnumPage.UpdatePage, CommonStatus.getInstance().getPage());
                assertEquals("Xian 1.0", intent.getStringExtra("title"));
                assertEquals("New levels and fixes. Please update.", intent.getStringExtra("content"));
                assertEquals("http://127.0.0.1:8765/xian-1.0.apk", intent.getStringExtra("url"));
                assertEquals(versionAndForce[1], intent.getStringExtra("isForce"));
                assertTrue(UniversalActivity.cancelUpdateCallback == ok);
                assertNull(okMessage);
            }
        }
    }

    @Test
    public void refusedGameAndUnreachableServerReachTheFailCallback() throws Exception {
        File noGames = File.createTempFile("no-games", ".properties");
        noGames.deleteOnExit();
        platform.stop();
        platform.start("8765", noGames.getPath());
        new InitController().startUniversalSDKInit(game, ok, fail);
        SdkTestSupport.drain();
        assertEquals("unknown game: A1001", failMessage);

        failMessage = null;
        new InitController().startInit(game, ok, fail);
        SdkTestSupport.drain();
        assertEquals("unknown game: A1001", failMessage);

        platform.stop();
        failMessage = null;
        new InitController().startUniversalSDKInit(game, ok, fail);
        SdkTestSupport.drain();
        assertTrue(failMessage, failMessage.contains("http://127.0.0.1:8765/init failed"));
        assertNull(okMessage);
        platform.start();
    }
}

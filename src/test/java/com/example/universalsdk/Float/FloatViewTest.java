/*
 * Runs the example game under Robolectric and checks the float icon end to end, against a platform
 * server process that the class rule starts once for the whole class. setUp resets the SDK
 * singletons, creates MainActivity and drains the SDK executor and main looper, so the icon is in
 * place before each test. Touch events go straight to the window view held by CommonStatus, and
 * its layout params give the window position. Several checks depend on real background threads, so
 * they sleep or poll before idling the looper.
 */
package com.example.universalsdk.Float;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.google.gson.Gson;
import com.torsaro.xian.MainActivity;
import com.torsaro.xian.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @ClassRule
    public static final SdkTestSupport.Platform platform = new SdkTestSupport.Platform();
    private ActivityController<MainActivity> gameController;
    private Activity game;
    private CommonStatus status;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        gameController = Robolectric.buildActivity(MainActivity.class).setup();
        game = gameController.get();
        // Initialisation work runs on the SDK executor and then on the UI thread; draining both
        // lets the assertions see the finished icon.
        SdkTestSupport.drain();
        status = CommonStatus.getInstance();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        status.getFloatView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private WindowManager.LayoutParams windowParams() {
        return (WindowManager.LayoutParams) status.getFloatView().getLayoutParams();
    }

    /**
     * The drag starts down at (10,10) with a first move to (30,30) before the target point, and
     * the 500 ms idle runs whatever the release posts to the looper.
     */
    private void drag(float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 30);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void addFloatViewShowsThePlatformIconWithItsBadge() {
        assertEquals(View.VISIBLE, status.getFloatView().getVisibility());
        assertEquals(1, status.getFloatView().getChildCount());
        assertSame(status.floatImage, status.getFloatView().getChildAt(0));
        assertTrue(status.floatImage.getDrawable() instanceof BitmapDrawable);
        // The icon is expected to show a 96 pixel wide bitmap, with a width of universalFloat
        // times 0.14, truncated to an int.
        assertEquals(96, ((BitmapDrawable) status.floatImage.getDrawable()).getBitmap().getWidth());
        assertEquals((int) (status.universalFloat * 0.14), status.floatImage.getLayoutParams().width);
        // A default start is expected to leave the badge up, which the tap test then clears.
        assertTrue(WeiXinController.isFirstCorner);
    }

    @Test
    public void tapOpensUserCenterWithLogoAndSignedInAccount() {
        status.setUserInfo(new Gson().fromJson("{\"account\":\"player1\"}", UserInfoMapper.class));
        // A down and an up at the same point with no move count as a tap, not a drag.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(WeiXinController.isFirstCorner);
        assertEquals(CommonStatus.EnumPage.UserCenterPage, status.getPage());
        // The tap only starts UniversalActivity, so the test builds that activity from the intent
        // to check the user center screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), intent.getComponent().getClassName());
        UniversalActivity userCenter = Robolectric.buildActivity(UniversalActivity.class, intent).setup().get();
        ImageView logo = userCenter.findViewById(R.id.baseUserCenter_logo);
        assertSame(status.getHttpBitmap(), ((BitmapDrawable) logo.getDrawable()).getBitmap());
        assertEquals("player1", ((TextView) userCenter.findViewById(R.id.baseUserCenter_accountText)).getText().toString());
    }

    @Test
    public void badgeShowsOnceADayAndOnlyWhileTheSwitchIsOn() throws Exception {
        // Re-adding the icon on the same day with isFirstCorner cleared must leave the badge down,
        // because it shows at most once a day.
        FloatViewManager.removeFloatView();
        WeiXinController.isFirstCorner = false;
        FloatViewManager.addFloatView();
        SdkTestSupport.drain();
        assertFalse(WeiXinController.isFirstCorner);

        // a new day with the platform's switch off: no badge, and the day's badge is not used up
        FloatViewManager.removeFloatView();
        // Clearing the SDK's shared preferences makes the next add behave as it would on a new
        // day.
        game.getSharedPreferences("com.universalSDK.userInfo", 0).edit().clear().commit();
        WeiXinController.isShowCorner = false;
        FloatViewManager.addFloatView();
        SdkTestSupport.drain();
        assertFalse(WeiXinController.isFirstCorner);
        assertTrue(SaveInfoUtils.getInstance().isTodayShowCorner());
    }

    @Test
    public void removeFloatViewEmptiesAndHidesTheWindow() {
        FloatViewManager.removeFloatView();
        assertEquals(0, status.getFloatView().getChildCount());
        assertNull(status.floatImage);
        assertEquals(View.GONE, status.getFloatView().getVisibility());
    }

    @Test
    public void dragMovesTheWindowAndReleaseSnapsToTheNearerSide() {
        // The expected snap position comes from the actual screen and window widths, not from
        // fixed numbers.
        int screenWidth = FloatWindowUtils.getInstance().getScreenWidth(game);
        int width = status.getFloatView().getWidth();
        assertTrue(width > 0);

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 30);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        // The finger travels from the down point (10,10) to (200,100), which is 190 by 90, and the
        // window is expected at exactly that offset.
        assertEquals(190, windowParams().x);
        assertEquals(90, windowParams().y);
        touch(MotionEvent.ACTION_UP, 200, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After release, the window is expected flush against the right edge, at screen width
        // minus its own width.
        assertEquals(screenWidth - width, windowParams().x);

        // from the right side, a drag that leaves the centre left of the middle snaps to the left side
        drag(-200, 10);
        assertEquals(0, windowParams().x);
    }

    @Test
    public void iconAtASideDimsAndHalfHidesUntilTouched() throws Exception {
        // A 290 pixel drag to the right parks the icon on the right side; the real-time sleep then
        // lets the background dimming thread pass its delay.
        drag(300, 10);
        Thread.sleep(4300);
        shadowOf(Looper.getMainLooper()).idle();
        // Resting at a side, the icon is expected at 40 percent opacity and shifted by half its
        // width, so half of it is out of view.
        assertEquals(0.4f, status.floatImage.getAlpha(), 0.001f);
        assertEquals(status.floatImage.getWidth() / 2, (int) status.floatImage.getTranslationX());

        // A touch that moves restores full opacity and pulls the icon back in, before any release.
        touch(MotionEvent.ACTION_DOWN, 20, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 10);
        assertEquals(1f, status.floatImage.getAlpha(), 0.001f);
        assertEquals(0f, status.floatImage.getTranslationX(), 0.001f);
    }

    @Test
    public void removingTheIconWhileADimmingTaskIsQueuedIsSafe() throws Exception {
        // wait for the dimming thread to queue its task on the UI thread
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // The icon is removed while that task is still queued; idling afterwards runs the task,
        // and the icon must stay removed.
        FloatViewManager.removeFloatView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(status.floatImage);
    }

    @Test
    public void closingTheGameEndsItsWindowsDimmingThread() throws Exception {
        // Threads are counted before the destroy because windows from earlier tests keep their own
        // threads, so the test expects exactly one fewer, not zero.
        int running = dimmingThreads();
        gameController.destroy();
        // Android removes a destroyed activity's windows; Robolectric leaves that to the test
        game.getWindowManager().removeViewImmediate(status.getFloatView());
        // Polls up to 40 times, 50 ms apart, for the thread to notice that its window is gone.
        for (int i = 0; i < 40 && dimmingThreads() == running; i++) {
            Thread.sleep(50);
        }
        assertEquals(running - 1, dimmingThreads());
    }

    private static int dimmingThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // A thread counts when any frame of its stack belongs to a nested or anonymous
                // class of FloatWindowLayout; break stops one thread from being counted twice.
                if (frame.getClassName().startsWith(FloatWindowLayout.class.getName() + "$")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}

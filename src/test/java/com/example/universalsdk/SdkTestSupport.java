package com.example.universalsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the platform stand-in, waits for the SDK's threads and resets its singletons. */
public final class SdkTestSupport {

    /** The platform stand-in for a test class, started as the README does. */
    public static class Platform extends ExternalResource {
        private Process process;

        @Override
        protected void before() throws Exception {
            // ExternalResource calls after even when a test fails, so the process is always
            // stopped.
            start();
        }

        @Override
        protected void after() {
            stop();
        }

        public void start(String... args) throws Exception {
            List<String> command = new ArrayList<>(Arrays.asList(
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "stubs/PlatformServer.java"));
            command.addAll(Arrays.asList(args));
            // stderr is merged so an early error arrives as the first line.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Blocks until the first line; end of stream or a line without "listening" means the
            // start failed, and the process is stopped first.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.contains("listening")) {
                stop();
                throw new IllegalStateException("platform stand-in did not start: " + line);
            }
        }

        public void stop() {
            // waitFor makes sure the process has exited before the next class starts its own.
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that waitFor cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs what the SDK queued on its executor and on the UI thread, until both are quiet. */
    public static void drain() throws Exception {
        // Each round waits on the executor and then runs the UI queue, so work that passes between
        // them is followed four times.
        for (int i = 0; i < 4; i++) {
            // get() waits for this empty task, which on a single-thread executor runs after
            // everything queued before it.
            CommonStatus.getInstance().singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clears what an earlier test left in the SDK's singletons. */
    public static void resetSdk() throws Exception {
        CommonStatus status = CommonStatus.getInstance();
        if (status.getFloatView() != null) {
            // The dimming thread of an earlier test's float window runs while that window stays attached;
            // off both sides, it leaves this test's icon alone.
            ((WindowManager.LayoutParams) status.getFloatView().getLayoutParams()).x = -1;
        }
        // The earlier window is not removed; only the singleton's references are cleared.
        status.setFloatView(null);
        status.setHttpBitmap(null);
        status.setUserInfo(null);
        // Static flags outlive each test in the same JVM, so they are reset by hand.
        WeiXinController.isShowCorner = false;
        WeiXinController.isFirstCorner = false;
        WeiXinController.weiXinAppId = "";
        // Clearing the private instance field makes the next getInstance build a fresh one;
        // renaming the field breaks this.
        Field instance = SaveInfoUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void setAppVersion(Context context, String versionName) {
        // Changes the versionName that Robolectric's package manager reports for this app.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = versionName;
    }

    private SdkTestSupport() {
    }
}

package com.example.universalsdk.Utils.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SaveInfoUtilsTest {

    private Activity game;
    private SaveInfoUtils saved;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonStatus.getInstance().setUniversalContext(game);
        UserInfoManager.getInstance().init(game);
        saved = SaveInfoUtils.getInstance();
    }

    private List<String> accounts() {
        List<String> accounts = new ArrayList<>();
        for (StoreUserInfoMapper account : saved.getUserInfo()) {
            accounts.add(account.getAccount());
        }
        return accounts;
    }

    private void saveLater(String account, String pass) throws InterruptedException {
        Thread.sleep(5);
        saved.SaveAccountInfo(account, pass);
    }

    @Test
    public void savedAccountsComeBackLatestFirstAndCheckPasswords() throws Exception {
        saveLater("alice", "pw1");
        saveLater("bob", "pw2");
        assertEquals(List.of("bob", "alice"), accounts());
        assertTrue(saved.passIsRight("alice", "pw1"));
        assertFalse(saved.passIsRight("alice", "pw2"));
        assertFalse(saved.passIsRight("carol", "pw1"));

        saveLater("alice", "pw3");
        assertEquals(List.of("alice", "bob"), accounts());
        assertTrue(saved.passIsRight("alice", "pw3"));
        assertFalse(saved.passIsRight("alice", "pw1"));

        saved.removeUserInfo("bob");
        assertEquals(List.of("alice"), accounts());
        assertFalse(saved.passIsRight("bob", "pw2"));
    }

    @Test
    public void flagsAnswerTrueOnceThenFalse() {
        assertTrue(saved.isFirstOpenApp());
        assertFalse(saved.isFirstOpenApp());
        assertFalse(saved.isFirstOpenApp());

        assertTrue(saved.isTodayShowCorner());
        assertFalse(saved.isTodayShowCorner());

        assertTrue(saved.isUserFirstPay("alice"));
        assertFalse(saved.isUserFirstPay("alice"));
        assertTrue(saved.isUserFirstPay("bob"));

        assertTrue(saved.isRemoteLogin("alice"));
        saved.SaveRemoteLogin("alice");
        assertFalse(saved.isRemoteLogin("alice"));
        assertTrue(saved.isRemoteLogin("bob"));
        saved.SaveRemoteLogin("bob");
        assertFalse(saved.isRemoteLogin("alice"));
        assertFalse(saved.isRemoteLogin("bob"));
    }

    @Test
    public void sizesFollowTheFloatAndDensityAndSignOutClearsTheUser() {
        CommonStatus status = CommonStatus.getInstance();
        status.setUniversalFloat(300);
        assertEquals(10.5f, status.SizeBig, 0.001f);
        assertEquals(7.5f, status.SizeCommon, 0.001f);
        assertEquals(6.0f, status.SizeSmall, 0.001f);

        assertEquals(21, status.dpToPx(10.25));
        assertEquals(20, status.dpToPx(10.2));
        assertEquals(21, status.dip2px(game, 10.25f));
        assertEquals(20, status.dip2px(game, 10.2f));

        status.setHasLogin(true);
        status.setUserInfo(new UserInfoMapper());
        status.logout();
        assertFalse(status.getHasLogin());
        assertNull(status.getUserInfo());
    }
}

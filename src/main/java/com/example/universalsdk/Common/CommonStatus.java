/*
 * Holds the SDK's process-wide state in one shared instance that is created on first use. It keeps
 * the host context, the app and role identifiers, the login and payment callbacks, the logged-in
 * user and token, the saved accounts, the float window and its icon, and the page the SDK activity
 * should open on. Other classes read and write this state directly or through the accessors.
 * setUniversalFloat derives the text sizes from the float size and the screen density. The density
 * and pixel helpers need universalContext to be set first, and getDensityU needs it to be an
 * Activity.
 */
package com.example.universalsdk.Common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.universalsdk.Float.FloatWindowLayout;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Juhe.View.JuHeAgeTips;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.init.Mapper.IconMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonStatus {

    private static CommonStatus instance;
    /**
     * Code here and in the float classes casts this to Activity for runOnUiThread and display
     * metrics, so it must be an Activity and set before those calls.
     */
    public Context universalContext;

    public String app_id;
    public JuHeAgeTips tips;

    public String role_id = "";
    public String role_name = "";
    public String server_id = "";
    public String server_name = "";
    public String sdk_version = "3.8.0";

    public Context getUniversalContext() {
        return universalContext;
    }

    public void setUniversalContext(Context universalContext) {
        this.universalContext = universalContext;
    }
    public String package_id;

    /**
     * Defaults only; setUniversalFloat overwrites all three sizes.
     */
    public float SizeBig = 15;
    public float SizeCommon = 10;
    public float SizeSmall = 12;

    public Boolean isFirstApp = false;
    /**
     * One worker thread, so submitted tasks run one at a time in the order they are submitted;
     * FloatViewManager downloads the float icon here, off the UI thread.
     */
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private UniversalLoginCallback verifyIDCallback;

    public UniversalLoginCallback getVerifyIDCallback() {
        return verifyIDCallback;
    }

    public void setVerifyIDCallback(UniversalLoginCallback verifyIDCallback) {
        this.verifyIDCallback = verifyIDCallback;
    }

    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    private ArrayList<StoreUserInfoMapper> accountsList = new ArrayList<>();

    public ArrayList<StoreUserInfoMapper> getAccountsList() {
        return accountsList;
    }

    public void setAccountsList(ArrayList<StoreUserInfoMapper> accountsList) {
        this.accountsList = accountsList;
    }

    /**
     * The window that the float icon is added to; FloatViewManager dereferences it without a null
     * check.
     */
    private FloatWindowLayout floatView = null;

    public FloatWindowLayout getFloatView() {
        return floatView;
    }

    public void setFloatView(FloatWindowLayout floatView) {
        this.floatView = floatView;
    }

    private UniversalPaymentCallback paymentCallback;

    public UniversalPaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    public void setPaymentCallback(UniversalPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    /**
     * Null whenever no icon is shown; the dimming loop in FloatWindowLayout checks for null before
     * and after posting to the UI thread.
     */
    public FloatImage floatImage;
    private Bitmap httpBitmap;

    public Bitmap getHttpBitmap() {
        return httpBitmap;
    }

    public void setHttpBitmap(Bitmap httpBitmap) {
        this.httpBitmap = httpBitmap;
    }

    private UniversalLoginCallback loginCallback;

    public UniversalLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(UniversalLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    private UserInfoMapper userInfo = null;

    public UserInfoMapper getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoMapper userInfo) {
        this.userInfo = userInfo;
    }

    private Boolean HasLogin = false;

    public Boolean getHasLogin() {
        return HasLogin;
    }

    public void setHasLogin(Boolean hasLogin) {
        HasLogin = hasLogin;
    }

    /**
     * Base size in pixels: the icon takes 14% of it per side, and setUniversalFloat scales the
     * text sizes from it.
     */
    public int universalFloat = 300;

    public int getUniversalFloat() {
        return universalFloat;
    }

    /**
     * Set before UniversalActivity is started, as the float icon's click does with UserCenterPage.
     */
    private EnumPage page = EnumPage.LoginPage;

    public EnumPage getPage() {
        return page;
    }

    public void setPage(EnumPage page) {
        this.page = page;
    }

    private IconMapper iconMapper;

    public IconMapper getIconMapper() {
        return iconMapper;
    }

    public void setIconMapper(IconMapper iconMapper) {
        this.iconMapper = iconMapper;
    }

    private boolean isRemoteLogin;

    public boolean isRemoteLogin() {
        return isRemoteLogin;
    }

    public void setRemoteLogin(boolean remoteLogin) {
        isRemoteLogin = remoteLogin;
    }

    private CommonStatus() {

    }

    public static CommonStatus getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new CommonStatus();
        }
        return instance;
    }

    //设置浮标大小
    public void setUniversalFloat(int universalFloat) {
        this.universalFloat = universalFloat;
        float density = getDensityU();
        // Each product is computed in double and cast to float before dividing by density. With
        // 300 and density 2, SizeBig is 21/2 = 10.5, SizeCommon is 15/2 = 7.5, and SizeSmall is
        // 12/2 = 6.
        SizeBig = (float) (universalFloat * 0.07) / density;
        SizeCommon = (float) (universalFloat * 0.05) / density;
        SizeSmall = (float) (universalFloat * 0.04) / density;
    }

    public int dpToPx(Double dp) {
        float densityU = universalContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 and then truncating with intValue rounds positive values half up. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28, and 10.1 dp at
        // density 2 gives 20.7, which becomes 20.
        return new BigDecimal(String.valueOf(dp * densityU + 0.5)).intValue();
    }

    public enum EnumPage {
        UpdatePage, LoginPage, RegisterPage, UserCenterPage, VerifyIdPage, PayPage, AutoLoginPage
    }

    //退出登录
    public void logout() {
        // Only the login flag and user info are cleared; the token, saved accounts, role fields
        // and callbacks keep their values.
        HasLogin = false;
        userInfo = null;
    }

    //手机图片密度
    public float getDensityU() {
        // Reads the metrics of the Activity's default display; if universalContext is not an
        // Activity, the cast throws ClassCastException. The density is also logged at verbose
        // level.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) universalContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.v("yzh", String.valueOf(dm.density));
        return dm.density;
    }

    /**
     * Takes its context as a parameter, so it does not depend on universalContext being set.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dpToPx, but density comes from the given context rather than
        // universalContext.
        return (int) (dpValue * scale + 0.5f);
    }

}

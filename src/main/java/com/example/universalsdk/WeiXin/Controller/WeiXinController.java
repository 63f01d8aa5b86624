package com.example.universalsdk.WeiXin.Controller;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The static fields are shared by the whole process, so each change is seen everywhere.
 */
public class WeiXinController {

    /**
     * The platform's activity switch: the float icon may show its red corner badge.
     */
    public static boolean isShowCorner = false;
    /**
     * The badge is showing and the first tap on the icon hides it.
     */
    public static boolean isFirstCorner = false;
    /**
     * Must be set before initWeiXin, which registers whatever is stored here.
     */
    public static String weiXinAppId = "";

    /**
     * Registers weiXinAppId with WeChat; false when WeChat does not take it (not installed, for one).
     */
    public boolean initWeiXin(Context context) {
        // The final true asks WeChat to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weiXinAppId, true);
        return api.registerApp(weiXinAppId);
    }
}

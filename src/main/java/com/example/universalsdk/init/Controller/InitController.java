/*
 * Runs SDK start-up in one of two flows. On the calling thread, each flow stores the context in
 * CommonStatus, sizes the float window from the screen, loads the request URL table from an asset
 * into SendHttp, and puts a device id into BuildParameters' local map. The network part then runs
 * on CommonStatus's single-thread executor. startInit makes separate logo, game-switch and update
 * requests, while startUniversalSDKInit gets the same kinds of data from one init request. Either
 * flow ends in the success or fail callback, or, when a newer version is reported, opens
 * UniversalActivity's update page on the UI thread and hands the success callback to it.
 */
package com.example.universalsdk.init.Controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.FloatWindowUtils;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.UserInfoManager;
import com.example.universalsdk.Utils.cpInfo.FileUtil;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.example.universalsdk.init.Mapper.GameSwitchMapper;
import com.example.universalsdk.init.Mapper.IconMapper;
import com.example.universalsdk.init.Mapper.InitMapper;
import com.example.universalsdk.init.Mapper.UpdateMapper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class InitController {


    /**
     * Sets the float size to 85% of the smaller of two values in dp: the short screen side, or
     * half the long side. The result is converted back to px. For 1080x2340 px at density 3 the
     * screen is 360x780 dp in portrait. Half the height is 390, which is larger than 360, so the
     * size is dpToPx(306). A landscape 780x360 dp screen gives the same 306.
     */
    private void setScreenInfo(Context universalContext) {
        WindowManager wm = (WindowManager) universalContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int realWidth = (int) (width / density);
        int realHeight = (int) (height / density);
        if (realHeight > realWidth) {
            int doubleWidth = realWidth;
            int doubleHeight = realHeight / 2;
            if (doubleHeight > doubleWidth) {
                CommonStatus.getInstance().setUniversalFloat(CommonStatus.getInstance().dpToPx(doubleWidth * 0.85));
            } else {
                CommonStatus.getInstance().setUniversalFloat(CommonStatus.getInstance().dpToPx(doubleHeight * 0.85));
            }
        } else {
            int doubleWidth = realWidth / 2;
            int doubleHeight = realHeight;
            if (doubleWidth > doubleHeight) {
                CommonStatus.getInstance().setUniversalFloat(CommonStatus.getInstance().dpToPx(doubleHeight * 0.85));
            } else {
                CommonStatus.getInstance().setUniversalFloat(CommonStatus.getInstance().dpToPx(doubleWidth * 0.85));
            }
        }
    }

    /**
     * Joins the asset's lines without separators, which JSON parsing accepts. A read failure is
     * only printed, and getMap then gets an empty or partial text.
     */
    private void readUrl(Context context) {
        //获取文件中的json数据
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("universalSDKURL.json")))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendHttp.getInstance().setUrlMap(getMap(stringBuilder.toString()));

    }

    /**
     * Posts the app's versionName to the "update" URL. Any exception here is ignored and leaves an
     * empty JSON object, which Gson turns into a mapper with default field values.
     */
    private UpdateMapper getUpdate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("update"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
                put("version", CommonStatus.getInstance().universalContext.getPackageManager().getPackageInfo(CommonStatus.getInstance().universalContext.getPackageName(), 0).versionName);
            }}));
        } catch (Exception ignored) {

        }
        return new Gson().fromJson(jsonObject.toString(), UpdateMapper.class);
    }

    /**
     * Posts only the base parameters. Unlike getUpdate and getInitRequest, no exception is caught
     * here or in getIconUrl, so errors propagate into the executor task.
     */
    private GameSwitchMapper getGameSwitch() {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("game_switch"), BuildParameters.getInstance().startBuild(new HashMap<>()));
        return new Gson().fromJson(jsonObject.toString(), GameSwitchMapper.class);
    }

    private IconMapper getIconUrl() {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("logo"), BuildParameters.getInstance().startBuild(new HashMap<>()));
        return new Gson().fromJson(jsonObject.toString(), IconMapper.class);
    }


    /**
     * The context must be an Activity whenever an update is reported, because it is cast in order
     * to run the update page on the UI thread.
     */
    public void startInit(final Context context, final CommonCallback successCallback, final CommonCallback failCallback) {
        CommonStatus.getInstance().setUniversalContext(context);
        setScreenInfo(context);
        readUrl(context);
        HashMap<String, String> map = BuildParameters.getInstance().getLocalMap();
        Log.v("设备号", getIMEI(context));
        map.put("device", getIMEI(context));
        // Everything below runs on the executor thread, so the fail callback and a direct success
        // callback are called there, not on the UI thread.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMchProperties();
                //获取logo地址
                IconMapper iconMapper = getIconUrl();
                // Each request stops the flow on any status other than 1 and passes the server
                // message to the fail callback. Later steps such as UserInfoManager.init and the
                // float window are then skipped.
                if (iconMapper.getStatus() != 1) {
                    failCallback.callback(iconMapper.getReturn_msg(), "");
                    return;
                }
                CommonStatus.getInstance().setIconMapper(iconMapper);
                //获取游戏开关信息
                GameSwitchMapper gameSwitchMapper = getGameSwitch();
                if (gameSwitchMapper.getStatus() != 1) {
                    failCallback.callback(gameSwitchMapper.getReturn_msg(), "");
                    return;
                }
                // The user database is opened only after both the logo and switch requests
                // succeed.
                UserInfoManager.getInstance().init(context);
                CommonStatus.getInstance().setRemoteLogin(gameSwitchMapper.getVerification_status() != 0);
                //获取升级信息
                final UpdateMapper update = getUpdate();
                //创建浮窗
                if (CommonStatus.getInstance().getFloatView() == null) {
                    FloatWindowUtils.getInstance().initDebugPanelFloatWindow(CommonStatus.getInstance().getUniversalContext());
                }
                // The float window is created before the update status is checked, so it exists
                // even when this request fails.
                if (update.getStatus() != 1) {
                    failCallback.callback(update.getReturn_msg(), "");
                    return;
                }
                // Code 0 means no update. Code 1 opens the update page as forced; any other value
                // opens it as optional.
                if (update.getCode() == 0) {
                    //不用更新
                    successCallback.callback("", "");
                } else {
                    // The success callback is stored for UniversalActivity, which decides when to
                    // call it; it is not called here.
                    UniversalActivity.cancelUpdateCallback = successCallback;
                    CommonStatus.getInstance().setPage(CommonStatus.EnumPage.UpdatePage);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
                            intent.putExtra("url", update.getUrl());
                            intent.putExtra("content", update.getContent());
                            intent.putExtra("title", update.getTitle());
                            if (update.getCode() == 1) {
                                intent.putExtra("isForce", "1");
                            } else {
                                intent.putExtra("isForce", "0");
                            }
                            CommonStatus.getInstance().getUniversalContext().startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies each top-level key into the map, casting each value to String. Invalid JSON gives an
     * empty map. A non-string value throws ClassCastException inside the try, so the map holds
     * only the keys copied before it.
     */
    private HashMap<String, String> getMap(String jsonStr) {
        HashMap<String, String> valueMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> dataIter = jsonObject.keys();
            while (dataIter.hasNext()) {
                String key = dataIter.next();
                Object value = jsonObject.get(key);
                valueMap.put(key, (String) value);
            }
            return valueMap;
        } catch (Exception e) {
            return valueMap;
        }
    }

    /**
     * Reads the IMEIs of slots 0 and 1 through reflection on getImei(int). If slot 1 is empty,
     * slot 0 is used, with null becoming "". If both are set, the lexicographically smaller one
     * wins, so the result does not depend on slot order. If only slot 1 is set, it is used. Any
     * exception, such as a missing method or a denied permission, falls back to getDeviceId below
     * API 21 and to "" otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            Class<?> clazz = tm.getClass();
            Method method = clazz.getMethod("getImei", int.class);
            imei = (String) method.invoke(tm, 0);
            String imei2 = (String) method.invoke(tm, 1);
            if (TextUtils.isEmpty(imei2)) {
                imei = imei == null ? "" : imei;
            } else if (!TextUtils.isEmpty(imei)) {
                // keep the smaller of the two slot IMEIs
                imei = imei.compareTo(imei2) <= 0 ? imei : imei2;
            } else {
                imei = imei2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT < 21) {
                imei = tm.getDeviceId();
            } else {
                imei = "";
            }
        }
        return imei;
    }

    /**
     * Copies the game and promotion values from FileUtil into the shared local map. Null or empty
     * values are skipped, so any earlier entries for those keys stay.
     */
    private void getMchProperties() {
        HashMap<String, String> map = BuildParameters.getInstance().getLocalMap();
        FileUtil fileUtil = new FileUtil();
        String game_appid = fileUtil.getGameAppid();
        String game_id = fileUtil.getGameId();
        String game_name = fileUtil.getGameName();
        String promote_account = fileUtil.getPromoteAccount();
        String promote_id = fileUtil.getPromoteId();

        if (!TextUtils.isEmpty(game_appid)) {
            map.put("game_appid", game_appid);
        }
        if (!TextUtils.isEmpty(game_id)) {
            map.put("game_id", game_id);
        }
        if (!TextUtils.isEmpty(game_name)) {
            map.put("game_name", game_name);
        }
        if (!TextUtils.isEmpty(promote_account)) {
            map.put("promote_account", promote_account);
        }
        if (!TextUtils.isEmpty(promote_id)) {
            map.put("promote_id", promote_id);
        }

    }

    /**
     * Same request shape as getUpdate, but sent to the "init" URL; failures likewise leave an
     * empty object and default fields.
     */
    private InitMapper getInitRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("init"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
                put("version", CommonStatus.getInstance().universalContext.getPackageManager().getPackageInfo(CommonStatus.getInstance().universalContext.getPackageName(), 0).versionName);
            }}));
        } catch (Exception ignored) {
        }
        return new Gson().fromJson(jsonObject.toString(), InitMapper.class);
    }

    /**
     * One-request version of startInit: the init response supplies the switch, icon, activity, app
     * id and update data that startInit gets from separate requests.
     */
    public void startUniversalSDKInit(final Context context, final CommonCallback successCallback, final CommonCallback failCallback) {
        CommonStatus.getInstance().setUniversalContext(context);
        setScreenInfo(context);
        readUrl(context);
        HashMap<String, String> map = BuildParameters.getInstance().getLocalMap();
        map.put("device", getIMEI(context));
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMchProperties();
                // Opened before the request here, unlike in startInit, so the database is ready
                // even when the init request fails.
                UserInfoManager.getInstance().init(context);
                //调用初始化接口
                final InitMapper initRequest = getInitRequest();
                //判断接口调用是否成功
                if (initRequest.getStatus() != 1) {
                    failCallback.callback(initRequest.getReturn_msg(), "");
                    return;
                }
                CommonStatus.getInstance().setRemoteLogin(initRequest.getVerification_status() != 0);

                // Rebuilds an IconMapper from the init fields, so CommonStatus holds the same kind
                // of icon data as after startInit's logo request. The two status numbers are
                // stored as strings.
                IconMapper iconMapper = new IconMapper();
                iconMapper.setIcon(initRequest.getIcon());
                iconMapper.setData(initRequest.getLogo());
                iconMapper.setLogin_status(String.valueOf(initRequest.getLogin_status()));
                iconMapper.setRegister_status(String.valueOf(initRequest.getRegister_status()));
                iconMapper.setPact_url(initRequest.getPact_url());
                iconMapper.setPrivacy_url(initRequest.getPrivacy_url());
                CommonStatus.getInstance().setIconMapper(iconMapper);

                // The logo bitmap is fetched here, on the executor thread.
                CommonStatus.getInstance().setHttpBitmap(new LoadUrlBitMap().getHttpBitmap(iconMapper.getData()));

                if (CommonStatus.getInstance().getFloatView() == null) {
                    FloatWindowUtils.getInstance().initDebugPanelFloatWindow(CommonStatus.getInstance().getUniversalContext());
                }

                // Values other than 0 and 1 leave the static corner flag as it was.
                if (initRequest.getActivity_swith() == 0) {
                    WeiXinController.isShowCorner = false;
                } else if(initRequest.getActivity_swith() == 1){
                    WeiXinController.isShowCorner = true;
                }
                //如果返回的appId不为空
                if (!initRequest.getAppid().isEmpty()) {
                    //保存appId
                    WeiXinController.weiXinAppId = initRequest.getAppid();
                    // WeiXin setup runs only when the response carries a non-empty app id, which
                    // is saved to the static field first.
                    WeiXinController weiXinController = new WeiXinController();
                    weiXinController.initWeiXin(context);
                }

                // Matches startInit's update handling, with version_code in place of code: 0 calls
                // success directly, 1 forces the update page, and other values make it optional.
                if (initRequest.getVersion_code() == 0) {
                    //不用更新
                    successCallback.callback("", "");
                } else {

                    UniversalActivity.cancelUpdateCallback = successCallback;
                    CommonStatus.getInstance().setPage(CommonStatus.EnumPage.UpdatePage);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
                            intent.putExtra("url", initRequest.getVersion_url());
                            intent.putExtra("content", initRequest.getVersion_content());
                            intent.putExtra("title", initRequest.getVersion_title());
                            if (initRequest.getVersion_code() == 1) {
                                intent.putExtra("isForce", "1");
                            } else {
                                intent.putExtra("isForce", "0");
                            }
                            CommonStatus.getInstance().getUniversalContext().startActivity(intent);
                        }
                    });
                }
            }
        });
    }

}

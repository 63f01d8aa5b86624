/*
 * Stores per-device and per-account flags in a private SharedPreferences file, and passes account
 * storage, removal, listing and password checks to UserInfoManager. Most flag checks read a key,
 * write a marker through an asynchronous apply, and report whether the marker was missing, so each
 * check answers and also uses up that state. Remote-login marks are kept as one JSON object
 * string, written by SaveRemoteLogin and read by isRemoteLogin.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONObject;

public class SaveInfoUtils {

    private static SaveInfoUtils instance = null;

    /**
     * Builds the shared instance on first use from CommonStatus's stored context, so that context
     * must be set before the first call; both init flows set it first.
     */
    public static SaveInfoUtils getInstance() {
        if (instance == null) {
            instance = new SaveInfoUtils(CommonStatus.getInstance().universalContext);
        }
        return instance;
    }

    private final SharedPreferences settings;

    public SaveInfoUtils(Context context) {
        this.settings = context.getSharedPreferences("com.universalSDK.userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Returns true on the first call of each calendar day and saves today's dd/MM/yyyy string. A
     * second call on the same day finds an equal string and returns false.
     */
    public Boolean isTodayShowCorner() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date = sdf.format(new Date());
        boolean isShow = true;
        String today = settings.getString("todayForCorner", null);
        if (today == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("todayForCorner", date);
            editor.apply();
        } else {
            if (!today.equals(date)) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("todayForCorner", date);
                editor.apply();
            } else {
                isShow = false;
            }

        }

        return isShow;
    }

    /**
     * Keyed per account as the account plus "+pay". The first call for an account returns true and
     * stores a marker; every later call returns false, whatever the stored value.
     */
    public Boolean isUserFirstPay(String userAccount) {
        boolean isPay = true;
        String isFirst = settings.getString(userAccount + "+pay", null);
        if (isFirst == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(userAccount + "+pay", "11");
            editor.apply();
        } else {
            isPay = false;
        }
        return isPay;
    }

    /**
     * Compares the given password with the password column of the account's row. A null cursor or
     * a null stored password gives false, and the cursor is closed after the read.
     */
    public Boolean passIsRight(String account, String pass) {
        boolean ispass = false;
        Cursor userInfo = UserInfoManager.getInstance().searchNormalUserInfoByUserName(account);
        if (userInfo == null) {
            return false;
        }
        String password = userInfo.getString(userInfo.getColumnIndex("password"));
        userInfo.close();
        if (password != null && password.equals(pass)) {
            ispass = true;
        }
        return ispass;
    }

    /**
     * Returns true when no marker exists and writes "false". A stored "false" returns false. Any
     * other stored value returns true and is left unchanged.
     */
    public Boolean isFirstOpenApp() {
        String appFirst = settings.getString("AppFirst", null);
        boolean isFirstOpen = true;
        System.out.println("是否第一次打开app");
        System.out.println(appFirst);
        if (appFirst == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AppFirst", "false");
            editor.apply();
        } else {
            if (appFirst.equals("false")) {
                isFirstOpen = false;
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("AppFirst", "false");
                editor.apply();
            }
        }
        return isFirstOpen;
    }


    /**
     * Returns false only when the stored JSON maps the account to "11". A missing key makes get
     * throw, and that or unparsable JSON lands in the catch, which returns true.
     */
    public Boolean isRemoteLogin(String account) {
        try {
            String userFirst = settings.getString("userFirst", null);
            System.out.println(userFirst);
            JSONObject jsonObject;
            if (userFirst == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(userFirst);
                System.out.println(jsonObject);
            }
            return !jsonObject.get(account).equals("11");
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * Adds or overwrites the account's "11" mark and writes the whole object back, so later
     * isRemoteLogin calls for that account return false. On failure the message is only printed
     * and nothing is saved.
     */
    @SuppressLint("CommitPrefEdits")
    public void SaveRemoteLogin(String account) {
        try {
            String userFirst = settings.getString("userFirst", null);
            System.out.println(userFirst);
            JSONObject jsonObject;
            if (userFirst == null) {
                System.out.println(1);
                jsonObject = new JSONObject();
            } else {
                System.out.println(2);
                jsonObject = new JSONObject(userFirst);
            }
            jsonObject.put(account, "11");
            System.out.println(jsonObject.toString());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userFirst", jsonObject.toString());
            editor.apply();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


    public void SaveAccountInfo(String account, String pass) {
        UserInfoManager.getInstance().addNormalUserInfo(account, pass, "", "", "", "");
    }

    public void removeUserInfo(String account) {
        UserInfoManager.getInstance().deleteUserInfo(account);
    }

    /**
     * Sorts in place using each mapper's own compareTo. A null list from UserInfoManager is
     * returned as null.
     */
    public ArrayList<StoreUserInfoMapper> getUserInfo() {
        ArrayList<StoreUserInfoMapper> userInfo = UserInfoManager.getInstance().getAllUserInfo();
        if (userInfo != null) {
            Collections.sort(userInfo, new Comparator<StoreUserInfoMapper>() {
                @Override
                public int compare(StoreUserInfoMapper storeUserInfoMapper, StoreUserInfoMapper t1) {
                    return storeUserInfoMapper.compareTo(t1);
                }
            });
        }
        return userInfo;
    }
}

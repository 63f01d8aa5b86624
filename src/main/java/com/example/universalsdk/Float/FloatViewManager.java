/*
 * Shows and hides the SDK's float icon inside the shared float window held by CommonStatus.
 * addFloatView downloads the icon bitmap on the shared single-thread executor. It then switches to
 * the host Activity's UI thread to build a FloatImage, size it from universalFloat, attach it and
 * make the window visible. Clicking the icon opens UniversalActivity on the user center page.
 * removeFloatView empties and hides the window and clears the shared icon reference. The float
 * view, the icon mapper and an Activity context must already be set in CommonStatus.
 */
package com.example.universalsdk.Float;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;

public class FloatViewManager {

    public static void addFloatView() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LoadUrlBitMap loadUrlBitMap = new LoadUrlBitMap();
                // The network load runs on the executor thread; the resulting bitmap is captured
                // by the UI runnable below.
                Bitmap httpBitmap = loadUrlBitMap.getHttpBitmap(CommonStatus.getInstance().getIconMapper().getIcon());
                ((Activity) CommonStatus.getInstance().universalContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonStatus.getInstance().floatImage = new FloatImage(CommonStatus.getInstance().universalContext.getApplicationContext());
                        // The corner badge appears only when WeiXinController enables it and
                        // SaveInfoUtils allows it for today; isFirstCorner records that it is
                        // showing so the first click can hide it.
                        if (WeiXinController.isShowCorner){
                            if (SaveInfoUtils.getInstance().isTodayShowCorner()){
                                WeiXinController.isFirstCorner = true;
                                CommonStatus.getInstance().floatImage.showCorner();
                            }
                        }
                        // The icon is square with a side of 14% of universalFloat, truncated to
                        // int: 300 gives 42 px.
                        CommonStatus.getInstance().floatImage.setLayoutParams(new ViewGroup.LayoutParams((int) (CommonStatus.getInstance().universalFloat * 0.14), (int) (CommonStatus.getInstance().universalFloat * 0.14)));
                        CommonStatus.getInstance().floatImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        CommonStatus.getInstance().getFloatView().addView(CommonStatus.getInstance().floatImage);
                        CommonStatus.getInstance().floatImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the badge on the first click only, because the flag is
                                // reset here.
                                if (WeiXinController.isFirstCorner){
                                    WeiXinController.isFirstCorner = false;
                                    CommonStatus.getInstance().floatImage.hideCorner();
                                }
                                // The page is set before the activity starts so it opens on the
                                // user center.
                                CommonStatus.getInstance().setPage(CommonStatus.EnumPage.UserCenterPage);
                                Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
                                CommonStatus.getInstance().getUniversalContext().startActivity(intent);
                            }
                        });
                        CommonStatus.getInstance().floatImage.setImageBitmap(httpBitmap);
                        CommonStatus.getInstance().getFloatView().setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Clearing floatImage stops the dimming loop in FloatWindowLayout from touching the icon.
     */
    public static void removeFloatView() {
        CommonStatus.getInstance().getFloatView().removeAllViews();
        CommonStatus.getInstance().floatImage = null;
        CommonStatus.getInstance().getFloatView().setVisibility(View.GONE);
    }

}

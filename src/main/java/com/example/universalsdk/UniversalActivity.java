/*
 * Builds one of two screens when the activity is created. The update screen takes its title, text,
 * download url and force flag from the launching intent. Its download button opens the url with an
 * ACTION_VIEW intent, and its exit button, when shown, closes the screen before the static
 * callback runs. The user center screen reads the cached logo bitmap and the signed-in account
 * from CommonStatus.
 */
package com.example.universalsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.torsaro.xian.R;

/**
 * The SDK's own screens; CommonStatus.getPage() says which one to show.
 */
public class UniversalActivity extends Activity {

    /**
     * Called when the player leaves an optional update, so the game goes on.
     */
    public static CommonCallback cancelUpdateCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page other than these two sets no content view, so the activity opens blank.
        switch (CommonStatus.getInstance().getPage()) {
            case UpdatePage:
                showUpdatePage();
                break;
            case UserCenterPage:
                showUserCenterPage();
                break;
        }
    }

    private void showUpdatePage() {
        setContentView(R.layout.fragment_update_view);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.updateTitleView)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.updateContentView)).setText(intent.getStringExtra("content"));
        findViewById(R.id.updateDownloadButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
            }
        });
        Button exitButton = findViewById(R.id.updateExitButton);
        // Only the exact string "1" forces the update; a null or any other value keeps the exit
        // button.
        if ("1".equals(intent.getStringExtra("isForce"))) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing comes before the callback so this screen is already closing when
                    // the game resumes; cancelUpdateCallback must be assigned before an optional
                    // update screen is opened.
                    finish();
                    cancelUpdateCallback.callback("", "");
                }
            });
        }
    }

    private void showUserCenterPage() {
        setContentView(R.layout.fragment_base_user_center);
        // Without a downloaded logo, the layout's own image stays.
        if (CommonStatus.getInstance().getHttpBitmap() != null) {
            ((ImageView) findViewById(R.id.baseUserCenter_logo)).setImageBitmap(CommonStatus.getInstance().getHttpBitmap());
        }
        // With no signed-in user, the account text is set to an empty string.
        UserInfoMapper userInfo = CommonStatus.getInstance().getUserInfo();
        ((TextView) findViewById(R.id.baseUserCenter_accountText)).setText(userInfo == null ? "" : userInfo.getAccount());
    }
}

/*
 * Shows the privacy notice and hands the user's accept or decline back to the caller. loadData
 * reads whether a user is signed in, and initView hides the choice buttons when the notice was
 * already accepted. Either button goes through choose: it records the choice in the cloud only for
 * a signed-in user, stores it in App, sets the result and closes.
 */
package com.branoro.ai.aircondition.activities.gdpr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.ai.aircondition.tools.Constant;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.mirage.ac.R;

/**
 * The privacy notice to accept or decline. Extras: "has_login" (signed in: the choice is also
 * recorded in the cloud) and "has_accept" (already accepted: only shown). The result carries
 * "has_select", true when accepted.
 */
public class GdprActivity extends JBaseActivity {

    private boolean mHasLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gdpr);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Defaults to false when the extra is absent, so no cloud record is made.
        mHasLogin = getIntent().getBooleanExtra("has_login", false);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.privacy_notice);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        boolean accepted = getIntent().getBooleanExtra("has_accept", false);
        // With "has_accept" set, the buttons are gone and the screen can only be read and left
        // through the back arrow.
        findViewById(R.id.gdpr_buttons).setVisibility(accepted ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_left:
                // Back finishes without setResult, so the caller gets Android's default
                // RESULT_CANCELED and no "has_select".
                finish();
                break;
            case R.id.gdpr_accept:
                choose(true);
                break;
            case R.id.gdpr_decline:
                choose(false);
                break;
        }
    }

    private void choose(boolean agree) {
        if (mHasLogin) {
            recordAgree(agree);
        }
        App.getInstance().setReadGDPR(agree);
        // Both choices return RESULT_OK, so the caller tells accept from decline only by
        // "has_select".
        setResult(RESULT_OK, new Intent().putExtra("has_select", agree));
        finish();
    }

    /** Records the choice for the signed-in user, as LoginActivity does; the reply is not needed. */
    private void recordAgree(boolean agree) {
        GDPR param = new GDPR();
        // The cloud flag is "1" for accept and "2" for decline.
        param.setIsAgree(agree ? "1" : "2");
        param.setAppId(Constant.APPID);
        // The user name is taken from the "userLogin" preference, with "0" when none is saved.
        param.setUserName(SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0"));
        param.setUserInfo(AppUtil.getAppName(this) + ", " + Constant.APPID + ", " + AppUtil.getVersionName(this)
                + ", " + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY);
        param.setPrivacyVersion(SharedPreferencesTool.get(this, "PRIVACY_VERSION"));
        RequestUtils.request("/privacy/insertAgree", param, null);
    }
}

/*
 * Shows the stored login email and lets the user resend the verification mail by repeating email
 * registration with the stored credentials. loadData fills mEmail and mPassword, and initView
 * shows the email only if loadData has filled it by then. Tapping send_again hides its row and
 * calls registerSLK. Its callbacks post what 1 with a success text or what 0 with a mapped error
 * to UIHandler, and handleMsg toasts either one and, for 0, shows the row again.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

/**
 * 账号邮箱验证界面，可重新发送验证邮件
 */
public class AccountVerifyActivity extends JBaseActivity {
    /**
     * Both fields come from preferences in loadData (the password unsealed), "" when nothing is stored.
     */
    String mEmail;
    String mPassword;

    /**
     * Hides the loading indicator for every message. what 0 (a failed resend) also restores the
     * send-again row, and what 1 only toasts.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        hideLoad();
        switch (msg.what) {
            case 0:
                showToast((String) msg.obj);
                if (mSendView != null) {
                    mSendView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                showToast((String) msg.obj);
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_verify);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void loadData() {
        super.loadData();
        // The login is read with default "0", which initView would then display and registerSLK
        // would send.
        mEmail = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        mPassword = SharedPreferencesTool.getSecretBySharedPreferences(this, "userLoginpass");
    }


    View mSendView;
    TextView mEmailTxt;

    @Override
    public void initView() {
        super.initView();
        mSendView = findViewById(R.id.send_again_parent);
        mEmailTxt = findViewById(R.id.email_txt);
        if (StringUtils.isNotEmpty(mEmail) && mEmailTxt != null) {
            mEmailTxt.setText(mEmail);
        }

    }


    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.account_verify_title);
        initTopRight(false, 0, 0);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ok:
                finish();

                break;
            case R.id.send_again:
                // The send-again row is hidden as soon as a resend starts; a failed resend shows it again.
                registerSLK(mEmail, mPassword);
                if (mSendView != null) {
                    if (mSendView.getVisibility() == View.VISIBLE) {
                        mSendView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
        }
    }


    /**
     * Both callbacks post only while UIHandler is non-null. On failure the sub-error code is
     * mapped to text for the message.
     */
    public void registerSLK(String email, String pwd) {
        //第三个参数为用户名，这里使用邮箱
        MSmartSDKHelper.getUserManager().registerWithEmail(email, pwd, email, new MSmartCallback() {
            @Override
            public void onComplete() {

                if (UIHandler != null) {
                    String msg = getString(R.string.account_verify_try_send_success);
                    UIHandler.obtainMessage(1, msg).sendToTarget();
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (UIHandler != null) {
                    final String failed = StringUtils.errorCodeToString(errorMessage.getSubErrorCode());
                    UIHandler.obtainMessage(0, failed).sendToTarget();
                }
            }
        });
    }


}

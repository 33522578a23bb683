/*
 * Starts a password reset for an email through the SDK user manager. The send button trims the
 * entered text and PasswordUtils.checkAccount vets it. closeOnSuccess then hides the loading
 * dialog and either shows the sent message and closes the screen, or shows the error and stays.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PasswordUtils;
import com.mirage.ac.R;

/**
 * Forgot password: the cloud mails a reset link to the account's email.
 */
public class RetrievePasswordActivity extends JBaseActivity {

    private EditText mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_forgot_password);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        mEmail = (EditText) findViewById(R.id.retrieve_email);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.retrieve_send:
                // Trimmed so stray spaces around a typed or pasted address neither fail the
                // account check nor reach the request.
                send(mEmail.getText().toString().trim());
                break;
        }
    }

    private void send(String email) {
        if (!PasswordUtils.checkAccount(this, email)) {
            return;
        }
        showLoad();
        // done is null because nothing needs storing locally on success.
        MSmartSDKHelper.getUserManager().retrievePassword(email, closeOnSuccess(R.string.account_reset_mail_sent, null));
    }
}

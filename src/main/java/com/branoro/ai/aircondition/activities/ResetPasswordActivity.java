/*
 * Changes the signed-in user's password through the SDK user manager. initView binds the three
 * fields, and the save button runs save, which checks the input locally before any request. The
 * closeOnSuccess callback then hides the loading dialog and, on success, stores the new password
 * and closes the screen, or on error shows the message and stays.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PasswordUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.mirage.ac.R;

/**
 * Change password: the old one, the new one twice.
 */
public class ResetPasswordActivity extends JBaseActivity {

    private EditText mOld;
    private EditText mNew;
    private EditText mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, whose initView looks up the three fields in this layout.
        setContentView(R.layout.activity_reset_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_change_password);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        mOld = (EditText) findViewById(R.id.old_password);
        mNew = (EditText) findViewById(R.id.new_password);
        mConfirm = (EditText) findViewById(R.id.confirm_password);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow and the save button are handled here, and super.onClick is not
        // called, so any other clicked id is ignored.
        switch (view.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.reset_save:
                save();
                break;
        }
    }

    private void save() {
        String oldPwd = mOld.getText().toString();
        final String newPwd = mNew.getText().toString();
        // Only emptiness of the old password is checked here; PasswordUtils.checkPassword judges
        // the new password against its confirmation and returns false to stop the save.
        if (StringUtils.isNullorEmpty(oldPwd)) {
            showToast(R.string.Pleaseenterpassword);
            return;
        }
        if (!PasswordUtils.checkPassword(this, newPwd, mConfirm.getText().toString())) {
            return;
        }
        // The loading dialog is hidden by the closeOnSuccess callback on both the success and the
        // error path.
        showLoad();
        // Automatic sign-in (LoginActivity) uses the stored password.
        MSmartSDKHelper.getUserManager().modifyPassword(oldPwd, newPwd, closeOnSuccess(R.string.account_password_changed,
                () -> SharedPreferencesTool.saveSecretBySharedPreferences(this, "userLoginpass", newPwd)));
    }
}

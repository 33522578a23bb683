/*
 * Prefills the field from the cached Content.userInfo and validates the trimmed input. It then
 * sends the new name through the SDK's user manager, and on success updates the cache before the
 * screen closes.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

/**
 * Edits the nickname; AboutMeActivity shows the new one when it resumes.
 */
public class ChangeNickNameActivity extends JBaseActivity {

    /**
     * Counted in Java chars (UTF-16 units), not in user-perceived characters.
     */
    private static final int MAX_LENGTH = 20;

    private EditText mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_nickname);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_nickname);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        mNickName = (EditText) findViewById(R.id.nickname_edit);
        if (Content.userInfo != null && Content.userInfo.getNickName() != null) {
            mNickName.setText(Content.userInfo.getNickName());
            // Puts the cursor after the prefilled name.
            mNickName.setSelection(mNickName.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.nickname_save:
                // Surrounding spaces are dropped before the checks, so a name of only spaces
                // counts as empty.
                save(mNickName.getText().toString().trim());
                break;
        }
    }

    private void save(final String name) {
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.Pleaseinputfullname);
            return;
        }
        if (name.length() > MAX_LENGTH) {
            showToast(R.string.Usernamecantexceed20characters);
            return;
        }
        showLoad();
        // Only the nickname is changed, and the other profile arguments are passed as empty
        // strings. The lambda given to closeOnSuccess updates the cached user, so screens reading
        // Content.userInfo see the new name; it is skipped when no user is cached.
        MSmartSDKHelper.getUserManager().modifyUserInfo(name, true, "", "", "", "", closeOnSuccess(R.string.UpdateSuccess, () -> {
            if (Content.userInfo != null) {
                Content.userInfo.setNickName(name);
            }
        }));
    }
}

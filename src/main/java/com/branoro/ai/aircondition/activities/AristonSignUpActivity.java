/*
 * Collects an email, a password and its confirmation, and registers a new account through the SDK
 * user manager, but only after the user has ticked the terms agreement. The agreement state lives
 * in isAgree and is set through changeBtnState. It can come from the launching intent's has_select
 * extra, from the tick toggle, or from the result of the GDPR screen opened by the terms link or
 * row. A valid sign-up click shows the loading dialog and calls registerSLK. The SDK callbacks of
 * registerSLK post message code 0 (error text) or 1 (success), which handleMsg turns into a toast
 * or into an activation dialog leading to LoginActivity. login, updateUserInfo and handleUserInfo
 * form a separate chain: it signs in, stores the credentials in shared preferences, fills the
 * global Content user objects and opens HomeActivity.
 */
package com.branoro.ai.aircondition.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mideaoem.model.User;
import com.example.mideaoem.model.UserInfo;
import com.example.mideatest.network.Content;
import com.google.firebase.iid.FirebaseInstanceId;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.gdpr.GdprWebActivity;
import com.branoro.ai.aircondition.tools.DialogUtils;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PasswordUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

public class AristonSignUpActivity extends JBaseActivity {
    private static final String TAG = "JUNE";
    /**
     * Request code for the GDPR screen; onActivityResult reads the agreement choice only when the
     * returned code matches this value.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Stored as the string "99" under login_type after a successful login.
     */
    private static final int MIDEA_SRC = 99;

    private EditText mEditTextSignUpMail;
    private EditText mEditTextSignUpPassword;
    private EditText mEditTextSignUpConfirmPassword;
    /**
     * True while the password is shown as clear text; each eye click flips it together with the
     * input type and the icon.
     */
    private boolean isEyeShut;
    /**
     * Same meaning as isEyeShut, but for the confirmation field, so the two fields can be shown or
     * masked independently.
     */
    private boolean isConfirmEyeShut;
    private Button mButtonSignUp;
    private TranslateAnimation translateAnimation;
    private TextView mTermsTxtFirst;
    private ImageView iv_agree;
    /**
     * Gate for sign-up: while false, the sign-up click only shakes the terms text. It is kept in
     * step with iv_agree's selected state by changeBtnState.
     */
    private boolean isAgree = false;
    private View view_pre_agree;
    private ImageView mEye;
    private ImageView mConfirmEye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_up_ariston);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.create_account);
        initTopRight(false, 0, 0);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override

    public void initView() {
        mEditTextSignUpMail = findViewById(R.id.sign_up_mail);
        mEditTextSignUpPassword = findViewById(R.id.sign_up_password);
        mEditTextSignUpConfirmPassword = findViewById(R.id.sign_up_confirm_password);
        mButtonSignUp = findViewById(R.id.sign_up);
        mEye = findViewById(R.id.icon_eye);
        mConfirmEye = findViewById(R.id.icon_confirm_eye);
        view_pre_agree = findViewById(R.id.layout_pre_agree);
        view_pre_agree.setOnClickListener(this);
        iv_agree = findViewById(R.id.iv_agree);
        mTermsTxtFirst = findViewById(R.id.terms_of_service_first);
        // A transparent highlight stops the tapped link from being painted with a selection
        // background.
        mTermsTxtFirst.setHighlightColor(Color.TRANSPARENT);

        Intent intent = getIntent();
        if (intent != null) {
            // A caller that already has the user's agreement can pass has_select=true so the tick
            // starts selected; without the extra the box starts cleared.
            boolean select = intent.getBooleanExtra("has_select", false);
            changeBtnState(select);
        }

        // Shakes horizontally from +10 to -10 pixels; with 4 repeats in REVERSE mode it runs 5
        // passes of 100 ms, about 500 ms in all.
        translateAnimation = new TranslateAnimation(10, -10, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        //init terms of service text
        String fullText = getString(R.string.please_read_and_agree_to_the_the_terms_of_service_first);
        String termsStr = getString(R.string.the_terms_of_service);
        // Finds the link phrase inside the full sentence so that only that range becomes
        // clickable; this is -1 when a translation does not contain the phrase, and then no spans
        // are added and the sentence stays plain.
        int termsStrIndex = fullText.indexOf(termsStr);
        Clickable clickableSpan = new Clickable(view -> {
            // Same routing as the layout_pre_agree click: with GDPR enabled, the consent screen
            // opens for a result so its choice can tick the box; otherwise a terms screen opens
            // with startActivity and the agreement state is left untouched.
            if (getResources().getBoolean(R.bool.isGdprEnable)) {
                // The isGDPRUseH5Version flag picks the web-based consent screen over the native
                // one.
                Intent gdprIntent = new Intent(AristonSignUpActivity.this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                gdprIntent.putExtra("has_login", false);
                gdprIntent.putExtra("has_accept", false);

                startActivityForResult(gdprIntent, REQUEST_CODE);
            } else {
                //close gdpr
                if (getPackageName().contains("com.olimpia.ac")) {
                    Intent intent_agree = new Intent(AristonSignUpActivity.this, TermsAndPrivacyOlimpiaActivity.class);
                    startActivity(intent_agree);
                } else {
                    Intent intent_agree = new Intent(AristonSignUpActivity.this, TermsAndPrivacyActivity.class);
                    startActivity(intent_agree);
                }
            }
        });
        SpannableString spannableString = new SpannableString(fullText);

        if (termsStrIndex > -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at
            // either edge of the phrase.
            spannableString.setSpan(clickableSpan, termsStrIndex, termsStrIndex + termsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link colour comes from this span, because Clickable.updateDrawState does not
            // call the superclass and so never applies the default link colour.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gdpr_link_color)), termsStrIndex, termsStrIndex + termsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mTermsTxtFirst.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan.
        mTermsTxtFirst.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // The codes match those posted by registerSLK's callbacks: 0 carries the error text in
        // obj, and 1 signals a completed registration.
        switch (msg.what) {
            case 0:
                hideLoad();
                // Concatenating with an empty string turns a null obj into the text "null" instead
                // of failing.
                showToast("" + msg.obj);
                break;
            case 1:
                hideLoad();
                // The account has to be activated from the email, so the only way forward from
                // this dialog is LoginActivity.
                DialogUtils.showDialog(this, R.string.Please_activate_your_account_by_clicking_link_in_your_email_address, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigate(LoginActivity.class);
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up:
                if (!isAgree) {
                    // Without agreement the click only shakes the terms text; none of the fields
                    // are validated.
                    if (translateAnimation != null && mTermsTxtFirst != null) {
                        mTermsTxtFirst.startAnimation(translateAnimation);
                    }
                    return;
                }
                String password = mEditTextSignUpPassword.getText().toString();
                String confirmPassword = mEditTextSignUpConfirmPassword.getText().toString();
                // Only the email is trimmed; the passwords keep any leading and trailing spaces as
                // typed.
                String email = mEditTextSignUpMail.getText().toString().trim();

                // The password check runs only when the account check passes, because &&
                // short-circuits. The loading dialog is shown before the asynchronous register
                // call, and handleMsg hides it again.
                if (PasswordUtils.checkAccount(this, email) && PasswordUtils.checkPassword(this, password, confirmPassword)) {
                    showLoad();
                    registerSLK();
                }
                break;
            case R.id.layout_top_left:
                finish();
                break;

            case R.id.icon_eye:
                // isEyeShut true means the text is currently visible, so this branch masks it
                // again and shows the off icon.
                if (isEyeShut) {
                    mEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_off);
                    isEyeShut = false;
                    mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_on);
                    isEyeShut = true;
                    mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.icon_confirm_eye:
                if (isConfirmEyeShut) {
                    mConfirmEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_off);
                    isConfirmEyeShut = false;
                    mEditTextSignUpConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    mConfirmEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_on);
                    isConfirmEyeShut = true;
                    mEditTextSignUpConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
                break;
            case R.id.layout_pre_agree:
            case R.id.textView1:
                if (getResources().getBoolean(R.bool.isGdprEnable)) {
                    Intent intent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                    intent.putExtra("has_login", false);
                    intent.putExtra("has_accept", false);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    //close gdpr
                    if (getPackageName().contains("com.olimpia.ac")) {
                        Intent intent_agree = new Intent(this, TermsAndPrivacyOlimpiaActivity.class);
                        startActivity(intent_agree);
                    } else {
                        Intent intent_agree = new Intent(this, TermsAndPrivacyActivity.class);
                        startActivity(intent_agree);
                    }
                }
                break;
            case R.id.iv_agree:
                // Flips the current agreement; changeBtnState then updates the image and the
                // selected state to match.
                isAgree = !isAgree;
                changeBtnState(isAgree);
                break;

        }


    }

    //注册
    public void registerSLK() {
        // The trimmed email is passed both as the account and as the third argument. Results
        // arrive on the SDK callback, so they are forwarded to UIHandler as messages instead of
        // touching views here.
        MSmartUserManager registerManager = MSmartSDKHelper.getUserManager();
        registerManager.registerWithEmail(mEditTextSignUpMail.getText().toString().trim(), mEditTextSignUpPassword.getText().toString(), mEditTextSignUpMail.getText().toString().trim(), new MSmartCallback() {
            @Override
            public void onComplete() {
                UIHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                // Only the sub error code is turned into user text; obtainMessage stores that text
                // in obj for case 0 of handleMsg.
                UIHandler.obtainMessage(0, StringUtils.errorCodeToString(error.getSubErrorCode())).sendToTarget();
            }
        });
    }


    //登录
    public void login() {
        // Unlike the sign-up path, the account is not trimmed here.
        final String account = mEditTextSignUpMail.getText().toString();
        final String password = mEditTextSignUpPassword.getText().toString();
        MSmartUserManager loginManager = MSmartSDKHelper.getUserManager();
        // The current messaging token goes to the SDK in the options bundle along with a fixed
        // push type; getToken can return null if no token has been issued yet.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "LoginActivity login Refreshed token");
        Bundle options = new Bundle();
        options.putString("pushToken", refreshedToken);
        options.putString("pushType", "4");
        loginManager.loginWithAccount(account, password, options, new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage error) {
                // On failure the loading dialog is hidden and the error is shown; nothing is
                // stored.
                showToast(StringUtils.handleErrorMessage(error));
                dismissLoadDialog();
                printLog(error);
            }

            @Override
            public void onComplete() {
                // updateUserInfo is asynchronous: the preferences are written and HomeActivity is
                // started without waiting for the user details to arrive.
                updateUserInfo();
                //save account to sharedPreferences
                SharedPreferencesTool.saveStringBySharedPreferences(AristonSignUpActivity.this, "userLogin", account);
                // The password goes through a separate secret-saving helper rather than
                // saveStringBySharedPreferences, which stores the account and the login type.
                SharedPreferencesTool.saveSecretBySharedPreferences(AristonSignUpActivity.this, "userLoginpass", password);
                SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "login_type", String.valueOf(MIDEA_SRC));
                SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", true);
                SpHelper.init(AristonSignUpActivity.this).setBooleanValue("signin", true);

                Intent intent = new Intent(AristonSignUpActivity.this, HomeActivity.class);
                // index_page is passed as the string "0", not as an int, so it has to be read as a
                // string extra.
                intent.putExtra("index_page", "0");
                dismissLoadDialog();
                startActivity(intent);
                // Finishing removes the sign-up screen from the back stack, so pressing back on
                // the home screen does not return here.
                finish();
            }
        });
    }

    /**
     * Fetches the profile from the SDK and, on success, hands the bundle to handleUserInfo;
     * failures are only logged, and Content's user objects keep their previous values.
     */
    public void updateUserInfo() {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        userManager.getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                Log.i(TAG, "updateUserInfo onComplete ");
                handleUserInfo(bundle);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                Log.i(TAG, "updateUserInfo onError " + error);

            }
        });

    }

    /**
     * Builds two global user objects from the profile bundle: Content.currUser gets the SDK user
     * id and nickname, and Content.userInfo gets each profile field. Every field except userID is
     * cast, so an absent key gives null; userID is read with toString, so that key must be
     * present.
     */
    private void handleUserInfo(Bundle bundle) {
        User currUser = new User();
        MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");

        currUser.setUserId(userManager.getUserID());
        currUser.setNickname((String) bundle.get("userNickName"));
        Content.currUser = currUser;

        Content.SessionID = currUser.getSessionId();
        UserInfo userinfo = new UserInfo();
        userinfo.setProfilePicUrl((String) bundle.get("profilePicUrl"));
        printLog("userInfo ProfilePicUrl=" + userinfo.getProfilePicUrl());
        userinfo.setId(bundle.get("userID").toString());
        userinfo.setEmail((String) bundle.get("userEmail"));
        userinfo.setNickName((String) bundle.get("userNickName"));
        userinfo.setMobile((String) bundle.get("userMobile"));
        userinfo.setSex((String) bundle.get("userSex"));
        userinfo.setAge((String) bundle.get("userAge"));
        userinfo.setAddress((String) bundle.get("userAddress"));
        userinfo.setRegisterTime((String) bundle.get("userRegisterTime"));
        userinfo.setPhone((String) bundle.get("userPhone"));
        Content.userInfo = userinfo;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the tick as it was; on RESULT_OK the returned
        // has_select decides it, with false as the default.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            boolean select = data.getBooleanExtra("has_select", false);
            changeBtnState(select);
        }
    }

    /**
     * The single place that keeps the tick image, its selected state and isAgree in agreement;
     * call it instead of assigning isAgree directly.
     */
    private void changeBtnState(boolean select) {
        iv_agree.setSelected(select);
        isAgree = select;
        if(isAgree){
            iv_agree.setImageResource(R.drawable.add_device_tick_select);
        }
        else {
            iv_agree.setImageResource(R.drawable.add_device_tick_normal);
        }
    }

    /**
     * Customized ClickableSpan.
     */

    class Clickable extends ClickableSpan {

        /**
         * The action run on tap; initView supplies a lambda that opens the terms or GDPR screen.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // Replaces the whole draw state without calling super, so the link has no underline
            // and no shadow and keeps the surrounding text colour unless another span sets one.
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

}

/*
 * Runs email registration behind a terms-of-service consent check. The consent flag isAgree is set
 * only through changeBtnState, which also enables or greys out the sign-up button. Its value comes
 * from the launching intent, the tick box, or the result of the GDPR screen. A valid sign-up calls
 * registerSLK. That method's SDK callback posts message 1 on success, or message 0 with error
 * text, to UIHandler, and handleMsg hides the loading indicator and then shows an activation
 * dialog or a toast. login, updateUserInfo and handleUserInfo sign in with the entered
 * credentials, save them in preferences, copy the account profile into the static Content fields
 * and open the home screen.
 */
package com.branoro.ai.aircondition.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.model.User;
import com.example.mideaoem.model.UserInfo;
import com.example.mideatest.network.Content;
import com.google.firebase.iid.FirebaseInstanceId;
import com.branoro.ai.aircondition.activities.gdpr.GdprWebActivity;
import com.branoro.ai.aircondition.tools.ActivityUtils;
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

/**
 * A sign-up screen that offers registration via email/password.
 */
public class SignUpActivity extends JBaseActivity {

    /**
     * Saved as the "login_type" preference in login(), converted to the string "99".
     */
    private static final int MIDEA_SRC = 99;
    private static final String TAG = "JUNE";
    /**
     * When true, the confirm field shows plain text with the eye-on icon, and when false it is
     * masked.
     */
    private boolean isConfirmEyeShut;
    /**
     * When true, the password field shows plain text with the eye-on icon, and when false it is
     * masked.
     */
    private boolean isEyeShut;
    private ImageView mEye, mConfirmEye;
    private EditText mEditTextSignUpMail, mEditTextSignUpPassword, mEditTextSignUpConfirmPassword;
    private Button mButtonSignUp;
    private TextView mTermsTxt;
    private TextView mTermsTxtFirst;
    private View  view_agree, view_pre_agree;
    private ImageView iv_agree;  //同意 GDPR

    /**
     * The initial true is overwritten during initView, because changeBtnState(false) runs there
     * before any click can read it.
     */
    private boolean isAgree = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_up);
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
        // Every lookup must finish before changeBtnState runs further down, because that method
        // dereferences iv_agree and mButtonSignUp.
        mEditTextSignUpMail = findViewById(R.id.sign_up_mail);
        mEditTextSignUpPassword = findViewById(R.id.sign_up_password);
        mEditTextSignUpConfirmPassword = findViewById(R.id.sign_up_confirm_password);
        mButtonSignUp=findViewById(R.id.sign_up);


        mEye = findViewById(R.id.icon_eye);
        mConfirmEye = findViewById(R.id.icon_confirm_eye);



        view_agree = findViewById(R.id.layout_agree);  //同意 GDPR
        view_pre_agree=findViewById(R.id.layout_pre_agree);
        view_agree.setOnClickListener(this);
        view_pre_agree.setOnClickListener(this);
        iv_agree = findViewById(R.id.iv_agree);  //同意 GDPR

        mTermsTxt = findViewById(R.id.terms_of_service);
        // A transparent highlight keeps a tapped link span from flashing a selection background.
        mTermsTxt.setHighlightColor(Color.TRANSPARENT);
        mTermsTxtFirst= findViewById(R.id.terms_of_service_first);
        mTermsTxtFirst.setHighlightColor(Color.TRANSPARENT);

        // Consent starts off, and the launching screen can carry over a ticked state through the
        // "has_select" extra.
        Intent intent=getIntent();
        changeBtnState(false);   //GDPR默认状态

        if(intent!=null){
            changeBtnState(intent.getBooleanExtra("has_select",false));   //GDPR关联状态
        }



        String text = getString(R.string.i_have_read_and_agree_to_the_terms_of_service);
        String name = getString(R.string.the_terms_of_service);

        int start = text.indexOf(name);

        // When GDPR is enabled, the GDPR screen opens for a result with request code 123, and
        // onActivityResult uses it to update consent. Otherwise a terms screen opens without a
        // result, and the package name picks which of two screens.
        Clickable goterms = new Clickable(view -> {
            if (getResources().getBoolean(R.bool.isGdprEnable)) {
                Intent gdprIntent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : com.branoro.ai.aircondition.activities.gdpr.GdprActivity.class);
                gdprIntent.putExtra("has_login", false);
                gdprIntent.putExtra("has_accept",false);
                startActivityForResult(gdprIntent, 123);
            } else {
                if (getPackageName().contains("com.olimpia.ac")) {
                    startActivity(new Intent(this, TermsAndPrivacyOlimpiaActivity.class));
                }else{
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }

            }

        });
        SpannableString spannable = new SpannableString(text);
        if(start > -1){
            spannable.setSpan(goterms, start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour span marks the link, because Clickable turns off the default underline.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gdpr_link_color)), start, start + name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTermsTxt.setText(spannable);
        // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan.
        mTermsTxt.setMovementMethod(LinkMovementMethod.getInstance());


        //阿里登录 提醒同意
        if(getPackageName().contains("com.aristonthermo.aristonclima")){
            // This repeats the link setup on the second prompt, which only this package shows.
            String text_first=getString(R.string.please_read_and_agree_to_the_the_terms_of_service_first);

            String name_first=getString(R.string.the_terms_of_service);
            int start_first=text_first.indexOf(name_first);

            Clickable goterms_first = new Clickable(view -> {
                if (getResources().getBoolean(R.bool.isGdprEnable)) {
                    Intent gdprIntent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : com.branoro.ai.aircondition.activities.gdpr.GdprActivity.class);
                    gdprIntent.putExtra("has_login", false);
                    gdprIntent.putExtra("has_accept",false);
                    startActivityForResult(gdprIntent, 123);
                } else {
                    if (getPackageName().contains("com.olimpia.ac")) {
                        startActivity(new Intent(this, TermsAndPrivacyOlimpiaActivity.class));
                    }else{
                        startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                    }

                }

            });
            SpannableString spannable_first = new SpannableString(text_first);
            if(start_first > -1){
                spannable_first.setSpan(goterms_first, start_first, start_first + name_first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable_first.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gdpr_link_color)), start_first,
                        start_first + name_first.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTermsTxtFirst.setText(spannable_first);
            mTermsTxtFirst.setMovementMethod(LinkMovementMethod.getInstance());

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the rows update after the user returns from a terms screen.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        if(getPackageName().contains("com.aristonthermo.aristonclima")){
            // Exactly one of the two rows is visible. The agree row shows once GDPR has been read,
            // and the pre-agree row until then.
            view_agree.setVisibility( App.getInstance().isReadGDPR()? View.VISIBLE :View.GONE);
            view_pre_agree.setVisibility( App.getInstance().isReadGDPR()? View.GONE :View.VISIBLE);
        }

    }


    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // The message codes come from the registerSLK callbacks. Code 0 carries the error text in
        // obj, and code 1 means registration succeeded.
        switch (msg.what){
            case 0:
                hideLoad();
                // Concatenating with an empty string turns obj into a String for the toast.
                showToast(msg.obj+"");
                break;
            case 1:
                hideLoad();
                DialogUtils.showDialog(this, R.string.Please_activate_your_account_by_clicking_link_in_your_email_address, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After registering, the account still has to be activated through the
                        // emailed link, so the dialog sends the user to the login screen.
                        dialog.dismiss();
                        navigate(LoginActivity.class);
                    }
                });

                break;
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_up:

                // Taps are rejected while consent is off, even though changeBtnState also disables
                // the button in that state.
                if(!isAgree){
                    Toast.makeText(this, R.string.please_agree_terms_of_service,Toast.LENGTH_LONG).show();
                    return;
                }

                String account = mEditTextSignUpMail.getText().toString().trim();
                String password = mEditTextSignUpPassword.getText().toString();
                String confirmPassword = mEditTextSignUpConfirmPassword.getText().toString();

                // Registration starts only when both the account check and the
                // password-and-confirmation check return true. The loading indicator shown here is
                // hidden in handleMsg whichever way the request ends.
                if(PasswordUtils.checkAccount(this, account)){
                    if(PasswordUtils.checkPassword(this, password, confirmPassword)){
                        showLoad();
                        registerSLK();
                    }
                }
                break;
            case R.id.layout_top_left:
                finish();
                break;
            // Each tap flips the icon, the flag and the input type together, so all three stay in
            // step.
            case R.id.icon_eye:
                if(isEyeShut){
                    mEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_off);
                    isEyeShut = false;
                    mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_on);
                    isEyeShut = true;
                    mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.icon_confirm_eye:
                if(isConfirmEyeShut){
                    mConfirmEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_off);
                    isConfirmEyeShut = false;
                    mEditTextSignUpConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mConfirmEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_on);
                    isConfirmEyeShut = true;
                    mEditTextSignUpConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_agree:
                // Inverts the current consent. For example, false becomes true, which selects the
                // tick and enables the button.
                changeBtnState(!isAgree);
                break;
            case R.id.textView1:  //阿里登录 点开terms and policy
            case R.id.layout_pre_agree:   //点开terms and policy
                // Same routing as the terms link span: the GDPR screen for a result when enabled,
                // otherwise a terms screen chosen by package name.
                if (getResources().getBoolean(R.bool.isGdprEnable)) {
                    Intent intent = new Intent(SignUpActivity.this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : com.branoro.ai.aircondition.activities.gdpr.GdprActivity.class);
                    intent.putExtra("has_login", false);
                    intent.putExtra("has_accept",false);
                    startActivityForResult(intent, 123);
                } else {
                    if (getPackageName().contains("com.olimpia.ac")) {
                    startActivity(new Intent(this, TermsAndPrivacyOlimpiaActivity.class));
                }else{
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }
                }

                break;

        }
    }

    /**
     * Reads the fields again instead of reusing the values validated in onClick. The trimmed email
     * is passed as both the first and third arguments.
     */
    public void registerSLK(){
        MSmartSDKHelper.getUserManager().registerWithEmail(mEditTextSignUpMail.getText().toString().trim(),
                mEditTextSignUpPassword.getText().toString(),
                mEditTextSignUpMail.getText().toString().trim(),new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        // The callbacks don't touch views. They post to UIHandler, and handleMsg
                        // does the UI work.
                        UIHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        // The SDK sub-error code is converted to readable text, which handleMsg
                        // shows as a toast.
                        UIHandler.obtainMessage(0,StringUtils.errorCodeToString(errorMessage.getSubErrorCode())).sendToTarget();
                    }
                });
    }


    public void login(){

        String account = mEditTextSignUpMail.getText().toString();
        String password = mEditTextSignUpPassword.getText().toString();
        final MSmartUserManager smartUserManager = MSmartSDKHelper.getUserManager();
        // The Firebase push token is sent with the login arguments under "pushToken", together
        // with the type "4".
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "LoginActivity login Refreshed token: " + refreshedToken);
        Bundle argsLogin = new Bundle();
        argsLogin.putString("pushToken", refreshedToken);
        argsLogin.putString("pushType", "4");
        smartUserManager.loginWithAccount(account, password, argsLogin, new MSmartCallback() {
            @Override
            public void onComplete() {
                // Starts an asynchronous profile fetch, and the home screen below opens without
                // waiting for it.
                updateUserInfo();
                SharedPreferencesTool.saveStringBySharedPreferences(SignUpActivity.this,"userLogin",account);
                // The account and password are saved so a later launch can log in without asking,
                // along with the "login_auto" flag set below.
                SharedPreferencesTool.saveSecretBySharedPreferences(SignUpActivity.this, "userLoginpass", password);
                SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "login_type",
                        String.valueOf(MIDEA_SRC));
                SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", true);
                SpHelper.init(SignUpActivity.this).setBooleanValue("signin",true);
                Intent homeIntent = ActivityUtils.getHomeActivityIntent(SignUpActivity.this);
                // Opens the home screen on its first page, index "0", and finishes this screen so
                // Back does not return to sign-up.
                homeIntent.putExtra("index_page", "0");
                dismissLoadDialog();
                startActivity(homeIntent);
                finish();

            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // On failure the user sees the SDK error text, the dialog is dismissed, and the
                // error is logged.
                showToast(StringUtils.handleErrorMessage(errorMessage));
                dismissLoadDialog();
                printLog(errorMessage);
            }
        });
    }

    /**
     * On success the bundle is passed to handleUserInfo. On failure the error is only logged, so
     * Content.userInfo keeps whatever it held before.
     */
    public void updateUserInfo() {
        MSmartSDKHelper.getUserManager().getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                Log.i(TAG, "updateUserInfo onComplete ");
                handleUserInfo(bundle);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                Log.i(TAG, "updateUserInfo onError " + errorMessage);
            }
        });

    }


    /**
     * Copies the profile bundle into a new User and UserInfo and publishes them through the static
     * Content fields. The user ID is taken from the SDK user manager rather than the bundle.
     */
    private void handleUserInfo(Bundle bundle) {
        User user = new User();
        user.setUserId(((MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager")).getUserID());
        user.setNickname((String) bundle.get("userNickName"));
        Content.currUser = user;
        Content.SessionID = user.getSessionId();

        UserInfo userInfo = new UserInfo();

        userInfo.setProfilePicUrl((String) bundle.get("profilePicUrl"));
        printLog("userInfo ProfilePicUrl=" + userInfo.getProfilePicUrl());

        // The bundle must contain "userID", because toString() is called on it directly. The other
        // fields are cast and may be null.
        userInfo.setId(bundle.get("userID").toString());
        userInfo.setEmail((String) bundle.get("userEmail"));
        userInfo.setNickName((String) bundle.get("userNickName"));
        userInfo.setMobile((String) bundle.get("userMobile"));
        userInfo.setSex((String) bundle.get("userSex"));
        userInfo.setAge((String) bundle.get("userAge"));
        userInfo.setAddress((String) bundle.get("userAddress"));
        userInfo.setRegisterTime((String) bundle.get("userRegisterTime"));
        userInfo.setPhone((String) bundle.get("userPhone"));

        Content.userInfo = userInfo;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request 123 that report RESULT_OK change consent, so backing out of the
        // GDPR screen keeps the current state.
        if (requestCode == 123 && resultCode == RESULT_OK) {   //跳Terms and Policy 根据返回结果 更新状态
            changeBtnState(data.getBooleanExtra("has_select", false));
        }
    }

    /**
     * The tick image, its selected state and the sign-up button all follow isAgree. For example,
     * select=false gives the normal tick, a grey background and a disabled button.
     */
    private void changeBtnState(boolean select) {
        isAgree = select;
        iv_agree.setSelected(isAgree);
        iv_agree.setImageResource(isAgree ? R.drawable.add_device_tick_select : R.drawable.add_device_tick_normal);

        // isSelected() was just set from isAgree, so this branch follows the new consent value.
        if (iv_agree.isSelected()) {
            mButtonSignUp.setBackgroundResource(R.drawable.selector_register_in);
            mButtonSignUp.setEnabled(true);
        } else {
            mButtonSignUp.setBackgroundColor(getResources().getColor(R.color.common_gray_for_btn_bg));
            mButtonSignUp.setEnabled(false);
        }
    }

    /**
     * A ClickableSpan that hands the tap to a lambda, so each terms text can reuse the same
     * navigation code.
     */
    class Clickable extends ClickableSpan {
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
            ds.setUnderlineText(false); // 去掉下划线
            // Also clears any shadow from the paint, so the link draws like the text around it
            // apart from its colour.
            ds.clearShadowLayer();
        }
    }

}

/*
 * Runs the sign-in screen: account login with e-mail and password, Facebook and Twitter login,
 * automatic login from saved credentials, an app update prompt and the privacy-agreement check
 * after login. A login attempt builds an SDK request through login or loginWithThirdAccessToken;
 * on success the saved preferences (userLogin, userLoginpass, login_type, login_auto) are
 * rewritten and the home screen is opened. The third-party route first fills the mThird* fields
 * and mAccessToken from the Facebook or Twitter callbacks, then loginWithThirdAccount reads them.
 * The form page and the auto-login page are swapped as attempts start and fail. Static navigators
 * at the bottom set Constant.isReLogIn and the intent extras that decide whether the next launch
 * auto-logs in or shows the delete-account notice.
 */
package com.branoro.ai.aircondition.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.config.OemConfig;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.model.User;
import com.example.mideaoem.model.UserInfo;
import com.example.mideatest.network.Content;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.PermissionRequest;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.beans.UpdateInfo;
import com.branoro.ai.aircondition.cons.PrivacyGuideHelper;
import com.branoro.ai.aircondition.logic.CassetteLogic;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.ai.aircondition.tools.Constant;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.DeviceIDUtils;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.NetUtils;
import com.branoro.ai.aircondition.tools.PasswordUtils;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.UpdateDialog;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends JBaseActivity {

    /**
     * Source codes persisted under login_type and sent to the SDK. String.valueOf turns MIDEA_SRC
     * into "99", FACEBOOK_SRC into "32" and TWITTER_SRC into "89"; checkAutoLogin and autoLogin
     * compare the saved string against these to pick the login route.
     */
    private static final int MIDEA_SRC = 0x63;
    private static final int FACEBOOK_SRC = 0x20;
    private static final int ERROR_MSG = 4;
    /**
     * Intent extra written by the static navigators below, true only from toAutoLoginActivity; the
     * auto-login decision in this class is taken from Constant.isReLogIn, which the same
     * navigators set alongside it.
     */
    public static final String RE_LOGIN_KEY = "re_login";
    //增加删除账号后返回登录页面的判断，提示用户账号已经删除
    public static final String DELETE_ACCOUNT_KEY = "DELETE_ACCOUNT_KEY";
    private static final int TWITTER_SRC = 0x59;
    private static final int REQUEST_CODE = 0x7B;
    /**
     * The what value of the update message posted by checkUpdate; handleMsg treats it the same as
     * UPDATE_TYPE_MANUAL (99) and UPDATE_TYPE_MUST (100).
     */
    public static final int UPDATE_ALERT = 101;
    /**
     * Permission helper used by requestMulti; requestPermission recreates it if it has been set to
     * null.
     */
    PermissionRequest mPermissionRequest = new PermissionRequest();
    /**
     * Password visibility toggle: true while the password is shown as plain text (VISIBLE_PASSWORD
     * input type), false while it is masked, which is the starting state.
     */
    private boolean isEyeShut;
    private Button mButtonSignIn;
    private TextView mTextViewForgotPassword;
    private TextView mTextViewCreateAccount;
    private EditText mEditTextMail;
    private EditText mEditTextPassword;
    private ImageView mDeleteIcon;
    /**
     * mAccessToken together with mThirdSrc, mThirdUid, mThirdName and mThirdHeadUrl describes the
     * current third-party identity; the Facebook and Twitter callbacks fill them and
     * loginWithThirdAccount reads them, so they must be set before it runs.
     */
    private String mAccessToken;
    private View mThirdLoginView;
    private TwitterLoginButton mTwitterLoginButton;// 推特登录
    private LoginButton mFacebookLoginButton;// facebook登录
    private int mThirdSrc;
    private String mThirdUid;
    private TranslateAnimation translateAnimation;
    private String mThirdHeadUrl;
    /**
     * Two pages swapped throughout: mLoginPage is the form, mAutoLoginPage is shown while an
     * automatic login runs; the failure paths below show the form again and hide the auto page.
     */
    private RelativeLayout mLoginPage;
    private RelativeLayout mAutoLoginPage;
    private View mFbLoginBtn;
    private View mTwitterBtn;
    /**
     * Static, so the double-back-to-exit window is shared by every instance of this activity; it
     * is reset to false 3000 ms after the first press.
     */
    private static boolean isFirstClick = false;
    private CallbackManager mCallbackManager;
    private ImageView mUserIcon;
    private ImageView mPasswordIcon;
    private String mThirdName;
    private ImageView mEye;
    /**
     * Message what values routed to the update dialog in handleMsg; UPDATE_TYPE_MANUAL has the
     * same numeric value as MIDEA_SRC, but the two are used in unrelated places.
     */
    private static final int UPDATE_TYPE_MANUAL = 0x63;
    private static final int UPDATE_TYPE_MUST = 0x64;
    private static final String TAG = "JUNE";
    /**
     * What value for a toast that also restores the form page; handleMsg shows obj as the text.
     */
    private static final int SHOW_TOAST_MESSAGE = 5;
    private ImageView iv_policy;
    private TextView tv_policy;
    private LinearLayout ll_policy;


    /**
     * Push token for the login request. Starts empty, is filled asynchronously by getToken, and
     * login looks it up directly while it is still empty.
     */
    private String mToken = "";

    /**
     * Copied from the intent in loadData and consumed once in initView, so loadData has to run
     * before initView for the delete-account notice to appear.
     */
    private boolean isDeleteAccount = false;

    //检测登录后的更新信息
    private UpdateInfo mUpdateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() inside avoidLauncherAgain only marks the activity for closing; the remaining
        // statements of onCreate still execute after it.
        setContentView(R.layout.activity_sign_in);
        // 避免重复启动
        avoidLauncherAgain();

        super.onCreate(savedInstanceState);
        // Debug builds show a version label: "SIT_VERSION", with "_EU" appended when the EU
        // configuration is on.
        if (OemConfig.isDebug) {
            String ver = "SIT_VERSION";
            if (OemConfig.isUseEuVersion) {
                ver += "_EU";
            }
            TextView versionText = findViewById(R.id.val_version);
            versionText.setVisibility(View.VISIBLE);
            versionText.setText(ver);
        }
        // getToken is asynchronous and login falls back to a direct lookup if it has not finished.
        // initThirdLogin must come before checkAutoLogin, because an auto login may call
        // twitterLogin or facebookLogin, which depend on the button and the callback registered
        // there. checkAutoLogin also dereferences the form views, so initView must already have
        // run. When auto login starts, the update check is skipped.
        getToken();
        initThirdLogin();
        // 满足自动登录条件时直接登录，并不检测更新信息
        if (!checkAutoLogin()) checkUpdate();
        PollingUtils.stopUpdateSession(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The flag is taken only when the extra is present, so launches without it keep the
        // default false.
        if (getIntent() != null && getIntent().hasExtra(DELETE_ACCOUNT_KEY)) {
            isDeleteAccount = getIntent().getBooleanExtra(DELETE_ACCOUNT_KEY, false);
        }
    }

    @Override
    public void initBar() {
        super.initBar();
    }

    /**
     * 获取token
     */
    private void getToken() {
        // With no FirebaseInstanceId instance the method returns early and mToken stays empty;
        // login then tries the lookup again itself.
        if (FirebaseInstanceId.getInstance() == null) {
            return;
        }

        FirebaseInstanceId.getInstance().getInstanceId().
                addOnCompleteListener(task -> {
                    // On failure the error is only logged and mToken keeps its previous value.
                    if (!task.isSuccessful()) {
                        Log.i(TAG, "getInstanceId failed", task.getException());
                        return;
                    }

                    // Runs in the task's completion listener, so the assignment happens some time
                    // after onCreate returns.
                    mToken = task.getResult().getToken();
                    Log.i(TAG, "LoginActivity login getToken token=" + mToken);
                });
    }

    /**
     * Requests permissions only when at least one of Wi-Fi state change, fine location or camera
     * is not granted; if all three are granted nothing is asked.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (mPermissionRequest == null)
                mPermissionRequest = new PermissionRequest();
            requestMulti();
        }
    }

    public void requestMulti() {
        mPermissionRequest.requestMultiPermissions(this, mPermissionGrant);
    }

    private PermissionRequest.PermissionGrant mPermissionGrant = requestCode -> {
    };

    /**
     * 检查更新信息
     */
    private void checkUpdate() {
        // The response is a JSON string parsed into ResultModel; only errCode "0" continues. Its
        // result field is parsed again into UpdateInfo and cached through setUpdateInfo, so the
        // message handled later in handleMsg can build the dialog from it.
        XPGApplianceApi.getInstance(SecurityBuilder.getInstance()).updateVersionInfo(this, OemConfig.APPID, getPackageName(), getVersionCode(), msg -> {
            printLog(msg);
            ResultModel baseResp = JSON.parseObject(msg, ResultModel.class);
            if ("0".equals(baseResp.getErrCode())) {
                UpdateInfo updateInfo = JSON.parseObject(baseResp.getResult(), UpdateInfo.class);
                setUpdateInfo(updateInfo);

                // forceUpdate must be an integer string: 1 is an optional update, 2 a forced one.
                // Any other value sends no message.
                int forceUpdate = Integer.parseInt(updateInfo.getForceUpdate());

                Message updateMessage = UIHandler.obtainMessage();
                updateMessage.what = UPDATE_ALERT;

                // Version codes are compared as doubles, so "26" and "26.0" count as equal.
                double serverVersion = Double.parseDouble(updateInfo.getVersionCode());
                switch (forceUpdate) {
                    // 可选更新
                    case 1:
                        // login_update_key holds the server version the user last postponed,
                        // written by the Later button in showDialog. Example: after postponing 25,
                        // a server version of 25 stays silent and 26 prompts again. When no
                        // version has been stored yet, the default "0" is compared instead.
                        String localUpdate = SharedPreferencesTool.getStringBySharedPreferences(App.getInstance().getApplicationContext(), "login_update_key", "0");
                        if (StringUtils.isNullorEmpty(localUpdate)) {
                            // An empty stored value falls back to comparing against the installed
                            // version code, e.g. server 26 over installed 25 prompts.
                            double appCode = getVersionCode();
                            if (serverVersion > appCode) {
                                UIHandler.sendMessage(updateMessage);
                            }
                        } else {
                            // If the stored value cannot be parsed, the exception is swallowed and
                            // no prompt is shown.
                            try {
                                double localVersion = Double.parseDouble(localUpdate);
                                double serverVersionCode = Double.parseDouble(updateInfo.getVersionCode());
                                if (serverVersionCode > localVersion) {
                                    UIHandler.sendMessage(updateMessage);
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // 强制更新
                    case 2:
                        // A forced update always prompts, whatever version is stored or installed.
                        UIHandler.sendMessage(updateMessage);
                        break;
                }
            }
        });
    }

    /**
     * 检查是否支持自动登录
     *
     * @return 返回是否支持自动登录
     */
    private boolean checkAutoLogin() {
        // Prefills the form from saved credentials and decides on auto login. The password is read
        // with the secret accessor, matching how login saves it.
        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        String userLoginpass = SharedPreferencesTool.getSecretBySharedPreferences(this, "userLoginpass");
        String login_type = SharedPreferencesTool.getStringBySharedPreferences(this, "login_type", "0");


        //有登录记录　设置邮箱为选中状态
        if (StringUtils.isNotEmpty(userLogin)) {
            // Any saved e-mail switches the mail icon to its selected state.
            mUserIcon.setImageResource(com.branoro.aircondition.R.drawable.login_icon_mail_select);
        }
        //第三方登录密码为空，不显示在界面上
        if (null != login_type &&
                (login_type.equals(String.valueOf(FACEBOOK_SRC)) || login_type.equals(String.valueOf(TWITTER_SRC)))) {
            // Third-party logins save an empty password, so both fields are cleared; a saved
            // login_type of "32" or "89" selects this branch.
            this.mEditTextMail.setText("");
            this.mEditTextPassword.setText("");
        } else {
            this.mEditTextMail.setText(userLogin);
            this.mEditTextPassword.setText(userLoginpass);
        }


        // Auto login needs the login_auto flag, which is set true only after a successful login in
        // this class, and Constant.isReLogIn, which among this class's navigators only
        // toAutoLoginActivity sets true. Returning true makes onCreate skip the update check.
        if (SharedPreferencesTool.getBooleanBySharedPreferences(this, "login_auto", "0") && Constant.isReLogIn) {
            autoLogin(userLogin, userLoginpass, login_type);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 自动登录
     *
     * @param userLogin
     * @param userLoginpass
     * @param login_type
     */
    private void autoLogin(String userLogin, String userLoginpass, String login_type) {
        // 如果是facebook登录，获取账号和密码
        if (login_type != null && login_type.equals(String.valueOf(FACEBOOK_SRC))) {
            // Facebook auto login hides the form and shows the auto-login page; facebookLogin then
            // skips showLoad because that page is visible, so the page serves as the progress
            // indicator.
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            facebookLogin();
            // 如果是twitter登录，获取账号密码
        } else if (login_type != null && login_type.equals(String.valueOf(TWITTER_SRC))) {
            // Twitter auto login replays a click on the hidden Twitter button; its result returns
            // through onActivityResult.
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            twitterLogin();
            // 登录美的账号， 获取账号密码
        } else if (StringUtils.isNotEmpty(userLogin) && StringUtils.isNotEmpty(userLoginpass)) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            // Account auto login runs only when both the saved e-mail and password are non-empty;
            // if no branch matches, the pages are left unchanged.
            login(userLogin, userLoginpass);
        }
    }

    /**
     * 登录接口
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void login(final String userName, final String password) {
        // Sends the account login with a Bundle of extra arguments; the callbacks below hide the
        // loading dialog, save state and either navigate or restore the form.
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        final Bundle args = new Bundle();

        // 登录时添加三个参数：token、pushType、terminalId
        if (StringUtils.isNullorEmpty(mToken)) {
            // Fallback when the asynchronous fetch has not finished: a direct token lookup, taken
            // only if it returns a non-empty value.
            if (FirebaseInstanceId.getInstance() != null && StringUtils.
                    isNotEmpty(FirebaseInstanceId.getInstance().getToken())) {
                mToken = FirebaseInstanceId.getInstance().getToken();
            }

        }
        Log.i(TAG, "LoginActivity login Refreshed token:" + mToken);
        // pushToken and pushType "4" are added only when a token is known; otherwise the request
        // goes without push fields.
        if (StringUtils.isNotEmpty(mToken)) {
            args.putString("pushToken", mToken);
            args.putString("pushType", "4");
        }

        // terminalId stays an empty string below API 19 or when the device id lookup throws; the
        // key is always present in the Bundle.
        String terminalId = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                terminalId = DeviceIDUtils.getDeviceId(getApplicationContext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        args.putString("terminalId", terminalId);
        userManager.loginWithAccount(userName, password, args, new MSmartCallback() {

            @Override
            public void onError(MSmartErrorMessage msg) {
                final int code = msg.getErrorCode();
                printLog("login onError ErrorCode=" + code);
                final int subCode = msg.getSubErrorCode();
                printLog("login onError SubErrorCode=" + subCode);
                final String errorMsg = msg.getErrorMessage();
                printLog("login onError ErrorMessage=" + errorMsg);

                printLog(msg);
                dismissLoadDialog();
                // 账号未验证
                if (msg.getSubErrorCode() == 6000) {
                    SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "userLogin", userName);
                    SharedPreferencesTool.saveSecretBySharedPreferences(LoginActivity.this, "userLoginpass", password);
                    SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "login_type", String.valueOf(MIDEA_SRC));
                    SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", false);
                    LoginActivity.this.navigate(AccountVerifyActivity.class);
                } else {
                    // Any other error shows the SDK message and brings back the form, which also
                    // ends an auto-login attempt.
                    showToast(StringUtils.handleErrorMessage(msg));
                    mLoginPage.setVisibility(View.VISIBLE);
                    mAutoLoginPage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                // updateUserInfo is asynchronous and may complete after this activity has
                // finished; the rest of this method does not wait for it.
                updateUserInfo();
                SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "userLogin", userName);
                SharedPreferencesTool.saveSecretBySharedPreferences(LoginActivity.this, "userLoginpass", password);
                SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "login_type", String.valueOf(MIDEA_SRC));
                // login_auto true together with the saved e-mail, password and type "99" lets
                // checkAutoLogin log in again without the form on a later launch.
                SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", true);
                SpHelper.init(LoginActivity.this).setBooleanValue("signin", true);
                // 跳转首页
                Intent intent = ActivityUtils.getHomeActivityIntent(LoginActivity.this);
                // The home screen is opened on page index "0", and finish removes the login screen
                // from the back stack.
                intent.putExtra("index_page", "0");
                LoginActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Fetches the profile after login and passes it to handleUserInfo; errors are only logged, so
     * the already-started navigation is unaffected.
     */
    public void updateUserInfo() {
        MSmartUserManager manager = MSmartSDKHelper.getUserManager();
        manager.getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                Log.i(TAG, "updateUserInfo onComplete ");
                handleUserInfo(data);
            }

            @Override
            public void onError(MSmartErrorMessage msg) {

                Log.i(TAG, "updateUserInfo onError " + msg);
            }
        });
    }

    /**
     * Copies the SDK profile Bundle into the static Content.currUser and Content.userInfo, then
     * starts the privacy-agreement check. The Bundle must contain userID, because toString is
     * called on it; the other fields are cast and may be null.
     */
    private void handleUserInfo(Bundle data) {

        // The user id comes from the SDK user manager, not from the Bundle.
        final User user = new User();
        user.setUserId(((MSmartUserManager) MSmartSDK.getInstance().getSDKManager(
                "userManager")).getUserID());
        user.setNickname((String) data.get("userNickName"));
        Content.currUser = user;
        Content.SessionID = user.getSessionId();

        final UserInfo info = new UserInfo();
        info.setProfilePicUrl((String) data.get("profilePicUrl"));
        printLog("userInfo ProfilePicUrl=" + info.getProfilePicUrl());
        info.setId(data.get("userID").toString());
        info.setEmail((String) data.get("userEmail"));
        info.setNickName((String) data.get("userNickName"));
        info.setMobile((String) data.get("userMobile"));
        info.setSex((String) data.get("userSex"));
        info.setAge((String) data.get("userAge"));
        info.setAddress((String) data.get("userAddress"));
        info.setRegisterTime((String) data.get("userRegisterTime"));
        info.setPhone((String) data.get("userPhone"));
        Content.userInfo = info;
        getPrivacyQueryAgree();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // What 0 is posted by loginWithThirdAccessToken on success: it hides the loading
            // dialog and toasts the text in obj.
            case 0:
                hideLoad();
                String toastText = (String) msg.obj;
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
                break;
            // Toasts obj and returns from the auto-login page to the form.
            case SHOW_TOAST_MESSAGE:
                String tips = (String) msg.obj;
                Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
                break;
            // update
            case UPDATE_TYPE_MANUAL:
            // All three update codes show the same dialog from the cached UpdateInfo; showDialog
            // returns without showing anything while none has been cached.
            case UPDATE_TYPE_MUST:
            case UPDATE_ALERT:
                showDialog(this, getUpdateInfo());
                break;

        }
    }

    @Override
    public void initView() {
        ImageView logo = findViewById(R.id.login_logo);
        // When the boolean resource enables it, the logo is resized to a 150dp square and given
        // the logo drawable.
        if (getResources().getBoolean(R.bool.isLoginPageLogoEnable)) {
            ViewGroup.LayoutParams params = logo.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.height_150dp);
            params.height = (int) getResources().getDimension(R.dimen.height_150dp);
            logo.setLayoutParams(params);

            logo.setImageResource(R.drawable.logo);
        }

        mThirdLoginView = findViewById(R.id.third_login);

        // The Facebook and Twitter row is shown or hidden by a boolean resource.
        mThirdLoginView.setVisibility(getResources().getBoolean(R.bool.isThirdPartLoginEnable) ? View.VISIBLE : View.GONE);

        mDeleteIcon = findViewById(R.id.icon_delete);
        mEditTextMail = findViewById(R.id.login_text);
        mEditTextPassword = findViewById(R.id.password_text);
        mUserIcon = findViewById(R.id.sign_in_user);
        mPasswordIcon = findViewById(R.id.icon_password);
        mEye = findViewById(R.id.icon_eye);

        mTextViewForgotPassword = findViewById(R.id.forgot_password);
        mTextViewCreateAccount = findViewById(R.id.create_account);
        mButtonSignIn = findViewById(R.id.sign_in);

        mEye.setOnClickListener(this);
        mDeleteIcon.setOnClickListener(this);
        mLoginPage = findViewById(R.id.login_page);
        // getIdentifier returns 0 when the package defines no color named login_bg_color, so the
        // background is changed only when that color exists.
        int resId = getResources().getIdentifier("login_bg_color", "color", getPackageName());
        if (resId != 0) {
            mLoginPage.setBackgroundColor(getResources().getColor(resId));
        }

        mAutoLoginPage = findViewById(R.id.auto_login_page);
        // Starts on the form page; autoLogin later swaps to the auto-login page when it applies.
        mLoginPage.setVisibility(View.VISIBLE);
        mAutoLoginPage.setVisibility(View.GONE);

        // On focus the mail icon is highlighted and the delete icon shows only for non-empty text;
        // on focus loss the plain icon returns.
        mEditTextMail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mUserIcon.setImageResource(com.branoro.aircondition.R.drawable.login_icon_mail_select);
                if (mEditTextMail.getText().length() > 0) {
                    mDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    mDeleteIcon.setVisibility(View.GONE);
                }
            } else {
                mUserIcon.setImageResource(R.drawable.login_icon_mail);
            }
        });
        mEditTextMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged and has the final say: the delete icon
                // stays visible only while the field is focused and non-empty, so setText on an
                // unfocused field, as in checkAutoLogin, leaves it hidden.
                if (mEditTextMail.isFocused()) {
                    if (s.length() > 0) {
                        mDeleteIcon.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                mDeleteIcon.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Shows or hides the icon by length alone, before afterTextChanged applies the
                // focus rule.
                if (s.length() > 0) {
                    mDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    mDeleteIcon.setVisibility(View.GONE);
                }

            }
        });


        // Only the password icon reacts to focus; the password field has no delete icon.
        mEditTextPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mPasswordIcon.setImageResource(com.branoro.aircondition.R.drawable.login_icon_password_select);
            } else {
                mPasswordIcon.setImageResource(R.drawable.login_icon_password);
            }
        });

        mTextViewForgotPassword.setOnClickListener(this);
        mTextViewCreateAccount.setOnClickListener(this);
        mButtonSignIn.setOnClickListener(this);
        mFbLoginBtn = findViewById(R.id.facebook_layout);
        // The Facebook and Twitter rows are plain views routed to onClick, which gates them before
        // the hidden SDK buttons are used.
        mFbLoginBtn.setOnClickListener(this);
        mTwitterBtn = findViewById(R.id.twitter_layout);
        mTwitterBtn.setOnClickListener(this);
        // 创建TranslateAnimation

        translateAnimation = new TranslateAnimation(10, -10, 0, 0);
        //设置插值器
        translateAnimation.setInterpolator(new OvershootInterpolator());
        //动画时长100毫秒
        translateAnimation.setDuration(100);
        //重复次数
        translateAnimation.setRepeatCount(4);
        //反向重复播放，第一次向左平移，第二次向右平移
        translateAnimation.setRepeatMode(Animation.REVERSE);

        tv_policy = findViewById(R.id.tv_policy);
        ll_policy = findViewById(R.id.ll_policy);
        iv_policy = findViewById(R.id.iv_policy);
        // When the helper says to hide the privacy feature, the agreement row is hidden and
        // onClick lets login go ahead without agreement.
        if(PrivacyGuideHelper.needHidePrivacyFeature()){
            ll_policy.setVisibility(View.GONE);
        }else{
            ll_policy.setVisibility(View.VISIBLE);
        }

        // Builds HTML with the privacy policy and license labels colored #649AFF; Html.fromHtml
        // renders the font tags, and a tap anywhere on the text opens the privacy page.
        String str = getString(R.string.login_i_had_read_and_agreed_on)
                + "<font color='" + "#649AFF" + "'>"
                + getString(R.string.login_privacy_policy)
                + "</font>"
                +getString(R.string.policy_and)
                +"<font color='" + "#649AFF" + "'>"
                + getString(R.string.login_sofware_license_and_user_service_agreement)
                +"</font>";
        tv_policy.setText(Html.fromHtml(str));
        tv_policy.setOnClickListener(v ->
                JumpUtils.gotoPrivacyPage(LoginActivity.this));

        // Tapping the row flips the checkbox image and isSelectPolicy, which onClick requires
        // before any login.
        ll_policy.setOnClickListener(v -> {
            if (isSelectPolicy) {
                iv_policy.setBackgroundResource(R.drawable.icon_policy_nor);
            } else {
                iv_policy.setBackgroundResource(R.drawable.icon_policy_sel);
            }
            isSelectPolicy = !isSelectPolicy;
        });

        // The delete-account notice is shown once and the flag reset, so a later call to initView
        // does not repeat it.
        if(isDeleteAccount){
            showDialog();
            isDeleteAccount = false;
        }
    }

    /**
     * Agreement state lives only in this field; it starts false for each new activity instance and
     * is not saved.
     */
    private boolean isSelectPolicy = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Facebook app event logging is activated here and deactivated in onPause, pairing with
        // the activity being visible.
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the mail text fires the text watcher, which then hides this delete icon.
            case R.id.icon_delete:
                // 删除邮件
                mEditTextMail.setText(null);
                break;
            case R.id.icon_eye:
                // Flips between masked and visible password input types; the eye drawable changes
                // with it.
                if (isEyeShut) {
                    mEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_off);
                    isEyeShut = false;
                    mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mEye.setImageResource(com.branoro.aircondition.R.drawable.login_icon_eye_on);
                    isEyeShut = true;
                    mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            // Sign-in gate, in order: agreement ticked or the privacy feature hidden, then a
            // network connection, then input validation in checkInput.
            case R.id.sign_in:
                //条款被选中
                if (isSelectPolicy || PrivacyGuideHelper.needHidePrivacyFeature()) {
                    if (!NetUtils.isConnected(getApplicationContext())) {
                        showToast(R.string.please_connect_internet_first);
                        return;
                    }
                    checkInput();
                } else {
                    //动画被播放
                    if (translateAnimation != null && tv_policy != null) {
                        // Without agreement the policy text shakes: the animation moves between x
                        // offsets 10 and -10 px for 100 ms a pass, and repeat count 4 in REVERSE
                        // mode gives 5 passes, about 500 ms.
                        tv_policy.startAnimation(translateAnimation);
                    }
                }
                break;
            case R.id.create_account:
                Intent signUpIntent = new Intent(this, SignUpActivity.class);
                startActivity(signUpIntent);
                break;
            case R.id.forgot_password:
                Intent retrievePasswordIntent = new Intent(this, RetrievePasswordActivity.class);
                startActivity(retrievePasswordIntent);
                break;
            // Facebook login passes the same agreement and network gate, then asks for
            // confirmation before starting.
            case R.id.facebook_layout:
                //条款被选中
                if (isSelectPolicy || PrivacyGuideHelper.needHidePrivacyFeature()) {
                    if (!NetUtils.isConnected(getApplicationContext())) {
                        showToast(R.string.please_connect_internet_first);
                        return;
                    }
                    showFacebookLoginReminder();
                } else {
                    //动画被播放
                    if (translateAnimation != null && tv_policy != null) {
                        tv_policy.startAnimation(translateAnimation);
                    }
                }
                break;

            // Twitter login uses the same gate and confirmation flow as Facebook.
            case R.id.twitter_layout:
                //条款被选中
                if (isSelectPolicy || PrivacyGuideHelper.needHidePrivacyFeature()) {
                    if (!NetUtils.isConnected(getApplicationContext())) {
                        showToast(R.string.please_connect_internet_first);
                        return;
                    }
                    showTwitterLoginReminder();
                } else {
                    //动画被播放
                    if (translateAnimation != null && tv_policy != null) {
                        tv_policy.startAnimation(translateAnimation);
                    }
                }
                break;
        }
    }

    /**
     * facebook
     */
    public void showFacebookLoginReminder() {
        // Login starts only from the Confirm button; Cancel closes the dialog with no listener.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.third_party_login_reminder_title);
        builder.setMessage(R.string.third_party_login_reminder_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.Confirm, (dialog, which) -> {
            facebookLogin();
            dialog.cancel();
        });
        builder.create().show();
    }

    /**
     * twitter
     */
    public void showTwitterLoginReminder() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.third_party_login_reminder_title);
        builder.setMessage(R.string.third_party_login_reminder_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.Confirm, (dialog, which) -> {
            twitterLogin();
            dialog.cancel();
        });
        builder.create().show();
    }

    private void checkInput() {
        // The e-mail is trimmed but the password is not, so spaces in the password count toward
        // its length and are sent as typed.
        String mail = mEditTextMail.getText().toString().trim();
        String pass = mEditTextPassword.getText().toString();

        if (StringUtils.isNullorEmpty(mail)) {
            Toast.makeText(getApplicationContext(), R.string.Pleaseenterusername,
                    Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isNullorEmpty(pass)) {
            Toast.makeText(getApplicationContext(), R.string.Pleaseenterpassword,
                    Toast.LENGTH_SHORT).show();
        } else {
            mail = mail.trim();
            // Checks run in order: empty e-mail, empty password, e-mail format, then password
            // length; only the first failing check shows a toast.
            if (!PasswordUtils.isEmail(mail)) {
                Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect,
                        Toast.LENGTH_SHORT).show();
            } else if (pass.length() < 6 || pass.length() > 20) {
                // Accepted length is 6 to 20 inclusive: 5 characters are rejected, 20 accepted, 21
                // rejected.
                Toast.makeText(getApplicationContext(), R.string.Pleasetypeinthepasswordlengthof6to16,
                        Toast.LENGTH_SHORT).show();
            } else {
                // showLoad before login; the login callbacks dismiss it on both outcomes.
                showLoad();
                login(mail, pass);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // First press shows a hint and opens a 3000 ms window; a second press inside it calls
        // App.exit.
        if (!isFirstClick) {
            Toast.makeText(this, R.string.clicktwicetoexit, Toast.LENGTH_SHORT).show();
            isFirstClick = true;
            // The reset runs on the main looper, so isFirstClick is only touched on the UI thread.
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirstClick = false;
                }
            }, 3000);
        } else {
            App.exit();
        }
    }

    /**
     * Returns the versionName from the package manager, or the text "not found versionname" if the
     * lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "not found versionname";
        }
    }

    //升级界面
    private void showDialog(final Context context, UpdateInfo updateInfo) {
        // Builds the update dialog from the cached UpdateInfo; with null nothing is shown.
        if (updateInfo == null) {
            return;
        }

        String negative = getString(R.string.update_later);
        String positive = getString(R.string.update_now);
        String msg = updateInfo.getDescription();

        // Optional updates ("1") get Later and Update now; forced updates ("2") get Exit and
        // Update now. Any other value keeps the optional labels.
        if ("1".equals(updateInfo.getForceUpdate())) {
            // 可选更新
            negative = getString(R.string.update_later);
            positive = getString(R.string.update_now);
        } else if ("2".equals(updateInfo.getForceUpdate())) {
            // 强制更新
            negative = getString(R.string.update_exit);
            positive = getString(R.string.update_now);
        }
        new UpdateDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(msg)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Update now opens the store page for this package name.
                        JumpUtils.goToMarket(context, getPackageName());
                    }
                })
                .setNegativeButton(negative, (dialog, which) -> {
                    // For an optional update Later dismisses and stores the server version in
                    // login_update_key, which checkUpdate compares against next time; for a forced
                    // update the same button exits the app; for other values it does nothing.
                    if ("1".equals(updateInfo.getForceUpdate())) {
                        dialog.dismiss();

                        SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(),
                                "login_update_key", updateInfo.getVersionCode());

                    } else if ("2".equals(updateInfo.getForceUpdate())) {
                        App.exit();
                    }

                })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs return their login results through this callback, so each must receive every
        // result for its own flow to finish.
        if (null != mTwitterLoginButton) {
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mCallbackManager) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data); // Facebook回调
        }
    }

    /**
     * 初始化第三方的登录
     */
    private void initThirdLogin() {
        // 初始化推特登录
        mTwitterLoginButton = this.findViewById(R.id.twitter_login_button);
        // 初始化Facebook登录
        mFacebookLoginButton = findViewById(R.id.facebook_login_button);
        // Registers one Facebook callback for this activity; both the manual and auto login paths
        // end here when LoginManager completes.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        printLog("Facebook token received");
                        // The token, source and Facebook user id are stored first, because the
                        // profile request below calls loginWithThirdAccount, which reads these
                        // fields.
                        mAccessToken = loginResult.getAccessToken().getToken();
                        mThirdSrc = FACEBOOK_SRC;
                        mThirdUid = loginResult.getAccessToken().getUserId();

                        // The profile request supplies the display name and picture; a null object
                        // means the lookup failed, so the form is restored without logging in.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                            if (null == object) {
                                mLoginPage.setVisibility(View.VISIBLE);
                                mAutoLoginPage.setVisibility(View.GONE);
                                hideLoad();
                                return;
                            }
                            printLog(object.toString());
                            mThirdName = object.optString("name");
                            // picture.data.url is read inside try: a missing picture makes
                            // optJSONObject return null and the chained call throw, leaving
                            // mThirdHeadUrl unchanged.
                            try {
                                // 在这里获取头像
                                JSONObject dataJSONObject = object.optJSONObject("picture").optJSONObject("data");
                                mThirdHeadUrl = dataJSONObject.optString("url");
                            } catch (Exception e) {
                            }
                            // 第三方登录的分支
                            loginWithThirdAccount();
                        });
                        // Runs asynchronously; the login continues in the callback above.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled authorization restores the form and hides the loading
                        // dialog.
                        showToast("facebook account oauth Cancel");
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        hideLoad();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        showToast("Error:" + error.toString());
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        hideLoad();
                    }
                });
        mTwitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                // Success
                String token = result.data.getAuthToken().token;
                // The uid sent for Twitter joins the user id and the token secret with "&", e.g.
                // id 12345 and secret s3 give "12345&s3".
                String userIdAndSecret = result.data.getUserId() + "&" + result.data.getAuthToken().secret;
                // A null token aborts and restores the form instead of calling the SDK.
                if (token != null) {
                    mAccessToken = token;
                    mThirdSrc = TWITTER_SRC;
                    mThirdUid = userIdAndSecret;
                    mThirdName = result.data.getUserName();
                    // 第三方账号登录
                    loginWithThirdAccount();
                } else {
                    hideLoad();
                    showToast("auth fail");
                    mLoginPage.setVisibility(View.VISIBLE);
                    mAutoLoginPage.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // Twitter failure shows the exception message and restores the form.
                hideLoad();
                printLog("\u56de\u8c03\u4e4b\u540e\u51fa\u9519");
                showToast(exception.getMessage());
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }
        });
    }

    private void facebookLogin() {
        // The loading dialog is shown only for a manual attempt; during auto login the visible
        // auto-login page already serves that purpose.
        if (null != mAutoLoginPage && mAutoLoginPage.getVisibility() == View.GONE) {
            showLoad();
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached, unexpired token is reused with only a profile request; this path fetches just
        // the name and does not set mThirdHeadUrl.
        if (accessToken != null && !accessToken.isExpired()) {

            mAccessToken = accessToken.getToken();
            mThirdSrc = FACEBOOK_SRC;
            mThirdUid = accessToken.getUserId();

            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (null != object) {
                        mThirdName = object.optString("name");
                        loginWithThirdAccount();
                    } else {
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        hideLoad();
                    }
                }
            });
            request.executeAsync();
        } else {
            // Without a usable token the Facebook login flow starts with public_profile; its
            // result comes back through onActivityResult to the callback registered in
            // initThirdLogin.
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList("public_profile"));
        }
    }

    /**
     * 推特的login
     */
    private void twitterLogin() {
        if (null != mTwitterLoginButton) {
            if (null != mAutoLoginPage && mAutoLoginPage.getVisibility() == View.GONE) {
                showLoad();
            }
            // Clicking the hidden Twitter button starts its authorization; the outcome arrives in
            // the callback set in initThirdLogin via onActivityResult.
            mTwitterLoginButton.performClick();
        }
    }

    /**
     * 对接第三方登录，使用第三方的access token和账号id登录
     */

    private void loginWithThirdAccount() {
        // Reads the identity fields filled by the Facebook or Twitter callbacks, so it must only
        // be called after one of them has set them.
        if (null != mAutoLoginPage && mAutoLoginPage.getVisibility() == View.GONE) {
            showLoad();
        }
        loginWithThirdAccessToken(mThirdSrc, mAccessToken, mThirdUid, mThirdName);
    }

    /**
     * 通过第三方登录
     *
     * @param src         ：第三方的Src
     * @param accessToken ：第三方的accesstoken
     * @param uid         ：第三方的uid
     * @param name        ：第三方账号的昵称
     */

    private void loginWithThirdAccessToken(final int src, String accessToken, String uid, String name) {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();

        // Unlike login, the token is looked up directly and put in the Bundle even when it is null
        // or empty.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "login Refreshed token: " + token);

        Bundle args = new Bundle();
        args.putString("thirdNickName", name);
        // profilePicUrl comes from mThirdHeadUrl, which only the Facebook onSuccess callback
        // assigns; other paths send whatever the field holds, null at first.
        args.putString("profilePicUrl", mThirdHeadUrl);
        args.putString("pushToken", token);
        args.putString("pushType", "4");
        String terminalId = "";
        try {
            // Same terminalId rule as login: empty below API 19 or when the lookup throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                terminalId = DeviceIDUtils.getDeviceId(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        args.putString("terminalId", terminalId);

        // The SDK takes the token, uid and numeric source, e.g. 32 for Facebook or 89 for Twitter.
        userManager.loginWithThirdAccessToken(accessToken,
                uid, src, args,
                new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage msg) {
                        // An SDK error hides loading, shows the message and restores the form.
                        hideLoad();
                        showToast(StringUtils.handleErrorMessage(msg));
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        String success = getResources().getString(R.string.Succeed);
                        // Posts what 0 so handleMsg hides loading and toasts the success text on
                        // the UI thread.
                        UIHandler.obtainMessage(0,
                                success).sendToTarget();

                        MSmartUserManager sdkUserManager = (MSmartUserManager) MSmartSDK.getInstance()
                                .getSDKManager("userManager");

                        // The home screen is opened only after the profile arrives, because the
                        // saved e-mail comes from it.
                        sdkUserManager.getUserInfo(new MSmartDataCallback<Bundle>() {
                            @Override
                            public void onComplete(Bundle data) {
                                //保存用户信息
                                handleUserInfo(data);
                                String userLogin = (String) data.get("userEmail");
                                // A profile without an e-mail is treated as a failed login:
                                // nothing is saved and the form returns.
                                if (null != userLogin && !"".equals(userLogin)) {
                                    SharedPreferencesTool.saveStringBySharedPreferences(
                                            getBaseContext(), "userLogin", userLogin);
                                    // Third-party logins save an empty password with the plain
                                    // saver and the numeric source as login_type, e.g. "32"; with
                                    // login_auto true, a later auto login follows the Facebook or
                                    // Twitter branch in autoLogin.
                                    SharedPreferencesTool.saveStringBySharedPreferences(
                                            getBaseContext(), "userLoginpass", "");
                                    SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(),
                                            "login_type", String.valueOf(src));
                                    SharedPreferencesTool.saveBooleanBySharedPreferences(
                                            getBaseContext(), "login_auto", true);

                                    // 跳转首页
                                    Intent intent = ActivityUtils.getHomeActivityIntent(LoginActivity.this);
                                    LoginActivity.this.startActivity(intent);
                                    LoginActivity.this.finish();

                                } else {
                                    hideLoad();
                                    showToast("login fail");
                                    mLoginPage.setVisibility(View.VISIBLE);
                                    mAutoLoginPage.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(MSmartErrorMessage msg) {
                                hideLoad();
                                showToast(StringUtils.handleErrorMessage(msg));
                                mLoginPage.setVisibility(View.VISIBLE);
                                mAutoLoginPage.setVisibility(View.GONE);
                            }

                        });

                    }
                });
    }

    /**
     * Reports whether LoginActivity is the top activity of the most recent task; the static
     * navigators use it to avoid stacking a second login screen.
     */
    public static boolean isTop(Context context) {
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most one task; an empty list or any exception yields
            // false.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks.size() > 0 && runningTasks.get(0).topActivity.equals(intent.getComponent())) {
                return true;
            }

            return false;
        } catch (Exception e) {

        }

        return false;

    }

    /**
     * 由后台服务跳转到登录页
     *
     * @param context
     */
    public static void toSignInActivityByService(Context context) {
        // Used from background code: it does nothing when the login screen is already on top.
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and CLEAR_TOP
        // removes activities above an existing LoginActivity. isReLogIn false means the form is
        // shown instead of an auto login.
        if (isTop(context)) return;
        try {
            Constant.isReLogIn = false;
            // 页面跳转页
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(RE_LOGIN_KEY, false);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context 账户删除退出登陆
     */
    public static void toSignInActivityByDeleteAccount(Context context) {
        // On account deletion the saved e-mail, password and auto-login flag are cleared, and
        // DELETE_ACCOUNT_KEY true makes loadData and initView show the deletion notice once.
        if(isTop(context)) return;
        try {
            Constant.isReLogIn = false;
            SharedPreferencesTool.saveBooleanBySharedPreferences(App.getInstance().getApplicationContext(),
                    "login_auto", false);
            SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLogin", "");
            SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLoginpass", "");

            // 页面跳转页
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(RE_LOGIN_KEY, false);
            intent.putExtra(DELETE_ACCOUNT_KEY, true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到登录页
     *
     * @param context
     */
    public static void toAutoLoginActivity(Context context) {
        // The only navigator that sets isReLogIn true, so the opened screen auto-logs in when
        // login_auto is also true. No new-task flag is set, so the caller should pass an Activity
        // context.
        if (isTop(context)) return;
        Constant.isReLogIn = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY, true);
        context.startActivity(intent);
    }


    /**
     * Opens the form without auto login; like toAutoLoginActivity it sets no new-task flag.
     */
    public static void toLoginActivity(Context context) {
        if (isTop(context)) return;
        Constant.isReLogIn = false;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY, false);
        context.startActivity(intent);
    }

    public static final String AUTO_LOGOUT_FLAG = "auto_logout_flag";

    /**
     * 退出登录 跳转到登录页面
     *
     * @param context
     */
    public static void logout(Context context) {
        // Logout clears the password and login_auto but keeps userLogin, so the e-mail is still
        // prefilled. It signs out of the SDK and, when a Facebook token exists, out of Facebook,
        // ignoring any exception from that step.
        if (isTop(context)) return;
        Constant.isReLogIn = false;
        SharedPreferencesTool.saveBooleanBySharedPreferences(App.getInstance().getApplicationContext(),
                "login_auto", false);
        SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLoginpass", "");
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        userManager.logout();
        // fb 退出登录
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception ex) {

        }
        // Started with new-task and clear-top flags so it works from a non-activity context and
        // drops screens above an existing login instance.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY, false);

        context.startActivity(intent);

    }


    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    /**
     * Notice shown after account deletion; OK only closes it.
     */
    public void showDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_account_confirm_title);
        builder.setMessage(R.string.delete_account_confirm_content);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (dialog != null) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * 避免从桌面重复启动
     */
    private void avoidLauncherAgain() {
        //页面被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this new instance
            // finishes instead of showing.
            finish();
            return;
        } else {
            //不是根页面且由桌面启动时关闭
            if (!isTaskRoot()) {
                // Otherwise, if this is not the task root and the intent is the launcher's
                // MAIN/LAUNCHER one, a second copy was started on top of an existing task, so it
                // also finishes.
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }
        }
    }

    /**
     * After login, asks the server for the current privacy version and uploads the agreement when
     * the locally stored version is missing or older.
     */
    public void getPrivacyQueryAgree() {
        //获取隐私协议版本
        CassetteLogic.queryPrivacyAgree(this, new ResponseHandler() {
            @Override
            public void DataReceive(String msg) {
                try {
                    //隐私信息
                    ResultModel result = JSON.parseObject(msg, ResultModel.class);
                    // The result field is itself a JSON string holding privacyVersion.
                    String recordPrivacyVersion = result.getResult();
                    // The previous stored version is read before it is overwritten, so the
                    // comparison below uses the old value. Example: stored "1.0" and server 1.1
                    // upload; stored "1.1" and server 1.1 do not.
                    String privacyVersionStr = SharedPreferencesTool.get(App.getInstance().getApplicationContext(), "PRIVACY_VERSION");
                    JSONObject privacyJson = new JSONObject(recordPrivacyVersion);
                    double privacyVersion = privacyJson.getDouble("privacyVersion");
                    // Stored as a double turned into a string, so a server value of 2 is saved as
                    // "2.0".
                    SharedPreferencesTool.put(App.getInstance().getApplicationContext(), "PRIVACY_VERSION", privacyVersion + "");


                    // No stored version means agreement was never recorded, so it is uploaded;
                    // parsing errors anywhere are only printed.
                    if (TextUtils.isEmpty(privacyVersionStr)) { //本地版本为空，上传
                        updatePrivacyAgree(true);
                    } else {
                        double local = Double.parseDouble(privacyVersionStr);
                        if (privacyVersion > local) { //线上数据版本大于本地版本,上传
                            updatePrivacyAgree(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads an agreement record to /privacy/insertAgree; the version sent is the one
     * getPrivacyQueryAgree has just stored.
     */
    private void updatePrivacyAgree(boolean isAgree) {
        try {

            String privacyVersionStr = SharedPreferencesTool.get(App.getInstance().getApplicationContext(), "PRIVACY_VERSION"); //隐私版本号
            //应用名+APPID+App版本+机型+系统SDK版本+Build显示号
            String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
            // Device description: app name, APPID and version name separated by ", ", then model,
            // SDK level and display id separated by spaces.
            String userInfo = AppUtil.getAppName(getApplicationContext()) + ", "
                    + Constant.APPID + ", "
                    + AppUtil.getVersionName(getApplicationContext()) + ", "
                    + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
            GDPR param = new GDPR();
            // "1" means agreed and "2" not agreed; the only caller in this class passes true.
            param.setIsAgree(isAgree ? "1" : "2");
            param.setAppId(Constant.APPID);
            param.setUserName(userName);
            param.setUserInfo(userInfo);
            param.setPrivacyVersion(privacyVersionStr);
            String url = "/privacy/insertAgree";
            setUrl(url);
            // Both outcomes of the request are ignored, so a failed upload is repeated only if a
            // later check finds a newer server version; exceptions while building the request are
            // printed.
            RequestUtils.request(url, param, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle data) {
                    //上传成功 和 失败 不做处理
                }

                @Override
                public void onError(MSmartErrorMessage msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Settings screen that shows the installed version name, opens the about, introduction, FAQ,
 * firmware and group pages, logs out, checks for a newer app build and deletes the account.
 * Network callbacks from api do no UI work themselves. They post messages to UIHandler: what 0
 * carries an error text, 1 a version list and 2 app download info, and handleMsg acts on each. An
 * update check runs from onClick to handleMsg with 1, then to a confirm dialog whose OK calls
 * getLatestApp, and finally to handleMsg with 2, which opens the download link. Optional rows are
 * shown or hidden in initView from resource flags and OemConfig.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.config.OemConfig;
import com.example.mideaoem.api.response.CheckForUpdateResponse;
import com.example.mideaoem.api.response.GetLastestAppInfoResponse;
import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.model.AppInfo;
import com.example.mideaoem.model.VersionInfo;
import com.branoro.ai.aircondition.activities.group.GroupInfoActivity;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

import java.util.List;

public class SettingActivity extends JBaseActivity {

    private View about_tv;

    private View logout_tv;
    private TextView current_version;
    /**
     * Highest server version code seen so far; starting at -100 lets any real code win the first
     * comparison. It is never reset, so a later check keeps the maximum from earlier checks, and
     * getLatestApp sends this value to the server.
     */
    int mLatestVersionCode = -100;

    private AlertDialog mDialog;
    /**
     * One listener serves both buttons of the update dialog: Cancel only closes it, OK starts the
     * download lookup, and any other button value is ignored.
     */
    private DialogInterface.OnClickListener mOnClickListener = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                getLatestApp();
                break;
            default:
                break;
        }
    };

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // The loading indicator is hidden for every message, error or not, which ends the spinner
        // started by the update check.
        hideLoad();
        switch (msg.what) {
            case 0:
                // what 0 carries the toString text of a failed call's BaseMessage.
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                List<VersionInfo> list = (List<VersionInfo>) msg.obj;
                // Keeps the highest code in the list, e.g. "12" and "15" give 15. Each code must
                // be a decimal integer string. An empty list leaves mLatestVersionCode unchanged.
                for (VersionInfo version : list) {
                    mLatestVersionCode = Integer.parseInt(version.getVersionCode()) > mLatestVersionCode ? Integer.parseInt(version.getVersionCode()) : mLatestVersionCode;
                }
                // The dialog appears only when the server's code is above the installed
                // versionCode, e.g. installed 10 and latest 15 opens it, while 15 and 15 does not.
                PackageManager pm = getPackageManager();
                String packageName = this.getPackageName();
                int versionCode = -1;
                // If the package lookup throws, no dialog is shown because the comparison sits
                // inside the try.
                try {
                    versionCode = pm.getPackageInfo(packageName, 0).versionCode;
                    if (mLatestVersionCode > versionCode) {
                        String message = getResources().getString(R.string.suretodownloadlastestApp);
                        String positive = getResources().getString(R.string.ok);
                        String negative = getResources().getString(R.string.Cancel);
                        mDialog = new AlertDialog.Builder(SettingActivity.this)
                                .setMessage(message)
                                .setPositiveButton(positive, mOnClickListener)
                                .setNegativeButton(negative, mOnClickListener)
                                .create();
                        mDialog.show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                AppInfo appInfo = (AppInfo) msg.obj;
                Log.d("tag", "AppDetails=" + appInfo.toString());
                // The AppInfo's download URL is handed to whichever app handles ACTION_VIEW for
                // it.
                Uri uri = Uri.parse(appInfo.getDownloadURL());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist if the base class's
        // setup looks them up.
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.setting);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();

        // The firmware and FAQ rows follow resource booleans, so they can be switched per resource
        // configuration without code changes.
        findViewById(R.id.firmware_update_parent).setVisibility(getResources().getBoolean(R.bool.isFirmwareOTAEnable) ? View.VISIBLE : View.GONE);
        findViewById(R.id.faqs_parent).setVisibility(getResources().getBoolean(R.bool.isFAQEnable) ? View.VISIBLE : View.GONE);
        about_tv = findViewById(R.id.about);
        about_tv.setOnClickListener(view -> {
            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
        });
        logout_tv = findViewById(com.branoro.R.id.logout);
        logout_tv.setOnClickListener(view -> {
            LoginActivity.logout(SettingActivity.this);
            finish();
        });
        current_version = findViewById(R.id.current_version);
        PackageManager pm = this.getPackageManager();
        String packageName = this.getPackageName();
        // If the package lookup fails, the version text keeps whatever the layout gave it.
        String versionName = null;
        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
            current_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These rows use the activity itself as click listener, so their taps are dispatched by
        // view id in onClick.
        findViewById(R.id.layout_intruduction).setOnClickListener(this);
        findViewById(R.id.layout_checkforupdate).setOnClickListener(this);
        findViewById(R.id.layout_notification).setOnClickListener(this);

        findViewById(R.id.firmware_update_parent).setOnClickListener(this);
        findViewById(R.id.faqs_parent).setOnClickListener(this);
        // When GDPR support is off, the account-deletion row is both hidden and left without a
        // listener, so it cannot reach showDialog.
        findViewById(R.id.layout_written_off).setVisibility(OemConfig.isGdprEnable ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_written_off).setOnClickListener(OemConfig.isGdprEnable ? this : null);
        if (OemConfig.isGroupControlEnable) {
            findViewById(R.id.layout_group_information).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_group_information).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_group_information).setVisibility(View.GONE);
        }
    }

    private void getLatestApp() {
        // Asks the server for the app matching mLatestVersionCode as a string. A reply code of 0
        // posts the AppInfo as what 2; anything else posts the reply text as what 0.
        api.getLastestAppInfo(String.valueOf(mLatestVersionCode), new GetLastestAppInfoResponse() {
            @Override
            public void notifyData(BaseMessage message, AppInfo app) {
                if (message.getCode() == 0) {
                    UIHandler.obtainMessage(2, app).sendToTarget();
                } else {
                    UIHandler.obtainMessage(0, message.toString()).sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the firmware-update marker each time the screen returns, using the flag held
        // by the App instance.
        displayRedPoint(App.getInstance().isHaveFirmwareUpdateVersion());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The top-left control and onBackPressed both open the home screen before finishing,
            // instead of only closing this screen.
            case R.id.layout_top_left:
                startActivity(ActivityUtils.getHomeActivityIntent(this));
                finish();
                break;
            case R.id.layout_checkforupdate:
                showLoad();
                // A result code of 0 posts the version list as what 1; otherwise the reply text is
                // posted as what 0.
                api.checkForUpdate(
                        new CheckForUpdateResponse() {
                            @Override
                            public void getVersionList(BaseMessage message,
                                                       List<VersionInfo> versionList) {
                                if (message.getCode() == 0) {
                                    UIHandler.obtainMessage(1, versionList).sendToTarget();
                                } else {
                                    UIHandler.obtainMessage(0, message.toString()).sendToTarget();
                                }
                            }
                        });
                break;
            case R.id.layout_intruduction:
                // The introduction screen is chosen by package-name substrings: one match opens a
                // dedicated page, three others open a web-based page, and all remaining packages
                // get the default page.
                if (getPackageName().contains("com.olimpia.ac")) {
                    startActivity(new Intent(this, IntroductionOlimpiaActivity.class));
                } else if (getPackageName().contains("com.climate.carrier") || getPackageName().contains("com.payne") || getPackageName().contains("com.bryant")) {
                    startActivity(new Intent(this, IntroductionWebActivity.class));
                } else {
                    startActivity(new Intent(this, IntroductionActivity.class));
                }
                break;
            case R.id.layout_notification:
                // The notification row has a listener but no action.
                break;
            case R.id.layout_written_off:
                showDialog();
                break;
            case R.id.firmware_update_parent:
                navigate(new Intent(this, FirmwareListActivity.class));
                break;
            case R.id.faqs_parent:
                navigate(new Intent(this, FAQWebActivity.class));
                break;
            case R.id.layout_group_information:
                startActivity(new Intent(this, GroupInfoActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(ActivityUtils.getHomeActivityIntent(this));
        finish();
    }

    /**
     * Asks for confirmation, then deletes the account through the SDK user manager with the stored
     * login name and password.
     */
    public void showDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(R.string.delete_account_title);
        customBuilder.setMessage(R.string.delete_account_content);
        customBuilder.setNegativeButton(R.string.Cancel, null);
        customBuilder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            showLoad();
            // Stored credentials read as "" when no value is saved (the password is kept sealed).
            String user = SharedPreferencesTool.getStringBySharedPreferences(getBaseContext(), "userLogin", "0");
            String password = SharedPreferencesTool.getSecretBySharedPreferences(getBaseContext(), "userLoginpass");
            MSmartUserManager manager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
            manager.unRegisterAccount(user, password, new MSmartCallback() {
                @Override
                public void onComplete() {
                    hideLoad();
                    // On success the user is sent to sign-in and this screen finishes. On failure
                    // the user stays here and sees a toast.
                    LoginActivity.toSignInActivityByDeleteAccount(SettingActivity.this);
                    finish();
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    hideLoad();
                    printLog(errorMessage);
                    showToast(R.string.delete_account_failed);
                }
            });
            // The confirm dialog closes as soon as the request is sent, not when it finishes; the
            // loading indicator covers the wait until onComplete or onError hides it.
            dialog.cancel();
        });
        CustomDialog dialog = customBuilder.create();
        dialog.show();
    }

}

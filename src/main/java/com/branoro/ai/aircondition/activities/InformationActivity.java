/*
 * Shows details of the appliance held in Content.currDevice and lets the user rename it, delete
 * it, or change its stored heating/cooling capability. onCreate creates a UI Handler and then
 * calls setview, which fills the labels and builds a capability picker dialog from the device type
 * in Content.acCmdB5. Every click on this screen and on its two dialogs goes through onClick. The
 * SDK and network callbacks do not touch views; they post numbered messages to UIHandler, which
 * hides the loading indicator and shows the result. The four is_function flags hold the picker's
 * single selection, and updateFunctionDialog mirrors them into check icons.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.config.OemConfig;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

public class InformationActivity extends BaseActivity {

    /**
     * Request code for the rename screen; onActivityResult only applies results tagged with it.
     */
    public static final int REQUEST_CODE = 1024;
    private TextView tv_ac_type, tv_device_name, tv_device_date, tv_device_model, tv_device_num;
    /**
     * Delete-confirmation dialog, created anew on each tap of the delete button; its
     * Sure_to_delete and Cancel buttons both close it through this field.
     */
    private AlertDialog dialog;
    private Button bt_delete, function_bt_save, function_bt_cancel;
    /**
     * Capability picker built once in setview. Back presses and outside taps cannot cancel it, so
     * only its save and cancel buttons or the rename row dismiss it.
     */
    Dialog functionDialog;
    /**
     * Receives messages from SDK callbacks: what 0 shows an error text, 1 confirms a rename, and
     * 99 confirms a deletion.
     */
    private Handler UIHandler;
    private ImageView function_iv_cool, function_iv_heat, function_iv_cool_heat, function_iv_cool_fan;
    /**
     * Radio-style selection for the picker: each row click sets exactly one flag to true. All four
     * false means the device type was not recognised, and save then refuses.
     */
    boolean is_function_iv_cool = false, is_function_iv_heat = false, is_function_iv_cool_heat = false, is_function_iv_cool_fan = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.information);
        initTopRight(false, SHOW_TYPE_TEXT, R.string.save);
        /**
         * using Handler  for activity update UI
         */
        UIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every result, success or failure, first ends the loading indicator started
                // before the request.
                hideLoad();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(InformationActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;

                    case 1:
                        // Applies the new name locally only after the server accepted it, and
                        // reads the text view at handling time.
                        Content.currDevice.setName(tv_device_name.getText().toString());
                        Toast.makeText(InformationActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;

                    case 2:

                        break;
                    case 99:
                        // After a successful delete the current device no longer exists, so the
                        // screen goes back to the home activity and closes.
                        Toast.makeText(InformationActivity.this, R.string.DeleteSuccessfully, Toast.LENGTH_LONG).show();
                        Intent intent = ActivityUtils.getHomeActivityIntent(InformationActivity.this);
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        hideLoad();
                        break;
                }
            }
        };

        // Must run after setContentView so that findViewById resolves this layout's views.
        setview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns; the screen stays open, and the click handlers check these values again
        // before sending requests.
        if (Content.currUser == null || Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_LONG).show();
        }
    }

    private void setview() {
        // The picker layout is inflated without a parent, so its views must be found through
        // functionView and not through the activity.
        final View functionView = LayoutInflater.from(this).inflate(R.layout.myfunctiondialog_information, null);
        functionDialog = new Dialog(this, R.style.my_loading_dialog);
        functionDialog.setCanceledOnTouchOutside(false);
        functionDialog.setCancelable(false);
        functionDialog.setContentView(functionView);


        function_iv_cool = (ImageView) functionView.findViewById(R.id.funtion_iv_cool);
        function_iv_heat = (ImageView) functionView.findViewById(R.id.funtion_iv_heat);
        function_iv_cool_heat = (ImageView) functionView.findViewById(R.id.funtion_iv_cool_heat);
        function_iv_cool_fan = (ImageView) functionView.findViewById(R.id.funtion_iv_cool_fan);


        RelativeLayout fuction_only_cool = (RelativeLayout) functionView.findViewById(R.id.fuction_only_cool);
        RelativeLayout fuction_only_heat = (RelativeLayout) functionView.findViewById(R.id.fuction_only_heat);
        RelativeLayout fuction_cool_heat = (RelativeLayout) functionView.findViewById(R.id.fuction_cool_heat);
        RelativeLayout fuction_cool_fan = (RelativeLayout) functionView.findViewById(R.id.fuction_cool_fan);


        // The activity handles all of these clicks; onClick decides what each row does.
        fuction_cool_fan.setOnClickListener(this);
        fuction_only_cool.setOnClickListener(this);
        fuction_only_heat.setOnClickListener(this);
        fuction_cool_heat.setOnClickListener(this);

        function_bt_save = (Button) functionView.findViewById(R.id.fuction_bt_save);
        function_bt_save.setOnClickListener(this);
        function_bt_cancel = (Button) functionView.findViewById(R.id.fuction_bt_cancle);
        function_bt_cancel.setOnClickListener(this);


        tv_ac_type = ((TextView) findViewById(R.id.tv_type));
        // No AC capabilities when a dehumidifier or humidifier is opened before any AC.
        int deviceType = Content.acCmdB5 != null ? Content.acCmdB5.getDeviceType() : -1;
        Log.d("tag", "fun=" + deviceType);

        // Device type codes map to a label and a picker selection: 0 is cooling only, 1 cooling
        // and heating, 2 heating only, 3 cooling special. Any other value, including -1 when
        // acCmdB5 is missing, leaves the label unchanged and sets no flag.
        if (deviceType == 0) {

            tv_ac_type.setText("Cooling Only");
            is_function_iv_cool = true;
            function_iv_cool.setVisibility(View.VISIBLE);
        } else if (deviceType == 2) {

            tv_ac_type.setText("Heating Only");
            is_function_iv_heat = true;
            function_iv_heat.setVisibility(View.VISIBLE);
        } else if (deviceType == 1) {

            tv_ac_type.setText("Cooling & Heating");
            is_function_iv_cool_heat = true;
            function_iv_cool_heat.setVisibility(View.VISIBLE);
        } else if (deviceType == 3) {

            tv_ac_type.setText("Cooling Special");
            is_function_iv_cool_fan = true;
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }

        tv_device_name = ((TextView) findViewById(R.id.tv_device_name));
        tv_device_date = (TextView) findViewById(R.id.tv_device_date);
        tv_device_model = (TextView) findViewById(R.id.tv_device_model);
        tv_device_num = (TextView) findViewById(R.id.tv_device_num);


        // Reads Content.currDevice directly, so a device must already be selected when this screen
        // opens.
        tv_device_name.setText(Content.currDevice.getName());
        String num = getShortSN(Content.currDevice.getApplianceSN());
        tv_device_num.setText(num);

        findViewById(R.id.layout_type).setOnClickListener(this);
        findViewById(R.id.device_name_modify).setOnClickListener(this);
    }

    /**
     * Returns the middle part of a 32-character serial and any other value unchanged, including
     * null or empty. Example: a 32-character serial gives substring(6, 28), which keeps characters
     * 6 through 27, so 22 characters.
     */
    public String getShortSN(String serialNumber) {

        if (StringUtils.isNotEmpty(serialNumber) && serialNumber.length() == 32) {

            // strip the 6-char prefix and 4-char suffix of a full serial number
            return serialNumber.substring(6, serialNumber.length() - 4);
        }

        return serialNumber;
    }


    @Override
    public void onClick(View v) {
        // One dispatcher serves this screen, the delete dialog and the picker dialog; each case is
        // keyed by view id.
        switch (v.getId()) {
            case R.id.Cancel:
                dialog.cancel();
                break;
            case R.id.Sure_to_delete:
                // Without a logged-in user and a device there is nothing to delete, so the dialog
                // just closes.
                if (Content.currUser == null || Content.currDevice == null) {

                    dialog.cancel();
                    return;
                }

                showLoad();


                // The module reset is fire-and-forget: both callbacks are empty, and the device
                // deletion below goes ahead without waiting for it.
                BusinessApi.getInstance().resetWiFiModule(Content.currDevice.getApplianceId(), new MSmartDataCallback<byte[]>() {
                    @Override
                    public void onComplete(byte[] bytes) {
                    }

                    @Override
                    public void onError(MSmartErrorMessage mSmartErrorMessage) {

                    }
                });


                ((MSmartUserDeviceManager) (MSmartSDK.getInstance().getSDKManager("deviceManager")))
                        .deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                            @Override
                            public void onComplete() {

                                // Group removal is attempted only when group control is enabled in
                                // OemConfig, and its response is ignored.
                                if (OemConfig.isGroupControlEnable) {
                                    deleteGroupAppliance(Content.currDevice.getApplianceId());

                                }
                                // Removes the locally stored preferences for this appliance id
                                // before success is reported to the UI.
                                MSharePreference.getInstance(getApplicationContext()).delete(Content.currDevice.getApplianceId());
                                UIHandler.sendEmptyMessage(99);
                            }

                            @Override
                            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                                String deleteErr = getResources().getString(R.string.itisnothaveDevicestodelete);
                                // Every failure shows the same generic message, whatever the error
                                // code.
                                UIHandler.obtainMessage(0, deleteErr).sendToTarget();

                                // These three error codes also send the user to LoginActivity and
                                // close this screen.
                                if (mSmartErrorMessage.getErrorCode() == 0x0c22 ||
                                        mSmartErrorMessage.getErrorCode() == 0x0c84 ||
                                        mSmartErrorMessage.getErrorCode() == 0x0c85) {
                                    Intent intent = new Intent(InformationActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                // Closes the confirm dialog at once. The outcome arrives later through UIHandler,
                // and the loading indicator stays up until then.
                dialog.cancel();
                break;
            //delete
            case R.id.delete:

                View view_dialog = View.inflate(this, R.layout.dialog_delete, null);

                // A new dialog replaces the previous one each time, and its buttons are wired to
                // this onClick.
                dialog = new AlertDialog.Builder(this).setView(view_dialog).create();
                dialog.show();
                //Sure to delete
                view_dialog.findViewById(R.id.Sure_to_delete).setOnClickListener(this);
                //Cancel
                view_dialog.findViewById(R.id.Cancel).setOnClickListener(this);
                break;
            //back button
            case R.id.layout_top_left:
                finish();
                break;
            //device type
            case R.id.layout_type:
                // Opens the picker with the selection it last had.
                if (functionDialog != null) functionDialog.show();

                break;

            case R.id.right_part:

                // Saves the name currently shown, which onActivityResult may have replaced.
                String deviceName = tv_device_name.getText().toString();

                // The length checks use the trimmed text: 0 characters is rejected, and so is
                // anything over 19 (for example 20). The request itself sends the untrimmed text.
                if (deviceName.trim().length() < 1) {
                    Toast.makeText(this, R.string.Pleaseinputfullname, Toast.LENGTH_LONG).show();
                    return;
                }

                if (deviceName.trim().length() > 19) {
                    Toast.makeText(this, R.string.Devicenamecantexceed16characters, Toast.LENGTH_LONG).show();
                    return;
                }

                // Returns without a message when no user or device is present.
                if (Content.currDevice == null || Content.currUser == null) {
                    return;
                }
                showLoad();

                ((MSmartUserDeviceManager) (MSmartSDK.getInstance().getSDKManager("deviceManager")))
                        .modifyDeviceInfo(Content.currDevice.getApplianceId(), tv_device_name.getText().toString(), "", new MSmartCallback() {
                            @Override
                            public void onComplete() {
                                String s = getResources().getString(R.string.UpdateSuccess);
                                // On success, what=1 makes the handler copy the name into
                                // Content.currDevice.
                                UIHandler.obtainMessage(1, s).sendToTarget();
                            }

                            @Override
                            public void onError(MSmartErrorMessage mSmartErrorMessage) {

                                // One error/sub-error pair is shown with the text for code 3314;
                                // every other failure uses the text for its own sub-error code.
                                if (mSmartErrorMessage.getErrorCode() == 0x2004 && mSmartErrorMessage.getSubErrorCode() == 0x0cE5) {
                                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(3314)).sendToTarget();
                                } else {
                                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(mSmartErrorMessage.getSubErrorCode())).sendToTarget();
                                }


                                // The same three error codes as in deletion lead back to
                                // LoginActivity.
                                if (mSmartErrorMessage.getErrorCode() == 0x0c22 ||
                                        mSmartErrorMessage.getErrorCode() == 0x0c84 ||
                                        mSmartErrorMessage.getErrorCode() == 0x0c85) {
                                    Intent intent = new Intent(InformationActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                break;

            case R.id.device_name_modify:
                // Closes the picker, then opens the name list screen. That screen receives the
                // current device and returns a chosen name to onActivityResult.
                functionDialog.dismiss();
                Intent intent = new Intent(this, DeviceNameListActivity.class);
                intent.putExtra("ApplianceInfo_key", Content.currDevice);
                startActivityForResult(intent, REQUEST_CODE);
                break;


            // Each picker row selects one capability, clears the other three, and then refreshes
            // the icons.
            case R.id.fuction_cool_fan:
                is_function_iv_cool_heat = false;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = true;
                updateFunctionDialog();
                break;
            case R.id.fuction_cool_heat:

                is_function_iv_cool_heat = true;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.fuction_only_heat:
                is_function_iv_heat = true;
                is_function_iv_cool = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.fuction_only_cool:
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.fuction_bt_save:


                // No selection can only happen when the device type was not recognised and the
                // user picked no row.
                if(!is_function_iv_cool && !is_function_iv_heat && !is_function_iv_cool_heat && !is_function_iv_cool_fan)
                {
                    Toast.makeText(this, "Please choose the device type!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Maps the selection back to the codes setview reads: cool 0, cool and heat 1 (the
                // starting value), heat 2, cool and fan 3.
                int functions = 1;
                if (is_function_iv_cool) {
                    tv_ac_type.setText("Only Cool");
                    functions = 0;
                } else if (is_function_iv_heat) {
                    functions = 2;
                    tv_ac_type.setText("Only Heat");
                } else if (is_function_iv_cool_heat) {
                    tv_ac_type.setText("Cool & Heat");
                } else if (is_function_iv_cool_fan) {
                    functions = 3;
                    tv_ac_type.setText("Cool & Fan");
                } else {
                    functions = 0;
                }

                // Stores the new capability through api.setFunctions with the shared preferences.
                // Content.acCmdB5 is replaced with its return value, so later reads of the device
                // type see the new value.
                Content.acCmdB5 = api.setFunctions(ApplianceInfo.change(Content.currDevice), functions, MSharePreference.getInstance(InformationActivity.this));
                functionDialog.dismiss();
                // Returns to the home screen and closes this one instead of staying here with the
                // old type label.
                Intent homeIntent = ActivityUtils.getHomeActivityIntent(this);
                startActivity(homeIntent);
                finish();
                break;
            case R.id.fuction_bt_cancle:
                functionDialog.dismiss();

                break;
            case R.id.ll_refresh_function:
                if (Content.currDevice != null) {
                    // Removes the entry stored under this appliance id in MideaSharePerference.
                    MideaSharePerference.getInstance(this).delete(Content.currDevice.getApplianceId());
                }

                Intent refreshIntent = ActivityUtils.getHomeActivityIntent(this);
                refreshIntent.putExtra("index_page", "0");
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing home instance
                // instead of stacking a new one. The index_page value "0" is passed for the home
                // screen to read.
                refreshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refreshIntent);
                finish();
                break;
        }

    }
    /**
     * Shows the icon for whichever flag is true and hides the other three. The flags are checked
     * in a fixed order, and if none is set no icon changes.
     */
    public void updateFunctionDialog() {

        if (is_function_iv_cool) {
            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_fan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result from the rename screen is applied. It updates the label and the
        // in-memory device, but nothing is sent to the server until save is pressed.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            tv_device_name.setText(data.getStringExtra("device_name_key"));
            Content.currDevice.setName(data.getStringExtra("device_name_key"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server to remove this appliance from its groups; the response is ignored.
     */
    public void deleteGroupAppliance(String applianceId) {

        BusinessApi.getInstance().deleteGroupAppliance(applianceId, new ResponseHandler() {
            @Override
            public void DataReceive(String s) {

            }
        });

    }

}

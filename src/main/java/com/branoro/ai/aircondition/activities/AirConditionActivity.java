/*
 * Drives the control screen for one air conditioner: it polls the unit, decodes its replies into
 * DeviceStatus and B1Status objects, redraws the dial, labels and menu pages from them, and turns
 * taps, drags and seek-bar moves into command frames. Control frames are built from
 * set_DeviceStatus, which after each status reply is the same object as the shared
 * Content.currstatus. The last full frame is kept in order until sendCommend sends it, while
 * feature toggles send short frames straight away. Replies arrive in onComplete, are sorted by the
 * command byte at index 10 and posted to UIHandler, and handleMsg applies them on the UI thread
 * through updateStatus and the menu fragments' update calls. onResume sends the first queries and
 * starts a 10-second polling loop that onPause and onDestroy stop, and flags in the shared
 * Content.acCmdB5 capability record decide which buttons, modes, fan speeds and temperature limits
 * apply.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.config.OemConfig;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DataResponseOld;
import com.example.mideaoem.data.DataResponseOldEnergy;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.utils.DataUtils;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.group.GroupControl;
import com.branoro.ai.aircondition.activities.group.GroupUtil;
import com.branoro.ai.aircondition.activities.group.ModeConflictInfo;
import com.branoro.ai.aircondition.activities.group.ModeConflictType;
import com.branoro.ai.aircondition.adapter.BaseFragmentAdapter;
import com.branoro.ai.aircondition.beans.Device;
import com.branoro.ai.aircondition.fragment.AirMenuFragment;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.MineDialog;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.ai.aircondition.view.ac.CircularSeekBar;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.GroupInfo;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.model.CmdB5;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.TemperatureUtil;
import com.branoro.util.Utils;
import com.mirage.ac.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 设备控制界面
 */
public class AirConditionActivity extends JBaseActivity implements View.OnTouchListener {

    /**
     * Message codes read by handleMsg. onComplete posts GET_DEVICE_STATE, DEVICE_QUERY_B1_RESPONSE
     * and DEVICE_ENERGY_STATE, and the seek bar posts TOAST_MESSAGE; the rest are passed to
     * sendCommend by the control handlers. handleMsg also accepts the bare codes 101 and 300,
     * which have no constant here.
     */
    public static final String FROM_GROUP_KEY = "from_group_key";
    public static final int TOAST_MESSAGE = 0;
    public static final int GET_DEVICE_STATE = 1;
    public static final int CLOSE_DEVICE = 2;
    public static final int OPEN_DEVICE = 3;
    public static final int DEVICE_MODE = 4;
    public static final int DEVICE_FAN = 5;
    public static final int DEVICE_POWER = 6;
    public static final int DEVICE_FAN_UP_AND_DOWN = 7;
    public static final int DEVICE_FAN_LEFT_AND_RIGHT = 8;
    public static final int DEVICE_ECO = 9;
    public static final int DEVICE_FAHRENHEIT = 10;
    public static final int DEVICE_CHANGE_TEMP = 11;
    public static final int DEVICE_CHANGE_BLOWING_AVOID = 12;
    public static final int DEVICE_QUERY_B1_RESPONSE = 13;
    public static final int DEVICE_ENERGY_STATE = 14;

    /**
     * Louver slot values for the four-direction panel: a slot equal to OPEN counts as on and
     * anything else as off, and each icon and the master switch toggle between OPEN and CLOSE.
     */
    public static final byte CLOSE = 0;
    public static final byte OPEN = 102;
    /**
     * Preset swing positions sent by the five-button rows. Each one lands in a different bucket of
     * updatePopView (1 to 24, 25 to 49, 50 to 74, 75 to 99, 100 and up), so the tapped button
     * lights up as soon as sendWindDirection stores it.
     */
    public static final byte D_1 = 1;
    public static final byte D_2 = 25;
    public static final byte D_3 = 50;
    public static final byte D_4 = 75;
    public static final byte D_5 = 100;

    /**
     * Set to 1 while blow-at-people is on. A 0x32 or 0x33 reply that turns one feature on clears
     * the other; mode changes, power-off and the dehumidify dialog clear both.
     */
    public byte blowingPeople = 0x00;// 是否开启吹人
    public byte avoidPeople = 0x00;// 是否开启避人
    /**
     * Third-from-last byte of the latest frame built by createCommand; createNewCommand and the
     * louver createCommand copy it into their short frames, so it stays 0 until createCommand has
     * run once.
     */
    public byte mSoundByte = 0x00;// 声音开关
    /**
     * Protocol byte handed to updateProtocol on every frame this class builds.
     */
    public byte protocol = 0x03;// 数据包协议

    protected ImageView mSwitchBtn;
    protected RelativeLayout open_layout, close_layout;
    protected TextView temp_du;
    protected ImageView iv_fan, close_device;
    protected View mWindUP;
    protected View mWindDP;
    protected View mWindHP;
    protected View mWindVP;
    protected TextView tv_mode, tv_wind;
    protected ImageView bg_mode;
    protected TextView tv_layout_top_title;
    protected TextView tv_indoor_temp;
    protected TextView tv_outdoor_temp;
    protected TextView tv_humidity;
    /**
     * 来自群组页面
     */
    protected boolean mIsFromGroup = false;
    /**
     * Bottom sheets built on first use by their showPopupWindow4 methods and reused afterwards, so
     * their views and listeners are wired only once.
     */
    protected Dialog popupWindow4Fan;
    protected Dialog popupWindow4Mode;
    protected Dialog popupWindow4WindDirection;
    protected Dialog popupWindow4FourWindDirection;
    /**
     * 风向
     */
    protected ImageView mWindU_1, mWindU_2, mWindU_3, mWindU_4, mWindD_1, mWindD_2,
            mWindD_3, mWindD_4, mWindV_1,
            mWindV_2, mWindV_3, mWindV_4, mWindV_5, mWindH_1,
            mWindH_2, mWindH_3, mWindH_4, mWindH_5;
    /**
     * Set in onCreate only when group control is enabled and this appliance belongs to a group;
     * clickMode runs its conflict check only while this is non-null.
     */
    protected GroupControl mGroupControl;
    protected CustomDialog mModeConflictDialog;

    /**
     * Last mode byte passed to deviceMode.
     */
    public byte modeStatus;

    protected ImageView temp_bg;
    protected TextView tv_water_full;

    protected CircularSeekBar mSeekBar;
    protected ImageView mFanImageView;
    /**
     * Fan level derived in updateStatus from the reported speed: 0 auto, 1 low, 2 mid, 3 high. It
     * indexes iv_fan_id and fan_settings.
     */
    protected int fan_index;
    protected BaseFragmentAdapter mFragmentAdapter;
    protected ViewPager mViewPager;
    protected TextView temp_text;
    protected TextView mode_text, mPowerTxt, mPowerTitle;
    /**
     * change_temp_int is the clamped setpoint the seek-bar listener hands to setTemp; that
     * listener resets change_temp to 0, and settingValue stores a half-degree Celsius value in it.
     */
    protected float change_temp, change_temp_int;

    /**
     * Last full control frame, built by createCommand, setMode, the dehumidify dialog or the
     * power-off handler. sendCommend sends whatever is stored here, so a frame has to be built
     * before each sendCommend call or the previous one is sent again.
     */
    public byte[] order;
    /**
     * Query frames rebuilt in each onResume and resent by the polling loop; queryEnergyOrder stays
     * null until the capability record reports powerCal.
     */
    public byte[] queryOrder;
    public byte[] queryB1Order;
    public byte[] queryEnergyOrder;

    /**
     * Setpoint shown while dragging on the dial texts; updateStatus reloads it from each status
     * and onTouch sends it when the finger lifts.
     */
    public int temp_set = 26;
    /**
     * Working copy edited by the control handlers before a frame is built. After any status
     * message handled in handleMsg it refers to the same object as Content.currstatus, so edits
     * also change the shared status before the device confirms them.
     */
    DeviceStatus set_DeviceStatus = new DeviceStatus();

    /**
     * Menu entries built by initMenuData in a fixed order; updateButtons splits them into one or
     * two pages.
     */
    List<MenuBean> mMenuBeans;

    /**
     * Choices made in the sheets: the fan index uses the fan_index values 0 to 3, the mode index
     * the sheet order auto, cool, dry, heat, fan as 0 to 4.
     */
    protected int fan_setting_index = 0, mode_setting_index = 0;
    /**
     * Guards the filter reminder; showAlertDialog acts only while it equals
     * FILTER_REMIND_NOT_SHOW.
     */
    protected int mCleanFilterIsShow = 0;
    protected TextView mTextSettingValue;
    /**
     * Buttons of the filter reminder. Clean sets cleanFanTime, builds and sends a frame and
     * reopens the flag so a later dusty report can raise the reminder again; Cancel leaves the
     * flag at IS_SHOW, so the reminder stays hidden for the rest of this activity's life.
     */
    protected DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:

                    // createCommand must follow this assignment because it serializes
                    // set_DeviceStatus into order, which sendCommend then sends.
                    set_DeviceStatus.cleanFanTime = (byte) 0x01;
                    createCommand();
                    sendCommend(300, true);

                    dialog.cancel();
                    mCleanFilterIsShow = FILTER_REMIND_NOT_SHOW;
                    break;
                case AlertDialog.BUTTON_NEGATIVE:

                    dialog.cancel();
                    mCleanFilterIsShow = FILTER_REMIND_IS_SHOW;
                    break;
            }
        }

    };

    /**
     * 清洁滤网提醒
     */
    AlertDialog mCleanFilterDialog;
    public static final int FILTER_REMIND_NOT_SHOW = 0;
    public static final int FILTER_REMIND_IS_SHOW = 1;

    /**
     * Shows the clean-filter reminder once per reopening of the flag. The flag is set to IS_SHOW
     * before showing, so the status replies that arrive every polling cycle do not stack dialogs;
     * the dialog itself is built once and reused.
     */
    protected void showAlertDialog() {
        if (!this.isFinishing() && mCleanFilterIsShow == FILTER_REMIND_NOT_SHOW) {
            mCleanFilterIsShow = FILTER_REMIND_IS_SHOW;
            String message = getResources().getString(R.string.pleasecleanthefilter);
            String cleanLabel = getResources().getString(R.string.Clean);
            String cancelLabel = getResources().getString(R.string.Cancel);
            if (null == mCleanFilterDialog) {
                mCleanFilterDialog = new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(cleanLabel,
                                mOnClickListener).setNegativeButton(cancelLabel,
                                mOnClickListener).create();
            }
            if (null != mCleanFilterDialog) {
                if (!mCleanFilterDialog.isShowing()) {
                    mCleanFilterDialog.show();
                }
            }

        }

    }

    /**
     * Fan animations indexed by fan_index; mode animations indexed by mode_index 0 to 5, where
     * index 5 (custom dry) reuses the dry animation.
     */
    int[] fan_settings = new int[]{R.anim.mode_fan, R.anim.min_fan, R.anim.mid_fan, R.anim.max_fan};
    int[] mode_settings_anim = new int[]{R.anim.ariston_mode_auto, R.anim.ariston_mode_cold, R.anim.ariston_mode_dry, R.anim.ariston_mode_heat, R.anim.ariston_mode_fan, R.anim.ariston_mode_dry};

    /**
     * Codes for delayed toasts. The handlers call removeMessages before sendEmptyMessageDelayed
     * with 500 ms, so several quick taps on an unavailable feature give one toast instead of a
     * queue.
     */
    protected static final int DELAY_NOTIFY_ECO = 100;
    protected static final int DELAY_NOTIFY_LEFT_RIGHT = 102;
    protected static final int DELAY_NOTIFY_UP_DOWN = 103;
    protected static final int DELAY_NOTIFY_TURBO = 104;
    protected static final int NOT_SUPPORT_TURBO = 105;
    protected static final int NOT_SUPPORT_ECO = 106;

    /**
     * Carries only the polling loop, which is why stopRefresh can clear every callback on it.
     */
    protected Handler mTimerHandler = new Handler();
    /**
     * Start value copied into change_temp by initSeekBar.
     */
    protected int indoor_temp = 17;
    /**
     * Y positions for the drag gesture in onTouch; downY moves to the current point after each
     * 30-pixel step.
     */
    int downY = 0;
    int upY = 0;
    protected byte versionNum = 3;

    /**
     * Applies messages from onComplete, the seek bar and the delayed-toast handlers on the UI
     * thread. Each status code stores the decoded status in Content.currstatus, points
     * set_DeviceStatus at it and redraws through updateStatus. hideLoad runs after every message,
     * including codes that match no case.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case TOAST_MESSAGE:
                Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case GET_DEVICE_STATE:
            // 300 is treated like a status reply; for both codes a dusFull of 1 raises the filter
            // reminder when the capability record has nestCheck.
            case 300:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                if (Content.acCmdB5 != null && Content.acCmdB5.nestCheck && Content.currstatus.dusFull == 1) {
                    showAlertDialog();
                }
                updateStatus(Content.currstatus);
                break;
            case DEVICE_MODE:
                Content.currstatus = (DeviceStatus) msg.obj;
                Log.d("tag", "mode_fan=" + Content.currstatus.fanSpeed);
                set_DeviceStatus = Content.currstatus;
                updateStatus(Content.currstatus);
                break;
            case DEVICE_FAN:
                Content.currstatus = (DeviceStatus) msg.obj;
                Log.d("tag", "fan=" + Content.currstatus.fanSpeed);
                set_DeviceStatus = Content.currstatus;
                updateStatus(Content.currstatus);
                break;
            case DEVICE_POWER:
            case DEVICE_FAN_UP_AND_DOWN:
            case DEVICE_FAN_LEFT_AND_RIGHT:
            case DEVICE_ECO:
            case DEVICE_FAHRENHEIT:
            case DEVICE_CHANGE_TEMP:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                updateStatus(Content.currstatus);
                break;
            case OPEN_DEVICE:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                updateStatus(Content.currstatus);
                // For OPEN_DEVICE these two lines run after updateStatus and override the
                // visibility it chose from powerStatus, leaving close_layout shown.
                close_layout.setVisibility(View.VISIBLE);
                open_layout.setVisibility(View.GONE);
                break;
            case CLOSE_DEVICE:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                // For CLOSE_DEVICE the order is reversed: updateStatus runs after these lines, so
                // powerStatus in the reply decides the final layout.
                close_layout.setVisibility(View.GONE);
                open_layout.setVisibility(View.VISIBLE);
                updateStatus(Content.currstatus);
                break;
            case DELAY_NOTIFY_ECO:
            // NOT_SUPPORT_ECO shares the ECO toast with the delayed notice.
            case NOT_SUPPORT_ECO:
                showToast(R.string.ECOcanbeusedonlyundercoolmode);
                break;
            case DELAY_NOTIFY_LEFT_RIGHT:
                showToast(R.string.LeftorRightoffanisnotsupportedatthisdevice);
                break;
            case DELAY_NOTIFY_UP_DOWN:
                showToast(R.string.UpDownfanisnotsupportedatthisdevice);
                break;
            case DELAY_NOTIFY_TURBO:
                showToast(R.string.Strongisnotsupportedatthismode);
                break;
            case NOT_SUPPORT_TURBO:
                showToast(R.string.Strongisnotsupportedatthisdevice);
                break;
            case DEVICE_CHANGE_BLOWING_AVOID:
                // reply[0] picks the feature (0x32 updates blowingPeople, 0x33 avoidPeople),
                // reply[1] must be 0x00 or 0x10 for any change, and reply[2] equal to 0x01 means
                // on.
                byte[] reply = (byte[]) msg.obj;
                if (reply != null && reply.length > 0) {
                    switch (reply[0]) {
                        case (byte) 0x32:
                            // Both accepted reply[1] values make the same update. Turning
                            // blowingPeople on also clears avoidPeople, while turning it off
                            // leaves avoidPeople as it was; the 0x33 branch mirrors this.
                            if (reply[1] == 0x00) {
                                if (reply[2] == 0x01) {
                                    blowingPeople = 1;
                                    avoidPeople = 0;
                                } else {
                                    blowingPeople = 0;
                                }
                                updateButtons(set_DeviceStatus);
                                ((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte) 0);
                            } else if (reply[1] == 0x10) {
                                if (reply[2] == 0x01) {
                                    blowingPeople = 1;
                                    avoidPeople = 0;
                                } else {
                                    blowingPeople = 0;
                                }
                                ((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte) 0);
                                updateButtons(set_DeviceStatus);
                            }
                            break;
                        case (byte) 0x33:
                            if (reply[1] == 0x00) {
                                if (reply[2] == 0x01) {
                                    avoidPeople = 1;
                                    blowingPeople = 0;
                                } else {
                                    avoidPeople = 0;
                                }
                                ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0, avoidPeople);
                                updateButtons(set_DeviceStatus);
                            } else if (reply[1] == 0x10) {
                                if (reply[2] == 0x01) {
                                    avoidPeople = 1;
                                    blowingPeople = 0;
                                } else {
                                    avoidPeople = 0;
                                }
                                ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0, avoidPeople);
                                updateButtons(set_DeviceStatus);
                            }
                            break;
                    }
                }
                break;
            // 101 refreshes only the setpoint text and unit sign, then copies the current fan and
            // mode indices into the setting indices and Content.DEVICE_MODE_VALUE; it does not
            // call updateStatus.
            case 101:
                Content.currstatus = (DeviceStatus) msg.obj;
                if (Content.currstatus != null) {
                    temp_text.setText((String.valueOf(Content.currstatus.setTemperature)));
                    if (Content.currstatus.tempUnit == 0) {
                        temp_du.setText("℃");
                    } else {
                        temp_du.setText("℉");
                    }
                }
                set_DeviceStatus = Content.currstatus;
                temp_set = set_DeviceStatus.setTemperature;
                fan_setting_index = fan_index;
                mode_setting_index = mode_index;
                Content.DEVICE_MODE_VALUE = mode_setting_index;
                break;
            case DEVICE_QUERY_B1_RESPONSE:
                // B1 replies are cached in Content.mB1Status, which both louver panels read and
                // edit. Each panel redraws here only when the capability record says the unit has
                // it, and only once its dialog has been built.
                B1Status data = (B1Status) msg.obj;
                Content.mB1Status = data;
                if (Content.acCmdB5 != null && (Content.acCmdB5.hasHorizontalWind || Content.acCmdB5.hasVerticalWind)) {
                    updatePopView(Content.mB1Status);
                }
                if (Content.acCmdB5 != null && (Content.acCmdB5.isTwins || Content.acCmdB5.isFourDirection)) {
                    updateFourPopView(Content.mB1Status);
                }
                // Only true flags change the blow/avoid state here; a false flag leaves
                // blowingPeople and avoidPeople as they were, so switching off relies on the reply
                // handling and the menu handlers.
                if (data != null) {
                    if (data.isBlowingPeople) {
                        blowingPeople = 1;
                        ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 1, (byte) 0);
                    }
                    if (data.isAvoidPeople) {
                        avoidPeople = 1;
                        ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0, (byte) 1);
                    }
                    ((AirMenuFragment) mFragments[0]).updateSelfClean(data.isSelfCleanOn);
                    ((AirMenuFragment) mFragments[0]).updateNoWindOnMe(data.isOneKeyNoWindOnMeOn);
                    ((AirMenuFragment) mFragments[0]).updateSmartEye(data.isSmartEyeOn);
                    ((AirMenuFragment) mFragments[0]).updateBuzzer(data.isBuzzerOn);
                    ((AirMenuFragment) mFragments[0]).updateWindDirection(data.isWindDirectionOn());
                    ((AirMenuFragment) mFragments[0]).updateB1Status(data);
                    // The second menu page exists only when there are 9 or more entries.
                    if (mFragments.length > 1) {
                        ((AirMenuFragment) mFragments[1]).updateSelfClean(data.isSelfCleanOn);
                        ((AirMenuFragment) mFragments[1]).updateNoWindOnMe(data.isOneKeyNoWindOnMeOn);
                        ((AirMenuFragment) mFragments[1]).updateSmartEye(data.isSmartEyeOn);
                        ((AirMenuFragment) mFragments[1]).updateBuzzer(data.isBuzzerOn);
                        ((AirMenuFragment) mFragments[1]).updateWindDirection(data.isWindDirectionOn());
                        ((AirMenuFragment) mFragments[1]).updateB1Status(data);
                    }

                    // While self clean is on, every B1 reply triggers an extra status query, so
                    // the status keeps up with the cleaning run between the 10-second polls.
                    if (data.isSelfCleanOn) {
                        sendQueryCommend(queryOrder);
                    }

                    updateButtons(set_DeviceStatus);
                    humidity(data.indoorHumidity);
                }
                break;
            case DEVICE_ENERGY_STATE:
                DeviceStatus deviceStatus = (DeviceStatus) msg.obj;
                // curRealTimePower is scaled by 1000 and rounded to whole watts, e.g. 0.85 becomes
                // 850; showPower decides whether the row appears.
                showPower(Math.round(deviceStatus.curRealTimePower * 1000));
                break;
        }
        hideLoad();
    }

    /**
     * Redraws the whole screen from one status: stores it on mDevice when that already holds a
     * status, mirrors the power-calculation flags into the capability record, refreshes
     * temperatures, fan and mode, and finally pushes the status to every menu page. Several
     * helpers read Content.currstatus directly rather than the argument, so both must be set, as
     * handleMsg does.
     */
    protected void updateStatus(final DeviceStatus deviceStatus) {
        setStatus(deviceStatus);

        printLog(deviceStatus.toString());
        // Copies the three power flags from the reply into Content.acCmdB5, so showPower and the
        // energy decoding in onComplete follow the latest values.
        if (Content.acCmdB5 != null) {
            if (deviceStatus.powerCal != Content.acCmdB5.powerCal) {
                Content.acCmdB5.powerCal = deviceStatus.powerCal;
            }

            if (deviceStatus.powerCalBCD != Content.acCmdB5.powerCalBCD) {
                Content.acCmdB5.powerCalBCD = deviceStatus.powerCalBCD;
            }

            if (deviceStatus.powerCalSetting != Content.acCmdB5.powerCalSetting) {
                Content.acCmdB5.powerCalSetting = deviceStatus.powerCalSetting;
            }
        }

        indoorTemp(Content.currstatus.indoor_temp);
        outdoorTemp(Content.currstatus.outdoor_temp);
        // settingValue may replace an out-of-range setpoint in Content.currstatus, so it runs
        // before updateSeekBar and before temp_set is read further down.
        settingValue();
        setInFahrenheit();
        fanSpeed(Content.currstatus.fanSpeed);
        // deviceMode sets mode_index, which the sleep-curve check and the animation choice below
        // read; calling it later would make them use the previous mode.
        deviceMode(deviceStatus.mode);
        updateSeekBar();

        // Outside index 1 (cool) and 3 (heat) a sleep-curve stop request goes out on every status
        // update; its response is ignored.
        if (mode_index != 1 && mode_index != 3) {
            BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
                @Override
                public void DataReceive(String s) {

                }
            });
        }

        mode_setting_index = mode_index;
        Content.DEVICE_MODE_VALUE = mode_index;
        // errInfo 38 shows the tv_water_full label; any other value hides it.
        if (deviceStatus.errInfo == 38) {
            tv_water_full.setVisibility(View.VISIBLE);
        } else {
            tv_water_full.setVisibility(View.GONE);
        }

        Log.d("tag", "mode=" + mode_setting_index);
        Log.i("tag", "deviceStatus.fanSpeed=" + deviceStatus.fanSpeed);


        // Maps the reported speed to fan_index: 101 and 102 give 0, up to 40 gives 1, 41 to 79
        // gives 2, 80 to 100 gives 3. For example 60 gives 2 and 80 gives 3, matching the bytes
        // setFan sends. Speeds 103 to 127 match no branch and keep the previous index.
        if (deviceStatus.fanSpeed == 102 || deviceStatus.fanSpeed == 101) {
            fan_index = 0;
        } else if (deviceStatus.fanSpeed <= 40) {
            fan_index = 1;
        } else if (deviceStatus.fanSpeed < 80) {
            fan_index = 2;
        } else if (deviceStatus.fanSpeed <= 100) {
            fan_index = 3;
        }


        iv_fan.setImageResource(iv_fan_id[fan_index]);
        fan_setting_index = fan_index;

        // Builds whose package name contains this string animate the mode; all others animate the
        // fan level. Both cast the drawable to AnimationDrawable, so these resources have to be
        // animation lists.
        if (getPackageName().contains("com.aristonthermo.aristonclima")) {
            mFanImageView.setImageResource(mode_settings_anim[mode_setting_index]);
            ((AnimationDrawable) mFanImageView.getDrawable()).start();
        } else {
            mFanImageView.setBackgroundResource(fan_settings[fan_index]);
            ((AnimationDrawable) mFanImageView.getBackground()).start();
        }

        // When Eight_Hot is 1 and the capability record's eightHot is true, the dial and the
        // setting text show FP instead of a number, while temp_set still takes the reported
        // setpoint.
        if (deviceStatus.Eight_Hot == 1 && Content.acCmdB5 != null && Content.acCmdB5.eightHot) {
            temp_du.setText("");
            temp_set = deviceStatus.setTemperature;
            temp_text.setText("FP");
            mTextSettingValue.setText("FP");
        } else {
            temp_set = deviceStatus.setTemperature;
            temp_text.setText((String.valueOf(temp_set)));
            if (deviceStatus.tempUnit == 0) {
                temp_du.setText("℃");
            } else {
                temp_du.setText("℉");
            }
        }

        // powerStatus 0 shows close_layout and hides the running controls; any other value shows
        // them. Some package names also recolour the top bar and the closed layout.
        if (deviceStatus.powerStatus == 0) {
            close_layout.setVisibility(View.VISIBLE);
            if (getPackageName().contains("com.ciat.ac")) {
                close_layout.setBackgroundColor(Color.WHITE);
                initTopBgColor(getResources().getColor(R.color.top_bar_bg_color));
            } else if (getPackageName().contains("com.mirage.ac")) {

            }
            open_layout.setVisibility(View.GONE);
            mFanImageView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        } else {

            if (getPackageName().contains("com.ciat.ac")) {
                close_layout.setBackgroundColor(Color.WHITE);
                initTopBgColor(Color.TRANSPARENT);
            } else if (getPackageName().contains("com.mirage.ac")) {

            }
            close_layout.setVisibility(View.GONE);
            open_layout.setVisibility(View.VISIBLE);
            mFanImageView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        if (getPackageName().contains("com.aristonthermo.aristonclima")) {
            close_layout.setBackgroundColor(Color.WHITE);
            initTopBgColor(getResources().getColor(R.color.top_bar_bg_color));
        }
        // Pushes the status to every menu page; mFragments exists by now because initView builds
        // it through initMenuData.
        updateButtons(deviceStatus);
    }

    /**
     * Reads whether the screen was opened from a group page, which onBackPressed checks. If group
     * control is enabled and the current appliance belongs to a group, the status of the whole
     * group is queried while the loading view shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_control);
        super.onCreate(savedInstanceState);
        initDialog();
        mIsFromGroup = getIntent().getBooleanExtra(FROM_GROUP_KEY, false);

        if (OemConfig.isGroupControlEnable) {
            GroupInfo info = GroupUtil.getMultiGroupInfoForId(Content.currDevice.getApplianceId());
            if (info != null) {
                mGroupControl = new GroupControl(info);
                showLoad();
                mGroupControl.queryAllStatus(new GroupControl.ControlCallback() {
                    @Override
                    public void onControlResult(boolean success, int errorCode, int subErrorCode) {
                        hideLoad();
                    }
                });
            }
        }
    }



    /**
     * Picks mDevice from the app's device list by the DEVICE_INDEX_KEY extra, ignoring an index
     * past the end, then converts the capability record's Celsius limits into whole Fahrenheit
     * limits for the seek bar and indoor-temperature calls.
     */
    @Override
    public void loadData() {
        super.loadData();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {
            int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
            printLog("index=" + index);
            try {
                if (index < App.getInstance().getDeviceList().size()) {
                    mDevice = App.getInstance().getDeviceList().get(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Locale.ENGLISH makes the 0.0 pattern write a dot as the decimal separator, so a limit of
        // 16 becomes "16.0" before conversion whatever the device locale.
        DecimalFormat df1 = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df1.applyPattern("0.0");

        // When Content.acCmdB5 is null the Fahrenheit limits keep their defaults of 62 and 86.
        if (Content.acCmdB5 != null) {
            cool_down = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(df1.format(Content.acCmdB5.cool_adjust_down_temp) + ""));
            cool_up = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(df1.format(Content.acCmdB5.cool_adjust_up_temp) + ""));
            auto_down = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(df1.format(Content.acCmdB5.auto_adjust_down_temp) + ""));
            auto_up = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(df1.format(Content.acCmdB5.auto_adjust_up_temp) + ""));
            hot_down = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(df1.format(Content.acCmdB5.hot_adjust_down_temp) + ""));
            hot_up = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(df1.format(Content.acCmdB5.hot_adjust_up_temp) + ""));
        }
    }

    /**
     * Fahrenheit limits per mode, used to clamp the seek bar in Fahrenheit; cool_down is also
     * passed to the seek bar by indoorTemp.
     */
    int cool_down = 62, cool_up = 86, auto_down = 62, auto_up = 86, hot_down = 62, hot_up = 86;
    /**
     * Setting text as last written by settingValue.
     */
    public String temp = "";

    /**
     * Sets the back icon, the title and the more icon on a transparent top bar.
     */
    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.cassette);
        initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_more);

        initTopBgColor(Color.TRANSPARENT);
    }

    /**
     * Stops polling and hides the loading view and the filter reminder whenever the screen leaves
     * the foreground; onResume restarts polling.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoad();
        if (null != mCleanFilterDialog) {
            mCleanFilterDialog.dismiss();
        }
        stopRefresh();
    }

    /**
     * Set in onDestroy and read by the SDK callbacks on API levels below 17, where isDestroyed is
     * not available.
     */
    boolean isDestroy = false;
    /**
     * Rebuilds the query frames from the current capability record and sends a status query, an
     * energy query when powerCal is set and a B1 query when isNeedQueryB1 allows, then starts the
     * 10-second loop. Without a user or device it only shows a toast and does not poll.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isDestroy = false;
        if (Content.currUser == null || Content.currDevice == null) {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
        } else {
            tv_layout_top_title.setText(Content.currDevice.getName());
            showLoad();
            // order starts as a status query, so sendCommend has a valid frame before any control
            // frame is built.
            order = FactoryDataBody.createQueryRequest().toBytes();
            queryOrder = FactoryDataBody.createQueryRequest().toBytes();
            queryB1Order = FactoryDataBody.createB1QueryRequest().toBytes();
            if (Content.acCmdB5 != null) {
                // With a capability record the B1 query is built from it instead of the plain
                // request.
                queryB1Order = FactoryDataBody.createB1QueryRequestWithB5(Content.acCmdB5).toBytes();
            }

            sendQueryCommend(queryOrder);
            if (Content.acCmdB5 != null && Content.acCmdB5.powerCal) {
                queryEnergyOrder = FactoryDataBody.createQueryEnergyRequest().toBytes();
                sendQueryCommend(queryEnergyOrder);
            }
            if (isNeedQueryB1()) {
                sendQueryCommend(queryB1Order);
            }
            startRefresh();
        }
    }

    /**
     * True when the capability record lists any feature whose state comes from B1 replies; with no
     * record it returns false.
     */
    public boolean isNeedQueryB1() {
        if (Content.acCmdB5 != null && (Content.acCmdB5.isTwins || Content.acCmdB5.isFourDirection || Content.acCmdB5.hasBlowingPeople || Content.acCmdB5.hasIndoorHumidity
                || Content.acCmdB5.hasAvoidPeople || Content.acCmdB5.hasSelfClean || Content.acCmdB5.hasOneKeyNoWindOnMe
                || Content.acCmdB5.hasSmartEye || Content.acCmdB5.hasBuzzer || Content.acCmdB5.hasHorizontalWind || Content.acCmdB5.hasVerticalWind)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Schedules one round of queries 10000 ms ahead; the round reschedules itself when it ends, so
     * the loop runs until stopRefresh removes it. Each extra call without a stopRefresh in between
     * adds another loop.
     */
    protected void startRefresh() {
        if (mTimerHandler != null) {
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendQueryCommend(queryOrder);
                    if (Content.acCmdB5 != null) {
                        if (Content.acCmdB5.powerCal) {
                            // The energy frame is created here when powerCal became true after
                            // onResume built the others.
                            if (queryEnergyOrder == null) {
                                queryEnergyOrder = FactoryDataBody.createQueryEnergyRequest().toBytes();
                            }
                            sendQueryCommend(queryEnergyOrder);
                        }
                        if (isNeedQueryB1()) {
                            sendQueryCommend(queryB1Order);
                        }
                    }
                    startRefresh();
                }
            }, 10000);
        }
    }

    /**
     * Removes every pending runnable and message on mTimerHandler, which ends the polling loop.
     */
    protected void stopRefresh() {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 发送指令
     */
    protected void sendCommend(int what, boolean isShow) {
        // Sends the frame stored in order, so callers build it first. Without a user or device it
        // shows a toast and sends nothing.
        if (Content.currUser == null || Content.currDevice == null) {
            // 这里应该重新获取 token，目前先给用户提示
            showToast("Device is'not connected.");
        } else {
            sendCmd(order);
        }
    }

    protected void sendQueryCommend(byte[] order) {
        sendCmd(order);
    }

    /**
     * Sends a raw frame to the current appliance through the SDK device manager with this activity
     * as callback, so replies come back through onComplete or onError. Without a user or device
     * the frame is dropped silently.
     */
    protected void sendCmd(byte[] order) {
        if (Content.currUser != null && Content.currDevice != null) {
            Log.i("JUNE", "Order=：" + DataUtils.getByteArrayToHexString(order));
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(Content.currDevice.getApplianceId(), order, this);
        }
    }

    /**
     * Sets up the 0 to 100 dial. The data source blocks touches while the unit is off or in fan
     * mode, and the change listener turns progress into a setpoint, clamps it to the current
     * mode's limits, snaps the dial back when clamped and sends only touch-driven changes.
     */
    protected void initSeekBar() {
        change_temp = indoor_temp;

        mSeekBar = findViewById(R.id.circular_seek_bar);
        mSeekBar.setMaxProgress(100);
        mSeekBar.setDataSourceInterface(new CircularSeekBar.DataSourceInterface() {

            @Override
            public boolean isCanTouch() {
                // With no status yet the dial stays touchable; the listener then shows a
                // not-connected toast instead of sending.
                if (Content.currstatus == null) {
                    return true;
                }
                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return false;
                }
                if (Content.currstatus.mode == 0x05) {//风机模式
                    showOKDialog(AirConditionActivity.this, R.string.TemperaturecanntbechangedunderFanmode);
                    return false;
                }
                if (Content.currstatus.tempUnit == 1) {//华氏
                    circularSeekBarToSetTempUnit("℉");
                } else {
                    circularSeekBarToSetTempUnit("℃");
                }
                return true;
            }

            @Override
            public boolean isFahrenheitDegree() {
                if (Content.currstatus != null && Content.currstatus.tempUnit == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        mSeekBar.setSeekBarChangeListener((circularSeekBar, angle, value, isTouch) -> {
            if (Content.currstatus == null) {
                UIHandler.obtainMessage(TOAST_MESSAGE, getResources().getString(R.string.Deviceisnotconnected)).sendToTarget();
            } else {
                //华氏
                if (Content.currstatus.tempUnit == 1) {
                    // Fahrenheit: floor(value / 2.5 + 58), so progress 0 gives 58, 50 gives 78 and
                    // 100 gives 98. With cool_down 62, progress 5 gives 60, which is clamped to 62
                    // and the dial is snapped there.
                    change_temp = 0;
                    change_temp_int = (float) Math.floor((float) (value / 2.5) + 58);

                    // Cool (0x02), dry (0x03) and custom dry (0x06) share the cool limits; auto
                    // and heat have their own, and fan or any other mode uses a fixed 62 to 86.
                    if (Content.currstatus.mode == 0x02 || Content.currstatus.mode == 0x03 || Content.currstatus.mode == 0x06) {
                        // The lower test uses <=, so a value equal to the limit also re-snaps the
                        // dial; the upper test uses >, so the upper limit itself passes through
                        // unchanged.
                        if (change_temp_int <= cool_down) {
                            mSeekBar.setFahrenheit(cool_down);
                            change_temp_int = cool_down;
                        } else if (change_temp_int > cool_up) {
                            mSeekBar.setFahrenheit(cool_up);
                            change_temp_int = cool_up;
                        }
                    } else if (Content.currstatus.mode == 0x01) {
                        if (change_temp_int <= auto_down) {
                            mSeekBar.setFahrenheit(auto_down);
                            change_temp_int = auto_down;
                        } else if (change_temp_int > auto_up) {
                            mSeekBar.setFahrenheit(auto_up);
                            change_temp_int = auto_up;
                        }
                    } else if (Content.currstatus.mode == 0x04) {
                        if (change_temp_int <= hot_down) {
                            mSeekBar.setFahrenheit(hot_down);
                            change_temp_int = hot_down;
                        } else if (change_temp_int > hot_up) {
                            mSeekBar.setFahrenheit(hot_up);
                            change_temp_int = hot_up;
                        }
                    } else {
                        if (change_temp_int <= 62) {
                            mSeekBar.setFahrenheit(62);
                            change_temp_int = 62;
                        } else if (change_temp_int > 86) {
                            mSeekBar.setFahrenheit(86);
                            change_temp_int = 86;
                        }
                    }

                    mTextSettingValue.setText((int) change_temp_int + "");
                } else {
                    //  Temp℃ = 15+ seekbar_value /5

                    float celsiusOffset = value / 5;
                    // Celsius: value / 5 + 15, so progress 0 gives 15, 50 gives 25 and 100 gives
                    // 35, then clamped as in the Fahrenheit branch against the record's Celsius
                    // limits, or 17 to 30 for other modes. Without a capability record nothing is
                    // computed and change_temp_int keeps its previous value.
                    if (Content.acCmdB5 != null) {
                        change_temp_int = celsiusOffset + 15;
                        change_temp = 0;

                        if (Content.currstatus.mode == 0x02 || Content.currstatus.mode == 0x03 || Content.currstatus.mode == 0x06) {
                            if (change_temp_int <= Content.acCmdB5.cool_adjust_down_temp) {
                                mSeekBar.setCelsius(Content.acCmdB5.cool_adjust_down_temp);
                                change_temp_int = Content.acCmdB5.cool_adjust_down_temp;
                            } else if (change_temp_int > Content.acCmdB5.cool_adjust_up_temp) {
                                mSeekBar.setCelsius(Content.acCmdB5.cool_adjust_up_temp);
                                change_temp_int = Content.acCmdB5.cool_adjust_up_temp;
                            }
                        } else if (Content.currstatus.mode == 0x01) {
                            if (change_temp_int <= Content.acCmdB5.auto_adjust_down_temp) {
                                mSeekBar.setCelsius(Content.acCmdB5.auto_adjust_down_temp);
                                change_temp_int = Content.acCmdB5.auto_adjust_down_temp;
                            } else if (change_temp_int > Content.acCmdB5.auto_adjust_up_temp) {
                                mSeekBar.setCelsius(Content.acCmdB5.auto_adjust_up_temp);
                                change_temp_int = Content.acCmdB5.auto_adjust_up_temp;
                            }
                        } else if (Content.currstatus.mode == 0x04) {
                            if (change_temp_int <= Content.acCmdB5.hot_adjust_down_temp) {
                                mSeekBar.setCelsius(Content.acCmdB5.hot_adjust_down_temp);
                                change_temp_int = Content.acCmdB5.hot_adjust_down_temp;
                            } else if (change_temp_int > Content.acCmdB5.hot_adjust_up_temp) {
                                mSeekBar.setCelsius(Content.acCmdB5.hot_adjust_up_temp);
                                change_temp_int = Content.acCmdB5.hot_adjust_up_temp;
                            }
                        } else {
                            if (change_temp_int <= 17) {
                                mSeekBar.setCelsius(17);
                                change_temp_int = 17;
                            } else if (change_temp_int > 30) {
                                mSeekBar.setCelsius(30);
                                change_temp_int = 30;
                            }
                        }

                        mTextSettingValue.setText((int) change_temp_int + "");

                    }

                }

                // Only changes the listener reports as touch-driven reach setTemp; the others just
                // update the text.
                if (isTouch) {
                    setTemp(change_temp, change_temp_int);
                }
            }
        });
    }

    /**
     * Turns a chosen setpoint into a control frame. It clears eco when the value is below 24 °C or
     * 75 °F unless the unit supports special eco, sets setTemperature_dot when the Fahrenheit
     * value converts to an x.5 Celsius value, clears Eight_Hot, and builds and sends the frame.
     */
    public void setTemp(float change_temp, float change_temp_int) {
        if (Content.currstatus == null) {
            UIHandler.obtainMessage(TOAST_MESSAGE, getResources().getString(R.string.Deviceisnotconnected)).sendToTarget();
        } else {

            // The first branch runs only when change_temp_int is 0 and works from change_temp. The
            // seek bar always passes change_temp as 0, so it normally takes the else branch.
            if (change_temp_int == 0) {
                if (Content.currstatus.tempUnit == 1) {//华氏
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.special_eco && change_temp < 75) {
                            set_DeviceStatus.eco = 0;
                        }
                    }
                } else {//摄氏度
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.special_eco && change_temp < 24) {//开启eco模式下，需要温度在规定范围区
                            set_DeviceStatus.eco = 0;
                        }
                    }
                }
//                是否是.5
                if (change_temp != 0 && String.valueOf(change_temp).contains(".5") || TemperatureUtil.fahrenheit2Centigrade(String.valueOf(change_temp)).contains(".5")) {
                    set_DeviceStatus.setTemperature_dot = 1;
                }

                if (Content.currstatus.tempUnit == 1) {//华氏
                    String celsius = TemperatureUtil.fahrenheit2Centigrade(change_temp + ".0");
                    if (celsius.contains(".5")) {
                        set_DeviceStatus.setTemperature_dot = 1;
                    }
                    if (celsius.contains(".")) {
                        celsius = celsius.substring(0, 2);
                    }
                }
            } else {

                // In Fahrenheit below 75 without special eco, setTemperature_dot is recomputed
                // from the conversion; at 75 and above the check further down can only set it to
                // 1, never clear it.
                if (Content.currstatus.tempUnit == 1) {//华氏
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.special_eco && change_temp_int < 75) {
                            if (TemperatureUtil.fahrenheit2Centigrade(String.valueOf(change_temp_int)).contains(".5")) {
                                set_DeviceStatus.setTemperature_dot = 1;
                            } else {
                                set_DeviceStatus.setTemperature_dot = 0;
                            }
                            set_DeviceStatus.eco = 0;
                        }
                    }
                } else {//摄氏度
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.special_eco && change_temp_int < 24) {//开启eco模式下，需要温度在规定范围区
                            set_DeviceStatus.eco = 0;
                        }
                    }
                }

                if (Content.currstatus.tempUnit == 1) {//华氏
                    String celsius = TemperatureUtil.fahrenheit2Centigrade(String.valueOf(change_temp_int));
                    if (celsius.contains(".5")) {
                        set_DeviceStatus.setTemperature_dot = 1;
                    }
                    if (celsius.contains(".")) {
                        celsius = celsius.substring(0, 2);
                    }
                }

            }


            set_DeviceStatus.Eight_Hot = 0;
            // The byte cast drops any fraction, so 25.4 is sent as 25.
            set_DeviceStatus.setTemperature = (byte) change_temp_int;
            createCommand();
            sendCommend(DEVICE_CHANGE_TEMP, true);
        }
    }

    /**
     * Looks up the views, wires the power-on button and the drag gesture, plays a one-time 800 ms
     * grow animation on the setpoint views, builds the menu pages before the ViewPager adapter
     * that needs them, and sets up the seek bar. Package-name checks hide or recolour some views
     * for particular builds.
     */
    @Override
    public void initView() {
        tv_layout_top_title = findViewById(R.id.layout_top_title);
        close_device = findViewById(R.id.close_device);
        close_layout = findViewById(R.id.close_layout);
        open_layout = findViewById(R.id.device_open);
        iv_fan = findViewById(R.id.iv_fan);

        // Tapping the closed layout sets powerStatus to 1; in heat mode dianfure first sets
        // ptcAssis from the capability record. Nothing happens before the first status arrives.
        close_device.setOnClickListener(v -> {
            if (Content.currstatus != null) {
                set_DeviceStatus.powerStatus = (byte) 0x01;
                if (Content.currstatus.mode == 4) {
                    dianfure();
                }
                createCommand();
                sendCommend(CLOSE_DEVICE, true);
            }
        });
        mode_text = findViewById(R.id.tx1);
        temp_text = findViewById(R.id.number);
        temp_du = findViewById(R.id.degree);
        tv_mode = findViewById(R.id.tv_mode);
        tv_wind = findViewById(R.id.tv_wind);
        temp_bg = findViewById(R.id.tmp_bg);
        tv_water_full = findViewById(R.id.tv_water_full);
        mFanImageView = findViewById(R.id.fan_mode);
        bg_mode = findViewById(R.id.bg_mode);
        mPowerTxt = findViewById(R.id.power_value);
        mPowerTitle = findViewById(R.id.power_title);

        // These three views share onTouch, which implements the drag-to-adjust gesture.
        mFanImageView.setOnTouchListener(this);
        temp_text.setOnTouchListener(this);
        mode_text.setOnTouchListener(this);

        // Grows from zero to full size around the view centre; setFillAfter keeps the final size
        // after it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(0);
        temp_text.startAnimation(scaleAnimation);
        temp_du.startAnimation(scaleAnimation);
        temp_bg.startAnimation(scaleAnimation);
        mode_text.startAnimation(scaleAnimation);


        // Must run before the adapter is created, because initMenuData fills mFragments through
        // updateButtons.
        initMenuData();
        mViewPager = findViewById(R.id.vp);
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the dots for the first page; they stay hidden when there is only one page.
        updateDot(0);

        tv_outdoor_temp = findViewById(R.id.text_outdoor_temp);
        tv_indoor_temp = findViewById(R.id.text_Indoor_temp);
        tv_humidity = findViewById(R.id.text_humidity);
        // The humidity label starts visible only for units with hasHandClearHumidity; humidity()
        // later decides from hasIndoorHumidity and the reading.
        if (Content.acCmdB5 != null) {
            tv_humidity.setVisibility(Content.acCmdB5.hasHandClearHumidity ? View.VISIBLE : View.GONE);
        }
        mTextSettingValue = findViewById(R.id.change_temp);
        initSeekBar();

        if (getPackageName().contains("com.branoro.comfortStar") || getPackageName().contains("com.branoro.iris") || getPackageName().contains("com.riello")) {
            findViewById(R.id.touch_to_turn_on_txt).setVisibility(View.GONE);
        } else if (getPackageName().contains("com.aircontioner.senville")) {
            ((TextView) findViewById(R.id.touch_to_turn_on_txt)).setTextColor(getResources().getColor(R.color.text_color_gray));
        }

        if (getPackageName().contains("com.actron")) {
            findViewById(R.id.close_bg).setVisibility(View.VISIBLE);
            tv_wind.setVisibility(View.VISIBLE);
            findViewById(R.id.fan_parent).setVisibility(View.GONE);
        }
    }

    /**
     * Moves the dial to the reported setpoint without user input.
     */
    protected void updateSeekBar() {
        setCircularSeekBarValue();
    }

    /**
     * Celsius adds a half degree when setTemperature_dot is non-zero, so 25 with dot 1 puts the
     * dial at 25.5; Fahrenheit uses the whole value.
     */
    protected void setCircularSeekBarValue() {
        if (Content.currstatus.tempUnit == 1) {//华氏度
            mSeekBar.setFahrenheit(Content.currstatus.setTemperature, false);
        } else {
            if (Content.currstatus.setTemperature_dot != 0) {
                mSeekBar.setCelsius(Content.currstatus.setTemperature + (float) 0.5, false);
            } else {
                mSeekBar.setCelsius(Content.currstatus.setTemperature, false);
            }

        }
    }

    /**
     * Same water-full rule as in updateStatus: errInfo 38 shows the label, anything else hides it.
     */
    protected void updateErrorInfo() {
        if (Content.currstatus.errInfo == 38) {
            tv_water_full.setVisibility(View.VISIBLE);
        } else {
            tv_water_full.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the fixed power, mode and fan entries and then one entry per feature the capability
     * record reports, in this order, which fixes each button's page and position. Without a record
     * the list stays empty. A second call appends to the existing list.
     */
    protected void initMenuData() {
        if (mMenuBeans == null) {
            mMenuBeans = new ArrayList<>();
        }
        Log.i("JUNE", "Content.acCmdB5=" + Content.acCmdB5);
        if (Content.acCmdB5 != null) {
            mMenuBeans.add(new MenuBean("开关机", R.drawable.selector_home_start, R.drawable.selector_home_start, false, R.id.home_start));
            mMenuBeans.add(new MenuBean("模式", R.drawable.selector_home_mode, R.drawable.selector_home_mode, false, R.id.home_mode));
            mMenuBeans.add(new MenuBean("风速", R.drawable.selector_home_fan, R.drawable.selector_home_fan, false, R.id.home_fan));
            if (Content.acCmdB5.strongCool || Content.acCmdB5.strongHot) {
                mMenuBeans.add(new MenuBean("强劲", com.branoro.aircondition.R.drawable.button_power_select, com.branoro.aircondition.R.drawable.button_power, false, R.id.home_turbo));
            }
            if (Content.acCmdB5.eco || Content.acCmdB5.special_eco) {
                mMenuBeans.add(new MenuBean("ECO", com.branoro.aircondition.R.drawable.button_eco_select, com.branoro.aircondition.R.drawable.button_eco, false, R.id.home_eco));
            }
            if (Content.acCmdB5.hasBlowingPeople) {
                mMenuBeans.add(new MenuBean("风吹人", R.drawable.button_wind_blowing_select, R.drawable.button_wind_blowing, false, R.id.home_wind_blowing));
            }
            if (Content.acCmdB5.hasAvoidPeople) {
                mMenuBeans.add(new MenuBean("风避人", com.branoro.aircondition.R.drawable.button_wind_avoid_select, com.branoro.aircondition.R.drawable.button_wind_avoid, false, R.id.home_wind_avoid));
            }
            if (Content.acCmdB5.hasHandClearHumidity) {
                mMenuBeans.add(new MenuBean("个性除湿", com.branoro.aircondition.R.drawable.button_dehumidification_select, com.branoro.aircondition.R.drawable.button_dehumidification, false, R.id.home_dehumidification));
            }
            if (Content.acCmdB5.hasHorizontalWind || Content.acCmdB5.hasVerticalWind) {
                mMenuBeans.add(new MenuBean("点动摆风", com.branoro.aircondition.R.drawable.button_wind_direction_on, R.drawable.selector_home_wind_direction, false, R.id.home_wind_direct));
            }
            if (Content.acCmdB5.leftrightFan) {
                mMenuBeans.add(new MenuBean("左右风", com.branoro.aircondition.R.drawable.button_shake_leftright_select, com.branoro.aircondition.R.drawable.button_shake_leftright, false, R.id.home_leftright));
            }
            if (Content.acCmdB5.updownFan) {
                mMenuBeans.add(new MenuBean("上下风", com.branoro.aircondition.R.drawable.button_shake_updown_select, com.branoro.aircondition.R.drawable.button_shake_updown, false, R.id.home_updown));
            }
            if (Content.acCmdB5.hasSelfClean) {
                mMenuBeans.add(new MenuBean("自清洁", com.branoro.aircondition.R.drawable.ac_control_self_clean_on, com.branoro.aircondition.R.drawable.button_self_clean, false, R.id.home_self_clean));
            }
            if (Content.acCmdB5.hasOneKeyNoWindOnMe) {
                mMenuBeans.add(new MenuBean("一键防直吹", com.branoro.aircondition.R.drawable.ac_control_bleezeaway_onekey_on, com.branoro.aircondition.R.drawable.button_no_wind_on_me, false, R.id.home_no_wind_on_me));
            }
            if (Content.acCmdB5.hasSmartEye) {
                mMenuBeans.add(new MenuBean("智慧眼", com.branoro.aircondition.R.drawable.button_smart_eye_select, com.branoro.aircondition.R.drawable.button_smart_eye, false, R.id.button_smart_eye));
            }
            if (Content.acCmdB5.unitChangeable) {
                mMenuBeans.add(new MenuBean("华氏", R.drawable.selector_home_f, R.drawable.selector_home_f, false, R.id.home_fahrenheit));
            }
            if (Content.acCmdB5.lightType != 0) {
                mMenuBeans.add(new MenuBean("LED", R.drawable.button_led_on, R.drawable.selector_home_led, false, R.id.home_led));
            }
             if (Content.acCmdB5.hasBuzzer) {
                mMenuBeans.add(new MenuBean("蜂鸣器", com.branoro.aircondition.R.drawable.button_buzzer_on, R.drawable.selector_home_buzzer, false, R.id.home_beep));
            }
             if (Content.acCmdB5.isTwins || Content.acCmdB5.isFourDirection) {
                mMenuBeans.add(new MenuBean("大冷霸四项导风条", com.branoro.aircondition.R.drawable.button_wind_twins_on, R.drawable.selector_home_wind_twins, false, R.id.home_twins));
            }
        }
        updateButtons();
    }

    Fragment[] mFragments;

    /**
     * Rebuilds mFragments from mMenuBeans; an empty list still yields one page.
     */
    protected void updateButtons() {
        if (mMenuBeans != null) {
            printLog("mMenuBeans.size()=" + mMenuBeans.size());
            // Up to 8 items fit on one page. 9 or more items split into 8 plus the rest, for example
            // 11 items give pages of 8 and 3.
            if (mMenuBeans.size() < 9) {//一页
                mFragments = new Fragment[1];
                ArrayList<MenuBean> beans = new ArrayList<>(mMenuBeans);
                mFragments[0] = AirMenuFragment.newInstance(beans);
            } else {//两页
                mFragments = new Fragment[2];
                ArrayList<MenuBean> beans1 = new ArrayList<>();
                ArrayList<MenuBean> beans2 = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    beans1.add(mMenuBeans.get(i));
                }
                for (int i = 8; i < mMenuBeans.size(); i++) {
                    beans2.add(mMenuBeans.get(i));
                }

                mFragments[0] = AirMenuFragment.newInstance(beans1);
                mFragments[1] = AirMenuFragment.newInstance(beans2);
                return;
            }
        }
    }

    /**
     * Pushes a status to every menu page; a null status is ignored.
     */
    protected void updateButtons(DeviceStatus deviceStatus) {
        if (deviceStatus == null) return;
        for (int i = 0; i < mFragments.length; i++) {
            ((AirMenuFragment) mFragments[i]).update(deviceStatus);
        }
    }

    /**
     * Handles confirmation of the dehumidify dialog. Type 2 only stores the humidity for the next
     * frame. Type 1 switches between custom dry (mode 6) and the previous mode, clears blow/avoid,
     * builds a mode frame and sends it; unchecking while already in mode 6 sends mode 3, because
     * the previous mode read at the start is 6 itself.
     */
    public void initDialog() {
        mMineDialog = new MineDialog(this);
        mMineDialog.setOnclickConfirm((type, isCheck, progress) -> {
            mOldMode = set_DeviceStatus.mode;
            // 除湿
            switch (type) {
                case 2:
                    set_DeviceStatus.humidity = (byte) progress;
                    break;
                case 1:

                    try {
                        if (set_DeviceStatus != null) {
                            if (isCheck) {
                                set_DeviceStatus.mode = 6;
                            } else {
                                if (mOldMode == 6) {
                                    mOldMode = 3;
                                }
                                set_DeviceStatus.mode = mOldMode;
                            }

                            set_DeviceStatus.humidity = (byte) progress;

                            if (blowingPeople == 1) {
                                blowingPeople = 0;
                                // 由于模式切换，这个0x32和0x33都要关闭
                                if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                                    for (int i = 0; i < mFragments.length; i++) {
                                        ((AirMenuFragment) mFragments[i]).updateBlowingAvoid(blowingPeople, (byte) 0);
                                    }
                                }
                            }
                            if (avoidPeople == 1) {
                                avoidPeople = 0;
                                if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                                    for (int i = 0; i < mFragments.length; i++) {
                                        ((AirMenuFragment) mFragments[i]).updateBlowingAvoid((byte) 0, avoidPeople);
                                    }
                                }
                            }

                                set_DeviceStatus.Eight_Hot = 0;
                                FactoryDataBody dataBodyDev;
                                dataBodyDev = FactoryDataBody.createFactoryDataBody(64);
                                dataBodyDev.updateProtocol(protocol);
                                dataBodyDev.setDataBodyStatus(set_DeviceStatus);
                                Log.d("rawData", "点击模式按钮  " + set_DeviceStatus.toString());
                                // Special-eco units get their mode frame from the two-argument
                                // toBytes overload, as in setMode.
                                if (Content.acCmdB5.special_eco) {
                                    order = ((DataBodyDevOld) dataBodyDev).toBytes(true, false);
                                } else {
                                    order = ((DataBodyDevOld) dataBodyDev).toBytes(true);
                                }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendCommend(DEVICE_MODE, true);
                    break;
            }
        });

    }

    /**
     * Mode read from set_DeviceStatus on each dehumidify confirmation; starts at 1.
     */
    protected byte mOldMode = 1;

    /**
     * Sets ptcAssis to 1 when the capability record's dianfure flag is true and 0 otherwise;
     * Content.acCmdB5 must be non-null.
     */
    protected void dianfure() {
        if (Content.acCmdB5.dianfure) {
            set_DeviceStatus.ptcAssis = (byte) 0x01;
        } else {
            set_DeviceStatus.ptcAssis = (byte) 0x00;
        }
    }

    /**
     * Dispatches taps from the title bar and the menu pages. Most unit commands return early
     * before the first status or while the unit is off, edit set_DeviceStatus, then build a full
     * frame with createCommand and send it. Feature toggles instead send a short frame through
     * createNewCommand carrying one command code and one value byte.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left://返回
                onBackPressed();
                break;
            case R.id.right_part:// 跳转到更多的页面
                // The function screen opens only once a status has arrived.
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }
                startActivity(new Intent(this, FunctionActivity.class));
                break;
            case R.id.home_no_wind_on_me:// 一键防直吹
                // Refused in modes 1 and 4. The entry's on flag is flipped and both pages redrawn
                // before sending, with 0x02 for on and 0x01 for off.
                if (set_DeviceStatus.mode != 1 && set_DeviceStatus.mode != 4) {
                    if (Content.acCmdB5.hasOneKeyNoWindOnMe) {
                        MenuBean menuBean = (MenuBean) v.getTag();
                        menuBean.setOn(!menuBean.isOn());
                        ((AirMenuFragment) mFragments[0]).updateNoWindOnMe(menuBean.isOn());
                        if (mFragments.length > 1) {
                            ((AirMenuFragment) mFragments[1]).updateNoWindOnMe(menuBean.isOn());
                        }
                        byte data = 0x02;
                        if (!menuBean.isOn()) {
                            data = 0x01;
                        }
                        createNewCommand(0x42, data, true);
                    }
                } else {
                    showToast(R.string.function_not_be_used_under_current_mode);
                }
                break;
            case R.id.home_mode:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }

                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                // Advances the index with wraparound at 5 before the sheet opens; clickMode
                // replaces it with the mode actually picked.
                mode_setting_index++;
                if (mode_setting_index == 5) {
                    mode_setting_index = 0;
                }
                showPopupWindow4Mode();
                break;
            case R.id.home_fan:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }
                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                // Fan speed is locked in modes 1, 3 and 6. Otherwise the index advance wraps at 4
                // and clickFan replaces it once a speed is picked.
                if (Content.currstatus.mode == 1 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                    Toast.makeText(AirConditionActivity.this, R.string.WindSpeedcannotbechangedunderAutoDrymode, Toast.LENGTH_SHORT).show();
                } else {
                    fan_setting_index++;
                    if (fan_setting_index == 4) {
                        fan_setting_index = 0;
                    }
                    showPopupWindow4Fan();
                }
                break;
            case R.id.home_start:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }
                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                // Reached only while the unit is on, so this sends powerStatus 0 together with
                // eco, turbo and cleanUp cleared; blow/avoid are reset and only the first page is
                // redrawn.
                set_DeviceStatus.powerStatus = 0;
                set_DeviceStatus.eco = 0;
                set_DeviceStatus.turbo = 0;
                set_DeviceStatus.cleanUp = 0;

                if (blowingPeople == 1) {
                    blowingPeople = 0;
                    if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                        if (mFragments[0] instanceof AirMenuFragment) {
                            ((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte) 0);

                        }
                    }
                }
                if (avoidPeople == 1) {
                    avoidPeople = 0;
                    if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                        if (mFragments[0] instanceof AirMenuFragment) {
                            ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0, avoidPeople);
                        }
                    }
                }

                // A sleep-curve stop goes out when switching off in cool or heat, the two modes
                // for which updateStatus does not send one.
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 4) {
                    BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
                        @Override
                        public void DataReceive(String s) {

                        }
                    });
                }
                try {
                    if (set_DeviceStatus != null) {
                        set_DeviceStatus.Eight_Hot = 0;
                        FactoryDataBody dataBodyDev;
                        dataBodyDev = FactoryDataBody.createFactoryDataBody(64);
                        dataBodyDev.updateProtocol(protocol);
                        dataBodyDev.setDataBodyStatus(set_DeviceStatus);
                        order = ((DataBodyDevOld) dataBodyDev).toBytes(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendCommend(OPEN_DEVICE, true);
                break;
            case R.id.home_turbo:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }
                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                // Turbo is allowed only in cool with strongCool or heat with strongHot; turning it
                // on clears eco.
                if ((Content.currstatus.mode == 2 && Content.acCmdB5.strongCool) || (Content.currstatus.mode == 4 && Content.acCmdB5.strongHot)) {

                    if (set_DeviceStatus.turbo == 0) {
                        set_DeviceStatus.turbo = (byte) 0x01;
                        set_DeviceStatus.eco = 0;
                    } else {
                        set_DeviceStatus.turbo = (byte) 0x00;
                    }
                    set_DeviceStatus.Eight_Hot = 0;
                    createCommand();
                    sendCommend(DEVICE_POWER, true);
                } else {
                    UIHandler.removeMessages(DELAY_NOTIFY_TURBO);
                    UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_TURBO, 500);
                }

                break;
            case R.id.home_eco:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }
                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                if (Content.acCmdB5 != null) {
                    Log.e("testLog", "eco:" + Content.acCmdB5.eco + " sp:" + Content.acCmdB5.special_eco);
                }

                if (Content.acCmdB5 != null) {
                    // Special eco works in cool, dry and auto and leaves the setpoint alone. Plain
                    // eco works only in cool and raises the setpoint to at least 24 °C or 75 °F
                    // when switched on, e.g. 22 °C becomes 24. Switching either on clears turbo.
                    if (Content.acCmdB5.special_eco) {

                        if (Content.currstatus != null
                                && (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 1)) {
                            if (set_DeviceStatus.eco == 0) {
                                set_DeviceStatus.eco = (byte) 0x01;
                                set_DeviceStatus.turbo = 0;
                            } else {
                                set_DeviceStatus.eco = (byte) 0x00;
                            }
                            createCommand();
                            sendCommend(DEVICE_ECO, true);
                        } else {
                            UIHandler.removeMessages(DELAY_NOTIFY_ECO);
                            UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
                        }
                        Log.d("rawData", set_DeviceStatus.toString());
                    } else {
                        if (Content.acCmdB5.eco) {
                            if (Content.currstatus != null && Content.currstatus.mode == 2) {
                                if (set_DeviceStatus.eco == 0) {
                                    set_DeviceStatus.eco = (byte) 0x01;
                                    if (set_DeviceStatus.tempUnit == 0) {//摄氏度
                                        if (set_DeviceStatus.setTemperature < 24) {//开启eco模式下，需要温度在规定范围区
                                            set_DeviceStatus.setTemperature = 24;
                                        }
                                    } else {//华氏度
                                        if (set_DeviceStatus.setTemperature < 75) {//开启eco模式下，需要温度在规定范围区
                                            set_DeviceStatus.setTemperature = 75;
                                        }
                                    }
                                    set_DeviceStatus.turbo = 0;
                                } else {
                                    set_DeviceStatus.eco = (byte) 0x00;
                                }
                                createCommand();
                                sendCommend(DEVICE_ECO, true);
                            } else {
                                UIHandler.removeMessages(DELAY_NOTIFY_ECO);
                                UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
                            }
                        } else {
                            UIHandler.removeMessages(DELAY_NOTIFY_ECO);
                            UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
                        }
                    }
                }
                break;
            case R.id.home_wind_blowing:
                // Blow-at-people works only in auto, cool and heat. Switching it on also sets both
                // swings to 1 in set_DeviceStatus, but only the 0x32 short frame is sent here.
                if (Content.acCmdB5.hasBlowingPeople) {
                    if (set_DeviceStatus.mode != 0x01 && set_DeviceStatus.mode != 0x02 && set_DeviceStatus.mode != 0x04) {
                        showToast(R.string.function_not_be_used_under_current_mode);
                    } else {
                        if (blowingPeople == 0) {
                            blowingPeople = 1;
                            set_DeviceStatus.updownFan = 1;
                            set_DeviceStatus.leftRightFan = 1;
                        } else {
                            blowingPeople = 0;
                        }
                        set_DeviceStatus.Eight_Hot = 0;
                        createNewCommand(0x32, blowingPeople, true);
                    }
                } else {
                    showToast(R.string.function_not_be_used_under_current_mode);
                }
                break;
            case R.id.home_wind_avoid:
                // Avoid-people follows the same mode rule, sets both swings to 0 in
                // set_DeviceStatus when switched on, and sends a 0x33 short frame.
                if (Content.acCmdB5.hasAvoidPeople) {
                    if (set_DeviceStatus.mode != 0x01 && set_DeviceStatus.mode != 0x02 && set_DeviceStatus.mode != 0x04) {
                        showToast(R.string.function_not_be_used_under_current_mode);
                    } else {
                        if (avoidPeople == 0) {
                            avoidPeople = 1;
                            set_DeviceStatus.updownFan = 0;
                            set_DeviceStatus.leftRightFan = 0;
                        } else {
                            avoidPeople = 0;
                        }
                        set_DeviceStatus.Eight_Hot = 0;
                        createNewCommand(0x33, avoidPeople, true);
                    }
                } else {
                    showToast(R.string.function_not_be_used_under_current_mode);
                }
                break;
            case R.id.home_leftright:
                Log.i("testLog", "ffffff");
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }
                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                // With no capability record the toggle is allowed. Turning left-right swing on
                // clears avoidPeople and turning it off clears blowingPeople, matching how those
                // features set the swings.
                if (Content.acCmdB5 != null && !Content.acCmdB5.leftrightFan) {
                    UIHandler.removeMessages(DELAY_NOTIFY_LEFT_RIGHT);
                    UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_LEFT_RIGHT, 500);
                } else {
                    if (set_DeviceStatus.leftRightFan == 0) {
                        set_DeviceStatus.leftRightFan = (byte) 0x01;
                        if (avoidPeople == 1) {
                            avoidPeople = 0;
                            if (Content.acCmdB5 != null && Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                                if (mFragments[0] instanceof AirMenuFragment) {
                                    ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0, avoidPeople);
                                }
                            }
                        }
                    } else {
                        set_DeviceStatus.leftRightFan = (byte) 0x00;
                        if (blowingPeople == 1) {
                            blowingPeople = 0;
                            if (Content.acCmdB5 != null && Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                                if (mFragments[0] instanceof AirMenuFragment) {
                                    ((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte) 0);
                                }
                            }
                        }
                    }

                    createCommand();
                    sendCommend(DEVICE_FAN_LEFT_AND_RIGHT, true);
                }
                break;
            case R.id.home_updown:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }
                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                // Same rules as left-right swing, but the not-supported toast is posted without
                // the 500 ms delay.
                if (Content.acCmdB5 != null && !Content.acCmdB5.updownFan) {
                    UIHandler.removeMessages(DELAY_NOTIFY_UP_DOWN);
                    UIHandler.sendEmptyMessage(DELAY_NOTIFY_UP_DOWN);
                } else {
                    if (set_DeviceStatus.updownFan == 0) {
                        set_DeviceStatus.updownFan = (byte) 0x01;
                        if (avoidPeople == 1) {
                            avoidPeople = 0;
                            if (Content.acCmdB5 != null && Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                                if (mFragments[0] instanceof AirMenuFragment) {
                                    ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0, avoidPeople);
                                }
                            }
                        }
                    } else {
                        set_DeviceStatus.updownFan = (byte) 0x00;
                        if (blowingPeople == 1) {
                            blowingPeople = 0;
                            if (Content.acCmdB5 != null && Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                                if (mFragments[0] instanceof AirMenuFragment) {
                                    ((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte) 0);
                                }
                            }
                        }
                    }

                    createCommand();
                    sendCommend(DEVICE_FAN_UP_AND_DOWN, true);
                }
                break;
            case R.id.home_fahrenheit:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }

				if (Content.currstatus.powerStatus == 0) {//关闭机器
					return;
				}
                if (Content.acCmdB5 != null) {
                    if (!Content.acCmdB5.unitChangeable) {//不支持转换单位
                        Toast.makeText(this, R.string.TempUnitisnotsupportatthisdevice, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Flips between 0 (Celsius) and 1 (Fahrenheit); the setpoint byte is sent
                // unchanged.
                if (set_DeviceStatus.tempUnit == 0) {//摄氏度
                    set_DeviceStatus.tempUnit = (byte) 0x01;
                } else {
                    set_DeviceStatus.tempUnit = (byte) 0x00;
                }
                createCommand();
                sendCommend(DEVICE_FAHRENHEIT, true);
                break;
            case R.id.home_self_clean:
                // Sends 0x01 when the entry shows off and 0x00 when it shows on. The entry is not
                // flipped here, so it changes only when a B1 reply reaches updateSelfClean.
                if (Content.acCmdB5.hasSelfClean) {
                    MenuBean menuBean = (MenuBean) v.getTag();
                    byte data = 0x01;
                    if (menuBean.isOn()) {
                        data = 0x00;
                    }
                    createNewCommand(0x39, data, true);
                }
                break;
            case R.id.home_dehumidification:
                if (set_DeviceStatus == null || Content.currstatus == null) {
                    return;
                }

                if (Content.currstatus.powerStatus == 0) {//关闭机器
                    return;
                }
                // Opens the dehumidify dialog as type 1 with the current humidity and mode;
                // initDialog handles the result.
                mMineDialog.builderProgress(1, set_DeviceStatus.humidity, set_DeviceStatus.mode);
                break;
            case R.id.home_led:
                // The LED entry is flipped right after the light command is sent, without waiting
                // for a reply.
                sendLightCommend();
                MenuBean menuBean = (MenuBean) v.getTag();
                menuBean.setOn(!menuBean.isOn());
                ((AirMenuFragment) mFragments[0]).updateLed(menuBean.isOn());
                if (mFragments.length > 1) {
                    ((AirMenuFragment) mFragments[1]).updateLed(menuBean.isOn());
                }
                break;
            case R.id.home_wind_direct:

                showPopupWindow4WindDirection();
                break;
            case R.id.home_beep:
                MenuBean menuBeepBean = (MenuBean) v.getTag();
                menuBeepBean.setOn(!menuBeepBean.isOn());
                ((AirMenuFragment) mFragments[0]).updateBuzzer(menuBeepBean.isOn());
                if (mFragments.length > 1) {
                    ((AirMenuFragment) mFragments[1]).updateBuzzer(menuBeepBean.isOn());
                }
                // The buzzer byte follows the flipped entry: on sends 0x01 through setBuzzer, off
                // 0x00.
                setBuzzer(menuBeepBean.isOn() ? (byte) 0x01 : (byte) 0x00);
                break;
            case R.id.home_twins://大冷霸四项导风条
                showPopupWindow4FourWindDirection();
                break;
            case R.id.button_smart_eye:
                // Smart eye is refused in modes 6, 3 and 5; otherwise the entry is flipped and
                // redrawn before the 0x30 short frame is sent.
                if (set_DeviceStatus.mode == 0x06 || set_DeviceStatus.mode == 0x03 || set_DeviceStatus.mode == 0x05) {
                    showToast(R.string.function_not_be_used_under_current_mode);
                } else {
                    if (Content.acCmdB5.hasSmartEye) {
                        MenuBean smartEyeBean = (MenuBean) v.getTag();
                        smartEyeBean.setOn(!smartEyeBean.isOn());
                        ((AirMenuFragment) mFragments[0]).updateSmartEye(smartEyeBean.isOn());
                        if (mFragments.length > 1) {
                            ((AirMenuFragment) mFragments[1]).updateSmartEye(smartEyeBean.isOn());
                        }
                        createNewCommand(0x30, smartEyeBean.isOn() ? (byte) 0x01 : (byte) 0x00, true);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 滑动焦点
     *
     * @param position
     */
    protected void updateDot(int position) {
        // Shows the two page dots only when there are two pages and fills the one for the current
        // position.
        if (mFragments == null || mFragments.length < 2) {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(position == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(position == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        }
    }


    /**
     * Drag-to-adjust on the dial texts: each move event that has travelled more than 30 px up
     * raises temp_set by one, more than 30 px down lowers it, and lifting the finger sends the
     * value. From 25 °C, a drag that crosses the 30 px threshold twice upward ends at 27. It
     * always returns false and does nothing while the unit is off.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (set_DeviceStatus == null) {
            return false;
        }
        if (Content.currstatus != null && Content.currstatus.powerStatus != 0) {
            // In fan mode it shows a dialog and ignores the gesture.
            if (set_DeviceStatus.mode == 0x05) {
                showAlertDialog(this, R.string.TemperaturecanntbechangedunderFanmode);
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("tag", "down.temp=" + set_DeviceStatus.setTemperature);
                Log.d("tag", "down.temp_set=" + temp_set);

                downY = (int) ev.getY();
                if (Content.currstatus != null) {
                    if (Content.currstatus.tempUnit == 0) {
                        temp_du.setText("℃");
                    } else {
                        temp_du.setText("℉");
                    }
                } else {
                    temp_du.setText("℉");
                }

                temp_text.setText("" + Content.currstatus.setTemperature);

            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                upY = (int) ev.getY();
                // getY shrinks as the finger moves up, so downY - upY above 30 is an upward step;
                // resetting downY makes the next step need another 30 px.
                if ((downY - upY) > 30) {
                    downY = upY;
                    if (set_DeviceStatus.tempUnit == 0) {//摄氏度调节
                        // Upper limits are fixed at 30 °C and 86 °F, not taken from the capability
                        // record.
                        if (temp_set < 30) {
                            temp_set += 1;
                            if (temp_set > 30) {
                                temp_set = 30;
                            }
                            temp_text.setText(String.valueOf(temp_set));
                        }
                    } else {//华氏度调节
                        if (temp_set < 86) {
                            temp_set += 1;
                            if (temp_set > 86) {
                                temp_set = 86;
                            }
                            temp_text.setText(String.valueOf(temp_set));
                        }
                    }
                } else if ((downY - upY) < -30) {
                    downY = upY;
                    if (set_DeviceStatus.tempUnit == 0) {//摄氏度调节
                        // The Celsius lower limit is 17, or 16 when the record's lower limit for
                        // the current mode is 16 or less; the Fahrenheit branch below uses 62 or
                        // 60 under the same conditions.
                        int temp_down = 17;
                        if (set_DeviceStatus.mode == 4) {
                            if (Content.acCmdB5.hot_adjust_down_temp <= 16) {
                                temp_down = 16;
                            }
                        }

                        if (set_DeviceStatus.mode == 2) {
                            if (Content.acCmdB5.cool_adjust_down_temp <= 16) {
                                temp_down = 16;
                            }
                        }

                        if (set_DeviceStatus.mode == 1) {
                            if (Content.acCmdB5.auto_adjust_down_temp <= 16) {
                                temp_down = 16;
                            }
                        }

                        if (set_DeviceStatus.mode == 3) {
                            if (Content.acCmdB5.auto_adjust_down_temp <= 16) {
                                temp_down = 16;
                            }
                        }

                        if (temp_set > temp_down) {
                            temp_set -= 1;
                            if (temp_set <= temp_down) {
                                temp_set = temp_down;
                                // At the Celsius lower limit the shared status is also set to that
                                // value.
                                Content.currstatus.setTemperature = (byte) temp_down;
                            }
                            temp_text.setText(String.valueOf(temp_set));
                        }

                    } else {
                        int temp_down = 62;
                        if (set_DeviceStatus.mode == 4) {
                            if (Content.acCmdB5.hot_adjust_down_temp <= 16) {
                                temp_down = 60;
                            }
                        }

                        if (set_DeviceStatus.mode == 2) {
                            if (Content.acCmdB5.cool_adjust_down_temp <= 16) {
                                temp_down = 60;
                            }
                        }

                        if (set_DeviceStatus.mode == 1) {
                            if (Content.acCmdB5.auto_adjust_down_temp <= 16) {
                                temp_down = 60;
                            }
                        }

                        if (set_DeviceStatus.mode == 3) {
                            if (Content.acCmdB5.auto_adjust_down_temp <= 16) {
                                temp_down = 60;
                            }
                        }

                        if (temp_set > temp_down) {
                            temp_set -= 1;
                            if (temp_set <= temp_down) {
                                temp_set = temp_down;
                            }
                            temp_text.setText(String.valueOf(temp_set));
                        }

                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // On finger-up the value goes into set_DeviceStatus, eco is cleared below 24 °C or
                // 75 °F unless special eco is supported, and the frame is sent. A plain tap also
                // sends, with the value unchanged.
                set_DeviceStatus.setTemperature = (byte) temp_set;
                if (set_DeviceStatus.tempUnit == 0) {
                    if (!Content.acCmdB5.special_eco && temp_set < 24) {
                        set_DeviceStatus.eco = 0;
                    }
                } else {
                    if (!Content.acCmdB5.special_eco && temp_set < 75) {
                        set_DeviceStatus.eco = 0;
                    }
                }
                createCommand();
                sendCommend(DEVICE_CHANGE_TEMP, true);
            }
        }


        return false;
    }

    /**
     * Serializes set_DeviceStatus into a data body with the current protocol and stores the bytes
     * in order, clearing Eight_Hot first. It also keeps the frame's third-from-last byte in
     * mSoundByte for the short frames. Any exception is logged and leaves order as it was.
     */
    public void createCommand() {
        try {
            if (set_DeviceStatus != null) {
                set_DeviceStatus.Eight_Hot = 0;
                FactoryDataBody dataBodyDev;
                dataBodyDev = FactoryDataBody.createFactoryDataBody(64);
                dataBodyDev.updateProtocol(protocol);
                dataBodyDev.setDataBodyStatus(set_DeviceStatus);
                order = dataBodyDev.toBytes();

                mSoundByte = order[order.length - 3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and sends a short frame carrying one command code, one value and mSoundByte without
     * touching order. isShow shows the loading view, which onComplete or onError hides.
     */
    public void createNewCommand(int commandN, byte commandV, boolean isShow) {
        if (Content.currUser == null || Content.currDevice == null) {
            showToast("Device is'not connected.");
        } else {
            if (isShow) {
                showLoad();
            }
            FactoryDataBody dataBodyDev = FactoryDataBody.createNewDataBodyDev((byte) commandN, commandV, mSoundByte);
            dataBodyDev.updateProtocol(protocol);
            byte[] reData = dataBodyDev.toBytes();
            Log.i("JUNE", "createNewCommand：" + DataUtils.getByteArrayToHexString(reData));
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(Content.currDevice.getApplianceId(), reData, this);
        }
    }

    /**
     * Returns to the home screen unless the screen was opened from a group page, in which case
     * finishing alone goes back there.
     */
    @Override
    public void onBackPressed() {//返回
        if (!mIsFromGroup) {
            startActivity(ActivityUtils.getHomeActivityIntent(this));
        }
        finish();
    }

    /**
     * Writes the setpoint text, with .5 added for a Celsius half degree on units with isHavePoint
     * (25 with dot 1 shows 25.5), and the unit sign. It then replaces an out-of-range setpoint in
     * the shared status: outside 60 to 88 °F it becomes 62, outside 16 to 31 °C it becomes 17. The
     * text is written before that replacement, so it shows the raw value.
     */
    protected void settingValue() {
        if (Content.acCmdB5 != null && Content.acCmdB5.isHavePoint) {
            if (Content.currstatus.tempUnit == 1) {//华氏
                mTextSettingValue.setText(Content.currstatus.setTemperature + "");
            } else {
                if (Content.currstatus.setTemperature_dot != 0) {
                    change_temp = (float) (Content.currstatus.setTemperature + 0.5);
                    mTextSettingValue.setText(change_temp + "");
                } else {
                    mTextSettingValue.setText(Content.currstatus.setTemperature + "");
                }
            }
        } else {
            mTextSettingValue.setText(Content.currstatus.setTemperature + "");
        }

        if (Content.currstatus.tempUnit == 1) {
            if (Content.currstatus.setTemperature < 60 || Content.currstatus.setTemperature > 88) {
                Content.currstatus.setTemperature = 62;
            }
            temp_du.setText("℉");
        } else {
            if (Content.currstatus.setTemperature < 16 || Content.currstatus.setTemperature > 31) {
                Content.currstatus.setTemperature = 17;
            }
            temp_du.setText("℃");
        }
        temp = mTextSettingValue.getText().toString();
    }

    /**
     * Tells the seek bar which unit the current status uses.
     */
    public void setInFahrenheit() {
        if (Content.currstatus.tempUnit == 1) {//华氏
            mSeekBar.setIsInFahrenheit(true);
        } else {
            mSeekBar.setIsInFahrenheit(false);
        }

    }


    /**
     * Shows the indoor reading only within 16 to 122 °F or -9 to 50 °C and hides the label
     * otherwise. In both cases the seek bar receives the cool lower limit (cool_down in
     * Fahrenheit, the record's Celsius value or NaN without a record), not the reading.
     */
    protected void indoorTemp(double temp) {
        if (Content.currstatus.tempUnit == 1) {//华氏
            if (temp >= 16f && temp <= 122f) {
                tv_indoor_temp.setText(getResources().getString(R.string.Indoor) + " " + (int) temp + "℉");
                mSeekBar.setIndoorTempF(cool_down);
                tv_indoor_temp.setVisibility(View.VISIBLE);
            } else {
                tv_indoor_temp.setText(getResources().getString(R.string.Indoor) + " --" + "℉");
                mSeekBar.setIndoorTempF(cool_down);
                tv_indoor_temp.setVisibility(View.GONE);
            }

        } else {
            if (temp >= -9f && temp <= 50f) {
                tv_indoor_temp.setText(getResources().getString(R.string.Indoor) + " " + com.branoro.ai.aircondition.tools.NumberFormat.format((float) temp, 1) + "℃");
                mSeekBar.setIndoorTempC(Content.acCmdB5 != null ? Content.acCmdB5.cool_adjust_down_temp : Float.NaN);
                tv_indoor_temp.setVisibility(View.VISIBLE);
            } else {
                tv_indoor_temp.setText(getResources().getString(R.string.Indoor) + " --" + "℃");
                mSeekBar.setIndoorTempC(Content.acCmdB5 != null ? Content.acCmdB5.cool_adjust_down_temp : Float.NaN);
                tv_indoor_temp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same ranges as indoorTemp: 16 to 122 °F or -9 to 50 °C show the reading, anything else hides
     * the label.
     */
    public void outdoorTemp(double temp) {
        if (Content.currstatus.tempUnit == 1) {//华氏
            if (temp >= 16f && temp <= 122f) {
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " " + (int) temp + "℉ ");
                tv_outdoor_temp.setVisibility(View.VISIBLE);
            } else {
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " --" + "℉");
                tv_outdoor_temp.setVisibility(View.GONE);
            }

        } else {
            if (temp >= -9f && temp <= 50f) {
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " " + com.branoro.ai.aircondition.tools.NumberFormat.format((float) temp, 1) + "℃ ");
                tv_outdoor_temp.setVisibility(View.VISIBLE);
            } else {
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " --" + "℃");
                tv_outdoor_temp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown only for units with hasIndoorHumidity and readings from 30 to 90 percent.
     */
    public void humidity(byte humidity) {
        if (Content.acCmdB5 != null && Content.acCmdB5.hasIndoorHumidity) {
            if (humidity >= 30 && humidity <= 90) {
                tv_humidity.setText(getResources().getString(R.string.humidity) + ": " + humidity + "%");
                tv_humidity.setVisibility(View.VISIBLE);
            } else {
                tv_humidity.setVisibility(View.GONE);
            }
        } else {
            tv_humidity.setVisibility(View.GONE);
        }
    }

    /**
     * Fan icons indexed by fan_index.
     */
    protected int[] iv_fan_id = new int[]{com.branoro.aircondition.R.drawable.fan_auto, com.branoro.aircondition.R.drawable.fan_low, com.branoro.aircondition.R.drawable.fan_mid, com.branoro.aircondition.R.drawable.fan_high};

    /**
     * 显示风速：<=40 低，<80 中，<=100 高，其余为自动
     */
    protected void fanSpeed(byte speed) {
        // Negative speeds show --. Units with hasNoWindSpeed show the raw percentage, with 102
        // shown as Auto.
        int speed_int = speed;
        if (speed_int >= 0) {
            if (Content.acCmdB5 != null && Content.acCmdB5.hasNoWindSpeed) {
                tv_wind.setText(getResources().getString(R.string.wind_value) + '\t' + (speed == 102 ? getString(R.string.Auto) : (speed_int + "%")));
            } else {
                String fanLabel = "";
                if (speed_int <= 40) {
                    fanLabel = getString(R.string.Low);
                } else if (speed_int < 80) {
                    fanLabel = getString(R.string.Mid);
                } else if (speed_int <= 100) {
                    fanLabel = getString(R.string.High);
                } else {
                    fanLabel = getString(R.string.Auto);
                }
                tv_wind.setText(fanLabel + '\t' + getResources().getString(R.string.wind_value));
            }
        } else {
            tv_wind.setText(getResources().getString(R.string.wind_value) + '\t' + "--");
        }
    }

    /**
     * Starts at -1 so the first deviceMode call always loads a background.
     */
    protected int last_mode_index = -1;

    /**
     * Maps mode bytes 1 to 6 to mode_index 0 to 5 and their labels, and lets the dial move only
     * when powerStatus is 1 and the mode is not fan. Any other byte keeps the previous index. The
     * background is loaded through Glide only when the index changes.
     */
    protected void deviceMode(byte mode) {
        modeStatus = mode;
        if (Content.currstatus.powerStatus == 1) {
            mSeekBar.setIsMove(true);
        } else {
            mSeekBar.setIsMove(false);
        }

        if (mode == 1) {
            mode_index = 0;
            mode_text.setText(R.string.AUTO);
            tv_mode.setText(R.string.AUTO);
        } else if (mode == 2) {
            mode_index = 1;
            mode_text.setText(R.string.COOL);
            tv_mode.setText(R.string.COOL);
        } else if (mode == 3) {
            mode_index = 2;
            mode_text.setText(R.string.DRY);
            tv_mode.setText(R.string.DRY);
        } else if (mode == 4) {
            mode_index = 3;
            mode_text.setText(R.string.HEAT);
            tv_mode.setText(R.string.HEAT);
        } else if (mode == 5) {
            mode_index = 4;
            mode_text.setText(R.string.FAN);
            tv_mode.setText(R.string.FAN);
            mSeekBar.setIsMove(false);
        } else if (mode == 6) {
            mode_index = 5;
            mode_text.setText(R.string.CUSTOM_DRY);
            tv_mode.setText(R.string.CUSTOM_DRY);
        }
        if (last_mode_index != mode_index) {
            Glide.with(this)
                    .load(drawable_id[mode_index])
                    .apply(App.getInstance().mGlideOptions)
                    .into(bg_mode);
            last_mode_index = mode_index;
        }


    }

    /**
     * Mode backgrounds indexed by mode_index; custom dry reuses the dry image.
     */
    protected int drawable_id[] = new int[]{R.drawable.bg_auto, R.drawable.bg_cold, R.drawable.bg_dry, R.drawable.bg_heat, R.drawable.bg_fan, R.drawable.bg_dry};
    protected int mode_index;

    /**
     * Last positive power reading shown; showPower keeps it on screen through later zero readings.
     */
    int lastPower = 0;

    /**
     * 显示电能
     *
     * @param power
     */
    protected void showPower(int power) {

        // Shows realtime power in watts only for units with powerCal and neither powerCalSetting
        // nor powerCalBCD; otherwise the row is made INVISIBLE, which keeps its space in the
        // layout.
        printLog("power=" + power);
        boolean canShowPower = false;
        if (Content.acCmdB5 != null && Content.acCmdB5.powerCal && !Content.acCmdB5.powerCalSetting && !Content.acCmdB5.powerCalBCD) {
            canShowPower = true;
        }
        printLog("Content.acCmdB5=" + Content.acCmdB5);
        printLog("canShowPower=" + canShowPower);
        printLog("lastPower=" + lastPower);
        if (canShowPower) {
            if (power > 0) {
                lastPower = power;
                mPowerTitle.setText(getString(R.string.power) + ":");
                mPowerTxt.setText(power + "W");
                findViewById(R.id.power_layout).setVisibility(View.VISIBLE);
            } else {
                // Once a positive reading has appeared, later zero or negative readings keep the
                // last value on screen. lastPower is never reset.
                if (lastPower <= 0) {
                    findViewById(R.id.power_layout).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            findViewById(R.id.power_layout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the four-louver sheet once, with the first row driving master slots 0 to 3 and the
     * second row slave slots 0 to 3, redraws it from Content.mB1Status and shows it. The second
     * row is visible only for twin units.
     */
    protected void showPopupWindow4FourWindDirection() {
        if (popupWindow4FourWindDirection == null) {
            View menuView = LayoutInflater.from(this
                    .getApplicationContext()).inflate(R.layout.pop_window_four_wind_direction,
                    null);
            popupWindow4FourWindDirection = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4FourWindDirection.setContentView(menuView);
            Window window = popupWindow4FourWindDirection.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 此处可以设置dialog显示的位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.x = 0;// 新位置X坐标
            lp.y = 0;// 新位置Y坐标
            window.setAttributes(lp);// 设置生效

            popupWindow4FourWindDirection.setCancelable(true);// 是否可以按“返回键”消失
            popupWindow4FourWindDirection.setCanceledOnTouchOutside(true);// 点击空白区域消失

            mWindU_1 = menuView.findViewById(R.id.wind_v_1);
            mWindU_1.setOnClickListener(mWindFourDirectionListener);
            mWindU_2 = menuView.findViewById(R.id.wind_v_2);
            mWindU_2.setOnClickListener(mWindFourDirectionListener);
            mWindU_3 = menuView.findViewById(R.id.wind_v_3);
            mWindU_3.setOnClickListener(mWindFourDirectionListener);
            mWindU_4 = menuView.findViewById(R.id.wind_v_4);
            mWindU_4.setOnClickListener(mWindFourDirectionListener);

            mWindD_1 = menuView.findViewById(R.id.wind_h_1);
            mWindD_1.setOnClickListener(mWindFourDirectionListener);
            mWindD_2 = menuView.findViewById(R.id.wind_h_2);
            mWindD_2.setOnClickListener(mWindFourDirectionListener);
            mWindD_3 = menuView.findViewById(R.id.wind_h_3);
            mWindD_3.setOnClickListener(mWindFourDirectionListener);
            mWindD_4 = menuView.findViewById(R.id.wind_h_4);
            mWindD_4.setOnClickListener(mWindFourDirectionListener);

            mWindUP = menuView.findViewById(R.id.up_down_parent);
            mWindDP = menuView.findViewById(R.id.left_right_parent);

            mSwitchBtn = menuView.findViewById(R.id.switch_button);
            mSwitchBtn.setOnClickListener(mWindFourDirectionListener);
            menuView.findViewById(R.id.function_bt_ok).setOnClickListener(mWindFourDirectionListener);
        }
        updateFourPopView(Content.mB1Status);
        if (Content.acCmdB5 != null) {
            mWindDP.setVisibility(Content.acCmdB5.isTwins ? View.VISIBLE : View.GONE);
        }
        popupWindow4FourWindDirection.show();
    }

    /**
     * Each louver button flips its slot between OPEN and CLOSE in the cached B1 state and sends
     * the whole four-byte array, 0x30 for master and 0x31 for slave. Content.mB1Status and its
     * arrays must already exist.
     */
    View.OnClickListener mWindFourDirectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wind_v_1:
                    Content.mB1Status.mMasterValues[0] = Content.mB1Status.mMasterValues[0] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x30, Content.mB1Status.mMasterValues);
                    break;
                case R.id.wind_v_2:
                    Content.mB1Status.mMasterValues[1] = Content.mB1Status.mMasterValues[1] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x30, Content.mB1Status.mMasterValues);
                    break;
                case R.id.wind_v_3:
                    Content.mB1Status.mMasterValues[2] = Content.mB1Status.mMasterValues[2] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x30, Content.mB1Status.mMasterValues);
                    break;
                case R.id.wind_v_4:
                    Content.mB1Status.mMasterValues[3] = Content.mB1Status.mMasterValues[3] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x30, Content.mB1Status.mMasterValues);
                    break;
                case R.id.wind_h_1:
                    Content.mB1Status.mSlaveValues[0] = Content.mB1Status.mSlaveValues[0] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x31, Content.mB1Status.mSlaveValues);
                    break;
                case R.id.wind_h_2:
                    Content.mB1Status.mSlaveValues[1] = Content.mB1Status.mSlaveValues[1] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x31, Content.mB1Status.mSlaveValues);
                    break;
                case R.id.wind_h_3:
                    Content.mB1Status.mSlaveValues[2] = Content.mB1Status.mSlaveValues[2] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x31, Content.mB1Status.mSlaveValues);
                    break;
                case R.id.wind_h_4:
                    Content.mB1Status.mSlaveValues[3] = Content.mB1Status.mSlaveValues[3] == OPEN ? CLOSE : OPEN;
                    sendFourWindDirection(0x31, Content.mB1Status.mSlaveValues);
                    break;
                case R.id.switch_button:
                    // The switch closes all slots when any master or slave slot is open and
                    // otherwise opens all, e.g. master {OPEN, CLOSE, CLOSE, CLOSE} becomes all
                    // CLOSE. On twin units the same array object is stored for master and slave.
                    byte[] louverValues = new byte[]{OPEN, OPEN, OPEN, OPEN};
                    if (isSwitchOn()) {
                        louverValues = new byte[]{CLOSE, CLOSE, CLOSE, CLOSE};
                    }
                    Content.mB1Status.mMasterValues = louverValues;
                    sendFourWindDirection(0x30, louverValues);
                    if (Content.acCmdB5.isTwins) {
                        Content.mB1Status.mSlaveValues = louverValues;
                        sendFourWindDirection(0x31, louverValues);
                    }
                    break;
                case R.id.function_bt_ok:
                    if (popupWindow4FourWindDirection != null) {
                        popupWindow4FourWindDirection.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * 判断开关是否开启
     *
     * @return
     */
    private boolean isSwitchOn() {
        // True when any master or slave slot equals OPEN; a missing state counts as off.
        boolean masterIsOn = false;
        boolean slaveIsOn = false;
        if (Content.mB1Status != null && Content.mB1Status.mMasterValues != null) {
            for (byte value : Content.mB1Status.mMasterValues) {
                if (value == OPEN) {
                    masterIsOn = true;
                    break;
                }
            }
        }

        if (Content.mB1Status != null && Content.mB1Status.mSlaveValues != null) {
            for (byte value : Content.mB1Status.mSlaveValues) {
                if (value == OPEN) {
                    slaveIsOn = true;
                    break;
                }
            }
        }
        return masterIsOn || slaveIsOn;
    }
    /**
     * 更新大冷霸点动摆风
     *
     * @param data
     */
    private void updateFourPopView(B1Status data) {
        // Redraws the louver icons and the switch from B1 data, and does nothing before the sheet
        // has been built.
        if (data != null && popupWindow4FourWindDirection != null) {
            if (data.mMasterValues != null && data.mMasterValues.length > 0) {
                mWindU_1.setImageResource(data.mMasterValues[0] == OPEN ? R.drawable.icon_wind_u_on : R.drawable.icon_wind_u);
                mWindU_2.setImageResource(data.mMasterValues[1] == OPEN ? R.drawable.icon_wind_r_on : R.drawable.icon_wind_r);
                mWindU_3.setImageResource(data.mMasterValues[2] == OPEN ? R.drawable.icon_wind_d_on : R.drawable.icon_wind_d);
                mWindU_4.setImageResource(data.mMasterValues[3] == OPEN ? R.drawable.icon_wind_l_on : R.drawable.icon_wind_l);
            }
            if (data.mSlaveValues != null && data.mSlaveValues.length > 0) {
                mWindD_1.setImageResource(data.mSlaveValues[0] == OPEN ? R.drawable.icon_wind_u_on : R.drawable.icon_wind_u);
                mWindD_2.setImageResource(data.mSlaveValues[1] == OPEN ? R.drawable.icon_wind_r_on : R.drawable.icon_wind_r);
                mWindD_3.setImageResource(data.mSlaveValues[2] == OPEN ? R.drawable.icon_wind_d_on : R.drawable.icon_wind_d);
                mWindD_4.setImageResource(data.mSlaveValues[3] == OPEN ? R.drawable.icon_wind_l_on : R.drawable.icon_wind_l);
            }
            mSwitchBtn.setImageResource(isSwitchOn() ? R.drawable.switch_new_on : com.branoro.aircondition.R.drawable.switch_off);
        }
    }

    /**
     * @param commandN
     * @param commandV
     */
    public void sendFourWindDirection(int commandN, byte[] commandV) {
        // Stores the array in the cache and redraws before sending, so the icons change without
        // waiting for a reply; the frame carries position byte 2 and shows no loading view.
        if (Content.mB1Status != null) {
            if (commandN == 0x30) Content.mB1Status.mMasterValues = commandV;
            else Content.mB1Status.mSlaveValues = commandV;
            updateFourPopView(Content.mB1Status);
        }
        createCommand(commandN, (byte) 0, commandV, (byte) 0, (byte) 2, false);
    }

    /**
     * Sends a louver frame built from the command code, value, position array, mSoundByte and
     * position byte; like createNewCommand it leaves order untouched.
     */
    public void createCommand(int commandN, byte commandV, byte[] hPosData, byte vPosData, byte windPosData, boolean isShow) {
        if (Content.currUser == null || Content.currDevice == null) {
            showToast("Device is'not connected.");
        } else {
            if (isShow) {
                showLoad();
            }
            FactoryDataBody dataBodyDev = FactoryDataBody.createNewDataBodyDev((byte) commandN, commandV, hPosData, mSoundByte, windPosData);

            dataBodyDev.updateProtocol(protocol);
            byte[] reData = dataBodyDev.toBytes();
            Log.i("JUNE", "createNewCommand：" + DataUtils.getByteArrayToHexString(reData));
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(Content.currDevice.getApplianceId(), reData, this);
        }
    }

    protected MineDialog mMineDialog = null;

    /**
     * Sheet with five vertical and five horizontal preset buttons; each row is shown only when the
     * record reports that swing axis.
     */
    protected void showPopupWindow4WindDirection() {
        if (popupWindow4WindDirection == null) {
            View menuView = LayoutInflater.from(this
                    .getApplicationContext()).inflate(R.layout.pop_window_wind_direction,
                    null);
            popupWindow4WindDirection = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4WindDirection.setContentView(menuView);
            Window window = popupWindow4WindDirection.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 此处可以设置dialog显示的位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.x = 0;// 新位置X坐标
            lp.y = 0;// 新位置Y坐标
            window.setAttributes(lp);// 设置生效

            popupWindow4WindDirection.setCancelable(true);// 是否可以按“返回键”消失
            popupWindow4WindDirection.setCanceledOnTouchOutside(true);// 点击空白区域消失

            mWindV_1 = menuView.findViewById(R.id.wind_v_1);
            mWindV_1.setOnClickListener(mWindDirectionListener);
            mWindV_2 = menuView.findViewById(R.id.wind_v_2);
            mWindV_2.setOnClickListener(mWindDirectionListener);
            mWindV_3 = menuView.findViewById(R.id.wind_v_3);
            mWindV_3.setOnClickListener(mWindDirectionListener);
            mWindV_4 = menuView.findViewById(R.id.wind_v_4);
            mWindV_4.setOnClickListener(mWindDirectionListener);
            mWindV_5 = menuView.findViewById(R.id.wind_v_5);
            mWindV_5.setOnClickListener(mWindDirectionListener);

            mWindH_1 = menuView.findViewById(R.id.wind_h_1);
            mWindH_1.setOnClickListener(mWindDirectionListener);
            mWindH_2 = menuView.findViewById(R.id.wind_h_2);
            mWindH_2.setOnClickListener(mWindDirectionListener);
            mWindH_3 = menuView.findViewById(R.id.wind_h_3);
            mWindH_3.setOnClickListener(mWindDirectionListener);
            mWindH_4 = menuView.findViewById(R.id.wind_h_4);
            mWindH_4.setOnClickListener(mWindDirectionListener);
            mWindH_5 = menuView.findViewById(R.id.wind_h_5);
            mWindH_5.setOnClickListener(mWindDirectionListener);
            mWindVP = menuView.findViewById(R.id.up_down_parent);
            mWindHP = menuView.findViewById(R.id.left_right_parent);

            menuView.findViewById(R.id.function_bt_ok).setOnClickListener(mWindDirectionListener);
        }
        updatePopView(Content.mB1Status);
        if (Content.acCmdB5 != null) {
            mWindVP.setVisibility(Content.acCmdB5.hasVerticalWind ? View.VISIBLE : View.GONE);
            mWindHP.setVisibility(Content.acCmdB5.hasHorizontalWind ? View.VISIBLE : View.GONE);
        }
        popupWindow4WindDirection.show();
    }

    /**
     * The vertical row sends command 0x09 and the horizontal row 0x0a, each with one of the five
     * preset values.
     */
    View.OnClickListener mWindDirectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wind_v_1:
                    sendWindDirection(0x09, D_1);
                    break;
                case R.id.wind_v_2:
                    sendWindDirection(0x09, D_2);
                    break;
                case R.id.wind_v_3:
                    sendWindDirection(0x09, D_3);
                    break;
                case R.id.wind_v_4:
                    sendWindDirection(0x09, D_4);
                    break;
                case R.id.wind_v_5:
                    sendWindDirection(0x09, D_5);
                    break;
                case R.id.wind_h_1:
                    sendWindDirection(0x0a, D_1);
                    break;
                case R.id.wind_h_2:
                    sendWindDirection(0x0a, D_2);
                    break;
                case R.id.wind_h_3:
                    sendWindDirection(0x0a, D_3);
                    break;
                case R.id.wind_h_4:
                    sendWindDirection(0x0a, D_4);
                    break;
                case R.id.wind_h_5:
                    sendWindDirection(0x0a, D_5);
                    break;
                case R.id.function_bt_ok:
                    if (popupWindow4WindDirection != null) {
                        popupWindow4WindDirection.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Lights at most one icon per axis: 1 to 24 selects position 1, 25 to 49 position 2, 50 to 74
     * position 3, 75 to 99 position 4, 100 or more position 5, and 0 or a negative value lights
     * none. For example hWindDirection 60 lights h3. Nothing happens before the sheet is built.
     */
    private void updatePopView(B1Status data) {
        if (data != null && popupWindow4WindDirection != null) {
            offAllImg();
            if (data.hWindDirection > 0 && data.hWindDirection < 25) {//h1
                mWindH_1.setImageResource(R.drawable.icon_wind_h_1_on);
            } else if (data.hWindDirection >= 25 && data.hWindDirection < 50) {//h2
                mWindH_2.setImageResource(R.drawable.icon_wind_h_2_on);
            } else if (data.hWindDirection >= 50 && data.hWindDirection < 75) {//h3
                mWindH_3.setImageResource(R.drawable.icon_wind_h_3_on);
            } else if (data.hWindDirection >= 75 && data.hWindDirection < 100) {//h4
                mWindH_4.setImageResource(R.drawable.icon_wind_h_4_on);
            } else if (data.hWindDirection >= 100) {//h5
                mWindH_5.setImageResource(R.drawable.icon_wind_h_5_on);
            }

            if (data.vWindDirection > 0 && data.vWindDirection < 25) {//v1
                mWindV_1.setImageResource(R.drawable.icon_wind_v_1_on);
            } else if (data.vWindDirection >= 25 && data.vWindDirection < 50) {//v2
                mWindV_2.setImageResource(R.drawable.icon_wind_v_2_on);
            } else if (data.vWindDirection >= 50 && data.vWindDirection < 75) {//v3
                mWindV_3.setImageResource(R.drawable.icon_wind_v_3_on);
            } else if (data.vWindDirection >= 75 && data.vWindDirection < 100) {//v4
                mWindV_4.setImageResource(R.drawable.icon_wind_v_4_on);
            } else if (data.vWindDirection >= 100) {//v5
                mWindV_5.setImageResource(R.drawable.icon_wind_v_5_on);
            }
        }
    }

    /**
     * Resets all ten swing icons to their off images.
     */
    private void offAllImg() {
        mWindH_1.setImageResource(R.drawable.icon_wind_h_1);
        mWindH_2.setImageResource(R.drawable.icon_wind_h_2);
        mWindH_3.setImageResource(R.drawable.icon_wind_h_3);
        mWindH_4.setImageResource(R.drawable.icon_wind_h_4);
        mWindH_5.setImageResource(R.drawable.icon_wind_h_5);
        mWindV_1.setImageResource(R.drawable.icon_wind_v_1);
        mWindV_2.setImageResource(R.drawable.icon_wind_v_2);
        mWindV_3.setImageResource(R.drawable.icon_wind_v_3);
        mWindV_4.setImageResource(R.drawable.icon_wind_v_4);
        mWindV_5.setImageResource(R.drawable.icon_wind_v_5);
    }

    /**
     * 0x09 stores vWindDirection and any other code hWindDirection, so the cache and icons change
     * before the reply arrives; no loading view is shown.
     */
    public void sendWindDirection(int commandN, byte commandV) {
        if (Content.mB1Status != null) {
            if (commandN == 0x09) Content.mB1Status.vWindDirection = commandV;
            else Content.mB1Status.hWindDirection = commandV;
            updatePopView(Content.mB1Status);
        }
        createNewCommand(commandN, commandV, false);
    }

    /**
     * 模式
     */
    protected void showPopupWindow4Mode() {
        // Mode sheet built once. Unsupported modes get a grey background and a toast instead of a
        // change; the grey marking reflects the capability record at first use only.
        if (popupWindow4Mode == null) {
            View menuView = LayoutInflater.from(this
                    .getApplicationContext()).inflate(R.layout.pop_window_mode,
                    null);
            popupWindow4Mode = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4Mode.setContentView(menuView);
            Window window = popupWindow4Mode.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 此处可以设置dialog显示的位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.x = 0;// 新位置X坐标
            lp.y = 0;// 新位置Y坐标
            window.setAttributes(lp);// 设置生效

            popupWindow4Mode.setCancelable(true);// 是否可以按“返回键”消失
            popupWindow4Mode.setCanceledOnTouchOutside(true);// 点击空白区域消失

            TextView autoModeTV = menuView.findViewById(R.id.mode_auto);
            TextView coolModeTV = menuView.findViewById(R.id.mode_cool);
            TextView dryModeTV = menuView.findViewById(R.id.mode_dry);
            TextView heatModeTV = menuView.findViewById(R.id.mode_heat);
            TextView fanModeTV = menuView.findViewById(R.id.mode_fan);
            if (Content.acCmdB5 != null) {
                if (!Content.acCmdB5.auto) {
                    autoModeTV.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                if (!Content.acCmdB5.cool) {
                    coolModeTV.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                if (!Content.acCmdB5.dry) {
                    dryModeTV.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                if (!Content.acCmdB5.hot) {
                    heatModeTV.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                if (!Content.acCmdB5.wind) {
                    fanModeTV.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
            }

            autoModeTV.setOnClickListener(v -> {
                if (Content.acCmdB5 != null && !Content.acCmdB5.auto) {
                    Toast.makeText(getApplicationContext(), App.context.getResources().getString(R.string.auto_mode_not_supported), Toast.LENGTH_SHORT).show();
                } else {
                    clickMode(0);
                }
            });
            coolModeTV.setOnClickListener(v -> {
                if (Content.acCmdB5 != null && !Content.acCmdB5.cool) {
                    Toast.makeText(getApplicationContext(), App.context.getResources().getString(R.string.cool_mode_not_supported), Toast.LENGTH_SHORT).show();
                } else {
                    clickMode(1);
                }
            });
            dryModeTV.setOnClickListener(v -> {
                if (Content.acCmdB5 != null && !Content.acCmdB5.dry) {
                    Toast.makeText(getApplicationContext(), App.context.getResources().getString(R.string.dry_mode_not_supported), Toast.LENGTH_SHORT).show();
                } else {
                    clickMode(2);
                }
            });
            heatModeTV.setOnClickListener(v -> {
                if (Content.acCmdB5 != null && !Content.acCmdB5.hot) {
                    Toast.makeText(getApplicationContext(), App.context.getResources().getString(R.string.heat_mode_not_supported), Toast.LENGTH_SHORT).show();
                } else {
                    clickMode(3);
                }
            });
            fanModeTV.setOnClickListener(v -> {
                if (Content.acCmdB5 != null && !Content.acCmdB5.wind) {
                    Toast.makeText(getApplicationContext(), App.context.getResources().getString(R.string.fan_mode_not_supported), Toast.LENGTH_SHORT).show();
                } else {
                    clickMode(4);
                }
            });
        }
        popupWindow4Mode.show();
    }

    /**
     * 风速
     */
    protected void showPopupWindow4Fan() {
        // Fan sheet built once. The mid row is hidden unless fanSpeedType is 1, 5, 6 or 7, and the
        // auto row unless it is 1, 5, 6 or 4; high and low always show.
        if (popupWindow4Fan == null) {
            View menuView = LayoutInflater.from(this
                    .getApplicationContext()).inflate(R.layout.pop_window_fan,
                    null);
            popupWindow4Fan = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4Fan.setContentView(menuView);
            Window window = popupWindow4Fan.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 此处可以设置dialog显示的位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.x = 0;// 新位置X坐标
            lp.y = 0;// 新位置Y坐标
            window.setAttributes(lp);// 设置生效

            popupWindow4Fan.setCancelable(true);// 是否可以按“返回键”消失
            popupWindow4Fan.setCanceledOnTouchOutside(true);// 点击空白区域消失

            TextView autoTV = menuView.findViewById(R.id.tv_fan_auto);
            TextView highTV = menuView.findViewById(R.id.tv_fan_high);
            TextView midTV = menuView.findViewById(R.id.tv_fan_mid);
            TextView lowTV = menuView.findViewById(R.id.tv_fan_low);

            if (Content.acCmdB5 != null) {
                if (Content.acCmdB5.fanSpeedType != 1 && Content.acCmdB5.fanSpeedType != 5 && Content.acCmdB5.fanSpeedType != 6 && Content.acCmdB5.fanSpeedType != 7) {//not have mid
                    midTV.setVisibility(View.GONE);
                }
            }

            if (Content.acCmdB5 != null) {
                if (Content.acCmdB5.fanSpeedType != 1 && Content.acCmdB5.fanSpeedType != 5 && Content.acCmdB5.fanSpeedType != 6 && Content.acCmdB5.fanSpeedType != 4) {//not have auto
                    autoTV.setVisibility(View.GONE);
                }
            }

            autoTV.setOnClickListener(v -> {
                clickFan(0);
            });
            highTV.setOnClickListener(v -> {
                clickFan(3);
            });
            midTV.setOnClickListener(v -> {
                clickFan(2);
            });
            lowTV.setOnClickListener(v -> {
                clickFan(1);
            });
        }
        popupWindow4Fan.show();
    }

    /**
     * Closes the sheet and applies the picked fan index through setFan.
     */
    protected void clickFan(int position) {
        if (popupWindow4Fan != null && popupWindow4Fan.isShowing()) {
            popupWindow4Fan.dismiss();
        }
        fan_setting_index = position;
        setFan();
    }

    /**
     * Closes the mode sheet and ignores a pick equal to Content.DEVICE_MODE_VALUE. For group units
     * and positions 1 to 4 it first maps the position to a mode byte (1 to 2, 2 to 3, 3 to 4, 4 to
     * 5) and asks mGroupControl about conflicts; auto (0) skips that check.
     */
    protected void clickMode(int position) {
        if (popupWindow4Mode != null && popupWindow4Mode.isShowing()) {
            popupWindow4Mode.dismiss();
        }

        // 与当前模式相同时不处理
        if (Content.DEVICE_MODE_VALUE == position) {
            return;
        }
        if (OemConfig.isGroupControlEnable && mGroupControl != null && (position == 1 || position == 2 || position == 3 || position == 4)) {
            int mode = position;
            if (position == 3) {
                mode = 4;
            } else if (position == 2) {
                mode = 3;
            } else if (position == 4) {
                mode = 5;
            } else {
                mode = 2;
            }
            ModeConflictInfo info = mGroupControl.checkModeConflict(Content.currDevice.getApplianceId(), (byte) mode);
            // Slave and priority conflicts only show a toast, master fixes ask for confirmation
            // first, and any other conflict is resolved at once with the mode applied in the
            // callback.
            if (info.getConflictType() != ModeConflictType.NONE) {
                if (info.getConflictType() == ModeConflictType.SLAVE_COOL_MODE_CONFLICT ||
                        info.getConflictType() == ModeConflictType.SLAVE_HEAT_MODE_CONFLICT) {
                    //从机模式不统一，提示
                    ToastUtil.show(this, getString(R.string.slave_mode_is_inconsistent_tips));
                    return;
                } else if (info.getConflictType() == ModeConflictType.MASTER_COOL_MODE_FIX
                        || info.getConflictType() == ModeConflictType.MASTER_HEAT_MODE_FIX) {
                    showMasterModeConflictDialog(position, info);
                    return;
                } else if (info.getConflictType() == ModeConflictType.COOL_PRIORITY_HEAT_MODE_CONFLICT ||
                        info.getConflictType() == ModeConflictType.HEAT_PRIORITY_COOL_MODE_CONFLICT) {
                    ToastUtil.show(this, getString(R.string.pattern_conflict_switch_mode_tips));
                    return;
                } else {
                    //从机冲突直接修正
                    mGroupControl.resolveConflict(info, (success, errorCode, subErrorCode) -> {
                        mode_setting_index = position;
                        Content.DEVICE_MODE_VALUE = position;
                        setMode();
                    });
                    return;
                }
            }
        }
        mode_setting_index = position;
        Content.DEVICE_MODE_VALUE = position;
        setMode();
    }

    /**
     * Clears blow/avoid, stops the sleep curve outside cool and heat, and turns mode_setting_index
     * into a mode byte. When the record says the picked mode is unsupported it falls through to
     * the next supported one in the order cool, dry, heat, fan; picking auto on a unit without
     * auto but with cool sends 0x02. Heat also sets ptcAssis through dianfure, and turbo is
     * cleared.
     */
    protected void setMode() {
        Log.d("JUNE", "mode-set=" + mode_setting_index);
        if (avoidPeople == 1) {
            avoidPeople = 0;
            if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                if (mFragments[0] instanceof AirMenuFragment) {
                    ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0, avoidPeople);
                }
            }
        }

        if (blowingPeople == 1) {
            blowingPeople = 0;
            // 由于模式切换，这个0x32和0x33都要关闭
            if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
                if (mFragments[0] instanceof AirMenuFragment) {
                    ((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte) 0);
                }
            }
        }
        if (mode_setting_index != 1 && mode_setting_index != 3) {
            BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
                @Override
                public void DataReceive(String s) {

                }
            });
        }

        switch (mode_setting_index) {
            case 0:
                if (Content.acCmdB5 != null && !Content.acCmdB5.auto) {
                    if (Content.acCmdB5.cool) {
                        set_DeviceStatus.mode = 0x02;
                    } else if (Content.acCmdB5.dry) {
                        set_DeviceStatus.mode = 0x03;
                    } else if (Content.acCmdB5.hot) {
                        set_DeviceStatus.mode = 0x04;
                        dianfure();
                    } else {
                        set_DeviceStatus.mode = 0x05;
                    }
                } else {
                    set_DeviceStatus.mode = 0x01;
                }
                break;
            case 1:
                if (Content.acCmdB5 != null && !Content.acCmdB5.cool) {
                    if (Content.acCmdB5.dry) {
                        set_DeviceStatus.mode = 0x03;
                    } else if (Content.acCmdB5.hot) {
                        set_DeviceStatus.mode = 0x04;
                        dianfure();
                    } else {
                        set_DeviceStatus.mode = 0x05;
                    }
                } else {
                    set_DeviceStatus.mode = 0x02;
                }
                break;
            case 2:
                if (Content.acCmdB5 != null && !Content.acCmdB5.dry) {
                    if (Content.acCmdB5.hot) {
                        set_DeviceStatus.mode = 0x04;
                        dianfure();
                    } else {
                        set_DeviceStatus.mode = 0x05;
                    }
                } else {
                    set_DeviceStatus.mode = 0x03;//dry
                }
                break;
            case 3:
                if (Content.acCmdB5 != null && !Content.acCmdB5.hot) {
                    set_DeviceStatus.mode = 0x05;
                } else {
                    set_DeviceStatus.mode = 0x04;
                    dianfure();
                }
                break;
            case 4:
                set_DeviceStatus.mode = 0x05;//wind
                break;

            default:
                break;
        }

        try {
            if (set_DeviceStatus != null) {
                set_DeviceStatus.Eight_Hot = 0;
                set_DeviceStatus.turbo = 0;
                FactoryDataBody dataBodyDev;
                dataBodyDev = FactoryDataBody.createFactoryDataBody(64);
                dataBodyDev.updateProtocol(protocol);
                dataBodyDev.setDataBodyStatus(set_DeviceStatus);

                Log.d("rawData", "点击模式按钮  " + set_DeviceStatus.toString());
                if (Content.acCmdB5.special_eco) {
                    order = ((DataBodyDevOld) dataBodyDev).toBytes(true, false);
                } else {
                    order = ((DataBodyDevOld) dataBodyDev).toBytes(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // If building the frame threw, nothing is sent, not the previously stored order.
        sendCommend(DEVICE_MODE, true);
    }

    /**
     * Maps the fan index to a speed byte (0 to 102, 1 to 40, 2 to 60, 3 to 80) that updateStatus
     * maps back to the same index, clears sleep and turbo, then builds and sends the frame.
     */
    protected void setFan() {
        switch (fan_setting_index) {
            case 0:
                set_DeviceStatus.fanSpeed = 102;
                break;
            case 1:
                set_DeviceStatus.fanSpeed = 40;
                break;
            case 2:
                set_DeviceStatus.fanSpeed = 60;
                break;
            case 3:
                set_DeviceStatus.fanSpeed = 80;
                break;
            default:
                break;
        }
        Log.i("tag", "set_DeviceStatus.fanSpeed=" + set_DeviceStatus.fanSpeed);
        set_DeviceStatus.sleepFunc = 0;
        set_DeviceStatus.turbo = 0;
        createCommand();
        sendCommend(DEVICE_FAN, true);
    }

    /**
     * Receives SDK replies for frames sent with this activity as callback. After checking the
     * activity is alive, it decodes byte arrays by the command byte at index 10 and posts the
     * result to UIHandler, so view work for status, B1 and energy replies happens in handleMsg.
     */
    @Override
    public void onComplete(Object result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        } else {
            if (isDestroy) {
                return;
            }
        }
        hideLoad();
        if (result instanceof byte[]) {
            byte[] bytes = (byte[]) result;
            Log.i("yun", "receive :" + Arrays.toString(Utils.parseBytes2HexStr(bytes)));
            // Byte 8 rewrites eightHot and updownFan in the shared B5 only when the stored
            // per-appliance value is exactly "0" and a B5 is known.
            String beepSupport = SharedPreferencesTool.get(getApplicationContext(), Content.currDevice.getApplianceId());
            if (StringUtils.isNotEmpty(beepSupport) && "0".equals(beepSupport) && Content.acCmdB5 != null) {
                // 0x03 sets eightHot when hotcold is 1 or 2 and clears updownFan; 0x02 clears
                // eightHot and sets updownFan; 0x00 clears both; any other value clears eightHot
                // only.
                if (bytes[8] == 0x03) {
                    if (Content.acCmdB5.hotcold == 0x02 || Content.acCmdB5.hotcold == 0x01) {
                        Content.acCmdB5.eightHot = true;
                    } else {
                        Content.acCmdB5.eightHot = false;
                    }
                    Content.acCmdB5.updownFan = false;
                } else if (bytes[8] == 0x02) {
                    Content.acCmdB5.eightHot = false;
                    Content.acCmdB5.updownFan = true;
                } else if (bytes[8] == 0x00) {
                    Content.acCmdB5.eightHot = false;
                    Content.acCmdB5.updownFan = false;
                } else {
                    Content.acCmdB5.eightHot = false;
                }
            }

            if (bytes[10] == (byte) 0xC1 || bytes[10] == (byte) 0xBF) {//查询和主动上报两个cmd
                DataResponseOldEnergy energyResponse = (DataResponseOldEnergy) FactoryDataBody.cmdResponse(3);
                boolean isBcd = false;
                // Energy values are read as BCD when there is no capability record or it reports
                // powerCalBCD.
                if (Content.acCmdB5 == null || Content.acCmdB5.powerCalBCD) {
                    isBcd = true;
                }
                Object object = energyResponse.toObject(isBcd, bytes);
                try {
                    DeviceStatus deviceStatus = (DeviceStatus) object;
                    UIHandler.obtainMessage(DEVICE_ENERGY_STATE, deviceStatus).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bytes[10] == (byte) 0xC0) {// 状态查询
                DataResponseOld statusResponse = new DataResponseOld();
                Object object = statusResponse.toObject(bytes);
                try {
                    DeviceStatus deviceStatus = (DeviceStatus) object;
                    UIHandler.obtainMessage(GET_DEVICE_STATE, deviceStatus).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bytes[10] == (byte) 0xB1) {
                B1Status data = new B1Status().getB1Status(bytes);
                UIHandler.obtainMessage(DEVICE_QUERY_B1_RESPONSE, data).sendToTarget();
            } else if (bytes[10] == (byte) 0xB0) {
                // A B0 reply triggers a B1 query and redraws the setpoint text and unit sign from
                // set_DeviceStatus.
                sendQueryCommend(queryB1Order);
                temp_set = set_DeviceStatus.setTemperature;
                temp_text.setText(String.valueOf(temp_set));
                if (set_DeviceStatus.tempUnit == 0) {
                    temp_du.setText("℃");
                } else {
                    temp_du.setText("℉");
                }
                if (bytes.length > 16) {
                    byte brandNumber = bytes[12];
                    byte protocolCode = bytes[14];
                    byte productNumber = bytes[16];
                }
            }
        }
    }

    /**
     * Sends the user to LoginActivity and closes this screen for sub-error codes 3106, 3204, 3205
     * and 4353; other errors only hide the loading view. Replies arriving after destruction are
     * ignored.
     */
    @Override
    public void onError(MSmartErrorMessage msmtMsg) {
        super.onError(msmtMsg);
        printLog(msmtMsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        } else {
            if (isDestroy) {
                return;
            }
        }

        int errorCode = msmtMsg.getSubErrorCode();
        printLog("errorCode=" + errorCode);
        if (errorCode == 3106 || errorCode == 3204 || errorCode == 3205 || errorCode == 4353) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        hideLoad();
    }

    /**
     * Dismisses the conflict dialog and clears every pending UIHandler message and the polling
     * loop before the base teardown, so no queued reply reaches handleMsg once the views are gone.
     */
    @Override
    public void onDestroy() {

        if (mModeConflictDialog != null) {
            mModeConflictDialog.dismiss();
        }

        if (UIHandler != null) {
            UIHandler.removeCallbacksAndMessages(null);
        }
        stopRefresh();

        super.onDestroy();
        isDestroy = true;
    }


    /**
     * Sets the unit sign next to the setpoint.
     */
    public void circularSeekBarToSetTempUnit(String temp) {
        temp_du.setText(temp);
    }

    /**
     * Replaces any open conflict dialog with one whose OK resolves the conflict through
     * mGroupControl and then applies the picked position via setMode; Cancel only closes, and
     * touches outside do not.
     */
    protected void showMasterModeConflictDialog(int position, ModeConflictInfo info) {
        if (mModeConflictDialog != null) {
            mModeConflictDialog.dismiss();
        }

        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTextGravity(Gravity.LEFT)
                .setMessage(getString(R.string.slave_mode_conflicts_with_master_mode_tips));
        dialog.setNegativeButton(R.string.Cancel, (dlg, which) -> {
            dlg.dismiss();
        });
        dialog.setPositiveButton(R.string.ok, (dlg, which) -> {
            dlg.dismiss();
            if (mGroupControl != null) {
                mGroupControl.resolveConflict(info, (success, errorCode, subErrorCode) -> {
                    mode_setting_index = position;
                    Content.DEVICE_MODE_VALUE = position;
                    setMode();
                });
            }

        });
        mModeConflictDialog = dialog.create();
        mModeConflictDialog.setCanceledOnTouchOutside(false);
        mModeConflictDialog.show();
    }

    /**
     * Device picked by loadData from the app's device list; setStatus and the B0, B1 and B5
     * accessors act on it.
     */
    private Device mDevice;

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }
    /**
     * 获取设备状态
     *
     * @return
     */
    public DeviceStatus getStatus() {
        // Returns the device's status only when it is a DeviceStatus, else null.
        if (getDevice() != null && getDevice().getStatus() != null && getDevice().getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) getDevice().getStatus();
        } else {
            return null;
        }
    }

    /**
     * Replaces the status only when the device already holds a DeviceStatus, so a device without
     * one is left unchanged.
     */
    public void setStatus(DeviceStatus status) {
        if (getDevice() != null && getDevice().getStatus() != null && getDevice().getStatus() instanceof DeviceStatus) {
            getDevice().setStatus(status);
        }
    }
    /**
     * 获取 B5 数据
     *
     * @return
     */
    public CmdB5 getB5() {
        // Returns the stored B5 only when it is a CmdB5; the setters below do nothing without a
        // device.
        if (getDevice() != null && getDevice().getB5() instanceof CmdB5) {
            return (CmdB5) getDevice().getB5();
        } else {
            return null;
        }
    }

    public void setB5(CmdB5 cmdB5) {
        if (getDevice() != null) {
            getDevice().setB5(cmdB5);
        }
    }

    /**
     * Returns the device's B1 state, or null without a device.
     */
    public B1Status getB1() {
        if (getDevice() != null && getDevice().getB1() != null) {
            return getDevice().getB1();
        } else {
            return null;
        }
    }

    public void setB1(B1Status b1Status) {
        if (getDevice() != null) {
            getDevice().setB1(b1Status);
        }
    }

    public B0Status getB0() {
        if (getDevice() != null && getDevice().getB0() != null) {
            return getDevice().getB0();
        } else {
            return null;
        }
    }

    public void setB0(B0Status b0Status) {
        if (getDevice() != null) {
            getDevice().setB0(b0Status);
        }
    }

    /**
     * 发送灯光指令
     */
    private void sendLightCommend() {
        // Builds the light frame and sends it through BusinessApi with its own callback, whose two
        // methods do nothing; exceptions while building are logged.
        if (Content.currDevice == null) {
            showToast(R.string.Deviceisnotconnected);
            return;
        }
        try {
            byte[] lightOrder = ((FactoryDataBody) FactoryDataBody.cmdLightRequest()).toBytes();
            BusinessApi.getInstance().transportCmd41ForLight(lightOrder, Content.currDevice.getApplianceId(), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean data) {
                    if (data instanceof B1Status) {
                    }
                }

                @Override
                public void notifyErrorData(BaseMessage msg, DeviceBean data) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a 0x2C short frame without the loading view.
     */
    public void setBuzzer(byte buzzer) {
        createNewCommand(0x2C, buzzer, false);
    }
}

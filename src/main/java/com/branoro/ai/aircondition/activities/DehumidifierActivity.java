/*
 * Screen that shows and controls one dehumidifier. loadData resolves the device and its stored
 * capability flags, builds a list of menu buttons and splits it into one or two pager pages. While
 * the screen is resumed, it sends a status query at once and every 10 seconds after that. Each
 * reply that parses as a DeHumidification, and each status-change callback, replaces the shared
 * status object and calls refresh to redraw. Button presses and seek-bar drags edit fields of that
 * same object, copy it into a single reusable command body and send it. mFragments and mRequest
 * are built in loadData and read by initViewPager and sendRequest(), so loadData has to run before
 * them.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.model.DeHumiFunctions;
import com.example.mideatest.network.Content;
import com.jml.ParticleView;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.adapter.BaseFragmentAdapter;
import com.branoro.ai.aircondition.beans.Device;
import com.branoro.ai.aircondition.beans.OnStatusChangeListener;
import com.branoro.ai.aircondition.fragment.DehuMenuFragment;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.WindSettingDialog;
import com.branoro.ai.aircondition.view.dehumidifiercircularseekbar.CircularSeekBar;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the Device in loadData so pushed statuses reach onStatusChange, and
 * unregisters in onDestroy.
 */
public class DehumidifierActivity extends JBaseActivity implements OnStatusChangeListener {

    /**
     * Three uses: the indoor humidity shown before the first status, the indoor value handed to
     * the seek bar, and the offset added to the raw seek value to get a percent (raw 20 gives
     * 50%).
     */
    private static final int DEFAULT_VALUE = 30;
    /**
     * 设备对象
     */
    private Device mDevice;
    /**
     * 设备状态
     */
    private DeHumidification mDeviceStatus;
    /**
     * 功能
     */
    private DeHumiFunctions mFunctions;
    /**
     * 室内相对湿度
     */
    private int mIndoorValue = DEFAULT_VALUE;
    /**
     * 菜单按钮
     */
    private List<MenuBean> mMenuBeans;
    /**
     * Runs the 10-second poll on the thread that created the activity; stopRefresh clears every
     * pending post on it at once.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * One command body reused for every write; sendRequest() loads the current status into it just
     * before sending, so it is null until loadData reaches its last line.
     */
    private DataBodyDeHumiRequest mRequest;

    /**
     * Used for wind speed on motor types 6 and 7; its confirm callback sets the speed and sends.
     */
    private WindSettingDialog mSettingDialog;

    private View mBg;
    private TextView mIndoorTxt;
    private ViewPager mViewPager;
    private BaseFragmentAdapter mFragmentAdapter;
    /**
     * Holds one or two menu pages built by updateButtons. It stays null when no capability flags
     * were loaded, which hides the page dots and skips the fragment updates in refresh.
     */
    private Fragment[] mFragments;
    private CircularSeekBar mSeekBar;
    private TextView mSeekBarResult;
    private TextView mRunning;
    private TextView mWindSpeed;
    private TextView mWaterRemind;
    /**
     * Last target from the seek bar after rounding to a multiple of 5 and clamping to 35..85.
     */
    private int mSetValue;

    private MediaPlayer mMediaPlayer;      //滑动声音
    /**
     * Read from per-user preferences in loadData and defaults to true.
     */
    private boolean isPlayBeep;     //是否播放声音

    private ParticleView mParticleView;
    private ViewGroup mParticleGroup;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_dehumidifier_new);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null body becomes a status query, so the screen fills in without waiting for the first
        // timer tick.
        sendRequest(null);
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts a new poll chain each time, so pending posts must be dropped here or the
        // chains would stack up.
        stopRefresh();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The device is looked up only when the index extra is present; an index past the end of
        // the list leaves mDevice null and registers no listener.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {
            int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
            printLog("index=" + index);
            try {
                if (index < App.getInstance().getDeviceList().size()) {
                    mDevice = App.getInstance().getDeviceList().get(index);
                    mDevice.addStatusChangeListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String userName = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        // The beep flag lives in a preferences file named after the logged-in user ("0" when
        // none), under key "0", and defaults to true.
        SharedPreferences shared = getSharedPreferences(userName + "_tempvoice", Context.MODE_PRIVATE);
        if (shared != null) {
            isPlayBeep = shared.getBoolean("0" + "", true);
        }
        // Nothing else can load without a current device; finish and return leave mFunctions, the
        // menu and mRequest unset.
        if (Content.currDevice == null) {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // Capabilities are stored as JSON under the appliance id plus "dh". The parsed flags
        // decide which menu buttons exist and how the wind button behaves. If mFunctions ends up
        // null, initMenuData adds no buttons.
        String json = MSharePreference.getInstance(getApplicationContext()).get(Content.currDevice.getApplianceId() + "dh");
        mFunctions = JSON.parseObject(json, DeHumiFunctions.class);
        initMenuData();
        // cmdRequest(1) yields the write body; the read body comes from queryRequest(1) inside
        // sendRequest.
        mRequest = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(1);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_more);
        // The title falls back to an empty string when there is no current device.
        initTitle(Content.currDevice != null ? Content.currDevice.getName() : "");
        findViewById(com.facebook.R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initView() {
        super.initView();

        mSeekBarResult = (TextView) findViewById(R.id.tv_seek_bar_result);
        mBg = findViewById(R.id.layout_dehumidifier_bg);
        mRunning = (TextView) findViewById(R.id.tv_running);
        mWindSpeed = (TextView) findViewById(R.id.tv_Wind_speed_value);
        mIndoorTxt = (TextView) findViewById(R.id.tv_Indoor_value);
        mWaterRemind = (TextView) findViewById(R.id.tv_water_reminder);
        // initViewPager hands mFragments to the adapter, so the pages built during loadData must
        // already exist here.
        initViewPager();
        initSeekBar();
        initParticle();
        initWindSettingDialog();
    }

    @Override
    public void refresh() {
        super.refresh();
        // refresh does nothing until the first status has arrived and the views have been looked
        // up.
        if (getDeviceStatus() == null) {
            return;
        }
        if (mIndoorTxt == null || mSeekBar == null) {
            return;
        }
        // The indoor value is replaced only when the device reports a different humidity, and the
        // change is flagged in isInDoorTempChange.
        if (mIndoorValue != getDeviceStatus().humidity) {
            isInDoorTempChange = true;
            mIndoorValue = getDeviceStatus().humidity;
        }
        // Every page receives the full status so its own buttons can reflect the current state.
        if (mFragments != null && mFragments.length > 0) {
            for (Fragment fragment : mFragments
            ) {
                DehuMenuFragment menuFragment = (DehuMenuFragment) fragment;
                menuFragment.update(getDeviceStatus());
            }
        }
        if (mIndoorTxt != null) {
            mIndoorTxt.setText(mIndoorValue + "%");
        }

        // Bucket alarm: code 37 counts only on units with a pump, and code 38 only on units
        // without one (or with no stored functions). It forces the off look and a zero bar
        // whatever powerMode says.
        if ((mFunctions != null && mFunctions.Pumb && getDeviceStatus().errCode == 37) || (getDeviceStatus().errCode == 38 && (mFunctions == null || !mFunctions.Pumb))) {
            // Alarm look: the running label is cleared, the background turns red, particles are
            // hidden, the bar is forced off and to zero, and the reminder text takes the place of
            // the result label.
            mRunning.setText("");
            mBg.setBackgroundColor(0xFFCE7979);
            mParticleView.setVisibility(View.INVISIBLE);
            mSeekBar.setPowerOnOrOff(false);
            mSeekBar.setpowerOffColor();
            mSeekBar.seekTo0();
            mWaterRemind.setVisibility(View.VISIBLE);
            mSeekBarResult.setVisibility(View.GONE);
            if (getDeviceStatus().errCode == 37) {  //水拔
                mWaterRemind.setText(R.string.bucket_removed);
            } else if (getDeviceStatus().errCode == 38) {
                mWaterRemind.setText(R.string.bucket_full);
            }
        } else {
            mWaterRemind.setText("");
            mSeekBarResult.setVisibility(View.VISIBLE);
            mWaterRemind.setVisibility(View.GONE);
            // Normal path: a green background and visible particles only while powerMode is 1,
            // grey otherwise.
            mBg.setBackgroundColor(getDeviceStatus().powerMode == 1 ? 0xFF2FD864 : 0xFFB2B2B2);
            mParticleView.setVisibility(getDeviceStatus().powerMode == 1 ? View.VISIBLE : View.INVISIBLE);  //粒子的动画

            // 80 shows High and 40 Low. Any other speed, including 60, 102 and 20, shows Middle.
            if (getDeviceStatus().windSpeed == 80) {
                mWindSpeed.setText(R.string.High);
            } else if (getDeviceStatus().windSpeed == 40) {
                mWindSpeed.setText(R.string.Low);
            } else {
                mWindSpeed.setText(R.string.Middle);
            }
            if (getDeviceStatus().errCode==38) {
                mRunning.setText(R.string.bucket_full);
            }
            if (getDeviceStatus().powerMode == 1) {

                isInDoorTempChange = false;
                // Worked example for humidity_set 50: (50-35)/5=3, +2=5, ×18=90, +180=270. Since
                // 270 ≥ 198, offset 72 is passed with true. 35% gives angle 216 and offset 18; 85%
                // gives 396 and offset 198.
                int angle = (getDeviceStatus().humidity_set - 35) / 5;
                angle = angle + 2;
                angle = angle * 18 + 180;//将设定的湿度值转换为角度值，每5%对应18度
                mSeekBar.setPowerOnOrOff(true);
                mSeekBar.setpowerOpenColor();
                int startAngle = 198;//起始角度(180+18)
                if (angle >= startAngle) {
                    int offset = angle - startAngle;
                    // 80% gives angle 378 and offset 180, which is sent as 181 instead.
                    if (offset == 180) {
                        offset = 181;
                    }
                    mSeekBar.seekToByNoAnim(offset, true);
                } else {
                    // Angles below 198 wrap around. For humidity_set 25: (-10)/5=-2, +2=0, giving
                    // 180 and offset 360-18=342 with false. Integer division truncates toward
                    // zero, so 32 gives (-3)/5=0 and lands on the same angle as 35.
                    int offset = 360 - (startAngle - angle);
                    if (offset == 180) {
                        offset = 181;
                    }
                    mSeekBar.seekToByNoAnim(offset, false);
                }
                // The setMode labels match the values the menu buttons write: 2 continuous, 3
                // smart, 4 dry clothes, 6 purifier, 7 anti-mould. Mode 1 and any other value show
                // Running.
                if (getDeviceStatus().setMode == 2) {
                    mRunning.setText(R.string.Continuous_Mode);
                } else if (getDeviceStatus().setMode == 3) {
                    mRunning.setText(R.string.Smart_Mode);
                } else if (getDeviceStatus().setMode == 4) {
                    mRunning.setText(R.string.dry_clothes_Mode);
                } else if (getDeviceStatus().setMode == 6) {
                    mRunning.setText(R.string.air_purifier);
                } else if (getDeviceStatus().setMode == 7) {
                    mRunning.setText(R.string.anti_mould);
                } else {
                    mRunning.setText(R.string.Running);
                }

            } else {
                mSeekBar.setPowerOnOrOff(false);
                mSeekBar.setpowerOffColor();
                if (isFirst) {
                    isFirst = false;
                    mSeekBar.seekToByNoAnim(0);
                } else {
                    mSeekBar.seekTo0();
                }
                mRunning.setText(R.string.Shut_down);
                // When off, the result label shows the stored target directly, because the thumb
                // sits at zero.
                mSeekBarResult.setText(getDeviceStatus().humidity_set + "%");
            }
        }
    }

    private void initParticle() {
        mParticleGroup = (ViewGroup) findViewById(R.id.liziView);
        // The particle view is created in code, added to the liziView container and kept hidden
        // until refresh sees the unit powered on.
        mParticleView = new ParticleView(this);
        mParticleGroup.addView(mParticleView);
        mParticleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Cleared by the first powered-off refresh, which uses seekToByNoAnim(0); later powered-off
     * refreshes call seekTo0.
     */
    boolean isFirst = true;//标识是否首次刷新关机状态
    boolean isInDoorTempChange = false;//标识室内湿度是否标变化

    private void initSeekBar() {
        mSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
        mSeekBar.setInDoorValue(DEFAULT_VALUE);
        // Moves are ignored while there is no status or while the unit is not powered on
        // (powerMode other than 1).
        mSeekBar.setSeekBarChangeListener((seekBar, value, isSeekBar) -> {
            if (getDeviceStatus() == null) {
                return;
            }
            if (getDeviceStatus().powerMode != 1) {
                return;
            }
            // The raw value is shifted by 30 and rounded to a step of 5: remainders 1-2 round
            // down, 3-6 go to the 5, and 7-9 go up to the next ten. Raw 22 gives 52, then 50; raw
            // 24 gives 54, then 55; raw 38 gives 68, then 70.
            mSetValue = value + DEFAULT_VALUE;
            int remainder = mSetValue % 10;
            if (remainder == 0 || remainder == 5) {
                // 已是5的倍数，无需调整
            } else if (remainder < 3) {
                mSetValue = mSetValue - remainder;
            } else if (remainder < 7) {
                mSetValue = mSetValue - remainder;
                mSetValue = mSetValue + 5;
            } else {
                mSetValue = mSetValue - remainder;
                mSetValue = mSetValue + 10;
            }
            // Values over 100 wrap, then everything is clamped to 35..85. Raw 75 gives 105, wraps
            // to 5 and is clamped to 35.
            if (mSetValue > 100) {
                mSetValue = mSetValue - 100;
            }
            if (mSetValue < 35) {
                mSetValue = 35;
            } else if (mSetValue > 85) {
                mSetValue = 85;
            }
            // In smart mode (3) the label reads Auto instead of a percent.
            if (getDeviceStatus().setMode == 3) {
                mSeekBarResult.setText(R.string.Auto);
            } else {
                mSeekBarResult.setText(mSetValue + "%");

            }
            // Only moves flagged as coming from the bar write the target. They also set setMode to
            // 1, so dragging leaves any special mode; other moves just update the label.
            if (isSeekBar && getDeviceStatus() != null) {
                getDeviceStatus().humidity_set = mSetValue;
                getDeviceStatus().setMode = 1;
                sendRequest();
            }
        });
        // The bar starts in the off look until the first status arrives.
        mSeekBar.setPowerOnOrOff(false);
        mSeekBar.setpowerOffColor();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp);
        // The adapter receives whatever array mFragments holds at this moment.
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
        // Initial dot state for page 0; with a single page both dots are hidden.
        updateDot(0);
    }

    private void initMenuData() {

        // Entries are appended to any existing list.
        if (mMenuBeans == null) {
            mMenuBeans = new ArrayList<>();
        }
        // Buttons appear in the order they are added. Once flags exist, power and continuous are
        // always present. With every flag set there are 9 entries, which updateButtons splits into
        // pages of 8 and 1.
        if (mFunctions != null) {
            printLog("mFunctions = " + mFunctions);
            //开关机
            mMenuBeans.add(new MenuBean("开关机", com.branoro.aircondition.R.drawable.dehumidifier_button_power2, R.drawable.selector_dehumidifier_power, false, R.id.iv_power));
            //智能除湿
            if (mFunctions.AutoDehumi) {
                // Motor type 0 gets the smd icons; type 7 gets the df6 variants here and on the
                // continuous button.
                if (mFunctions.MotorType == 0) {
                    mMenuBeans.add(new MenuBean("智能除湿", com.branoro.aircondition.R.drawable.dehumidifier_button_smd2, R.drawable.selector_dehumidifier_smb, false, R.id.iv_comfort));
                } else {
                    mMenuBeans.add(new MenuBean("智能除湿", mFunctions.MotorType == 7 ? R.drawable.dehumidifier_button_df6_comfort2 : com.branoro.aircondition.R.drawable.dehumidifier_button_comfort2, mFunctions.MotorType == 7 ? R.drawable.selector_dehumidifier_comfort_df6 : R.drawable.selector_dehumidifier_comfort, false, R.id.iv_comfort));
                }
            }
            //连续除湿
            mMenuBeans.add(new MenuBean("连续除湿", mFunctions.MotorType == 7 ? R.drawable.ac_button_continued_df6_on : com.branoro.aircondition.R.drawable.dehumidifier_button_continued2, mFunctions.MotorType == 7 ? R.drawable.selector_dehumidifier_continnued_df6 : com.branoro.aircondition.R.drawable.dehumidifier_button_continued, false, R.id.iv_continued));
            //风速

            if (mFunctions.MotorType != 2) {
                // The wind button and both wind labels exist only for motor types other than 2;
                // type 2 hides the labels.
                mMenuBeans.add(new MenuBean("风速", com.branoro.aircondition.R.drawable.dehumidifier_button_wind2, R.drawable.selector_dehumidifier_wind, false, R.id.iv_wind));
                findViewById(R.id.tv_Wind_speed).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_Wind_speed_value).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_Wind_speed).setVisibility(View.GONE);
                findViewById(R.id.tv_Wind_speed_value).setVisibility(View.GONE);
            }
            //干衣模式
            if (mFunctions.DryClothes) {
                mMenuBeans.add(new MenuBean("干衣模式", com.branoro.aircondition.R.drawable.dehumidifier_button_dry_clothes2, R.drawable.selector_dehumidifier_dry_clothes, false, R.id.iv_dry_clothes));
            }
            //负离子
            if (mFunctions.Anion) {
                mMenuBeans.add(new MenuBean("负离子", com.branoro.aircondition.R.drawable.dehumidifier_button_negative_ions2, R.drawable.selector_dehumidifier_negative_ions, false, R.id.iv_negative_ions));
            }
            //水泵
            if (mFunctions.Pumb) {
                // The pump entry uses the iv_display id, which onClick handles as the pump toggle.
                mMenuBeans.add(new MenuBean("水泵", R.drawable.dehumidifier_button_pumb_on, R.drawable.dehumidifier_button_pumb, false, R.id.iv_display));
            }
            //防霉模式
            if (mFunctions.MouldProof) {
                mMenuBeans.add(new MenuBean("防霉模式", R.drawable.dehumidifier_button_mould_proof_on, R.drawable.dehumidifier_button_mould_proof, false, R.id.iv_mould_proof));
            }
            //净化(送风)模式
            if (mFunctions.Pure) {
                mMenuBeans.add(new MenuBean("净化(送风)模式", R.drawable.dehumidifier_button_pure_on, R.drawable.dehumidifier_button_pure, false, R.id.iv_pure));
            }

            // Pages are built only when capability flags were loaded.
            updateButtons();
        }
    }

    public void initWindSettingDialog() {
        mSettingDialog = new WindSettingDialog(this);
        // Confirm maps which 1 to 80 (High), 2 to 60 (Middle) and any other value to 40 (Low),
        // then sends the whole status.
        mSettingDialog.setOnclickConfirm(new WindSettingDialog.OnclickConfirm() {
            @Override
            public void onConfirm(int which, View view) {
                if (which == 1) {
                    getDeviceStatus().windSpeed = 80;
                } else if (which == 2) {
                    getDeviceStatus().windSpeed = 60;
                } else {
                    getDeviceStatus().windSpeed = 40;
                }
                sendRequest();
            }
        });
    }

    /**
     * Rewinds after each play so the next start replays the sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener mBeepListener = player -> player.seekTo(0);

    private void initBeepSound() {
        if (isPlayBeep && mMediaPlayer != null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            mMediaPlayer = new MediaPlayer();      //创建多媒体
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mBeepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.temp);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mMediaPlayer.setVolume(0.5f, 0.5f);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player reference is dropped, so playBeep stays silent.
                mMediaPlayer = null;
            }
        }
    }

    private void playBeep() {
        // Plays only when the preference allows it and a prepared player exists.
        if (isPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }


    private void updateButtons() {
        if (mMenuBeans != null) {
            printLog("mMenuBeans.size()=" + mMenuBeans.size());
            // Pages hold up to 8 buttons: fewer than 9 entries make one page, and 9 to 16 make the
            // first 8 plus the rest (9 entries give 8 and 1).
            if (mMenuBeans.size() < 9) {
                mFragments = new Fragment[1];
                ArrayList<MenuBean> firstPage = new ArrayList<>(mMenuBeans);
                mFragments[0] = DehuMenuFragment.newInstance(firstPage);
            } else if (mMenuBeans.size() < 17) {
                mFragments = new Fragment[2];
                ArrayList<MenuBean> firstPage = new ArrayList<>();
                ArrayList<MenuBean> secondPage = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    firstPage.add(mMenuBeans.get(i));
                }
                for (int i = 8; i < mMenuBeans.size(); i++) {
                    secondPage.add(mMenuBeans.get(i));
                }
                mFragments[0] = DehuMenuFragment.newInstance(firstPage);
                mFragments[1] = DehuMenuFragment.newInstance(secondPage);
            }
        }
    }

    /**
     * 改变指示点
     *
     * @param index 当前页
     */
    private void updateDot(int index) {
        // Only two dots exist, so they show only with at least two pages; the current page gets
        // page_point and the other page_point_21.
        if (mFragments == null || mFragments.length < 2) {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);

            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(index == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(index == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Device buttons share one pattern: a Fail toast when there is no status, a silent ignore
        // while powered off (except the power button), an edit to the shared status, then a send.
        // The screen redraws only when a reply or status callback arrives.
        switch (v.getId()) {
            case R.id.iv_pure:
                if (getDeviceStatus() == null) {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                // Mode buttons toggle between their own mode and 1, so pressing the active mode
                // returns to 1; iv_dry_clothes, iv_comfort, iv_continued and iv_mould_proof follow
                // the same rule.
                if (getDeviceStatus().setMode != 6) {//不是
                    getDeviceStatus().setMode = 6;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.iv_negative_ions://负离子有两个模式

                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }

                // The ion switch toggles between 0 and 1 without touching setMode.
                if (getDeviceStatus().ionSetSwitch != 1) {//不是
                    getDeviceStatus().ionSetSwitch = 1;
                } else {
                    getDeviceStatus().ionSetSwitch = 0;
                }
                sendRequest();
                break;
            case R.id.iv_wind:

                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                // Wind speed is refused with a specific toast in modes 4, 7 and 6.
                if (getDeviceStatus().setMode == 4) {//干衣模式下不可设置
                    showToast(R.string.windspeed_is_not_adjustable_under_dryer_mode);
                    return;
                }

                if (getDeviceStatus().setMode == 7) {//防霉模式下不可设置
                    showToast(R.string.windspeed_is_not_adjustable_under_anti_mode);
                    return;
                }

                if (getDeviceStatus().setMode == 6) {//净化模式下不可设置
                    showToast(R.string.windspeed_is_not_adjustable_under_purifier_mode);
                    return;
                }
                // Speed cycles by motor type. Type 3: 80↔40. Type 4: 80→102→40→80. Type 5:
                // 80→102→40→60→80. A starting value outside the cycle jumps to 80.
                switch (mFunctions.MotorType) {
                    case 0:
                    case 1:
                    case 2:
                        showToast(R.string.WindSpeedisnotsupportedatthisdevice);
                        break;
                    case 3:
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 40;
                        } else {
                            getDeviceStatus().windSpeed = 80;
                        }
                        sendRequest();
                        break;
                    case 4:
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 102;
                        } else if (getDeviceStatus().windSpeed == 102) {
                            getDeviceStatus().windSpeed = 40;
                        } else {
                            getDeviceStatus().windSpeed = 80;
                        }
                        sendRequest();
                        break;
                    case 5:

                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 102;
                        } else if (getDeviceStatus().windSpeed == 102) {
                            getDeviceStatus().windSpeed = 40;
                        } else if (getDeviceStatus().windSpeed == 40) {
                            getDeviceStatus().windSpeed = 60;
                        } else {
                            getDeviceStatus().windSpeed = 80;
                        }
                        sendRequest();
                        break;
                    case 6:

                        // Type 6 steps the local speed 80→102→20→40→60→80 and opens the dialog;
                        // this branch sends nothing itself, and the dialog's confirm sets the
                        // final speed and sends.
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 102;
                            mSettingDialog.builder();
                        } else if (getDeviceStatus().windSpeed == 102) {
                            getDeviceStatus().windSpeed = 20;
                            mSettingDialog.builder();
                        } else if (getDeviceStatus().windSpeed == 20) {
                            getDeviceStatus().windSpeed = 40;
                            mSettingDialog.builder();
                        } else if (getDeviceStatus().windSpeed == 40) {
                            getDeviceStatus().windSpeed = 60;
                            mSettingDialog.builder();

                        } else {
                            getDeviceStatus().windSpeed = 80;
                            mSettingDialog.builder();
                        }
                        break;
                    case 7:
                        // Type 7 only opens the dialog.
                        mSettingDialog.builder();
                        break;
                    default:
                        // Motor types not listed resend the status unchanged.
                        sendRequest();
                        break;
                }
                break;
            case R.id.iv_dry_clothes:
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().setMode != 4) {//不是
                    getDeviceStatus().setMode = 4;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.iv_display://水泵
                if (getDeviceStatus() == null) {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().pumbMode != 1) {//不是
                    getDeviceStatus().pumbMode = 1;
                } else {
                    getDeviceStatus().pumbMode = 0;
                }
                // pumb_flag is set to 1 on every pump press, together with the toggled pumbMode.
                getDeviceStatus().pumb_flag = 1;
                sendRequest();
                break;
            case R.id.iv_comfort://舒适除湿
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().setMode != 3) {//不是
                    getDeviceStatus().setMode = 3;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.iv_continued://连续除湿
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().setMode != 2) {//不是
                    getDeviceStatus().setMode = 2;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.iv_power:
                if (getDeviceStatus() != null) {
                    // Power toggles between 1 and 0 in any mode and, unlike the other buttons,
                    // also works while the unit is off.
                    if (1 == getDeviceStatus().powerMode) {
                        getDeviceStatus().powerMode = 0;
                    } else {
                        getDeviceStatus().powerMode = 1;
                    }
                    sendRequest();

                } else {
                    showToast(R.string.Fail);
                }
                break;
            case R.id.iv_mould_proof:
                if (getDeviceStatus() == null) {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().setMode != 7) {//不是
                    getDeviceStatus().setMode = 7;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;

            case R.id.right_part:
                startActivity(new Intent(this, MoreDHActivity.class));
                break;
            case R.id.layout_top_left:
                // Same as back: opens the home screen on page "0" and closes this one.
                Intent intent = ActivityUtils.getHomeActivityIntent(this);
                intent.putExtra("index_page", "0");
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }

    }


    private void sendRequest(boolean showLoad, FactoryDataBody cmd) {
        if (showLoad) {
            showLoad();
        }
        // A null body means a status query; onResume and the timer use this path.
        if (cmd == null) {
            cmd = (FactoryDataBody) FactoryDataBody.queryRequest(1);
        }
        // Requests go only to the current device's appliance id.
        if (Content.currDevice != null) {
            RequestUtils.send(Content.currDevice.getApplianceId(), cmd, this);
        }
    }

    private void sendRequest(FactoryDataBody cmd) {
        sendRequest(false, cmd);
    }

    private void sendRequest() {
        // Copies the shared, already-edited status into the reused body; mRequest must have been
        // created in loadData.
        mRequest.setDataBodyStatus(getDeviceStatus());
        sendRequest(mRequest);
    }

    @Override
    public void onCmdComplete(byte[] data) {
        super.onCmdComplete(data);
        hideLoad();
        if (data != null && data.length > 0) {
            // Only replies with 0xC8 at index 10 are parsed as dehumidifier status; any other
            // reply is dropped after the loader is hidden.
            if (data[10] == (byte) 0xC8 || data[10] == 200) {//除湿机返回内容
                FactoryDataBody responseBody = (FactoryDataBody) FactoryDataBody.cmdResponse(1);
                DeHumidification status = (DeHumidification) responseBody.toObject(data);//除湿机返回数据
                if (status != null) {
                    // The parsed status is stored globally in Content.currdeHumi, in this screen
                    // and in the Device, and then drawn.
                    Content.currdeHumi = status;
                    setDeviceStatus(status);
                    printLog(getDeviceStatus().toString());
                    refresh();
                }
            }
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMsg) {
        super.onError(errorMsg);
        // Errors only hide the loader; the status and the screen stay as they were.
        hideLoad();
    }


    /**
     * 開始定時刷新
     */
    private void startRefresh() {
        if (mTimerHandler != null) {
            // The runnable posts itself again after each query, so polling repeats every 10
            // seconds until stopRefresh clears the handler.
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequest(false, null);
                    startRefresh();
                }
            }, 10 * 1000);
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }

    public DeHumidification getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(DeHumidification status) {
        mDeviceStatus = status;
        // Keeps the Device's copy in step whenever a device was found in loadData.
        if (mDevice != null) {
            mDevice.setStatus(status);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen on page "0" and finishes, rather than returning to the
        // previous screen.
        Intent intent = ActivityUtils.getHomeActivityIntent(this);
        intent.putExtra("index_page", "0");
        startActivity(intent);
        finish();
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        if (status != null) {
            // Status pushes of any other DeviceBean type are ignored.
            if (status instanceof DeHumidification) {
                setDeviceStatus((DeHumidification) status);
                refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // mDevice is null when the intent had no valid index; the catch absorbs the resulting
            // exception.
            mDevice.removeStatusChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

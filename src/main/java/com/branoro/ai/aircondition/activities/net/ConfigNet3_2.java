/*
 * Manual setup step that asks the user to join the device's own Wi-Fi network, then decides where
 * Next leads. Titles and texts come from the type and subtype in Content.mNetBean, with the SSID
 * formatted into the caution and content strings. The SSID check itself reads DataBase's device
 * config bean. Each onResume relabels the button from that check, and a tap opens ConfigNet4 when
 * it passes, otherwise WifiListActivity with a type-based SSID prefix. Tapping the caution text
 * returns to ConfigNet1.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.mirage.ac.R;

public class ConfigNet3_2 extends JBaseActivity {

    String mType;
    int mSubType;
    TextView mTopTxt, mCautionTxt, mContentTxt;
    ImageView mTopView;
    Button mButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_2);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.action_bar_quit);
        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        mTopTxt = findViewById(R.id.top_img_txt);
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            // Sample SSID pattern shown with the top image; its "XXXX" ending is what
            // isDeviceWifiOk rejects. 0xC3 shows the stored SSID instead.
            mTopTxt.setText("net_fd_XXXX");
        } else if ("0xA1".equals(mType)) {
            initTitle(R.string.air_device_dehum);
            mTopTxt.setText("net_a1_XXXX");
        } else if ("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);
            mTopTxt.setText(Content.mNetBean.getDeviceSSID());
        } else {
            mTopTxt.setText("net_ac_XXXX");
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
            } else {
                if(!this.getPackageName().contains("com.branoro.iris")) {
                    initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                }
            }
        }
        // The stored SSID is the format argument for both resource strings.
        setText(mCautionTxt, String.format(getString(R.string.net_caution_common_device_3), Content.mNetBean.getDeviceSSID()));
        setText(mContentTxt, String.format(getString(R.string.net_content_common_device_3), Content.mNetBean.getDeviceSSID()));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The check runs again on every resume, so the label follows any network change made while
        // the screen was away.
        updateNextStepText();
    }
    @Override
    public void initView() {
        super.initView();
        mButton = findViewById(com.facebook.R.id.button);
        mButton.setOnClickListener(this);
        // Tapping the caution text leads back to ConfigNet1.
        mCautionTxt.setOnClickListener(this);
        mTopView = findViewById(R.id.top_img);
        Glide.with(this).load(com.branoro.aircondition.R.drawable.add_device_ssid_img).apply(App.getInstance().mGlideOptions).into(mTopView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == com.facebook.R.id.button) {
            // Any exception from the check or the bean is printed and swallowed, and the user
            // stays on this screen.
            try {
                if(!isDeviceWifiOk()) {
                    Intent intent = new Intent(this, WifiListActivity.class);
                    intent.putExtra("type", "MIDEA");
                    String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
                    // Same prefix mapping as isDeviceWifiOk, sent as the sub_type extra. Example:
                    // type "0xfd" gives "net_fd_", and a missing or unlisted type keeps "net_ac_".
                    String prefix = "net_ac_";
                    if(StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())){
                        prefix = "net_a1_";
                    }else if(StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())){
                        prefix = "net_c3_";
                    }else if(StringUtils.isNotEmpty(deviceType) && "0xFD".toUpperCase().equals(deviceType.toUpperCase())){
                        prefix = "net_fd_";
                    }
                    intent.putExtra("sub_type", prefix);
                    navigate(intent);
                }else{
                    navigate(ConfigNet4.class);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (id == R.id.caution) {
            navigate(ConfigNet1.class);
            finish();
        } else if (id == R.id.right_part) {
            navigate(ActivityUtils.getHomeActivityIntent(this));
            finish();
        }
    }

    /**
     * True only if SSID and type are non-empty, the SSID does not end in "XXXX", and it starts
     * with the type prefix, ignoring case. Example: type "0xa1" with SSID "NET_A1_12AB" gives
     * true; "net_a1_XXXX" gives false. 0xFD expects "net_fd_" and unlisted types "net_ac_".
     */
    private boolean isDeviceWifiOk(){
        String deviceSSID = DataBase.getInstance().getDeviceConfigBean().getDeviceSSID();
        String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
        String prefix = "net_ac_";
        try {
            if (StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())) {
                prefix = "net_a1_";
            } else if (StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())) {
                prefix = "net_c3_";
            } else if (StringUtils.isNotEmpty(deviceType) && "0xFD".toUpperCase().equals(deviceType.toUpperCase())) {
                prefix = "net_fd_";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Example: type "0xC3" with SSID "net_c3_9f1" passes, while the same SSID with type "0xA1"
        // fails the prefix test.
        return StringUtils.isNotEmpty(deviceSSID)
                && StringUtils.isNotEmpty(deviceType)
                && !deviceSSID.toUpperCase().endsWith("XXXX".toUpperCase())
                && deviceSSID.toUpperCase().startsWith(prefix.toUpperCase());
    }

    /**
     * An exception from the check counts as not OK. A null button, before initView has set it,
     * skips the update.
     */
    private void updateNextStepText(){
        boolean deviceWifiOk = false;
        try {
            deviceWifiOk = isDeviceWifiOk();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mButton == null){
            return;
        }
        if(deviceWifiOk){
            mButton.setText(R.string.next);
        }else{
            mButton.setText(R.string.go_to_wifi_list);
        }
    }
}

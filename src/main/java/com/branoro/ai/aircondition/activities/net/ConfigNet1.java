/*
 * First step of the manual network setup flow. It shows an instruction image plus a caution text
 * and a content text, chosen from the device type and sub-type that ChooseMethodActivity stored in
 * Content.mNetBean. loadData copies those two values into fields, and initBar uses them to pick
 * the title and strings. The screen registers itself with ActivityUtils under its simple class
 * name, and on resume or relaunch it removes the later step screens from that registry. The main
 * button moves on to ConfigNet2, while the top-right quit action returns to the home activity and
 * finishes this one.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.mirage.ac.R;

public class ConfigNet1 extends JBaseActivity {
    ImageView mTopView;
    TextView mCautionTxt;
    TextView mContentTxt;
    String mType;
    int mSubType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_1);
        super.onCreate(savedInstanceState);
        PermissionUtils.requestNetWorkPermission(this);
        // Registered under its simple class name, the same key that ChooseMethodActivity passes to
        // delActivity.
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }
    @Override
    public void loadData() {
        super.loadData();
        // Reads the type and sub-type that were written when an appliance tile was tapped.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.action_bar_quit);
        mCautionTxt=findViewById(R.id.caution);
        mContentTxt=findViewById(R.id.content);
        // Dehumidifier texts are the defaults, so "0xC3" and "0xA1" keep them; only "0xFD" and the
        // other-type branches replace them.
        int cautionRes= R.string.net_caution_dehumidifier_1;
        int contentRes= R.string.net_content_dehumidifier_1;
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            cautionRes=R.string.net_caution_humidifier_1;
            contentRes=R.string.net_content_humidifier_1;
   		} else if ("0xC3".equals(mType)) {
			initTitle(R.string.air_to_water);
        } else if ("0xA1".equals(mType)) {
            initTitle(R.string.air_device_dehum);
        }else{
            // For any other type, sub-type 3 selects window texts, 2 selects portable texts and
            // anything else selects split texts; for example type "0xAC" with sub-type 2 yields
            // the portable title and texts.
            if (mSubType==3) {
                initTitle(R.string.air_device_window_ac);
                cautionRes=R.string.net_caution_window_1;
                contentRes=R.string.net_content_window_1;
            }else if (mSubType==2) {
                initTitle(R.string.air_device_portable_ac);
                cautionRes=R.string.net_caution_portable_1;
                contentRes=R.string.net_content_portable_1;
            }else{

            	// For a specific package-name substring no title is set; otherwise sub-type 4 gets
            	// the humidifier title while keeping the split texts.
            	if(!getPackageName().contains("com.branoro.iris")) {
            		initTitle(mSubType==4?R.string.air_device_humidifier:R.string.air_device_split_type_ac);
            	}

                cautionRes=R.string.net_caution_split_1;
                contentRes=R.string.net_content_split_1;
            }
        }
        setText(mCautionTxt,cautionRes);
        setText(mContentTxt,contentRes);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(com.facebook.R.id.button).setOnClickListener(this);
        mTopView=findViewById(R.id.top_img);
        // For a specific package-name substring the image is made INVISIBLE, keeping its space;
        // otherwise Glide loads it as a bitmap using the app's shared options.
        if (getPackageName().contains("com.actron")) {
			mTopView.setVisibility(View.INVISIBLE);
		}else {
			Glide.with(mTopView.getContext())
	                .asBitmap().load(R.drawable.add_device_config_one)
	                .apply(App.getInstance().mGlideOptions)
	                .into(mTopView);
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.facebook.R.id.button:
                navigate(ConfigNet2.class);
                break;
            case R.id.right_part:
                // Quit jumps to the home activity and finishes this step.
                navigate(ActivityUtils.getHomeActivityIntent(this));
                finish();
                break;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removes the later step screens from the registry so returning here restarts the flow
        // from this step.
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }
    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }

}

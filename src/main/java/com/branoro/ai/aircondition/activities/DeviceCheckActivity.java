/*
 * Runs a remote check on Content.currDevice and shows how many items were tested, found normal and
 * found abnormal. onResume sends the request through BusinessApi. The callback parses the JSON
 * into a CheckDetails and posts either an error string (what 0) or the CheckDetails (what 1) to
 * UIHandler. handleMsg handles those two codes by showing a toast or by filling in the counters.
 * Depending on the error code, some error paths send the user to LoginActivity or
 * FunctionActivity. A logo keeps spinning while the result is pending.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.mideaoem.model.CheckDetails;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.tools.L;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.mirage.ac.R;

 /**
 * 功能:  设备检测
 */

public class DeviceCheckActivity extends JBaseActivity {

	public static final String TAG = "DeviceCheckActivity";
	private ImageView check_logo;
	private Button bt_cancle;
	private Button bt_done;
	private RelativeLayout check_result_layout;
	private TextView tv_test_tv;
	private TextView tv_normal_tv;
	private TextView tv_abnormal_tv;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 0:
			L.d(TAG, "error msg: "+(String) msg.obj);
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			
			break;
		case 1:
			CheckDetails checkResult=(CheckDetails)msg.obj;
			tv_test_tv.setText(String.valueOf(checkResult.getCheckNum()));
			tv_normal_tv.setText(String.valueOf(checkResult.getNormNum()));
			// The abnormal count is derived rather than read: checkNum 10 and normNum 8 display 2.
			tv_abnormal_tv.setText(String.valueOf(checkResult.getCheckNum()-checkResult.getNormNum()));
			check_result_layout.setVisibility(View.VISIBLE);
			// The "details" button only appears once results arrive; its right_part click opens
			// DeviceCheckDetailsActivity.
			initTopRight(true, SHOW_TYPE_TEXT, R.string.details);
			initTopBgColor(getResources().getColor(R.color.top_bar_bg_color));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup the base class does during
		// its onCreate finds these views.
		setContentView(R.layout.activity_device_check);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void initBar() {
		super.initBar();
		initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
		initTitle(R.string.check);
		// The bar starts with colour value 0 until handleMsg sets top_bar_bg_color on a successful
		// result.
		initTopBgColor(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Without a logged-in user and a connected device no request is sent, and the logo keeps
		// spinning with no result.
		if(Content.currUser==null || null==Content.currDevice){
			Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		L.d("tag", "checkDevice="+Content.currDevice.getApplianceId());
		BusinessApi.getInstance().checkDevice(Content.currDevice.getApplianceId(), new ResponseHandler() {
			@Override
			public void DataReceive(String data) {
				L.d(TAG, data);
				
				// A response without errCode falls through every branch, so nothing is posted and
				// the screen stays in its waiting state.
				JSONObject responseJson = (JSONObject) JSONObject.parse(data);
				if (responseJson.containsKey("errCode")) {
					int code = responseJson.getInteger("errCode");
					String msg = responseJson.getString("errMsg");
					CheckDetails checkResult=new CheckDetails();
					if (responseJson.containsKey("result")) {
							// An empty result string means failure: errMsg is toasted, and the
							// activity hands over and finishes. Codes 3106, 3204 or 3205 go to
							// LoginActivity, and any other code goes to FunctionActivity.
							if (responseJson.getString("result").equals("")){
								checkResult.setCheckNum(0);
								checkResult.setNormNum(0);
								checkResult.setSeriousFault(0);
								checkResult.setGeneralFailure(0);
								checkResult.setMinorFault(0);
								checkResult.setProposeDes("");
								checkResult.setProposeAction(0);
								UIHandler.obtainMessage(0, msg).sendToTarget();
								if(code==3106||code==3204||code==3205){
									Intent intent=new Intent(DeviceCheckActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}else{
									Intent intent=new Intent(DeviceCheckActivity.this,FunctionActivity.class);
									startActivity(intent);
									finish();
								}
								return;
							}
							// When result is not empty it is read as a JSON object; with code 0,
							// each field is copied only if present, so missing keys keep
							// CheckDetails' own defaults.
							JSONObject dataJson = responseJson.getJSONObject("result");
							if (code == 0) {
								Log.v("", "");
								checkResult=new CheckDetails();
								if(dataJson.containsKey("checkNum")){
									checkResult.setCheckNum(dataJson.getInteger("checkNum"));
								}
								if(dataJson.containsKey("normNum")){
									checkResult.setNormNum(dataJson.getInteger("normNum"));
								}
								if(dataJson.containsKey("seriousFault")){
									checkResult.setSeriousFault(dataJson.getInteger("seriousFault"));
								}
								if(dataJson.containsKey("generalFailure")){
									checkResult.setGeneralFailure(dataJson.getInteger("generalFailure"));
								}
								if(dataJson.containsKey("minorFault")){
									checkResult.setMinorFault(dataJson.getInteger("minorFault"));
								}
								if(dataJson.containsKey("proposeDes")){
									checkResult.setProposeDes(dataJson.getString("proposeDes"));
								}
								if(dataJson.containsKey("proposeAction")){
									checkResult.setProposeAction(dataJson.getInteger("proposeAction"));
								}
								UIHandler.obtainMessage(1,checkResult).sendToTarget();
							}else {
								checkResult=new CheckDetails();
								checkResult.setCheckNum(0);
								checkResult.setNormNum(0);
								checkResult.setSeriousFault(0);
								checkResult.setGeneralFailure(0);
								checkResult.setMinorFault(0);
								checkResult.setProposeDes("");
								checkResult.setProposeAction(0);
								UIHandler.obtainMessage(1, checkResult).sendToTarget();
							}
					} else {
						checkResult=new CheckDetails();
						checkResult.setCheckNum(0);
						checkResult.setNormNum(0);
						checkResult.setSeriousFault(0);
						checkResult.setGeneralFailure(0);
						checkResult.setMinorFault(0);
						checkResult.setProposeDes("");
						checkResult.setProposeAction(0);
						UIHandler.obtainMessage(0, msg).sendToTarget();
						if(code==3106||code==3204||code==3205){
							Intent intent=new Intent(DeviceCheckActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						}else{
							Intent intent=new Intent(DeviceCheckActivity.this,FunctionActivity.class);
							startActivity(intent);
							finish();
						}
						return;
					}
				}

				
			}
		});
	}
	
	

	@Override
	public void initView() {
		
		// Looks up an optional colour by name; getIdentifier returns 0 when no such resource
		// exists, and the background is then left unchanged.
		int loginBgResource = getResources().getIdentifier("login_bg_color", "color", getPackageName());
		if (loginBgResource != 0) {
			findViewById(R.id.parent).setBackgroundColor(getResources().getColor(loginBgResource));
		}
		
		check_logo = (ImageView) findViewById(com.branoro.R.id.check);
		// The logo pivots on its own centre (0.5 of its width and height), turning once every 2000
		// ms and repeating forever.
		RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(2000);
		rotate.setFillAfter(true);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.RESTART);
		check_logo.startAnimation(rotate);

		bt_cancle = (Button) findViewById(R.id.button_cancel);
		bt_cancle.setOnClickListener(this);

		check_result_layout=(RelativeLayout)findViewById(R.id.check_result);
		tv_test_tv=(TextView)findViewById(R.id.test_tv);
		tv_normal_tv=(TextView)findViewById(R.id.normal_tv);
		tv_abnormal_tv=(TextView)findViewById(R.id.abnormal_tv);
		bt_done = (Button) findViewById(R.id.done);
		bt_done.setOnClickListener(this);
	}

	/**
	 * Cancel, the back arrow and "done" all just close this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel: {
			finish();
			break;
		}
		case R.id.right_part:{
			Intent intent=new Intent(this,DeviceCheckDetailsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_top_left:
		{
			finish();
			break;
		}
		case R.id.done:
		{
			finish();
			break;
		}
		default:
			break;
		}
	}
}

/*
 * Shows and toggles a device's timer appointments, sleep curve and 8-degree heat setting, and
 * opens related screens. On each resume, getAppoint and getSleep call BusinessApi, parse the JSON
 * replies in their callbacks and post the results to UIHandler, where handleMsg updates the views
 * according to the message code. State is shared through static Content fields (current status,
 * curve list, current curve, on/off appointments) and through mAppoints, whose Appoint objects are
 * the same ones updateUI keeps as mTimerOnAppoint and mTimerOffAppoint. Taps in onClick either
 * start server requests whose replies come back through handleMsg, or build a device command in
 * setEightHeat and send it through the SDK device manager, whose status reply arrives as message
 * 18.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.config.OemConfig;
import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.utils.DataUtils;
import com.example.mideatest.network.Content;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.timer.ScheduleListActivity;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.ai.aircondition.tools.L;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for every row, switch and icon wired in initView, and as the message
 * handler target (handleMsg) for results that network callbacks post to UIHandler.
 */
public class FunctionActivity extends JBaseActivity implements View.OnClickListener {

	/**
	 * Message code that getAppoint posts once mAppoints has been refilled; handleMsg answers it by
	 * calling refresh.
	 */
	public static final int APPOINT_CODE = 121;
	public static final int SLEEP_CODE = 122;
	public static final String TAG = "FunctionActivity";

	private TextView tv_off_week, tv_on_week, tv_on_time;
	private TextView tv_off_time;

	private ImageView iv_on_time, iv_off_time, iv_sleep;
	private ImageView iv_heat, iv_heat_8;

	/**
	 * Localized all-days string; the week text built by weekToString is compared against it, and a
	 * match shows Everyday instead of the list of days.
	 */
	String MonTuesWedThurFriSatSun;
	/**
	 * Localized day names that weekToString appends in a fixed Monday-to-Sunday order.
	 */
	private String Mon, Tues, Wed, Thur, Fri, Sat, Sun;

	private String Everyday;

	/**
	 * Copied from DeviceAppoint.isStatus() in handleMsg cases 1, 101 and 102, alongside the
	 * matching switch image.
	 */
	private boolean is_on_time, is_off_time;
	/**
	 * Tracks whether the sleep curve is running; onClick uses it to choose between stopSleepCurve
	 * and startSleepCurve, and the heat switch uses it to decide whether to ask before ending
	 * sleep.
	 */
	private boolean is_sleep;
	/**
	 * True only when the status is mode 4 with Eight_Hot 1; the heat tap then sends 0 to turn it
	 * off instead of 1.
	 */
	private boolean isHeatOn;

	private TextView tv_time22;

	private TextView tv_timer11;
	/**
	 * Once one of these is true, later DeviceAppoint entries of the same kind are skipped, so the
	 * first on-entry and the first off-entry in a list are the ones shown.
	 */
	boolean isget_off_time;
	boolean isget_on_time;
	/**
	 * Points at the object Content.currstatus held when it was last assigned, so the field writes
	 * in setEightHeat and dianfure also change that shared status object; cases 0 and 18 re-point
	 * it at the current Content.currstatus.
	 */
	DeviceStatus set_DeviceStatus=  Content.currstatus;
	/**
	 * Endpoint path chosen by sendRequest just before it calls RequestUtils.request through
	 * getUrl.
	 */
	String url;
    /**
     * Set by updateUI to the list entry with switcher 2 (and below, switcher 1); both stay null
     * until the first appointment load, and the switch taps do nothing while they are null.
     */
    private Appoint mTimerOnAppoint;
    private Appoint mTimerOffAppoint;
    TextView mTextHeat;

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Sends the enable or disable request for one appointment whose status onClick has already
	 * flipped; loading=false skips showing the loader, but both callbacks still hide it.
	 */
	private void sendRequest(final Appoint appoint, final boolean loading) {
		if (loading) {
			showLoad();
		}
		// Status 2 selects the start endpoint. Example: a tap on an appointment with status 1
		// makes it 2 in onClick, so startApplianceAppoint is called.
		if (appoint.getStatus() == 2) {//开启
			setUrl("/applianceappoint/startApplianceAppoint");
		} else {
			setUrl("/applianceappoint/closeApplianceAppoint");
		}
		RequestUtils.request(getUrl(), appoint, new MSmartDataCallback<Bundle>() {

			@Override
			public void onComplete(Bundle bundle) {
				// On success the screen is redrawn from mAppoints. On error the loader is hidden
				// and the status flipped in onClick is turned back.
				refresh();
			}

			@Override
			public void onError(MSmartErrorMessage errMsg) {
				// Reverses the flip from onClick (2 back to 1, or 1 back to 2); since the
				// appointment is the same object held in mAppoints, the list goes back to its
				// pre-tap state too.
				appoint.setStatus(appoint.getStatus() == 2 ? 1 : 2);
				hideLoad();
			}
		} );

	}


	/**
	 * These mark the appointment load and the sleep-curve load as finished. Cases 1 and 2
	 * hide the loader only when both are true.
	 */
	boolean appointsLoaded, curvesLoaded;

	/**
	 * Hides the loader and redraws both timer rows from mAppoints. With several entries of the
	 * same switcher, each call to updateUI overwrites the previous one, so the last entry wins.
	 */
	@Override
	public void refresh() {
		hideLoad();
		if (getAppoints() != null && !getAppoints().isEmpty()) {
			for (Appoint appoint : getAppoints()) {
				updateUI(appoint);
			}
		}
	}

	/**
	 * Fills one timer row from an Appoint: switcher 2 fills the on row and switcher 1 the off row;
	 * other values change nothing. The time is converted with toLOCALTime before formatting, and
	 * is12Hour is the opposite of the stored 24-hour preference.
	 */
	private void updateUI(Appoint timerAppoint) {
		boolean is12Hour = !SharedPreferencesTool.getBooleanBySharedPreferences(FunctionActivity.this,"IS_USER_SELECT24", "0");
		if (timerAppoint.getSwitcher() == 2) {//开机
            mTimerOnAppoint = timerAppoint;
			tv_on_time.setText(TimerUtil.getTimeStr(is12Hour,TimerUtil.toLOCALTime(timerAppoint.getTime())));

			// The week text appears only for repeating appointments (repeat 2) that have a week
			// list; otherwise it is cleared.
			if (timerAppoint.getWeek() == null || 2 != timerAppoint.getRepeat()) {
				tv_on_week.setText("");
			} else {
				// Copies the days into a new list so that converting and sorting them leaves the
				// Appoint's own week list unchanged.
				List<Integer> week = new ArrayList<Integer>();
				week.addAll((timerAppoint.getWeek()));
				String time = TimerUtil.toLOCALTime(timerAppoint.getTime());
				for (int i = 0; i < week.size(); i++) {
					// Each day number is passed through toLocalWeek together with the converted
					// local time, then the list is sorted ascending so the labels come out in day
					// order.
					week.set(i, TimerUtil.toLocalWeek(time, week.get(i)));
				}
				Collections.sort(week);
				tv_on_week.setText(TimerUtil.getWeekStr(FunctionActivity.this, week));
			}
			// Status 2 shows the switch as on; any other status shows it as off.
			iv_on_time.setImageResource(timerAppoint.getStatus() == 2 ? R.drawable.switch_new_on : com.branoro.aircondition.R.drawable.switch_off);
		} else if (timerAppoint.getSwitcher() == 1) {//关机
            mTimerOffAppoint = timerAppoint;
			tv_off_time.setText(TimerUtil.getTimeStr(is12Hour,TimerUtil.toLOCALTime(timerAppoint.getTime())));

			if (timerAppoint.getWeek() == null || 2 != timerAppoint.getRepeat()) {
				tv_off_week.setText("");
			} else {
				List<Integer> week = new ArrayList<Integer>();
				week.addAll((timerAppoint.getWeek()));
				String time = TimerUtil.toLOCALTime(timerAppoint.getTime());
				for (int i = 0; i < week.size(); i++) {
					week.set(i, TimerUtil.toLocalWeek(time, week.get(i)));
				}
				Collections.sort(week);
				tv_off_week.setText(TimerUtil.getWeekStr(FunctionActivity.this, week));
			}
			iv_off_time.setImageResource(timerAppoint.getStatus() == 2 ? R.drawable.switch_new_on : com.branoro.aircondition.R.drawable.switch_off);
		}
	}

	/**
	 * Runs on UIHandler and applies results posted by the network callbacks: 0 is an error toast,
	 * 1/101/102 carry DeviceAppoint lists, 2/201/205 carry sleep curves, 11–16 set switch images,
	 * 222/333/444 show delayed toasts, and 18 carries a device status.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 0:
			hideLoad();
			// Re-points set_DeviceStatus at the shared status after an error, so the next command
			// starts from the status Content currently holds.
			set_DeviceStatus=  Content.currstatus;
			L.d(TAG, "error msg: "+(String)msg.obj);
			Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;

		case 1:
			// The first entry with isSwitcher() true fills the on row and the first with false
			// fills the off row; its week digits become localized text, stored in both
			// Content.on_week and set_on_week (and the off equivalents).
			currappointlist =(List<DeviceAppoint>) msg.obj;
			L.d("tag", "currappointlist="+currappointlist.toString());
			if(currappointlist!=null){
				for(DeviceAppoint currappoint:currappointlist){
						if(!isget_on_time&&currappoint.isSwitcher()){
							String on_week = currappoint.getWeek();
							L.d("tag", "on="+on_week);
							Content.set_on_week=Content.on_week=weekToString(on_week);
							tv_on_time.setText(currappoint.getTime());
							tv_on_week.setText("");
							// A repeating appointment covering all seven days shows Everyday; a
							// repeating appointment with other days shows their names; a
							// non-repeating one leaves the week text empty.
							if(Content.on_week.equals(MonTuesWedThurFriSatSun)){
								if(currappoint.isRepeat()){
									tv_on_week.setText(Everyday);
								}
							}else{
								if(currappoint.isRepeat()){
									tv_on_week.setText(Content.on_week);
								}
							}
							is_on_time=currappoint.isStatus();
							if(is_on_time){
								iv_on_time.setImageResource(R.drawable.switch_new_on);
							}else{
								iv_on_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
							}
							Content.on_appoint=currappoint;
							isget_on_time=true;
						}
						if(!isget_off_time&&!currappoint.isSwitcher()){
							Content.set_off_week=Content.off_week=weekToString(currappoint.getWeek());
							tv_off_time.setText(currappoint.getTime());
							tv_off_week.setText("");
							if(Content.off_week.equals(MonTuesWedThurFriSatSun)){
								if(currappoint.isRepeat()){
									tv_off_week.setText(Everyday);
								}
							}else{
								if(currappoint.isRepeat()){
									tv_off_week.setText(Content.off_week);
								}
							}
							is_off_time=currappoint.isStatus();
							if(is_off_time){
								iv_off_time.setImageResource(R.drawable.switch_new_on);
							}else{
								iv_off_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
							}
							Content.off_appoint=currappoint;
							isget_off_time=true;
						}
				}
			}
			// The loader stays up until both the appointment load and the curve load have marked
			// themselves finished.
			if(appointsLoaded&&curvesLoaded){
				hideLoad();
			}
			break;

		case 2:{
			// The first curve with status 2 becomes the current curve and the sleep switch turns
			// on. Each non-active curve met before it sets curves[3] as current, which requires at
			// least four curves whenever the first is inactive. Example: statuses [1,1,2,1] pick
			// curves[3] twice, then curves[2], and stop. An empty array changes nothing.
			Content.curves=(CurveSleep[])msg.obj;
			for(final CurveSleep cur:Content.curves){
				if(cur.getCurveStatus()==2){
					Content.currCurve=cur;
					Content.set_currCurve=Content.currCurve;
					// currCurve and set_currCurve are the same object here, so both calls set the
					// current device mode on one curve.
					Content.currCurve.setCurveMode(Content.currstatus.mode);
					Content.set_currCurve.setCurveMode(Content.currstatus.mode);
					is_sleep=true;
					iv_sleep.setImageResource(R.drawable.switch_new_on);
					break;
				}else{
					Content.currCurve=Content.curves[3];
					Content.set_currCurve=Content.currCurve;
					Content.currCurve.setCurveMode(Content.currstatus.mode);
					Content.set_currCurve.setCurveMode(Content.currstatus.mode);
					is_sleep=false;
					iv_sleep.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
				}
			}
			L.d("tag", "sleep_i="+(Content.set_currCurve == null ? null : Content.set_currCurve.getCurveType()));
			
			if(appointsLoaded&&curvesLoaded){
				hideLoad();
			}
			break;}
		
		case APPOINT_CODE:{
			refresh();
			break;}

		case 101:
			// Same parsing as case 1, after which the on-timer screen opens and this activity
			// finishes.
			currappointlist =(List<DeviceAppoint>) msg.obj;
			if(currappointlist!=null){
				for(DeviceAppoint currappoint:currappointlist){
						if(!isget_on_time&&currappoint.isSwitcher()){ 
							String on_week = currappoint.getWeek();
							L.d("tag", "on="+on_week);
							Content.set_on_week=Content.on_week=weekToString(on_week);
							tv_on_time.setText(currappoint.getTime());
							tv_on_week.setText("");
							if(Content.on_week.equals(MonTuesWedThurFriSatSun)){
								if(currappoint.isRepeat()){
									tv_on_week.setText(Everyday);
								}
							}else{
								if(currappoint.isRepeat()){
									tv_on_week.setText(Content.on_week);
								}
							}
							is_on_time=currappoint.isStatus();
							if(is_on_time){
								iv_on_time.setImageResource(R.drawable.switch_new_on);
							}else{
								iv_on_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
							}
							Content.on_appoint=currappoint;
							isget_on_time=true;
						}
						if(!isget_off_time&&!currappoint.isSwitcher()){
							String off_week = currappoint.getWeek();
							L.d("tag", "off="+off_week);
							Content.set_off_week=Content.off_week=weekToString(off_week);
							tv_off_time.setText(currappoint.getTime());
							tv_off_week.setText("");
							if(Content.off_week.equals(MonTuesWedThurFriSatSun)){
								if(currappoint.isRepeat()){
									tv_off_week.setText(Everyday);
								}	
							}else{
								if(currappoint.isRepeat()){
									tv_off_week.setText(Content.off_week);
								}
							}
							is_off_time=currappoint.isStatus();
							if(is_off_time){
								iv_off_time.setImageResource(R.drawable.switch_new_on);
							}else{
								iv_off_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
							}
							Content.off_appoint=currappoint;
							isget_off_time=true;
						}
				}
			}
			Intent timerIntent=new Intent(FunctionActivity.this,TimerActivity.class);
			startActivity(timerIntent);
			finish();
			break;
		case 102:
			// Same parsing as case 1, after which the off-timer screen opens and this activity
			// finishes.
			hideLoad();
			currappointlist =(List<DeviceAppoint>) msg.obj;
			if(currappointlist!=null){
				for(DeviceAppoint currappoint:currappointlist){
						if(!isget_on_time&&currappoint.isSwitcher()){
							String on_week = currappoint.getWeek();
							L.d("tag", "on="+on_week);
							Content.set_on_week=Content.on_week=weekToString(on_week);
							tv_on_time.setText(currappoint.getTime());
							tv_on_week.setText("");
							if(Content.on_week.equals(MonTuesWedThurFriSatSun)){
								if(currappoint.isRepeat()){
									tv_on_week.setText(Everyday);
								}	
							}else{
								if(currappoint.isRepeat()){
									tv_on_week.setText(Content.on_week);
								}
							}
							is_on_time=currappoint.isStatus();
							if(is_on_time){
								iv_on_time.setImageResource(R.drawable.switch_new_on);
							}else{
								iv_on_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
							}
							Content.on_appoint=currappoint;
							isget_on_time=true;
						}
						if(!isget_off_time&&!currappoint.isSwitcher()){
							String off_week = currappoint.getWeek();
							L.d("tag", "off="+off_week);
							Content.set_off_week=Content.off_week=weekToString(off_week);
							tv_off_time.setText(currappoint.getTime());
							tv_off_week.setText("");
							if(Content.off_week.equals(MonTuesWedThurFriSatSun)){
								if(currappoint.isRepeat()){
									tv_off_week.setText(Everyday);
								}	
							}else{
								if(currappoint.isRepeat()){
									tv_off_week.setText(Content.off_week);
								}
							}
							is_off_time=currappoint.isStatus();
							if(is_off_time){
								iv_off_time.setImageResource(R.drawable.switch_new_on);
							}else{
								iv_off_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
							}
							Content.off_appoint=currappoint;
							isget_off_time=true;
						}
				}
			}
			Intent timerOffIntent=new Intent(FunctionActivity.this,TimerOffActivity.class);
			startActivity(timerOffIntent);
			finish();
			hideLoad();
			break;
			
		case 11:
			hideLoad();
			// Cases 11 to 14 only hide the loader and set the on or off timer switch image.
			iv_on_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
			break;

		case 12:
			hideLoad();
			iv_on_time.setImageResource(R.drawable.switch_new_on);
			break;
			
		case 13:
			hideLoad();
			iv_off_time.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
			break;

		case 14:
			hideLoad();
			iv_off_time.setImageResource(R.drawable.switch_new_on);
			break;
		case 15:
			hideLoad();
			// Posted after a successful stopSleepCurve: the local curve is marked inactive (status
			// 1). Case 16 below marks it active (status 2) after startSleepCurve.
			Content.currCurve.setCurveStatus(1);
			iv_sleep.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
			break;

		case 16:
			hideLoad();
			Content.currCurve.setCurveStatus(2);
			iv_sleep.setImageResource(R.drawable.switch_new_on);
			break;	
			
		case 201:
			// Same curve selection as case 2; afterwards, in mode 2 or 4, the sleep-curve screen
			// opens and this activity finishes.
			Content.curves=(CurveSleep[])msg.obj;
			for(final CurveSleep cur:Content.curves){
				if(cur.getCurveStatus()==2){
					Content.currCurve=cur;
					Content.set_currCurve=Content.currCurve;
					Content.currCurve.setCurveMode(Content.currstatus.mode);
					Content.set_currCurve.setCurveMode(Content.currstatus.mode);
					is_sleep=true;
					iv_sleep.setImageResource(R.drawable.switch_new_on);
					break;
				}else{
					Content.currCurve=Content.curves[3];
					Content.set_currCurve=Content.currCurve;
					Content.currCurve.setCurveMode(Content.currstatus.mode);
					Content.set_currCurve.setCurveMode(Content.currstatus.mode);
					is_sleep=false;
					iv_sleep.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
				}
			}
			
			L.d("tag", "sleep_i="+(Content.set_currCurve == null ? null : Content.set_currCurve.getCurveType()));
			if(Content.currstatus.mode == 2 || Content.currstatus.mode == 4){
				Intent curveIntent=new Intent(FunctionActivity.this,SleepCurveActivity.class);
				startActivity(curveIntent);
				finish();		
			}
			hideLoad();
			break;	
			
		case 205:
			// Curve selection only, posted from case 18 when no current curve was known yet; it
			// hides the loader that getSleep showed.
			Content.curves=(CurveSleep[])msg.obj;
			for(final CurveSleep cur:Content.curves){
				if(cur.getCurveStatus()==2){
					Content.currCurve=cur;
					Content.set_currCurve=Content.currCurve;
					Content.currCurve.setCurveMode(Content.currstatus.mode);
					Content.set_currCurve.setCurveMode(Content.currstatus.mode);
					is_sleep=true;
					iv_sleep.setImageResource(R.drawable.switch_new_on);
					break;
				}else{
					Content.currCurve=Content.curves[3];
					Content.set_currCurve=Content.currCurve;
					Content.currCurve.setCurveMode(Content.currstatus.mode);
					Content.set_currCurve.setCurveMode(Content.currstatus.mode);
					is_sleep=false;
					iv_sleep.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
				}
			}
			hideLoad();
			break;	
		case 222:
			// Cases 222, 333 and 444 are posted with a 500 ms delay by the sleep row taps and only
			// show a toast.
			Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode, Toast.LENGTH_SHORT).show();
			break;
		case 333:
			Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncantbeusedunder8Heat, Toast.LENGTH_SHORT).show();
			break;
		case 444:
			Toast.makeText(getApplicationContext(), R.string.EightHeatisnotsupportinthisdevicepoweroff, Toast.LENGTH_SHORT).show();
			break;
			
		case 18:
			// Status parsed from the reply to setEightHeat. Heat counts as on only for mode 4 with
			// Eight_Hot 1, and a null status falls to the off branch.
			Content.currstatus=(DeviceStatus)msg.obj;
			set_DeviceStatus=  Content.currstatus;
			if(Content.currstatus!=null&&Content.currstatus.mode==4&&Content.currstatus.Eight_Hot==1){
				isHeatOn=true;
				iv_heat.setImageResource(R.drawable.switch_new_on);
				// With no current curve, the curves are fetched with code 205 and the method
				// returns early, leaving case 205 to hide the loader.
				if(Content.currCurve==null){
					getSleep(205);
					return;
				}else{
					if (Content.currCurve.getCurveStatus() == 2) {
						iv_sleep.setImageResource(R.drawable.switch_new_on);
					} else {
						iv_sleep.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
					}
					hideLoad();
				}
				
			}else{
				isHeatOn=false;
				iv_heat.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
				hideLoad();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Replaced in place by getAppoint on each load (cleared, then filled from the JSON result);
	 * refresh, updateUI and the timer row taps all read it.
	 */
	List<Appoint> mAppoints = new ArrayList<Appoint>();

	@Override
	public void initBar() {
		super.initBar();
		// Back icon on the left, the function title, and an icon on the right side of the bar.
		initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
		initTitle(R.string.function);
		initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_set);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs.
		setContentView(R.layout.activity_function);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Both loads run on every resume, so returning from the timer editor shows fresh data;
		// without a user and a device only a toast appears and the views keep their previous
		// values.
		if(Content.currUser!=null&&Content.currDevice!=null){
			getAppoint();
			getSleep(2);
		}else{
			Toast.makeText(FunctionActivity.this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the sleep curves and posts them to UIHandler under handler_index: 2 from onResume,
	 * 201 from the sleep taps, 205 from the status reply. Content.currstatus must be non-null,
	 * since its mode is read first.
	 */
	private void getSleep(final int handler_index){
		// Outside modes 2 and 4 no request is made and the curve load counts as finished, so the
		// loader can close once the appointments arrive.
		if(Content.currstatus.mode != 2 && Content.currstatus.mode != 4){
			  curvesLoaded = true;
			  return;
		}

		showLoad();
		curvesLoaded = false;
		L.d(TAG,"getSleep : "+Content.currDevice.getApplianceId());
		BusinessApi.getInstance().getSleepCurveStatus(Content.currDevice.getApplianceId(), Content.currstatus.mode, new ResponseHandler() {
			@Override
			public void DataReceive(String msg) {
				L.d(TAG, msg);
				JSONObject responseJson = (JSONObject) JSONObject.parse(msg);
				// A response without errCode posts no message, so curvesLoaded stays false.
				if(responseJson.containsKey("errCode")){
					int code = 0;
					try {
						// If errCode cannot be parsed, code stays 0 and the reply is treated as
						// success.
						code = Integer.valueOf(responseJson.getString("errCode"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Set before the error check, so a failed reply also counts as finished.
					curvesLoaded = true;
					if(code != 0){
						UIHandler.obtainMessage(0, StringUtils.errorCodeToString(code)).sendToTarget();
						// These three error codes send the user to LoginActivity and close this
						// screen; other codes only show the error toast.
						if(code == 3106 || code == 3204 || code == 3205){
							Intent intent=new Intent(FunctionActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
						return;
					}


					List<CurveSleep> curvelist = new ArrayList<CurveSleep>();
					if(responseJson.containsKey("result")){
						JSONArray results = responseJson.getJSONArray("result");
						for(int i = 0; i < results.size(); i++){
							// Each result item becomes a CurveSleep with its status, its type as a
							// string, and the ten floats value0 to value9 in order; a missing type
							// key fails at toString().
							JSONObject one = results.getJSONObject(i);
							CurveSleep sleep = new CurveSleep();
							sleep.setCurveStatus(one.getInteger("status"));
							sleep.setCurveType(one.getInteger("type").toString());
							sleep.setValues(new float[]{
									one.getFloat("value0"),
									one.getFloat("value1"),
									one.getFloat("value2"),
									one.getFloat("value3"),
									one.getFloat("value4"),
									one.getFloat("value5"),
									one.getFloat("value6"),
									one.getFloat("value7"),
									one.getFloat("value8"),
									one.getFloat("value9")
							});
							curvelist.add(sleep);
						}
					}

					// Copies the list into the array type that handleMsg casts msg.obj to.
					int size = curvelist.size();
					CurveSleep[] curves = new CurveSleep[size];
					for(int i = 0; i < size; i++){
						curves[i] = curvelist.get(i);
					}

					UIHandler.obtainMessage(handler_index, curves).sendToTarget();
				}
			}
		});

	}
	
	/**
	 * Loads the appointment list, refills mAppoints from it, and posts APPOINT_CODE; the redraw
	 * then happens in refresh on UIHandler.
	 */
	private void getAppoint() {// 得到定时预约


		showLoad();
		// Cleared so that cases 1 and 2 keep the loader up until this load reports back.
		appointsLoaded = false;
		L.d(TAG,"getAppoint : "+Content.currDevice.getApplianceId());
		BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), new ResponseHandler() {

			@Override
			public void DataReceive(String msg) {

				L.i("", "");
				L.i(TAG, msg);
				JSONObject responseJson = (JSONObject) JSONObject.parse(msg);
				if(responseJson.containsKey("errCode")){
					int code = responseJson.getInteger("errCode");
					// appointsLoaded is set only when the response carries errCode.
					appointsLoaded = true;
					if(code != 0){
						UIHandler.obtainMessage(0, StringUtils.errorCodeToString(code)).sendToTarget();
						// Same session codes as in getSleep: open LoginActivity and finish.
						if(code == 3106 || code == 3204 || code == 3205){

							Intent intent=new Intent(FunctionActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
						return;
					}

					if(getAppoints() == null){
						setAppoints(new ArrayList<Appoint>());
					}
					// Cleared in place, so code holding this list reference sees the new contents.
					getAppoints().clear();

					List<DeviceAppoint> deviceAppointList = new ArrayList<DeviceAppoint>();
					if(responseJson.containsKey("result")){
						JSONArray results = responseJson.getJSONArray("result");
						// fastjson maps each result object straight into Appoint; these are the
						// objects refresh and the switch taps work with.
						getAppoints().addAll(JSON.parseArray(results.toJSONString(), Appoint.class));
						for (int i = 0; i < results.size(); i++) {
							JSONObject one = results.getJSONObject(i);
							L.i("JUNE", one.toJSONString());
							DeviceAppoint data = new DeviceAppoint();
                            data.setApplianceAppointId(one.get("id").toString());
							data.setApplianceId(one.get("applianceid").toString());
							// The casts to Integer require these keys to be present as integer
							// numbers; a missing key fails when it is unboxed.
							int switcher = (Integer)one.get("switcher");
							// Numeric codes become booleans: switcher 2 means on-timer, and repeat
							// 2 and status 2 mean true. Example: switcher 1, repeat 2, status 1
							// gives false, true, false.
							data.setSwitcher(switcher == 2);

							// The server time is converted to local time before it is stored for
							// display.
							data.setTime(DateZoomTransformer.getInstance().toLocal(one.get("time").toString()));

							data.setWeek(one.getString("week"));

							int repeat = (Integer)one.get("repeat");
							data.setRepeat(repeat == 2);

                            int status = (Integer)one.get("status");
                            data.setStatus(status == 2);

							deviceAppointList.add(data);
						}
					}

					UIHandler.obtainMessage(APPOINT_CODE, deviceAppointList).sendToTarget();
				}
			}
		});
	}

	/**
	 * The last DeviceAppoint list received by handleMsg cases 1, 101 or 102.
	 */
	List<DeviceAppoint> currappointlist;


	/**
	 * True when the status reports tempUnit 1; initView then labels the heat row 46℉ instead of
	 * 8℃. A null status gives false.
	 */
	private boolean isF(){
		if(Content.currstatus!=null&&Content.currstatus.tempUnit==1){
			return true;
		}
		
		return false;
	}
	
	@Override
	public void initView() {

		MonTuesWedThurFriSatSun=getResources().getString(R.string.MonTuesWedThurFriSatSun);
		Mon=getResources().getString(R.string.Mon);
		Tues=getResources().getString(R.string.Tues);
		Wed=getResources().getString(R.string.Wed);
		Thur=getResources().getString(R.string.Thur);
		Fri=getResources().getString(R.string.Fri);
		Sat=getResources().getString(R.string.Sat);
		Sun=getResources().getString(R.string.Sun);
		Everyday=getResources().getString(R.string.Everyday);
		
		// The 8-degree heat row is shown only when acCmdB5 reports eightHot and the package name
		// does not contain the string checked here; otherwise the layout's own visibility is kept.
		if(Content.acCmdB5 != null && Content.acCmdB5.eightHot){
			if (!getPackageName().contains("com.actron")) {
				RelativeLayout heatLayout = (RelativeLayout)findViewById(R.id.heat_layout);
				heatLayout.setVisibility(View.VISIBLE);
				mTextHeat = (TextView) heatLayout.findViewById(R.id.tv_heat);
				mTextHeat.setText(getString(R.string.heat8, isF() ? "46℉ " : "8℃ "));
			}
		}

		RelativeLayout checkLayout = (RelativeLayout) findViewById(R.id.relativeLayout4);
		checkLayout.setOnClickListener(this);
		// && binds tighter than ||, so the package-name test hides the self-check row even when
		// acCmdB5 is null; otherwise the row is hidden only when acCmdB5 reports selfcheck false.
		if(Content.acCmdB5 != null && !Content.acCmdB5.selfcheck || getPackageName().contains("com.mirage.ac")){
			checkLayout.setVisibility(View.GONE);
		}else{
			checkLayout.setVisibility(View.VISIBLE);
		}
		// The energy and power-limit rows get listeners but are hidden here, so their click cases
		// are only reached if something makes them visible.
		RelativeLayout energyLayout = (RelativeLayout) findViewById(R.id.relativeLayout5);
		energyLayout.setOnClickListener(this);
		energyLayout.setVisibility(View.GONE);
		RelativeLayout limitPowerLayout = (RelativeLayout) findViewById(R.id.relativeLayout6);
		limitPowerLayout.setOnClickListener(this);
		RelativeLayout timerOnLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		RelativeLayout timerOffLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		timerOnLayout.setOnClickListener(this);
		timerOffLayout.setOnClickListener(this);
		RelativeLayout sleepLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		ImageView sleepImage = (ImageView)findViewById(R.id.imageView33);
		sleepLayout.setOnClickListener(this);
		sleepImage.setOnClickListener(this);// 睡眠曲线

		tv_on_time = (TextView) findViewById(R.id.timer11);
		tv_off_time = (TextView) findViewById(R.id.time22);

		tv_on_week = (TextView) findViewById(R.id.textView1);
		tv_off_week = (TextView) findViewById(R.id.textView2);

		iv_on_time = (ImageView) findViewById(R.id.imageView1);
		iv_off_time = (ImageView) findViewById(R.id.imageView2);
		iv_sleep = (ImageView) findViewById(R.id.imageView3);
		iv_sleep.setOnClickListener(this);// 睡眠曲线

		iv_on_time.setOnClickListener(this);
		iv_off_time.setOnClickListener(this);

		iv_heat = (ImageView) findViewById(R.id.iv_heat);
		iv_heat.setOnClickListener(this);

		// Sharing is offered only when the OEM flag is on and the current device is owned by this
		// user; otherwise the row is hidden and its listener removed.
		if (OemConfig.isShareDeviceEnable && Content.currDevice != null && Content.currDevice.isDeviceOwner()) {//设备所有者
			findViewById(R.id.rl_share_device).setOnClickListener(this);
			findViewById(R.id.rl_share_device).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.rl_share_device).setOnClickListener(null);
			findViewById(R.id.rl_share_device).setVisibility(View.GONE);
		}

		// The initial heat switch follows the same rule as message 18: on only for mode 4 with
		// Eight_Hot 1.
		if(Content.currstatus!=null&&Content.currstatus.mode==4&&Content.currstatus.Eight_Hot==1){
			isHeatOn=true;
			iv_heat.setImageResource(R.drawable.switch_new_on);
		}else{
			isHeatOn=false;
			iv_heat.setImageResource(com.branoro.aircondition.R.drawable.switch_off);
		}
		limitPowerLayout.setVisibility(View.GONE);

		//自定义计划任务
		findViewById(R.id.schedule_parent).setOnClickListener(this);
	}

	/**
	 * Dispatches taps by view id; most branches either open another activity or start a request
	 * whose result returns through UIHandler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:// 定时预约

            if (mTimerOnAppoint != null) {
                // Flips status 2↔1 before sending; sendRequest's onError flips it back if the
                // request fails.
                mTimerOnAppoint.setStatus(mTimerOnAppoint.getStatus() == 2 ? 1 : 2);
                sendRequest(mTimerOnAppoint, true);
            }
			break;
		case R.id.imageView2:// 定时预约

            if (mTimerOffAppoint != null) {
                mTimerOffAppoint.setStatus(mTimerOffAppoint.getStatus() == 2 ? 1 : 2);
                sendRequest(mTimerOffAppoint, true);
            }
			break;
		case R.id.imageView3:// 睡眠曲线
			// Sleep needs the device powered (powerStatus 1), mode 2 or 4, and no 8-degree heat in
			// mode 4; each failed check shows its own toast.
			if(Content.currstatus.powerStatus!=1){
				Toast.makeText(this, R.string.EightHeatisnotsupportinthisdevicepoweroff, Toast.LENGTH_LONG).show();
				return;
			}
			if(Content.currstatus.mode!=2&&Content.currstatus.mode!=4){
				Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode, Toast.LENGTH_LONG).show();
				return;
			}
			if(Content.currstatus.mode==4&&Content.currstatus.Eight_Hot==1){
				Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncantbeusedunder8Heat, Toast.LENGTH_LONG).show();
				return;
			}
			// With a known current curve, the curve is stopped or started depending on is_sleep;
			// without one, the curves are fetched with code 201, which then opens the curve
			// screen.
			if(Content.currUser!=null&&Content.currDevice!=null&&Content.currstatus!=null&&Content.currCurve!=null){
				if(Content.currstatus.mode != 2 && Content.currstatus.mode != 4) return;
				showLoad();
				if(is_sleep){
					BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
						@Override
						public void DataReceive(String msg) {
							L.d(TAG + "stopSleepCurve is_sleep = true", msg);
							JSONObject responseJson = (JSONObject) JSONObject.parse(msg);
							if(responseJson.containsKey("errCode")){
								int code = responseJson.getInteger("errCode");
								responseJson.getString("errMsg");
								if(code == 0){
									UIHandler.sendEmptyMessage(15);
									// is_sleep changes only after the server reports code 0, and
									// message 15 (or 16 below) updates the switch and the curve
									// status.
									is_sleep =false;
								}else{
									UIHandler.obtainMessage(0, StringUtils.errorCodeToString(code)).sendToTarget();
									if(code == 3106 || code == 3204 || code == 3205){
										Intent intent=new Intent(FunctionActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}
							}
						}
					});
				}else{
					BusinessApi.getInstance().startSleepCurve(Content.currDevice.getApplianceId(), Content.currCurve,  new ResponseHandler() {
						@Override
						public void DataReceive(String msg) {
							L.d(TAG + "stopSleepCurve is_sleep = false", msg);
							JSONObject responseJson = (JSONObject) JSONObject.parse(msg);
							if(responseJson.containsKey("errCode")){
								int code = responseJson.getInteger("errCode");
								responseJson.getString("errMsg");
								if(code == 0){
									UIHandler.sendEmptyMessage(16);
									is_sleep =true;
								}else{
									UIHandler.obtainMessage(0, StringUtils.errorCodeToString(code)).sendToTarget();
									if(code == 3106 || code == 3204 || code == 3205){
										Intent intent=new Intent(FunctionActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}
							}
						}
					});
				}
			}else{
				getSleep(201);
			}
			break;

		case R.id.imageView33:
		case R.id.relativeLayout3:// 睡眠曲线
			// Same checks as the sleep switch, but the toasts are posted as delayed messages 444,
			// 222 and 333.
			if(Content.currstatus.powerStatus!=1){
				UIHandler.sendEmptyMessageDelayed(444, 500);
				return;
			}
			if(Content.currstatus.mode!=2&&Content.currstatus.mode!=4){
				UIHandler.sendEmptyMessageDelayed(222, 500);
				return;
			}
			if(Content.currstatus.mode==4&&Content.currstatus.Eight_Hot==1){
				UIHandler.sendEmptyMessageDelayed(333, 500);
				return;
			}
			// With no current curve yet, the curves are fetched first; case 201 then opens
			// SleepCurveActivity.
			if(Content.currCurve==null){
				getSleep(201);
			}else{
				Intent curveIntent=new Intent(FunctionActivity.this,SleepCurveActivity.class);
				startActivity(curveIntent);
				finish();
			}
			break;

		case R.id.relativeLayout1:// 定时预约
			if(this.getAppoints() != null){
				Intent intent=new Intent(FunctionActivity.this,TimerNewActivity.class);
				// Starts from a blank on-timer Appoint for this appliance with switcher 2; if the
				// list has entries with switcher 2, the last one found is passed instead, built
				// with the Appoint(Appoint) constructor.
				Appoint appoint_on = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
				appoint_on.setSwitcher(2);
				if (getAppoints() != null && !getAppoints().isEmpty()) {
					for (Appoint appoint : getAppoints()) {
						if (appoint != null && appoint.getSwitcher() == 2) {
							appoint_on = new Appoint(appoint);
						}
					}
				}
				intent.putExtra("Appoint", appoint_on);
				startActivity(intent);
			}
			break;

		case R.id.relativeLayout2:// 定时预约
			if(this.getAppoints() != null){
				Intent intent=new Intent(FunctionActivity.this,TimerNewActivity.class);
				// Same as the on row, but for switcher 1 (the off timer).
				Appoint appoint_off = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
				appoint_off.setSwitcher(1);
				if (getAppoints() != null && !getAppoints().isEmpty()) {
					for (Appoint appoint : getAppoints()) {
						if (appoint != null && appoint.getSwitcher() == 1) {
							appoint_off = new Appoint(appoint);
						}
					}
				}
				intent.putExtra("Appoint", appoint_off);
				startActivity(intent);
			}
			break;

		case R.id.relativeLayout4://自检
			Intent checkIntent=new Intent(FunctionActivity.this,DeviceCheckActivity.class);
			startActivity(checkIntent);
			break;

		case R.id.relativeLayout5://电量
			// Blocked only when acCmdB5 explicitly reports powerCal false; a null acCmdB5 lets the
			// energy screen open.
			if(Content.acCmdB5 != null && !Content.acCmdB5.powerCal) {
				Toast.makeText(getApplicationContext(), R.string.Energyisnotsupportedatthisdevice, Toast.LENGTH_LONG).show();
				return;
			}
			Intent energyIntent=new Intent(FunctionActivity.this,EnergyActivity.class);
			startActivity(energyIntent);
			break;	
		case R.id.relativeLayout6://功率限制
			Intent limitPowerIntent=new Intent(FunctionActivity.this,LimitPowerActivity.class);
			startActivity(limitPowerIntent);
			break;	

		case R.id.layout_top_left:
			// Same navigation as onBackPressed: return to the control page and close this screen.
			JumpUtils.goToAcControlPage(FunctionActivity.this);
			finish();
			break;

		case R.id.iv_heat: //8℃辅热
			// Checks run in order: power on, heat support (hot and eightHot must both be true when
			// acCmdB5 is known), then mode 4; a failure shows a toast or dialog and sends nothing.
			if(Content.currstatus.powerStatus!=1){
				Toast.makeText(this, R.string.EightHeatisnotsupportinthisdevicepoweroff, Toast.LENGTH_LONG).show();
				return;
			}
			if((Content.acCmdB5 != null && !Content.acCmdB5.hot) ||
					(Content.acCmdB5 != null && !Content.acCmdB5.eightHot)){
				Toast.makeText(this, R.string.EightHeatisnotsupportinthisdevice, Toast.LENGTH_LONG).show();
				return;
			}
			if(Content.currstatus.mode != 4){
				new AlertDialog.Builder(this)
				.setMessage(getString(R.string.this_function_can_only_used_in_heat_mode))
				.setCancelable(true)
				.setNegativeButton(R.string.ok,  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				}).create().show();
				return;
			}
			// When heat is already on, the tap turns it off by sending Eight_Hot 0.
			if(isHeatOn){
				//关闭
				setEightHeat((byte)0);
				return;
			}
			// When the sleep curve is running, the user must confirm ending it; on yes, heat is
			// turned on, the curve is marked inactive and its switch set to off locally, and
			// stopSleepCurve is sent, whose success posts message 15.
			if (is_sleep) {
				new AlertDialog.Builder(this).setMessage(getString(R.string.terminate_the_sleep_mode)).setCancelable(true)
				.setNegativeButton(getString(R.string.no_but), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.yes_but), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(Content.currstatus.mode != 4){
							dianfure();
						}
						//开启
						setEightHeat((byte)1);
						Content.currCurve.setCurveStatus(1);
						iv_sleep.setImageResource(com.branoro.aircondition.R.drawable.switch_off);

						BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
							@Override
							public void DataReceive(String msg) {

								JSONObject responseJson = (JSONObject) JSONObject.parse(msg);
								if(responseJson.containsKey("errCode")){
									int code = responseJson.getInteger("errCode");
									responseJson.getString("errMsg");
									if(code == 0){
										UIHandler.sendEmptyMessage(15);
										is_sleep =false;
									}else{
										UIHandler.obtainMessage(0, StringUtils.errorCodeToString(code)).sendToTarget();
										if(code == 3106 || code == 3204 || code == 3205){
											Intent intent=new Intent(FunctionActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}
								}
							}
						});
					}
				}).create().show();
				return;
			}
			if(Content.currstatus.mode != 4){
				dianfure();
			}
			//开启
			setEightHeat((byte)1);
			break;

		case R.id.rl_share_device:
			startActivity(new Intent(this, ShareDeviceActivity.class));
			break;
            case R.id.right_part:
                startActivity(new Intent(this, InformationActivity.class));
                break;
		//自定义计划任务
		case R.id.schedule_parent:
			navigate(ScheduleListActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the device status's ptcAssis to 1 or 0 according to acCmdB5.dianfure; acCmdB5 must be
	 * non-null.
	 */
	private void dianfure(){
		if(Content.acCmdB5.dianfure){
			set_DeviceStatus.ptcAssis=1;
		}else{
			set_DeviceStatus.ptcAssis=0;
		}

	}


	/**8度辅热*/
	private void setEightHeat(byte heat) {

		// Needs a user and a device (a toast shows otherwise) and a current status (returns
		// silently otherwise).
		if(Content.currUser ==null||Content.currDevice==null){
			Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		if(Content.currstatus==null) { return; }
		showLoad();
		// Sets Eight_Hot to the given value in the shared status object and forces eco 0, mode 4
		// and power on before the command is encoded.
		set_DeviceStatus.Eight_Hot=heat;
		set_DeviceStatus.eco=0;
		set_DeviceStatus.mode=4;
		set_DeviceStatus.powerStatus=1;
		// The body from the factory is cast to DataBodyDevOld for encoding, so the factory must
		// return that type for this argument.
		FactoryDataBody body = FactoryDataBody.createFactoryDataBody(64);
		body.updateProtocol((byte)3);
		body.setDataBodyStatus(set_DeviceStatus);
		byte[] data = ((DataBodyDevOld)body).toBytes(false);
		L.i("more","新查询："+ DataUtils.getByteArrayToHexString(body.toBytes()));
		//发送设置指令，获取设备状态
		MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager)MSmartSDK.getInstance().getSDKManager("deviceManager");
		// The command goes to the SDK device manager under the appliance id string; its reply
		// arrives in onComplete.
		deviceManager.sendDeviceData(Content.currDevice.getApplianceId().toString(), data, new MSmartDataCallback<byte[]>() {

			@Override
			public void onComplete(byte[] reply) {
				hideLoad();
				if(reply!=null&&reply.length>0){
					// The reply is checked at byte index 10, so a non-empty reply must be at least
					// 11 bytes long. Only value 192 is parsed into a DeviceStatus and posted as
					// message 18; value 160 is accepted with no further action.
					if (reply[10] == (byte) 192
							|| reply[10] == (byte) 160) {
						L.i("","");
						if (reply[10] == (byte) 192) {
							FactoryDataBody responseBody = (FactoryDataBody) FactoryDataBody.cmdResponse(0);
							DeviceStatus status = (DeviceStatus) responseBody.toObject(reply);
							L.i("","");
							UIHandler.obtainMessage(18,status).sendToTarget();
						}
					}
				}
				L.i("","");
			}

			@Override
			public void onError(MSmartErrorMessage errMsg) {
				L.i("","");
				hideLoad();
				// The error code is shown through message 0 and also passed, with LoginActivity,
				// to api.sessionInvalid.
				int code = errMsg.getErrorCode();
				errMsg.getErrorMessage();
				UIHandler.obtainMessage(0, StringUtils.errorCodeToString(code)).sendToTarget();
				api.sessionInvalid(code, FunctionActivity.this, LoginActivity.class);
			}
		});
	}
	/**
	 * Back returns to the control page and closes this screen instead of the default back
	 * behavior.
	 */
	@Override
	public void onBackPressed() {
		JumpUtils.goToAcControlPage(FunctionActivity.this);
		finish();
	}
	
	public List<Appoint> getAppoints() {
		return mAppoints;
	}

	/**
	 * Replaces the list that refresh, getAppoint and the timer row taps read.
	 */
	public void setAppoints(List<Appoint> list) {
		this.mAppoints = list;
	}

	/**
	 * Checks for each digit 1 to 7 anywhere in the string and appends the matching day name in
	 * Monday-to-Sunday order, with no separator. Example: "531" gives Mon+Wed+Fri. Order and
	 * duplicates in the input do not matter, an empty string gives "", and null fails at the first
	 * indexOf.
	 */
	private String weekToString(String week){
		StringBuilder builder = new StringBuilder();
		builder.append("");
		if(week.indexOf("1") != -1){
			builder.append(Mon);
		}
		if(week.indexOf("2") != -1){
			builder.append(Tues);
		}
		if(week.indexOf("3") != -1){
			builder.append(Wed);
		}
		if(week.indexOf("4") != -1){
			builder.append(Thur);
		}
		if(week.indexOf("5") != -1){
			builder.append(Fri);
		}
		if(week.indexOf("6") != -1){
			builder.append(Sat);
		}
		if(week.indexOf("7") != -1){
			builder.append(Sun);
		}
		return builder.toString();
	}
}

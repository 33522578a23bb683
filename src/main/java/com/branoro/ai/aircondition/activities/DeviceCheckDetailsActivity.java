/*
 * Fetches per-parameter check details for Content.currDevice and shows them in an expandable list.
 * onResume shows a loader and calls getCheckDetails. The callback turns the JSON result array into
 * an AcCheckItemDetails array and posts it to UIHandler. That handler hides the loader on every
 * message, then toasts an error for what 0 or builds the list for what 1. Groups are expanded up
 * front, and group clicks are consumed so the groups cannot collapse.
 */
package com.branoro.ai.aircondition.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.mideaoem.model.AcCheckItemDetails;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.adapter.DetailAdatperOfExpandablelistview;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:  设备检测详情页
 */

public class DeviceCheckDetailsActivity extends BaseActivity {

	private ImageView check_logo;
	private Button bt_cancle;
	private Button bt_done;
	private RelativeLayout check_result_layout;
	private TextView tv_test_tv;
	private TextView tv_normal_tv;
	private TextView tv_abnormal_tv;
	private ExpandableListView listview;
	private ProgressDialog progressDialog;
    /**
     * Created in onCreate, before onResume issues the request whose callback posts to it.
     */
    private Handler UIHandler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_check_details);
		initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
		initTitle(R.string.details);
		
		UIHandler = new Handler(){
			// The loader is hidden for every message, including the trailing empty message 2, so
			// it also disappears when no data or error message was posted.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideLoad();
				switch(msg.what){
				case 0:
					Toast.makeText(DeviceCheckDetailsActivity.this, (String)(msg.obj), Toast.LENGTH_LONG).show();
				break;
				case 1:
					AcCheckItemDetails[] details = (AcCheckItemDetails[])(msg.obj);
					setListview(details);
				break;
				default:
				break;
				}
			}
		};
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getACCheckDetail();
	}
	
	private void getACCheckDetail(){
		if(Content.currUser==null || null==Content.currDevice){
			Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		showLoad();
		BusinessApi.getInstance().getCheckDetails(Content.currDevice.getApplianceId(), new ResponseHandler() {
			
			@Override
			public void DataReceive(String data) {
				JSONObject responseJson = (JSONObject) JSONObject.parse(data);
				// A response without errCode, or code 0 without a result, sends only the empty
				// message at the end, which hides the loader.
				if (responseJson.containsKey("errCode")) {
					int code = responseJson.getInteger("errCode");
					String msg = responseJson.getString("errMsg");
					// Entries keep the JSON array order; absent keys leave AcCheckItemDetails'
					// defaults, and realValue uses getIntValue, which yields 0 for a null value.
					List<AcCheckItemDetails> detailList = new ArrayList<AcCheckItemDetails>();
					if (code == 0) {
						if (responseJson.containsKey("result")) {
							JSONArray results = responseJson.getJSONArray("result");
							for (int j = 0; j < results.size(); j++) {
								JSONObject detail = results.getJSONObject(j);
								AcCheckItemDetails detailObj = new AcCheckItemDetails();
								
								if (detail.containsKey("maxValue")) {
									detailObj.setMaxValue(detail.getInteger("maxValue"));
								}
								if (detail.containsKey("minValue")) {
									detailObj.setMinValue(detail.getInteger("minValue"));
								}
								if (detail.containsKey("status")) {
									detailObj.setStatus(detail.getInteger("status"));
								}
								if (detail.containsKey("parameterName")) {
									detailObj.setParameterName(detail.getString("parameterName"));
								}
								if (detail.containsKey("realValue")) {
									detailObj.setRealValue(detail.getIntValue("realValue"));
								}
								detailList.add(detailObj);
							}
							// The list is copied into an array because handler case 1 casts obj to
							// AcCheckItemDetails[].
							AcCheckItemDetails detailArray[] = new AcCheckItemDetails[detailList.size()];
							for (int i = 0; i < detailArray.length; i++) {
								detailArray[i] = detailList.get(i);
							}
							UIHandler.obtainMessage(1, detailArray).sendToTarget();
						}
					} else {
						// A non-zero code is shown as the text from StringUtils.errorCodeToString
						// rather than the server's errMsg.
						UIHandler.obtainMessage(
								0,
								StringUtils.errorCodeToString(code))
								.sendToTarget();
					}
				}
				// Sent after any data or error message, so it is handled last.
				UIHandler.sendEmptyMessage(2);
			}
		});
	}
	
	protected void setListview(AcCheckItemDetails[] details) {
		DetailAdatperOfExpandablelistview adapter = new DetailAdatperOfExpandablelistview(this,details);
		listview.setAdapter(adapter);
		
		// Groups 0 and 1 are expanded, so the adapter is expected to supply at least two groups.
		for(int i=0;i<2;i++)
		{
			listview.expandGroup(i);
		}

		// A null indicator removes the expand/collapse arrow, which would be meaningless since
		// groups cannot be toggled.
		listview.setGroupIndicator(null);
		// groups stay expanded: swallow group clicks
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {

                return true;
            }
        });
	}

	private void initView() {
		listview = (ExpandableListView)this.findViewById(R.id.device_check_detail_listview);
	
	}

	/**
	 * Only the back arrow is handled; it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
		{
			finish();
			break;
		}
		default:
			break;
		}
	}
}

/*
 * Toggles between two electricity lists for Content.currDevice. Each choice highlights its tab,
 * requests the per-day or per-month figures, and on a good reply replaces the list's adapter.
 * Content.currDevice must be set before this screen opens.
 */
package com.branoro.ai.aircondition.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.adapter.RecordAdapter;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.QueryElecCell;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

import java.util.Calendar;
import java.util.List;

/** The current device's electricity: kWh per day of this month, or per month of this year. */
public class EnergyActivity extends JBaseActivity {

    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_energy);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        // The title bar is built here without calling super.initBar.
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_energy);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mList = (ListView) findViewById(R.id.energy_list);
        findViewById(R.id.energy_days).setOnClickListener(this);
        findViewById(R.id.energy_months).setOnClickListener(this);
        show(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.energy_days:
                show(true);
                break;
            case R.id.energy_months:
                show(false);
                break;
        }
    }

    /** Loads and lists the days of this month (RecordAdapter's record mode) or the months. */
    private void show(final boolean byDay) {
        // Only the selected tab is highlighted; the other is cleared.
        findViewById(R.id.energy_days).setBackgroundColor(byDay ? Color.LTGRAY : Color.TRANSPARENT);
        findViewById(R.id.energy_months).setBackgroundColor(byDay ? Color.TRANSPARENT : Color.LTGRAY);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        ResponseHandler handler = json -> {
            // okReply yields null for a failed reply, and the list is then left as it was.
            JSONObject obj = okReply(json);
            if (obj == null) {
                return;
            }
            // The reply's "result" array is reparsed into typed cells for the adapter.
            List<QueryElecCell> cells = JSON.parseArray(obj.getJSONArray("result").toJSONString(), QueryElecCell.class);
            // Inside the lambda, "this" is the activity, which serves as the adapter's context.
            mList.setAdapter(new RecordAdapter(this, byDay, cells, month));
        };
        showLoad();
        if (byDay) {
            BusinessApi.getInstance().getElecByDay(Content.currDevice.getApplianceId(), handler);
        } else {
            BusinessApi.getInstance().getElecByMonth(Content.currDevice.getApplianceId(), handler);
        }
    }
}

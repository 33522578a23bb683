/*
 * Shows the current appliance's timers from mAppoints through an inner adapter, and reloads that
 * list from the cloud in onResume. Tapping a row, or picking a kind from the add menu, opens
 * TimerNewActivity with an "Appoint" extra. Each row's switch flips the timer's status locally
 * before asking the cloud, and undoes the flip if the request fails.
 */
package com.branoro.ai.aircondition.activities.timer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.TimerNewActivity;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.api.BusinessApi;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The current device's timers: switch each on or off, tap one to edit it, add new ones. */
public class ScheduleListActivity extends JBaseActivity {

    /**
     * Changed only in place (clear, then addAll), because the adapter and the row listeners read
     * this list directly.
     */
    private final List<Appoint> mAppoints = new ArrayList<Appoint>();
    private final TimerAdapter mAdapter = new TimerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_schedule);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.lbl_add);
    }

    @Override
    public void initView() {
        ListView list = (ListView) findViewById(R.id.schedule_list);
        list.setEmptyView(findViewById(R.id.schedule_empty));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The editor gets a new Appoint built from the row's timer, not the object the row
                // shows.
                edit(new Appoint(mAppoints.get(position)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a timer saved in the editor shows on return.
        showLoad();
        BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), json -> {
            JSONObject obj = okReply(json);
            // When okReply gives null, the old list stays on screen.
            if (obj == null) {
                return;
            }
            mAppoints.clear();
            // The "result" array is turned back into a JSON string and parsed into Appoint
            // objects.
            mAppoints.addAll(JSON.parseArray(obj.getJSONArray("result").toJSONString(), Appoint.class));
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.right_part:
                String[] kinds = {getString(R.string.lbl_timer_on), getString(R.string.lbl_timer_off)};
                // Choice 0 (on) gives switcher 2 and choice 1 (off) gives switcher 1, matching the
                // row label, where switcher 1 reads as an off timer.
                new AlertDialog.Builder(this).setTitle(R.string.fn_new_timer).setItems(kinds, (dialog, which) -> {
                    // The appliance id string is parsed to a Long for the new timer.
                    Appoint appoint = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
                    appoint.setSwitcher(which == 0 ? 2 : 1);
                    edit(appoint);
                }).show();
                break;
        }
    }

    private void edit(Appoint appoint) {
        Intent intent = new Intent(this, TimerNewActivity.class);
        intent.putExtra("Appoint", appoint);
        startActivity(intent);
    }

    /** Turns the timer on (status 2) or off on the cloud, as FunctionActivity's switches do. */
    private void toggle(final Appoint appoint) {
        // Any status other than 2 becomes 2, and 2 becomes 1. The new value picks the endpoint, so
        // a timer at 1 goes to 2 and calls startApplianceAppoint.
        appoint.setStatus(appoint.getStatus() == 2 ? 1 : 2);
        String path = appoint.getStatus() == 2 ? "/applianceappoint/startApplianceAppoint"
                : "/applianceappoint/closeApplianceAppoint";
        showLoad();
        RequestUtils.request(path, appoint, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                hideLoad();
                // The row's switch image is redrawn only after the cloud accepts the change.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                hideLoad();
                // Restores the status held before the click, so a failed start turns 2 back into
                // 1.
                appoint.setStatus(appoint.getStatus() == 2 ? 1 : 2);
                showRefusal(errMsg.getSubErrorCode());
            }
        });
    }

    private class TimerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppoints.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppoints.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row keeps its old contents, so every field below is set again on each
                // call.
                convertView = LayoutInflater.from(ScheduleListActivity.this).inflate(R.layout.item_schedule, parent, false);
            }
            // Declared final so the switch listener can capture it. When the IS_USER_SELECT24
            // preference reads false, the time is shown in 12-hour form.
            final Appoint appoint = mAppoints.get(position);
            // Shown like FunctionActivity's timer rows: local time, local days of repeating timers.
            boolean is12Hour = !SharedPreferencesTool.getBooleanBySharedPreferences(ScheduleListActivity.this, "IS_USER_SELECT24", "0");
            String time = TimerUtil.toLOCALTime(appoint.getTime());
            String days = getString(R.string.fn_once);
            // Only repeating timers (repeat 2) with a non-empty week list get a day list; all
            // others read as once. Each stored day is converted with TimerUtil.toLocalWeek using
            // the local time, then the days are sorted so they read in week order.
            if (appoint.getRepeat() == 2 && appoint.getWeek() != null && !appoint.getWeek().isEmpty()) {
                List<Integer> week = new ArrayList<Integer>();
                for (Integer day : appoint.getWeek()) {
                    week.add(TimerUtil.toLocalWeek(time, day));
                }
                Collections.sort(week);
                days = TimerUtil.getWeekStr(ScheduleListActivity.this, week);
            }
            String kind = getString(appoint.getSwitcher() == 1 ? R.string.lbl_timer_off : R.string.lbl_timer_on);
            ((TextView) convertView.findViewById(R.id.schedule_time)).setText(TimerUtil.getTimeStr(is12Hour, time));
            ((TextView) convertView.findViewById(R.id.schedule_info)).setText(kind + " · " + days);
            ImageView onOff = (ImageView) convertView.findViewById(R.id.schedule_switch);
            onOff.setImageResource(appoint.getStatus() == 2 ? R.drawable.switch_new_on : com.branoro.aircondition.R.drawable.switch_off);
            // Set again on every bind because rows are recycled, so the listener always acts on
            // the timer now shown in this row.
            onOff.setOnClickListener(v -> toggle(appoint));
            return convertView;
        }
    }
}

/*
 * Edits an Appoint timer and saves it through BusinessApi. loadData takes the Appoint from the
 * intent or makes a new one for Content.currDevice, and initBar titles the screen by its switcher.
 * initView converts the stored time and days to local ones for the time picker and the seven day
 * toggles. save converts them back with TimerUtil, sets repeat and status, and on an accepted
 * reply sets RESULT_OK and closes. TimerActivity reuses all of this with the default switcher.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.api.BusinessApi;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Creates or edits one timer (extra "Appoint"; without it a new timer of defaultSwitcher() for
 * the current device). The phone's local time and days are shown; the cloud keeps "HH:mm" UTC
 * and the days of the UTC time, as TimerUtil reads them.
 */
public class TimerNewActivity extends JBaseActivity {

    /**
     * Monday first: toggle i stands for local day i + 1, the numbering passed to and returned by
     * TimerUtil's week conversions.
     */
    private static final int[] DAY_NAMES = {R.string.Mon, R.string.Tues, R.string.Wed, R.string.Thur,
            R.string.Fri, R.string.Sat, R.string.Sun};

    private Appoint mAppoint;
    private TimePicker mPicker;
    private final ToggleButton[] mDays = new ToggleButton[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_timer_new);
        super.onCreate(savedInstanceState);
    }

    /** 2 power-on, 1 power-off: the kind of timer made when the intent carries none. */
    protected int defaultSwitcher() {
        return 2;
    }

    @Override
    public void loadData() {
        mAppoint = (Appoint) getIntent().getSerializableExtra("Appoint");
        if (mAppoint == null) {
            // Content.currDevice must be set here, and its appliance id must be numeric, or
            // Long.valueOf throws.
            mAppoint = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
            mAppoint.setSwitcher(defaultSwitcher());
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        // Any switcher other than 1, including the default 2, is titled as power-on.
        initTitle(mAppoint.getSwitcher() == 1 ? R.string.lbl_timer_off : R.string.lbl_timer_on);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.save);
    }

    @Override
    public void initView() {
        mPicker = (TimePicker) findViewById(R.id.timer_picker);
        mPicker.setIs24HourView(DateFormat.is24HourFormat(this));
        // Computed once and reused below, because the stored days are converted together with this
        // time.
        String local = TimerUtil.toLOCALTime(mAppoint.getTime());
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // If the converted time is null or not in H:mm or HH:mm form, as for a new timer, the
        // picker starts at the current local time.
        if (local != null && local.matches("\\d{1,2}:\\d{2}")) {
            hour = Integer.parseInt(local.split(":")[0]);
            minute = Integer.parseInt(local.split(":")[1]);
        }
        mPicker.setCurrentHour(hour);
        mPicker.setCurrentMinute(minute);

        LinearLayout row = (LinearLayout) findViewById(R.id.timer_days);
        for (int i = 0; i < 7; i++) {
            String name = getString(DAY_NAMES[i]).trim();
            mDays[i] = new ToggleButton(this);
            mDays[i].setTextOn(name);
            mDays[i].setTextOff(name);
            mDays[i].setText(name);
            mDays[i].setAllCaps(false);
            mDays[i].setPadding(0, 0, 0, 0);
            row.addView(mDays[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Days are restored only for repeat 2; otherwise every toggle stays off.
        if (mAppoint.getRepeat() == 2 && mAppoint.getWeek() != null) {
            for (Integer day : mAppoint.getWeek()) {
                // Each day is converted together with the time, since shifting the time between
                // UTC and local can move it to the previous or next day; results outside 1 to 7
                // are skipped.
                int localDay = TimerUtil.toLocalWeek(local, day);
                if (localDay >= 1 && localDay <= 7) {
                    mDays[localDay - 1].setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.right_part:
                save();
                break;
        }
    }

    private void save() {
        // Zero-padded, so 7:05 becomes "07:05"; Locale.US keeps the digits ASCII for TimerUtil.
        String local = String.format(Locale.US, "%02d:%02d", mPicker.getCurrentHour(), mPicker.getCurrentMinute());
        List<Integer> week = new ArrayList<Integer>();
        for (int i = 0; i < 7; i++) {
            if (mDays[i].isChecked()) {
                week.add(TimerUtil.toUTCWeek(local, i + 1));
            }
        }
        // Sorted so the stored days keep a fixed order whatever order the toggles produced.
        Collections.sort(week);
        mAppoint.setTime(TimerUtil.toUTCTime(local));
        mAppoint.setWeek(week);
        // An empty selection makes a one-off timer (repeat 1); for example, Mon and Fri checked
        // give repeat 2 with their two UTC days.
        mAppoint.setRepeat(week.isEmpty() ? 1 : 2);
        mAppoint.setStatus(2);
        showLoad();
        BusinessApi.getInstance().saveAppoint(mAppoint, json -> {
            // On refusal okReply has already shown the code, and the screen stays open for another
            // try.
            if (okReply(json) != null) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

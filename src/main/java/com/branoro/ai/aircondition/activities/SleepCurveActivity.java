/*
 * Edits one of the current mode's sleep curves on ten hourly temperature rows. loadData copies
 * each curve's values into mValues and finds the index of Content.currCurve. initView builds one
 * radio button per curve and the hour rows, and change and showValues read and write only the copy
 * at mIndex. save writes that copy back into the curve and sends it through BusinessApi. Only an
 * accepted reply updates the shared curve state and returns to FunctionActivity.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

import java.util.Locale;

/**
 * The sleep curves of the current mode (Content.curves, loaded by FunctionActivity): pick one and
 * set its temperature for each hour. Saving stores it (and runs it instead of the running curve
 * when sleep is on) and makes it Content.currCurve. FunctionActivity closed itself to open this
 * screen, so leaving goes back to it.
 */
public class SleepCurveActivity extends JBaseActivity {

    /**
     * Each plus or minus press moves an hour by half a degree within 17 to 30 °C. For example,
     * 29.8 + 0.5 gives 30.3, which change stores as 30.
     */
    private static final float MIN = 17, MAX = 30, STEP = 0.5f;

    /** Edited copies of each curve's values. */
    private float[][] mValues;
    /**
     * Index into both Content.curves and mValues of the shown curve; it stays 0 if no curve is the
     * same object as Content.currCurve.
     */
    private int mIndex;
    /**
     * Ten hour rows, so every curve's values array is read at indexes 0 to 9 and needs at least
     * ten entries.
     */
    private final TextView[] mHourValues = new TextView[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sleep_curve);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        mValues = new float[Content.curves.length][];
        for (int i = 0; i < Content.curves.length; i++) {
            // The clone keeps edits off the shared curve until save, so leaving without saving
            // discards them.
            mValues[i] = Content.curves[i].getValues().clone();
            // Identity comparison: Content.currCurve must be the very object held in
            // Content.curves for its button to start checked.
            if (Content.curves[i] == Content.currCurve) {
                mIndex = i;
            }
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_sleep_curve);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.save);
    }

    @Override
    public void initView() {
        if (Content.curves.length == 0) { // the cloud has no curve for this mode: nothing to edit
            back();
            return;
        }
        RadioGroup types = (RadioGroup) findViewById(R.id.curve_types);
        for (CurveSleep curve : Content.curves) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(getString(R.string.fn_curve, curve.getCurveType()));
            types.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The listener is attached only after this check, so the check cannot run showValues
        // before the hour rows exist.
        types.check(types.getChildAt(mIndex).getId());
        types.setOnCheckedChangeListener((group, checkedId) -> {
            // Buttons were added in the order of Content.curves, so the child index is also the
            // curve index into mValues.
            mIndex = group.indexOfChild(group.findViewById(checkedId));
            showValues();
        });

        LinearLayout hours = (LinearLayout) findViewById(R.id.curve_hours);
        for (int h = 0; h < mHourValues.length; h++) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_curve_hour, hours, false);
            ((TextView) row.findViewById(R.id.curve_hour)).setText(getString(R.string.fn_curve_hour, h + 1));
            final int hour = h;
            row.findViewById(R.id.curve_minus).setOnClickListener(v -> change(hour, -STEP));
            row.findViewById(R.id.curve_plus).setOnClickListener(v -> change(hour, STEP));
            mHourValues[h] = (TextView) row.findViewById(R.id.curve_value);
            hours.addView(row);
        }
        showValues();
    }

    private void change(int hour, float delta) {
        mValues[mIndex][hour] = Math.max(MIN, Math.min(MAX, mValues[mIndex][hour] + delta));
        showValues();
    }

    private void showValues() {
        for (int h = 0; h < mHourValues.length; h++) {
            mHourValues[h].setText(String.format(Locale.US, "%.1f °C", mValues[mIndex][h]));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                back();
                break;
            case R.id.right_part:
                save();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        startActivity(new Intent(this, FunctionActivity.class));
        finish();
    }

    private void save() {
        final CurveSleep curve = Content.curves[mIndex];
        curve.setValues(mValues[mIndex].clone());
        curve.setCurveMode(Content.currCurve.getCurveMode());
        boolean running = false;
        for (CurveSleep c : Content.curves) {
            // running ends true if any curve has status 2; for example, statuses 1, 2, 1 give
            // true, so the request becomes startSleepCurve instead of saveSleepCurve.
            running |= c.getCurveStatus() == 2;
        }
        // A final copy, because the lambda below cannot capture running, which the loop reassigns.
        final boolean start = running;
        ResponseHandler handler = json -> {
            // okReply hides the loading dialog and shows a refused code; on refusal nothing
            // changes locally and the screen stays open.
            if (okReply(json) == null) {
                return;
            }
            if (start) {
                for (CurveSleep c : Content.curves) {
                    // Marks the saved curve as running (2) and every other curve as 1, matching
                    // the start request just sent.
                    c.setCurveStatus(c == curve ? 2 : 1);
                }
            }
            Content.currCurve = curve;
            Content.set_currCurve = curve;
            back();
        };
        showLoad();
        String applianceId = Content.currDevice.getApplianceId();
        if (start) {
            BusinessApi.getInstance().startSleepCurve(applianceId, curve, handler);
        } else {
            BusinessApi.getInstance().saveSleepCurve(applianceId, curve, handler);
        }
    }
}

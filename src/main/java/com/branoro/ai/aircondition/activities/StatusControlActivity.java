package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

/**
 * Plumbing of the simple control screens for the current device (Content.currDevice): title bar,
 * a status query on resume and every 10 s while resumed, sending an edited status (the screen
 * shows it when the reply comes), and back to the home screen.
 */
abstract class StatusControlActivity<S> extends JBaseActivity {

    private final Handler mTimerHandler = new Handler();
    private final Class<S> mStatusClass;
    /** FactoryDataBody codes: queryRequest/cmdRequest, and cmdResponse. */
    private final int mRequestKind, mResponseKind;
    /** The last status replied, null while unknown; edits are made on it and sent. */
    protected S mStatus;
    /** A set frame is on its way (its failure is shown). */
    private boolean mSending;

    StatusControlActivity(Class<S> statusClass, int requestKind, int responseKind) {
        mStatusClass = statusClass;
        mRequestKind = requestKind;
        mResponseKind = responseKind;
    }

    /** The set request carrying this status. */
    protected abstract FactoryDataBody setRequest(S status);

    protected abstract boolean isOn(S status);

    @Override
    public void loadData() {
        super.loadData();
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_more);
        initTitle(Content.currDevice != null ? Content.currDevice.getName() : "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name may have changed on the information page.
        initTitle(Content.currDevice != null ? Content.currDevice.getName() : "");
        query();
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    /** A status is known and the unit is on; otherwise says why not. */
    protected boolean canChange() {
        if (mStatus == null) {
            showToast(R.string.Fail);
            return false;
        }
        if (!isOn(mStatus)) {
            showToast(R.string.dev_turn_on_first);
            return false;
        }
        return true;
    }

    /** The title bar's buttons; subclasses pass the clicks they do not handle. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_part) {
            startActivity(new Intent(this, MoreDHActivity.class));
        } else if (v.getId() == R.id.layout_top_left) {
            onBackPressed();
        }
    }

    private void query() {
        if (Content.currDevice != null) {
            RequestUtils.send(Content.currDevice.getApplianceId(), (FactoryDataBody) FactoryDataBody.queryRequest(mRequestKind), this);
        }
    }

    /** Sends the edited status. */
    protected void sendStatus() {
        mSending = true;
        showLoad();
        RequestUtils.send(Content.currDevice.getApplianceId(), setRequest(mStatus), this);
    }

    @Override
    public void onCmdComplete(byte[] data) {
        super.onCmdComplete(data);
        hideLoad();
        mSending = false;
        Object status = data != null ? ((FactoryDataBody) FactoryDataBody.cmdResponse(mResponseKind)).toObject(data) : null;
        if (mStatusClass.isInstance(status)) {
            mStatus = mStatusClass.cast(status);
            refresh();
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMsg) {
        super.onError(errorMsg);
        hideLoad();
        // The last status may hold an edit that did not arrive: show nothing until the next reply.
        mStatus = null;
        refresh();
        if (mSending) {
            showToast(StringUtils.handleErrorMessage(errorMsg));
        }
        mSending = false;
    }

    private void startRefresh() {
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                query();
                startRefresh();
            }
        }, 10 * 1000);
    }

    @Override
    public void onBackPressed() {
        Intent intent = ActivityUtils.getHomeActivityIntent(this);
        intent.putExtra("index_page", "0");
        startActivity(intent);
        finish();
    }
}

/*
 * Lists nearby Wi-Fi networks whose SSID starts with a given prefix and hands the tapped one back
 * to the caller. Each resume and each tap on the top-right text start a WifiSearcher scan with
 * this activity as the listener. The success callback rebuilds mList and the parallel mPressed
 * flags from the results, and the failure callback empties both and puts the reason into the
 * empty-view text. The adapter reads these same two lists, so calling notifyDataSetChanged after
 * each rebuild is what redraws the rows.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.adapter.WifiAdatper;
import com.branoro.ai.aircondition.adapter.WifiScanResult;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned Wi-Fi networks whose name starts with the "sub_type" prefix (net_ac_, net_a1_,
 * net_c3_), i.e. the appliance hotspots ("type" MIDEA). Picking one makes it the device SSID of
 * Content.mNetBean and returns RESULT_OK.
 */
public class WifiListActivity extends JBaseActivity implements WifiSearcher.SearchWifiListener {
    private String mPrefix;
    /**
     * Filtered scan results shown by the adapter; mPressed gets one false entry per item, so the
     * two lists grow and shrink together.
     */
    private final List<WifiScanResult> mList = new ArrayList<>();
    private final List<Boolean> mPressed = new ArrayList<>();
    private WifiAdatper mAdapter;
    private TextView mEmptyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        mPrefix = getIntent().getStringExtra("sub_type");
        if (mPrefix == null) {
            // Without a "sub_type" extra, every SSID starting with "net_" is listed.
            mPrefix = "net_";
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.net_wifi_list_title);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.net_refresh);
    }

    @Override
    public void initView() {
        super.initView();
        ListView listView = findViewById(R.id.wifi_list_view);
        mEmptyTxt = findViewById(R.id.wifi_list_empty);
        // The empty view doubles as the status line: search() and both callbacks set its text, and
        // it is visible only while mList is empty.
        listView.setEmptyView(mEmptyTxt);
        mAdapter = new WifiAdatper(this, mList, mPressed);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // position indexes mList directly, because the adapter was built on that same list.
            String ssid = mList.get(position).SSID;
            Content.mNetBean.setDeviceSSID(ssid);
            setResult(RESULT_OK, new Intent().putExtra("ssid", ssid));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        search();
    }

    private void search() {
        mEmptyTxt.setText(R.string.net_searching);
        new WifiSearcher(this, this).search();
    }

    @Override
    public void onSearchWifiSuccess(List<ScanResult> results) {
        mList.clear();
        mPressed.clear();
        for (ScanResult r : results) {
            // The prefix test ignores case, so "NET_AC_12" passes for the prefix "net_ac_". A
            // later result whose SSID is already kept, such as another access point of the same
            // network, is dropped, so the first one seen wins.
            if (r.SSID == null || !r.SSID.toLowerCase().startsWith(mPrefix.toLowerCase()) || listed(r.SSID)) {
                continue;
            }
            WifiScanResult item = new WifiScanResult();
            item.SSID = r.SSID;
            item.BSSID = r.BSSID;
            item.capabilities = r.capabilities;
            item.level = r.level;
            item.frequency = r.frequency;
            mList.add(item);
            mPressed.add(false);
        }
        // Set before the redraw so that, when nothing matched, the empty view shows the no-hotspot
        // text instead of the searching text.
        mEmptyTxt.setText(R.string.net_no_hotspot);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
        mList.clear();
        mPressed.clear();
        // Any error type other than NO_WIFI_FOUND shows the timeout text.
        mEmptyTxt.setText(errorType == WifiSearcher.ErrorType.NO_WIFI_FOUND
                ? R.string.no_wifi_info_is_scanned : R.string.scan_wifi_timeout);
        mAdapter.notifyDataSetChanged();
    }

    private boolean listed(String ssid) {
        for (WifiScanResult item : mList) {
            if (item.SSID.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right_part) {
            search();
        }
    }
}

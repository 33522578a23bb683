/*
 * Lists the account's groups. mGroups backs the adapter and is rebuilt by refresh from App's
 * single-zone list followed by its multi-zone list. initView starts loadGroups, which fetches the
 * user's groups, splits them by type into App and calls refresh. onResume refreshes as well, so
 * edits that EditGroupActivity saved into App appear on return.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.GroupInfo;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's groups (single-zone first, then multi-zone), loaded into App's lists; a tap
 * opens the group for editing.
 */
public class GroupInfoActivity extends JBaseActivity {

    /**
     * The adapter holds this same list, so refresh must clear and refill it in place and then
     * notify, not replace it.
     */
    private final List<GroupInfo> mGroups = new ArrayList<>();
    private ArrayAdapter<GroupInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_groups);
    }

    @Override
    public void initView() {
        super.initView();
        ListView list = (ListView) findViewById(R.id.lv_groups);
        list.setEmptyView(findViewById(R.id.tv_groups_empty));
        // Rows use the two-line system layout. Text1 is overwritten with the group name instead of
        // the adapter's default text for the item.
        mAdapter = new ArrayAdapter<GroupInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mGroups) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                GroupInfo info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(info.getGroupName());
                // The count is 0 when the group has no id list. It picks the plural form and also
                // fills the number.
                int count = GroupUtil.getDevicesCount(info.getApplianceIds());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getString(R.string.dev_group_summary,
                        getString(info.getGroupType() == 1 ? R.string.dev_group_single : R.string.dev_group_multi),
                        getResources().getQuantityString(R.plurals.dev_group_devices, count, count)));
                return view;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, EditGroupActivity.class);
            // The group travels as a Serializable extra, so the editor works on its own copy and
            // changes come back only through App's lists.
            intent.putExtra("GroupInfo", mGroups.get(position));
            intent.putExtra("is_control", false);
            startActivity(intent);
        });
        loadGroups();
    }

    @Override
    protected void onResume() {
        // On the first resume this shows whatever App already holds, until loadGroups answers.
        super.onResume();
        // An edit updates App's lists; show them again.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        mGroups.clear();
        mGroups.addAll(App.getInstance().getSingleGroupInfos());
        mGroups.addAll(App.getInstance().getMultiGroupInfos());
        mAdapter.notifyDataSetChanged();
    }

    private void loadGroups() {
        showLoad();
        BusinessApi.getInstance().getGroupInfo(MSmartSDKHelper.getUserManager().getUserID(), response -> {
            JSONObject reply = okReply(response);
            if (reply == null) {
                return;
            }
            // The "result" field is parsed as an array of groups. A null parse stores two empty
            // lists, which clears App's groups.
            List<GroupInfo> groups = JSON.parseArray(reply.getString("result"), GroupInfo.class);
            List<GroupInfo> single = new ArrayList<>();
            List<GroupInfo> multi = new ArrayList<>();
            if (groups != null) {
                for (GroupInfo info : groups) {
                    (info.getGroupType() == 1 ? single : multi).add(info);
                }
            }
            App.getInstance().setSingleGroupInfos(single);
            App.getInstance().setMultiGroupInfos(multi);
            refresh();
        });
    }
}

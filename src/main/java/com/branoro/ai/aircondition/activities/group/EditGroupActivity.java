/*
 * A screen for a group of air conditioners with two modes. loadData keeps the account's appliances
 * of type "0xAC" in mAcs, and the order of mAcs is the row order of both the member list and the
 * master list, so index i means the same device in all three. In control mode, openMaster sets the
 * master as Content.currDevice, queries it and opens the control screen. In edit mode, save checks
 * the name, members and master, sends an edited copy to the server and updates App's copy only
 * after a good reply.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.ai.aircondition.activities.AirConditionActivity;
import com.branoro.ai.aircondition.activities.AirConditionMirageActivity;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.GroupInfo;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.CmdB5;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A device group. With "is_control" it opens the control screen of the group's main device (as a
 * group member) and closes; otherwise it edits the group's name, devices and main device.
 */
public class EditGroupActivity extends JBaseActivity {

    /**
     * Read from the "GroupInfo" extra; when it is null the screen closes.
     */
    private GroupInfo mGroupInfo;
    private boolean mIsControl;
    /** The account's air conditioners, the devices a group can hold. */
    private final List<ApplianceInfo> mAcs = new ArrayList<>();

    private EditText mNameEdit;
    private ListView mMemberList;
    private GroupMasterSelectAdapter mMasterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_group);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("GroupInfo");
        mIsControl = getIntent().getBooleanExtra("is_control", false);
        // finish only schedules the close and does not stop the lifecycle calls, so initView
        // checks for null again.
        if (mGroupInfo == null) {
            finish();
            return;
        }
        List<ApplianceInfo> all = App.getInstance().getApplianceInfoList();
        if (all != null) {
            for (ApplianceInfo info : all) {
                // The type comparison ignores case, so "0xac" also counts.
                if ("0xAC".equalsIgnoreCase(info.getApplianceType())) {
                    mAcs.add(info);
                }
            }
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.dev_group_edit);
        // The Save button appears only in edit mode, so save never runs with the editing views
        // unset.
        initTopRight(!mIsControl, SHOW_TYPE_TEXT, R.string.save);
    }

    @Override
    public void initView() {
        super.initView();
        if (mGroupInfo == null) {
            return;
        }
        // Control mode returns before the editing views are set up, so mNameEdit and the lists
        // stay unset.
        if (mIsControl) {
            openMaster();
            return;
        }
        mNameEdit = (EditText) findViewById(R.id.et_group_name);
        mNameEdit.setText(mGroupInfo.getGroupName());

        List<String> names = new ArrayList<>();
        List<GroupMasterSelectAdapter.DeviceItemData> items = new ArrayList<>();
        for (ApplianceInfo info : mAcs) {
            names.add(info.getName());
            items.add(new GroupMasterSelectAdapter.DeviceItemData(info));
        }
        mMemberList = (ListView) findViewById(R.id.lv_group_members);
        mMemberList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mMemberList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> ids = mGroupInfo.getApplianceIds();
        for (int i = 0; i < mAcs.size(); i++) {
            // A row is checked when the group's id list contains that device's id; a null id list
            // leaves every row unchecked.
            mMemberList.setItemChecked(i, ids != null && ids.contains(mAcs.get(i).getApplianceId()));
        }

        mMasterAdapter = new GroupMasterSelectAdapter(this, items);
        ListView masterList = (ListView) findViewById(R.id.lv_group_master);
        masterList.setAdapter(mMasterAdapter);
        // A tap on the row, not only on its check box, chooses the main device.
        masterList.setOnItemClickListener((parent, view, position, id) -> mMasterAdapter.setSelectIndex(position));
        // The index is -1 when the master is not among the account's air conditioners.
        mMasterAdapter.setSelectIndex(indexOf(mGroupInfo.getMasterId()));
    }

    private int indexOf(String applianceId) {
        for (int i = 0; i < mAcs.size(); i++) {
            if (TextUtils.equals(mAcs.get(i).getApplianceId(), applianceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes the main device the current one, reads its capabilities as the home screen does and
     * opens its control screen as a group member.
     */
    private void openMaster() {
        // A missing master gives a toast and closes the screen instead of controlling some other
        // device.
        int index = indexOf(mGroupInfo.getMasterId());
        if (index < 0) {
            showToast(R.string.dev_group_master_missing);
            finish();
            return;
        }
        // Content.currDevice is set before the online check, so it stays changed even when an
        // offline master closes the screen.
        Content.currDevice = mAcs.get(index);
        if (!Content.currDevice.isOnlineStatus()) {
            showToast(R.string.Deviceisoffline);
            finish();
            return;
        }
        showLoad();
        api.QueryB5ForAc(Content.currDevice.getApplianceId() + "ac", MSharePreference.getInstance(getApplicationContext()), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean bean) {
                hideLoad();
                // Saves "1" under the appliance id when the query returned a bean and "0" when it
                // returned null.
                SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), bean != null ? "1" : "0");
                Content.acCmdB5 = (CmdB5) bean;
                Intent intent = new Intent(EditGroupActivity.this, AirConditionMirageActivity.class);
                intent.putExtra(AirConditionActivity.FROM_GROUP_KEY, true);
                // The device-list index is passed only when JumpUtils finds the current device
                // (index 0 or more).
                int position = JumpUtils.currentDeviceIndex();
                if (position >= 0) {
                    intent.putExtra(JumpUtils.DEVICE_INDEX_KEY, position);
                }
                startActivity(intent);
                // Every callback ends with finish, so this screen never stays behind the control
                // screen.
                finish();
            }

            @Override
            public void notifyErrorData(BaseMessage message, DeviceBean bean) {
                hideLoad();
                showToast(R.string.Fail);
                finish();
            }

            @Override
            public void mSmartError(int status, String msg) {
                hideLoad();
                showRefusal(status);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right_part) {
            save();
        }
    }

    private void save() {
        // The name is trimmed, so a name of only spaces is rejected as empty.
        String name = mNameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            showToast(R.string.dev_group_name_empty);
            return;
        }
        List<String> members = new ArrayList<>();
        // Members are rebuilt from the checked rows only. Group ids that are not in mAcs, such as
        // devices that are not air conditioners, are left out of the saved group.
        for (int i = 0; i < mAcs.size(); i++) {
            if (mMemberList.isItemChecked(i)) {
                members.add(mAcs.get(i).getApplianceId());
            }
        }
        if (members.isEmpty()) {
            showToast(R.string.dev_group_no_members);
            return;
        }
        int master = mMasterAdapter.getSelectIndex();
        // The master must be both chosen and checked. For example, master row 2 with only rows 0
        // and 1 checked gives the toast and nothing is sent.
        if (master < 0 || !members.contains(mAcs.get(master).getApplianceId())) {
            showToast(R.string.dev_group_master_not_member);
            return;
        }
        GroupInfo edited = new GroupInfo();
        // The edits go to a copy, so mGroupInfo and App stay unchanged when the update fails.
        mGroupInfo.copyTo(edited);
        edited.setGroupName(name);
        edited.setApplianceIds(members);
        edited.setMasterId(mAcs.get(master).getApplianceId());
        showLoad();
        BusinessApi.getInstance().updateGroup(edited, response -> {
            // On a failed reply the method returns and the screen stays open for another try.
            if (okReply(response) == null) {
                return;
            }
            App.getInstance().updateGroupInfo(edited);
            showToast(R.string.UpdateSuccess);
            finish();
        });
    }
}

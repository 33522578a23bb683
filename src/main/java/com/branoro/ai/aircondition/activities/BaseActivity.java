/*
 * Base screen for the app's activities: on creation it adds itself to App.activityList, locks the
 * screen to portrait, copies the shared App.api and builds one reusable loading dialog. It wires
 * the shared top bar (left back button, title, optional right icon or text) to its own onClick,
 * which finishes the screen when the left part is tapped. A local broadcast receiver is registered
 * in onResume and unregistered in onPause and onDestroy. Subclasses choose the actions it listens
 * for by overriding makeIntentFilter and react to them in handleAction. The show and hide helpers
 * and showOKDialog give each screen one loading dialog and one OK dialog.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.XPGApplianceApi;
import com.branoro.ai.aircondition.tools.L;
import com.mirage.ac.R;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 回调api
     **/
    public XPGApplianceApi api;

    /**
     * Forwards each local broadcast it receives to handleAction with the broadcast's action
     * string; which broadcasts arrive depends on makeIntentFilter.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    /**
     * dialog
     **/
    private Dialog mMyLoadingDialog;

    /**
     * Values for initTopRight's type argument: 0 treats content as an image resource, 1 as a
     * string resource.
     */
    public final int SHOW_TYPE_ICON = 0;
    public final int SHOW_TYPE_TEXT = 1;

    /**
     * Message view of the most recently created loading dialog; createLoadingDialog overwrites it
     * on each call, so showLoad and showLoadMsg change the text of that dialog.
     */
    private TextView mDialogTipTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.activityList.add(this);
        // Forces portrait unless it is already requested, both here and again in onResume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        api = App.api;
        // Built once at creation and reused; onResume rebuilds it only if it is null.
        mMyLoadingDialog = createLoadingDialog(this, this.getResources().getString(R.string.Loading));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复屏幕旋转成竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        if(mMyLoadingDialog == null){
            mMyLoadingDialog = createLoadingDialog(this, this.getResources().getString(R.string.Loading));
        }

        // The receiver is registered on every resume and unregistered on every pause, so a screen
        // receives local broadcasts only while it is in the foreground.
        registerLocalReceiver();

    }

    @Override
    public void onPause() {
        unregisterLocalReceiver();
        super.onPause();
    }


    /**
     * init topbar left,default back btn icon
     *
     * @param flag: display?
     */
    protected void initTopLeft(boolean flag, int imgId) {
        // The hidden case uses INVISIBLE rather than GONE, so the left part still takes up its
        // space in the layout.
        if (flag) {
            findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ((ImageView) findViewById(R.id.layout_top_left_icon))
                    .setImageResource(imgId);
        } else {
            findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shortcut that uses the back-arrow icon.
     */
    protected void initTopLeft(boolean flag) {
        initTopLeft(flag, com.branoro.aircondition.R.drawable.icon_back);
    }


    /**
     * init topbar title
     *
     * @param resId
     */
    protected void initTitle(int resId) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(resId);
    }

    protected void initTitle(String str) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(str);
    }

    protected void initTopBgColor(int colorId) {
        findViewById(com.facebook.R.id.action_bar).setBackgroundColor(colorId);
    }

    /**
     * init top right
     *
     * @param flag: hide or display
     * @param type
     * @param content
     */
    protected void initTopRight(boolean flag, int type, int content) {
        // The listener is cleared when the right part is hidden. BaseActivity.onClick reacts only
        // to the left part, so subclasses must handle right_part in their own onClick.
        findViewById(R.id.right_part).setVisibility(flag ? View.VISIBLE : View.GONE);
        findViewById(R.id.right_part).setOnClickListener(flag ? this : null);

        if (flag) {
            // Any type other than SHOW_TYPE_ICON or SHOW_TYPE_TEXT leaves both views unchanged.
            if (type == SHOW_TYPE_ICON) {
                ((ImageView) findViewById(R.id.layout_top_right_icon))
                        .setImageResource(content);
            }
            if (type == SHOW_TYPE_TEXT) {
                ((TextView) findViewById(R.id.layout_top_right_text))
                        .setText(content);
            }
        }
    }

    // 显示小红点
    protected void displayRedPoint(boolean isHaveFirmwareUpdateVersion) {
        try {
            L.i("JUNE","isHaveFirmwareUpdateVersion="+isHaveFirmwareUpdateVersion);
            // Either red-point view may be missing from a layout, so each one is looked up and
            // toggled only when found; any exception is printed rather than thrown.
            if (findViewById(R.id.red_point)!=null){
                findViewById(R.id.red_point).setVisibility(isHaveFirmwareUpdateVersion ? View.VISIBLE : View.GONE);
            }
            if (findViewById(R.id.red_point_content) != null) {
                findViewById(R.id.red_point_content).setVisibility(isHaveFirmwareUpdateVersion ? View.VISIBLE : View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_top_left) {
            this.finish();
        }
    }

    /**
     * dialog
     **/
    AlertDialog mDialog;

    public void showLoadDialog() {
        showLoad();
    }

    public void showLoadDialog(String msg) {
        showLoadMsg(msg);
    }

    public void showLoad() {
        // Does nothing while the activity is finishing; the text is reset to Loading in case
        // showLoadMsg changed it earlier.
        if (!isFinishing()){
            if(mMyLoadingDialog != null){
                if (mDialogTipTextView != null){
                    mDialogTipTextView.setText(getString(R.string.Loading));
                }
                if (!mMyLoadingDialog.isShowing()){
                    mMyLoadingDialog.show();
                }
            }
        }
    }

    public void showLoadMsg(String msg) {
        if (!isFinishing()){
            if(mMyLoadingDialog != null ){
                if (mDialogTipTextView != null){
                    mDialogTipTextView.setText(msg);
                }
                // Unlike showLoad, this calls show even when the dialog is already on screen,
                // after updating its text.
                mMyLoadingDialog.show();
            }
        }
    }
    public void hideLoad(){
        // Any exception from the check or the dismiss is printed, not rethrown.
        try {
            if ((mMyLoadingDialog != null)&&mMyLoadingDialog.isShowing()) {
                mMyLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadDialog() {
        hideLoad();
    }

    public Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
        // Kept in the field so the show helpers can change the message later.
        mDialogTipTextView = v.findViewById(R.id.loadingmsg);

        mDialogTipTextView.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);// 创建自定义样式dialog
        // Touches outside the dialog do not close it, but the back key does.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);// 可以用"返回键"取消
        loadingDialog.setContentView(v);// 设置布局

        return loadingDialog;
    }

    /**
     * show toast
     **/
    public void toast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG)
                .show();
    }

    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Cancels the shared mDialog when its OK button is pressed; other buttons are ignored.
     */
    private DialogInterface.OnClickListener mOkDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mDialog.cancel();
            }
        }
    };

    /**
     * Reuses one AlertDialog per activity: the first call builds it with the given context, and
     * later calls only replace the message and show it again, ignoring the context argument.
     */
    public synchronized void showOKDialog(Context context, int resId) {
        String content = getResources().getString(resId);
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(context).setMessage(content)
                    .setPositiveButton(R.string.ok, mOkDialogListener).create();
            mDialog.show();
        } else {
            mDialog.setMessage(content);
            mDialog.show();
        }
    }

    /**
     * 作用:简化跳转代码
     *
     * @param cls 要跳转的Activity
     */
    public void navigate(Class cls) {
        // Starts the target activity without finishing the current one.
        Intent intent = new Intent(this, cls);
        navigate(intent);
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }

    /**
     * 低内存时执行
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // onPause has normally already unregistered the receiver, and LocalBroadcastManager
        // ignores a receiver that is not registered, so this second call has no effect in that
        // case; the loading dialog is dismissed before the activity goes away.
        unregisterLocalReceiver();
        dismissLoadDialog();
        super.onDestroy();
    }

    protected void registerLocalReceiver() {
        // mReceiver is protected, so a subclass can replace it or set it to null; the null check
        // then skips registration.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(
                    getApplicationContext()).registerReceiver(mReceiver,
                    makeIntentFilter());
        }
    }

    protected void unregisterLocalReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(mReceiver);
        }
    }

    protected IntentFilter makeIntentFilter() {
        // Returns a filter with no actions, so by default the receiver gets no broadcasts;
        // subclasses override this to add the actions that handleAction should see.
        IntentFilter filter = new IntentFilter();

        return filter;
    }

    protected void handleAction(String action, Intent intent) {

    }
}

/*
 * Shows the signed-in user's nickname, email and avatar, saves an edited nickname, opens password
 * reset, and changes or removes the avatar. Tapping the avatar asks for camera and image
 * permissions through PermissionX. Once all are granted, a chooser dialog offers album, camera,
 * remove or cancel, and those choices end in onActivityResult or removeHeadIcon, which upload a
 * local image through the SDK user manager. A successful upload stores the returned picture URL on
 * Content.userInfo, writes bm to test.jpg and saves that path under the login name plus "_photo".
 * A failed upload shows the error and falls back to that saved path.
 */
package com.branoro.ai.aircondition.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.config.OemConfig;
import com.example.mideaoem.utils.ImageUtils;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.tools.CommontTipsDialog;
import com.branoro.ai.aircondition.tools.ContextUtil;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.PhotoBitmapUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.io.File;
import java.io.IOException;
import java.util.List;

//关于我的界面
public class AboutMeActivity extends JBaseActivity {

    private TextView mNickName;
    private TextView mEmailTxt;

    //头像保存目录名
    private static String file_name = OemConfig.photo_file_name;
    /**
     * Read from resources when the class is loaded, so App.getInstance() must already return an
     * instance by then. onCreate assigns the same string resource to the static file_name.
     */
    public static final String photo_file_name = App.getInstance().getResources().getString(R.string.photo_file_name);
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request codes for the album picker and the camera. onActivityResult branches on them, so
     * they must stay distinct.
     */
    private final int IMAGE_CODE = 220;   // 这里的IMAGE_CODE是自己任意定义的
    private final int CAMERA_REQUEST = 225;
    /**
     * The picture being uploaded; every upload success callback writes it into test.jpg.
     */
    Bitmap bm = null;


    /**
     * App-specific external files directory, resolved once per instance. Every avatar file lives
     * in path_sd/file_name/: takePhoto.jpg is the camera output, test2.jpg holds the corrected
     * album image or the default avatar to upload, and test.jpg holds bm after a successful
     * upload.
     */
    String path_sd = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
    private ImageView user_photo;

    /**
     * Runs for messages posted to UIHandler and hides the loading indicator for each of them. what
     * 0 carries a toast text, such as the nickname save result, and what 2 carries a Bitmap for
     * the avatar. Any other value only hides the indicator.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        hideLoad();
        switch (msg.what) {
            case 0:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Bitmap bitmap = (Bitmap) msg.obj;
                user_photo.setImageBitmap(bitmap);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_me);
        super.onCreate(savedInstanceState);
        // file_name is static, so this assignment also changes the avatar directory for every
        // other instance of this activity.
        file_name = getResources().getString(R.string.photo_file_name);
        printLog("file_name=" +file_name);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.Me);
        initTopRight(false, SHOW_TYPE_TEXT, R.string.save);
    }

    @Override
    public void initView() {
        // Only the password row and the avatar are bound here. The avatar tap starts the
        // permission flow in dealTakePhoto.
        RelativeLayout layoutPsw = findViewById(R.id.layout_pwd);
        layoutPsw.setOnClickListener(this);
        user_photo = findViewById(R.id.userIcon);      //头像
        user_photo.setOnClickListener(this);
        mNickName = findViewById(R.id.et_nicheng);     //获取用户名
        mEmailTxt = findViewById(R.id.tv_emaillogin);  //获取邮件名
    }



    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Fills the name and email views from Content.userInfo when it is set. Otherwise it uses the
     * stored login (default "0") as both the email text and the name. The display name is the
     * nickname, or the email when the nickname is null or empty.
     */
    @Override
    public void refresh() {
        super.refresh();
        // Returns early until initView has bound both text views.
        if(mNickName==null || mEmailTxt==null)return;
        String name="";
        if(Content.userInfo!=null){
            name = Content.userInfo.getNickName();
            if (StringUtils.isNullorEmpty(name)) {
                name = Content.userInfo.getEmail();
            }
            mEmailTxt.setText(Content.userInfo.getEmail());
        }else{
            name = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
            mEmailTxt.setText(name);
        }
        if(!StringUtils.isNullorEmpty(name) && name.contains("@")){
            int index = name.indexOf("@");
           name = name.substring(0,index);
        }
        mNickName.setText(name);

        // Glide loads the avatar only when userInfo has a non-empty picture URL. Otherwise the
        // current image stays.
        if(Content.userInfo!=null) {
            String url = Content.userInfo.getProfilePicUrl();
            if (!StringUtils.isNullorEmpty(url)) {
              //Glide 自定义属性，设置头像显示的大小
                Glide.with(this).load(url).apply(App.getInstance().mGlideOptions).into(user_photo);
            }
        }
    }


    /**
     * Single click handler for the title bar, the profile rows and the avatar dialog options. The
     * dialog options close mDialog before acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.right_part:
                // Nickname save: an empty name or one longer than 35 characters is rejected with a
                // toast, and nothing is sent.
                if (TextUtils.isEmpty(mNickName.getText().toString())) {
                    Toast.makeText(this, R.string.Pleaseinputfullname, Toast.LENGTH_LONG).show();
                } else if (mNickName.getText().toString().length() > 35) {
                    Toast.makeText(this, R.string.Usernamecantexceed20characters, Toast.LENGTH_LONG).show();
                } else {
                    // With no Content.currUser the save returns silently, before the loading
                    // indicator is shown.
                    if (Content.currUser == null)
                        return;
                    showLoad();
                    MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                    // On success the nickname is copied into Content.userInfo and into preferences
                    // under "username", a success toast is posted through UIHandler, and the
                    // screen finishes. On error the sub-error code is mapped to text and posted as
                    // what 0, whose handling also hides the loading indicator.
                    userManager.modifyUserInfo(mNickName.getText().toString(), true, "", "", "", "", new MSmartCallback() {
                        @Override
                        public void onComplete() {
                            hideLoad();
                            Content.userInfo.setNickName(mNickName.getText().toString());
                            String success = getResources().getString(R.string.UpdateSuccess);
                            UIHandler.obtainMessage(0, success).sendToTarget();
                            SharedPreferencesTool.put(AboutMeActivity.this,"username",mNickName.getText().toString());
                            finish();
                        }

                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            final String failed = StringUtils.errorCodeToString(errorMessage.getSubErrorCode());
                            UIHandler.obtainMessage(0, failed).sendToTarget();
                        }
                    });
                }
                break;
            case R.id.layout_pwd:
                Intent intent=new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.update_nickname:
                navigate(ChangeNickNameActivity.class);
               break;
            case R.id.userIcon:
                dealTakePhoto(); //申请权限后弹出头像选择框
               break;
            case R.id.From_the_album:   //在弹窗中选择从相册中选择
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                //从相册获取图片的请求，配置图片的显示选项
                PermissionUtils.requestStoragePermission(AboutMeActivity.this);
                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType(IMAGE_TYPE);
                startActivityForResult(Intent.createChooser(pickIntent, "Pick any photo"), IMAGE_CODE);
               break;
            case R.id.Take_picture:           //在弹窗中选择拍照
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    //拍照并保存照片至takePhoto.jpg，在onActivityResult中处理结果
                    File file = new File(path_sd + "/" + file_name + "/takePhoto.jpg");
                    PermissionUtils.startActionCapture(this, file, CAMERA_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.remove:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                removeHeadIcon();
                break;
            case R.id.Cancel:                                //在弹窗当中选择取消
               if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            default:
        }
    }

    /** 弹出提示框 提示语为"编辑头像" 选择"相册选择" "拍照" "移除" "取消"
     */
    private void showHeadChooseDialog() {
        // A new dialog is built on each call and kept in mDialog so that the option handlers in
        // onClick can dismiss it. Each of the four options routes back to onClick by view id.
        View view = View.inflate(this, R.layout.dialog_for_me, null);
        mDialog = new AlertDialog.Builder(this)
                .setView(view).create();
        mDialog.show();
        TextView albumTextView = view.findViewById(R.id.From_the_album);    //从相册中选择
        TextView photoTextView = view.findViewById(R.id.Take_picture);      //拍照
        TextView removePhotoTextView = view.findViewById(R.id.remove);      //移除
        TextView cancelTextView = view.findViewById(R.id.Cancel);            //取消

        albumTextView.setOnClickListener(this);
        photoTextView.setOnClickListener(this);
        removePhotoTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    /**
     * The avatar chooser opens only when every permission in the version-dependent set is granted.
     * A partial grant or a denial shows nothing.
     */
    private void dealTakePhoto(){
        try {
            final String[] permissions;
            //判断系统是否为Android 13及以上，根据不同的权限申请处理，Android 13及以上读取图片权限应为 READ_MEDIA_IMAGES
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            PermissionX.init(this)
                    .permissions(permissions)
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                            if(beforeRequest){
                                CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(AboutMeActivity.this);
                                builder.setTopImageVisiable(false);
                                builder.setMessage(getString(R.string.we_need_access_to_your_photo_and_storage));
                                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                                    requestTakePhotoPermission();
                                    dialog.cancel();
                                });
                                builder.setNegativeButton(R.string.no, (dialog, which) -> {
                                    dialog.cancel();
                                });
                                builder.create().show();
                            }else{
                                requestTakePhotoPermission();
                            }
                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            if (allGranted) {
                                showHeadChooseDialog();           //弹出头像选择框
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same permission set as dealTakePhoto but has no explanation step, and opens the
     * chooser only when all permissions are granted. Keep the two lists in step.
     */
    private void requestTakePhotoPermission(){
        try {
            final String[] permissions;
            //判断系统是否为Android 13及以上，根据不同的权限申请处理，Android 13及以上读取图片权限应为 READ_MEDIA_IMAGES
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            PermissionX.init(this).permissions(permissions)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            if (allGranted) {
                                showHeadChooseDialog();         //弹出头像选择框
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Sets the default user_head2 drawable as bm and as the preview, rewrites test2.jpg with its
     * compressed bytes, then uploads test2.jpg. The upload runs even if the file steps threw,
     * because that catch only prints the trace.
     */
    private void removeHeadIcon() {
        //先设置预览并移除本地的文件
        try {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.user_head2);  //这是默认的头像
            user_photo.setImageBitmap(bm);
            File file = new File(path_sd + "/" + file_name + "/test2.jpg");
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            //将默认头像压缩后保存到test2.jpg
            ImageUtils.saveImage(path_sd + "/" + file_name + "/test2.jpg", ImageUtils.compressImage2Bytes(bm));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //然后上传默认头像
        showLoad();
        MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        // Success stores the returned profilePicUrl and writes bm to test.jpg with bitmap2Bytes,
        // not the compressed form used for test2.jpg. Unlike the onActivityResult callbacks,
        // neither outcome here calls refresh.
        userManager.uploadUserProfilePhoto(path_sd + "/" + file_name + "/test2.jpg", new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                for (String key : bundle.keySet()) {
                    Log.i("JUNE", "Key=" + key + ", content=" + bundle.getString(key));
                }
                //保存服务器返回的头像地址
                String profilePicUrl = bundle.getString("profilePicUrl");
                Content.userInfo.setProfilePicUrl(profilePicUrl);
                hideLoad();
                File file = new File(path_sd + "/" + file_name + "/test.jpg");
                if (file.isFile() && file.exists()) {
                    file.delete();    //删除文件
                }

                try {
                    ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg", ImageUtils.bitmap2Bytes(bm));             //保存成字节(bm->bytes)
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String userLogin = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, userLogin+"_photo", path_sd + "/" + file_name + "/test.jpg");
            }
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                printLog(errorMessage);
                hideLoad();
                // The toast maps the sub-error code to text. The avatar then falls back to the
                // path saved under the login's "_photo" key, which the success callbacks set to
                // test.jpg.
                Toast.makeText(getApplicationContext(), StringUtils.errorCodeToString(errorMessage.getSubErrorCode()), Toast.LENGTH_LONG).show();

                //拿到之前的Key
                String userLogin = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                //通过Key拿到之前的Value
                String photoValue = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, userLogin+"_photo", "0");
                //判断是否拿到之前的Value，如果有的话，就显示
                if (!photoValue.equals("")) {
                    //把String转为Uri
                    Uri uri = Uri.parse(photoValue);
                    //显示到头像上
                    if (user_photo!= null) {
                        user_photo.setImageURI(uri);
                    }
                }
            }
        });
    }


    //处理完拍照或者相册之后返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns at once, skipping even the final refresh. Both
        // branches turn the image into a rotation-corrected file, decode it into bm and upload it.
        // Their success callbacks store the URL, copy bm to test.jpg, save that path and refresh.
        // Their error callbacks toast the raw error message, fall back to the saved photo path and
        // refresh.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        //相册图片修正后保存的路径
        String path = path_sd + "/" + file_name + "/test2.jpg";

        if (requestCode == IMAGE_CODE) {
            Log.d("June","IMAGE_CODE");
            try {
                // A null data intent throws into the catch below, which also hides the loading
                // indicator.
                Uri uri = data.getData();
                //将修正后的图片文件 保存到path的路径下
                path = PhotoBitmapUtils.amendRotatePhoto(uri, path, this);
                bm = BitmapFactory.decodeFile(path);
                showLoad();       //处理中提示
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                // A copy is needed because path is reassigned, and the anonymous callback can only
                // capture effectively final locals.
                String finalPath = path;
                userManager.uploadUserProfilePhoto(finalPath, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        for (String key : bundle.keySet()) {
                            Log.i("JUNE", "Key=" + key + ", content=" + bundle.getString(key));
                        }
                        //保存服务器返回的头像地址
                        String profilePicUrl = bundle.getString("profilePicUrl");
                        Content.userInfo.setProfilePicUrl(profilePicUrl);

                        hideLoad();
                        File file = new File(path_sd + "/" + file_name + "/test.jpg");
                        if (file.isFile() && file.exists()) {
                            file.delete();    //删除文件
                        }

                        try {
                            ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg", ImageUtils.bitmap2Bytes(bm));             //保存成字节(bm->bytes)
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        //拿到Key
                        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, userLogin + "_photo", path_sd + "/" + file_name + "/test.jpg");

                        // refresh reloads the avatar from the URL just stored on Content.userInfo.
                        refresh();

                    }


                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        printLog("onError ErrorCode="+errorMessage.getErrorCode());
                        printLog("onError SubErrorCode="+errorMessage.getSubErrorCode());
                        printLog("onError ErrorMessage="+errorMessage.getErrorMessage());

                        hideLoad();
                        // Unlike removeHeadIcon, the toast shows the SDK message as is, not the
                        // mapped sub-error code.
                        showToast(errorMessage.getErrorMessage()); //显示错误信息


                        //拿到之前的Key
                        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        //通过Key拿到之前的Value
                        String photoValue = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, userLogin+"_photo", "0");
                        //判断是否拿到之前的Value，如果有的话，就显示
                        if (!photoValue.equals("")) {
                            //把String转为Uri
                            Uri uri = Uri.parse(photoValue);
                            //显示到头像上
                            if (user_photo!= null) {
                                user_photo.setImageURI(uri);
                            }
                        }

                        refresh();
                    }
                });
            } catch (Exception e) {
                hideLoad();
                e.printStackTrace();
            }
        }


        //处理拍照返回的结果
        else if (requestCode == CAMERA_REQUEST) {
            // This is the same file the Take_picture handler passed to the capture intent.
            // amendRotatePhoto corrects its rotation and returns the path to decode and upload.
            String photo_path = path_sd + "/" + file_name + "/takePhoto.jpg";
            //修正照片旋转并返回路径
            path = PhotoBitmapUtils.amendRotatePhoto(photo_path, this);
            bm = BitmapFactory.decodeFile(path);
            try {
                showLoad();
                //显示处理中
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                String finalPath = path;
                userManager.uploadUserProfilePhoto(finalPath, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        for (String key : bundle.keySet()) {
                            Log.i("JUNE", "Key=" + key + ", content=" + bundle.getString(key));
                        }
                        String profilePicUrl = bundle.getString("profilePicUrl");
                        Content.userInfo.setProfilePicUrl(profilePicUrl);
                        hideLoad();
                        File file = new File(path_sd + "/" + file_name + "/test.jpg");
                        if (file.isFile() && file.exists()) {
                            file.delete();    //删除文件
                        }

                        try {
                            ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg", ImageUtils.bitmap2Bytes(bm));             //保存成字节(bm->bytes)
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                      //拿到Key
                        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, userLogin + "_photo", path_sd + "/" + file_name + "/test.jpg");
                        refresh();


                    }
                    @Override

                    public void onError(MSmartErrorMessage errorMessage) {

                        printLog("onError ErrorCode="+errorMessage.getErrorCode());
                        printLog("onError SubErrorCode="+errorMessage.getSubErrorCode());
                        printLog("onError ErrorMessage="+errorMessage.getErrorMessage());

                        hideLoad();
                        showToast(errorMessage.getErrorMessage()); //显示错误信息


                        //拿到之前的Key
                        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        //通过Key拿到之前的Value
                        String photoValue = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, userLogin+"_photo", "0");
                        //判断是否拿到之前的Value，如果有的话，就显示
                        if (!photoValue.equals("")) {
                            //把String转为Uri
                            Uri uri = Uri.parse(photoValue);
                            //显示到头像上
                            if (user_photo!= null) {
                                user_photo.setImageURI(uri);
                            }
                        }
                        refresh();
                    }
                });
            } catch (Exception e) {
                hideLoad();
                e.printStackTrace();
            }
        }
        // Runs as soon as either upload has been started, so it still shows the old URL. The
        // callbacks call refresh again once the result is known.
        refresh();
    }
}

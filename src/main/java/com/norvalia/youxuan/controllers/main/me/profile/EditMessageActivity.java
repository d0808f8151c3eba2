/*
 * Shows the member's nickname, sex, signature and avatar, and lets each one be changed. Every
 * onResume calls loadUserInfo, which fetches the profile with form_submit 0, fills the text views
 * and caches the values through UserInfoUtils. An avatar change runs in this order: camera (257)
 * or gallery (258), then onActivityResult resolves a file path and checks its extension, then a
 * crop intent (259), SaveImageFileTask, and UploadHeadImgTask, whose callback stores and shows the
 * returned URL. Sex is picked in a bottom dialog and posted with form_submit 1. The nickname and
 * signature are edited in separate activities, and the reload on return shows their new values.
 */
package com.norvalia.youxuan.controllers.main.me.profile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.uploadimage.UploadImage;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.UploadResponse;
import com.norvalia.youxuan.tasks.SaveImageFileTask;
import com.norvalia.youxuan.tasks.UpdateMemberInfoTask;
import com.norvalia.youxuan.tasks.UploadHeadImgTask;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomBottomDialog;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMessageActivity extends BaseActivity {

    public static final String TAG = EditMessageActivity.class.getSimpleName();
    private View nicknameItem; // 昵称
    private View sexItem; // 性别
    private View signatureItem; // 签名

    private TextView nicknameText;

    CircleImageView avatarImage; // 头像

    private TextView sexText;

    private TextView signatureText;

    /**
     * Both dialogs are built on the first tap and then reused, so their listeners are attached
     * only once.
     */
    private CustomBottomDialog avatarDialog; // 选择头像的dialog对象
    private CustomBottomDialog sexDialog; // 选择性别的dialog对象

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_edit_message);
    }

    @Override
    protected void initTitle() {
        titleView.setText("编辑资料");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after returning from the nickname or signature screens,
        // so the views always show what the server returns.
        loadUserInfo();
    }

    @Override
    public void initEvents() {
        // Shows the cached avatar at once, or the default drawable if none is cached; loadUserInfo
        // may replace it when the server answers.
        String avatar = UserInfoUtils.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            LogUtils.debug(TAG, "headimg: " + avatar);
            UILManager.display(avatar, avatarImage, UILManager.avatarOptions);
        } else {
            avatarImage.setImageResource(R.drawable.default_user_avatar);
        }
        // 用户头像修改
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog and both of its listeners are created only while the field is still
                // null.
                if (avatarDialog == null) {
                    avatarDialog = new CustomBottomDialog(mContext);
                    // 拍照
                    avatarDialog.setOperationUpText("拍照");
                    avatarDialog.setOperationUpOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ContentValues cv = new ContentValues();
                            // Inserts an empty MediaStore row to get a Uri that the camera writes
                            // into; the insert may return null.
                            Uri uri = mContext.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                            if (uri != null) {
                                // The Uri is stored under user_avatar_image_uri, because the 257
                                // branch of onActivityResult reads it back from DefaultShared
                                // rather than from a field.
                                LogUtils.debug(TAG,
                                        "save temp uri for user avatar take photo to spf.");
                                // 临时保存图片uri
                                DefaultShared
                                        .commitString("user_avatar_image_uri",
                                                uri.toString());
                            }
                            // 非sd卡检测
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                // 将拍摄的照片保存本地的uri的文件路径中
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera write the photo to the inserted
                                // row, which is the Uri the 257 branch later reads.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                intent.putExtra("return-data", true);
                                // Request code 257 selects the camera branch in onActivityResult.
                                startActivityForResult(intent, 257);
                            } else {
                                ToastUtils.showShort(mContext, "内存卡不存在");
                            }
                            // The dialog is dismissed whether or not the camera was started.
                            avatarDialog.dismiss();
                        }
                    });
                    // 相册图片
                    avatarDialog.setOperationDownText("相册图片");
                    avatarDialog.setOperationDownOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // Either intent returns the chosen image as data.getData(), which the
                            // 258 branch reads.
                            if (PhoneUtils.usePickIntent()) {
                                intent.setAction(Intent.ACTION_PICK);
                                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            } else {
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                            }
                            // Request code 258 selects the gallery branch in onActivityResult.
                            startActivityForResult(intent, 258);
                            avatarDialog.dismiss();
                        }
                    });
                }
                avatarDialog.show();
            }
        });

        // 修改昵称
        nicknameItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditMessageNickNameActivity.class);
                intent.putExtra(EditMessageNickNameActivity.TITLE_KEY, "修改昵称");
                // The limit of 16 travels with CONTENT_LIMIT_KEY; that class's shown code never
                // reads it back.
                intent.putExtra(EditMessageNickNameActivity.CONTENT_LIMIT_KEY, 16); // 最多输入16个字符
                intent.putExtra(EditMessageNickNameActivity.ACTIVITY_TAG, 1);
                // Request code 1 matches no case in onActivityResult. The new nickname appears
                // through the onResume reload instead.
                startActivityForResult(intent, 1);
                ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // 修改性别
        sexItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sexDialog == null) {
                    sexDialog = new CustomBottomDialog(mContext);
                    sexDialog.setOperationUpText("女");
                    sexDialog.setOperationUpOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 2 means female and 1 means male, the same codes that the submitSex
                            // and loadUserInfo callbacks map back to text.
                            sex = 2;
                            // submitSex reads the sex field, so the field has to be set before the
                            // call.
                            submitSex();
                            sexDialog.dismiss();
                        }
                    });
                    sexDialog.setOperationDownText("男");
                    sexDialog.setOperationDownOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sex = 1;
                            submitSex();
                            sexDialog.dismiss();
                        }
                    });
                }
                sexDialog.show();
            }
        });
        // 修改个性签名
        signatureItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditMessageSignatureActivity.class);
                // Request code 4 also falls to the default case; the onResume reload picks up the
                // new signature.
                startActivityForResult(intent, 4);
                ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();
        nicknameItem = (View) findViewById(R.id.edit_nickname);
        sexItem = (View) findViewById(R.id.edit_sexsual);
        signatureItem = (View) findViewById(R.id.edit_signature);
        avatarImage = (CircleImageView) findViewById(R.id.edit_avatar);
        nicknameText = (TextView) findViewById(R.id.edit_msg_nickname);
        sexText = (TextView) findViewById(R.id.edit_msg_sexsual);
        signatureText = (TextView) findViewById(R.id.edit_msg_signature);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri photoUri = null;
        // Cases 257 and 258 share the path lookup and the crop step; case 259 handles the result
        // of the crop.
        switch (requestCode) {
            case 258:
            case 257: {
                // 相册返回uri
                if (requestCode == 258) {
                    // A cancelled gallery pick returns null data, so the method stops here.
                    if (data == null) {
                        LogUtils.debug(TAG, "data is null 选择图片文件出错");
                        return;
                    }
                    photoUri = data.getData();
                }
                // 照相返回uri
                else if (requestCode == 257) {
                    LogUtils.debug(TAG, "get temp uri for user avatar take photo from spf.");
                    String tempImageUri = DefaultShared.getString(
                            "user_avatar_image_uri", "");
                    // If no Uri was saved, photoUri stays null and the check below ends the
                    // method.
                    if (!TextUtils.isEmpty(tempImageUri)) {
                        photoUri = Uri.parse(tempImageUri);
                        // 清除临时保存的图片uri
                        LogUtils.debug(TAG, "clear temp uri for user avatar take photo in spf.");
                        // The saved Uri is cleared before the result code is checked, so a later
                        // capture cannot reuse it.
                        DefaultShared.commitString("user_avatar_image_uri", "");
                        if (resultCode != RESULT_OK) {
                            // A cancelled capture leaves the empty row inserted before the camera
                            // started; deleting it keeps an empty entry out of the media store.
                            mContext.getContentResolver().delete(photoUri, null, null);
                            return;
                        }
                    }
                }
                if (photoUri == null) {
                    LogUtils.debug(TAG, "photoUri is null 选择图片文件出错");
                    return;
                }
                String imagePath = null;
                // content到file的转变
                String[] filePathColumn = {
                        MediaStore.Images.Media.DATA
                };
                // Queries the DATA column to turn the content Uri into a file path. If the cursor
                // is null, imagePath stays null and the toast below ends the method.
                Cursor cursor = ((Activity) mContext).managedQuery(photoUri, filePathColumn, null, null,
                        null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column_index);
                }
                LogUtils.debug(TAG, "imagePath = " + imagePath);

                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showShort(mContext, "图片路径错误！");
                    return;
                }
                // Only the file extension is checked. The crop receives the original content Uri,
                // not the file path.
                String ext = FileUtils.getFileExtension(imagePath);
                if (FileUtils.isImageExtension(ext)) {
                    // Asks for a square (1:1) crop with a 250x250 output.
                    cropImage(mContext, photoUri, 1, 1, 250,
                            250);
                } else {
                    ToastUtils.showShort(mContext, "不支持的图片格式");
                    return;
                }
            }
                break;

            case 259: {
                LogUtils.debug(TAG, "裁剪返回");
                if (resultCode == RESULT_OK) {
                    LogUtils.debug(TAG, "裁剪返回正常");
                    // The crop result intent is passed unchanged to SaveImageFileTask.
                    saveAvatar(data);
                } else {
                    ToastUtils.showShort(mContext, "用户头像上传失败!");
                    LogUtils.debug(TAG, "裁剪返回数据异常!");
                }
            }
                break;

            default:
                break;
        }
    }

    /**
     * Starts at 0 and is set to 1 or 2 only by the sex dialog; submitSex sends whatever value it
     * holds.
     */
    private int sex = 0;

    /**
     * 裁剪图片
     */
    public void cropImage(Context context, Uri photoUri, int aspectX, int aspectY, int outputX,
            int outputY) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The result comes back to onActivityResult under request code 259, where saveAvatar runs
        // only on RESULT_OK.
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", true);
        // 裁剪框的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // 裁剪后的图片大小
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("noFaceDetection", true);// 去除人脸识别
        // return-data asks for the cropped image inside the result intent that saveAvatar hands
        // on.
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity
        startActivityForResult(intent, 259);
    }

    /**
     * 保存头像
     */
    public void saveAvatar(Intent data) {
        // Runs only once the views are bound. The task shows a loading message while it saves.
        if (avatarImage != null) {
            iSaveImageFileTaskCallBack cb = new iSaveImageFileTaskCallBack();
            new SaveImageFileTask(mContext, cb, true, getString(R.string.app_loading)).execute(data);
        }
    }

    /**
     * 设置头像的callback对象
     */
    class iSaveImageFileTaskCallBack implements ITaskCallBack {

        @Override
        public void callback(int what, Object obj) {

            // 258 marks a saved file. obj is turned into a string and passed as the second
            // UploadImage argument; any other code shows a save-failure toast.
            switch (what) {
                case 258:
                    UploadHeadImgCallBack cb = new UploadHeadImgCallBack();
                    new UploadHeadImgTask(mContext, cb).execute(new UploadImage(-1, String.valueOf(obj), null));
                    break;
                default:
                    // 保存图片失败
                    ToastUtils.showShort(mContext, "用户头像本地保存失败！");
                    break;
            }
        }
    }

    /**
     * 上传头像的callback对象
     */
    class UploadHeadImgCallBack implements ITaskCallBack {

        @Override
        public void callback(int what, Object obj) {

            switch (what) {
                case 258:
                    // On success, uploadURL is cached through UserInfoUtils and shown at once, so
                    // the avatar updates without waiting for the next onResume reload.
                    UploadResponse res = (UploadResponse) obj;
                    // 头像上传成功
                    ToastUtils.showShort(mContext, "用户头像上传完成！");
                    // 头像URL
                    LogUtils.debug(TAG, res.uploadURL);
                    UserInfoUtils.saveAvatar(res.uploadURL);
                    UILManager.display(res.uploadURL, avatarImage, UILManager.avatarOptions);
                    break;
                // 264 means the upload was cancelled; any other code counts as a failure.
                case 264:
                    // 取消上传图片
                    ToastUtils.showShort(mContext, "用户头像上传已取消！");
                    break;
                default:
                    // 上传图片失败
                    ToastUtils.showShort(mContext, "用户头像上传失败！");
                    break;
            }
        }
    }

    /**
     * 修改性别的处理
     */
    public void submitSex() {
        // Without a network, only a toast is shown and the chosen sex is not sent.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("member_sex", sex);
            map.put("form_submit", 1);
            new UpdateMemberInfoTask(mContext, new ITaskCallBack() {

                @Override
                public void callback(int what, Object obj) {
                    // The server replies with sex as a string. It is cached as an int and mapped
                    // to text: "1" gives 男, "2" gives 女, and anything else gives 未填写.
                    if (what == 258) {
                        BaseResponse response = (BaseResponse) obj;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getData());
                            // This local sex hides the int field, so the field itself is not
                            // changed here.
                            String sex = jsonObject.getString("sex");
                            UserInfoUtils.saveSex(Integer.valueOf(sex).intValue());
                            if (sex.equals("1")) {
                                sexText.setText("男");
                            } else if (sex.equals("2")) {
                                sexText.setText("女");
                            } else {
                                sexText.setText("未填写");
                            }
                        } catch (JSONException e) {
                            ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (what == 259) {
                        try {
                            BaseResponse res = (BaseResponse) obj;
                            ToastUtils.showShort(mContext, res.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                        }

                    } else {
                        ToastUtils.showShort(mContext, "更新用户资料失败");
                    }
                }
            }, true, "操作中，请稍候...").execute(map);
        } else {
            ToastUtils.showShort(mContext, getString(R.string.app_check_network));
        }
    }

    /**
     * 加载数据调用
     */
    public void loadUserInfo() {
        // form_submit 0 asks UpdateMemberInfoTask for the current profile without changing it,
        // unlike the value 1 used in submitSex.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("form_submit", 0);
            new UpdateMemberInfoTask(mContext, new ITaskCallBack() {

                @Override
                public void callback(int what, Object obj) {
                    if (what == 258) {
                        BaseResponse response = (BaseResponse) obj;
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData());
                            // 性别
                            int sex = 0;
                            String nickname = "";
                            String phone = "";
                            String signature = "";
                            String headUrl = "";
                            // Each field keeps its default (0 or "") when it is missing or JSON
                            // null, so partial data still fills the views.
                            if (!jsonObject.isNull("sex")) {
                                sex = jsonObject.getInt("sex");
                            }
                            if (!jsonObject.isNull("nickname")) {
                                nickname = jsonObject.getString("nickname");
                            }
                            if (!jsonObject.isNull("member_mobile")) {
                                phone = jsonObject.getString("member_mobile");
                            }
                            if (!jsonObject.isNull("signature")) {
                                signature = jsonObject.getString("signature");
                            }
                            if (!jsonObject.isNull("avatar")) {
                                headUrl = jsonObject.getString("avatar");
                            }
                            // The signature is cached even when empty. The nickname, sex and
                            // avatar below are cached only when they hold a usable value.
                            UserInfoUtils.saveSignature(signature);// 保存个性签名
                            if (!TextUtils.isEmpty(nickname)) {
                                nicknameText.setText(nickname);
                                UserInfoUtils.saveNickname(nickname);// 保存到spf
                            } else {
                                nicknameText.setText("未填写");
                            }
                            // 性别
                            if (sex == 1) {
                                sexText.setText("男");
                                UserInfoUtils.saveSex(sex);
                            } else if (sex == 2) {
                                sexText.setText("女");
                                UserInfoUtils.saveSex(sex);
                            } else {
                                sexText.setText("未填写");
                            }
                            // 签名
                            if (!TextUtils.isEmpty(signature)) {
                                signatureText.setText(signature);
                            } else {
                                signatureText.setText("未填写");
                            }
                            // An empty avatar URL leaves the image set in initEvents in place.
                            if (!TextUtils.isEmpty(headUrl)) {
                                UILManager.display(headUrl, avatarImage, UILManager.avatarOptions);
                                UserInfoUtils.saveAvatar(headUrl);
                            }
                        } catch (JSONException e) {
                            ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (what == 259) {
                        try {
                            BaseResponse res = (BaseResponse) obj;
                            ToastUtils.showShort(mContext, res.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                        }
                    } else {
                        ToastUtils.showShort(mContext, "加载用户资料失败");
                    }
                }
            }, true, "加载中，请稍候...").execute(map);
        } else {
            ToastUtils.showShort(mContext, getString(R.string.app_check_network));
        }
    }
}

/*
 * Shows and edits the signed-in user's profile and avatar. On attach it registers with EventBus,
 * wires the views and fetches the user. The fetched UserResult.User is held in one field that the
 * views, the save and the upload all read and write. The text of edit_tv is the mode flag: its
 * edit label means read-only, and its finish label means editing, when picker dialogs open and a
 * second tap saves. A new avatar comes from the camera, or from the gallery through a crop step,
 * each behind a runtime permission check, and is uploaded on a background thread.
 */
package com.selnetro.wristband.layout;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.event.ImageUploadEvent;
import com.selnetro.wristband.event.UserRefreshEvent;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.GetUserInfoPresenter;
import com.selnetro.wristband.presenter.UpdateUserPresenter;
import com.selnetro.wristband.presenter.UploadPresenter;
import com.selnetro.wristband.utils.BluetoothPermissionUtils;
import com.selnetro.wristband.utils.LocalizationUtils;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.BirthdaySelectDialog;
import com.selnetro.wristband.view.BloodSelectDialog;
import com.selnetro.wristband.view.ComnmAlertDialog;
import com.selnetro.wristband.view.HeightSelectDialog;
import com.selnetro.wristband.view.RoundedImageView;
import com.selnetro.wristband.view.SelectImagDialog;
import com.selnetro.wristband.view.SexSelectDialog;
import com.selnetro.wristband.view.WigetSelectDialog;
import com.selnetro.wristband.view.widget.SelectedListtener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import welriro.rio.core.S;
import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

/**
 * Listens to its own views, to the picker dialogs through SelectedListtener and to the avatar
 * source dialog.
 */
public class UserLayout extends TLayout
        implements View.OnClickListener, SelectedListtener, SelectImagDialog.SelectImagWindowListener {
    RoundedImageView head_photo;  //头像
    TextView user_name_tv; //姓名
    TextView sex_tv; //性别
    TextView birth_tv; //出生年月
    TextView weiget_tv;
    TextView height_tv;
    TextView blood_type_tv;
    TextView edit_tv;//编辑
    TextView phone_tv;
    TextView email_tv;//邮箱
    TextView update_password_tv;//修改密码
    /**
     * Starts as an empty User so the save and upload code have an object before the first fetch
     * returns; a successful fetch replaces it with the server's copy.
     */
    private UserResult.User user = new UserResult.User();
    /**
     * The permission explanation dialog reused by showDialog; either of its buttons sets it back
     * to null when it closes.
     */
    private ComnmAlertDialog dialog;

    @Override
    public int getLayout() {
        return R.layout.userinfo_layout;
    }

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
    }

    @Override
    protected void onAttach(View contentView) {
        super.onAttach(contentView);
        // Pairs with the unregister in onDetach; this registration is what lets ImageUploadEvent
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        initViews(contentView);
        // Fetching starts after initViews because its success callback writes into the views found
        // there.
        getUserInfo();
    }

    private void initViews(View contentView) {
        TextView title = findViewById(R.id.title);
        title.setText(getActivity().getString(R.string.user_title));
        // The title bar's connection_state view is reused as the edit/finish toggle, and its text
        // is read back elsewhere as the mode flag.
        edit_tv = findViewById(R.id.connection_state);
        edit_tv.setText(getActivity().getString(R.string.edit_tv));
        edit_tv.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        user_name_tv = findViewById(R.id.user_name_tv);
        head_photo = findViewById(R.id.login_image);
        sex_tv = findViewById(R.id.sex_tv);
        birth_tv = findViewById(R.id.birth_tv);
        weiget_tv = findViewById(R.id.weiget_tv);
        height_tv = findViewById(R.id.height_tv);
        blood_type_tv = findViewById(R.id.blood_type_tv);
        phone_tv = findViewById(R.id.phone_tv);
        email_tv = findViewById(R.id.email_tv);
        // Name and email start read-only; only the edit toggle in onClick enables them.
        user_name_tv.setEnabled(false);
        email_tv.setEnabled(false);
        update_password_tv = findViewById(R.id.update_password_tv);
        // Every id listed here is routed to onClick, where the avatar and picker ids act only in
        // edit mode.
        T.setOnClickListener(contentView, this,
                R.id.btn_left,
                R.id.login_image,
                R.id.connection_state,
                R.id.update_password_tv,
                R.id.blood_type_tv,
                R.id.sex_tv,
                R.id.birth_tv,
                R.id.height_tv,
                R.id.weiget_tv);
    }

    /**
     * Copies the fields of user into the views. Blood goes through getBloodValue, and the portrait
     * is loaded only when Utils.notNull holds for it, so a missing one leaves the current image.
     */
    private void setUserInfo() {
        user_name_tv.setText(user.name);
        birth_tv.setText(user.birthday);
        height_tv.setText(user.height);
        weiget_tv.setText(user.weight);
        phone_tv.setText(user.mobile);
        email_tv.setText(user.email);
        blood_type_tv.setText(getBloodValue(user.blood));
        if (Utils.notNull(user.portrait)) {
            T.setImage(head_photo, user.portrait);
        }
        // Only the code "2" shows the woman label; any other code shows the man label.
        if (user.sex.equals("2")) {
            sex_tv.setText(getActivity().getString(R.string.sex_woman));
        } else {
            sex_tv.setText(getActivity().getString(R.string.sex_man));
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The progress indicator is hidden in both onSuccess and onFail. user and the views change
        // only when T.isSuccess accepts the result, so a failed fetch keeps what is already shown.
        TProgress.show();
        new GetUserInfoPresenter() {
            @Override
            public void onSuccess(UserResult result) {
                super.onSuccess(result);
                TProgress.hide();
                if (T.isSuccess(result)) {
                    user = result.data;
                    setUserInfo();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
            }
        }.async();

    }

    /**
     * 用户信息保存
     */
    private void saveUserInfo() {
        // The required fields are checked in display order, and the first one that fails shows its
        // own tip and stops the save. Email is optional and is checked with S.isEmail only when
        // filled.
        if (U.isNull(user_name_tv.getText().toString().trim())) {
            TToast.show(getActivity().getString(R.string.tips_user_name_tv));
            return;
        }
        if (U.isNull(sex_tv.getText().toString().trim())) {
            TToast.show(getActivity().getString(R.string.tips_sex_tv));
            return;
        }
        if (U.isNull(birth_tv.getText().toString().trim())) {
            TToast.show(getActivity().getString(R.string.tips_birthdate_tv));
            return;
        }
        if (U.isNull(weiget_tv.getText().toString().trim())) {
            TToast.show(getActivity().getString(R.string.tips_weight_tv));
            return;
        }
        if (U.isNull(height_tv.getText().toString().trim())) {
            TToast.show(getActivity().getString(R.string.tips_height_tv));
            return;
        }
        if (U.isNull(blood_type_tv.getText().toString().trim())) {
            TToast.show(getActivity().getString(R.string.tips_blood_tv));
            return;
        }
        if (U.notNull(email_tv.getText().toString().trim())
                && !S.isEmail(email_tv.getText().toString().trim())) {
            TToast.show(getActivity().getString(R.string.tips_email_fail_tv));
            return;
        }
        // The presenter pulls its values through getUserInfo, which copies the trimmed view text
        // into user. The request therefore carries the edited fields plus everything else user
        // already held, such as portrait and mobile.
        TProgress.show();
        new UpdateUserPresenter() {
            @Override
            public UserResult.User getUserInfo() {
                // Sex is saved as "1" only when the label reads exactly "男"; any other text saves
                // "2".
                user.sex = sex_tv.getText().toString().trim().equals("男") ? "1" : "2";
                user.name = user_name_tv.getText().toString().trim();
                user.email = email_tv.getText().toString().trim();
                user.height = height_tv.getText().toString().trim();
                user.weight = weiget_tv.getText().toString().trim();
                user.birthday = birth_tv.getText().toString().trim();
                // Blood is turned back from its label into a code by getBlood.
                user.blood = getBlood(blood_type_tv.getText().toString().trim());
                return user;
            }

            @Override
            public void onSuccess(TResult result) {
                super.onSuccess(result);
                TProgress.hide();
                if (T.isSuccess(result)) {
                    // Qualified with UserLayout.this because inside this presenter the bare name
                    // would call the presenter's own getUserInfo. The refetch replaces user with
                    // what the server now holds.
                    UserLayout.this.getUserInfo();
                    //通知刷新用户信息
                    EventBus.getDefault().post(new UserRefreshEvent());
                    // Back to read-only mode, the same state initViews sets up.
                    edit_tv.setText(getActivity().getString(R.string.edit_tv));
                    user_name_tv.setEnabled(false);
                    email_tv.setEnabled(false);
                    TToast.show(getActivity().getString(R.string.update_password_success));
                } else {
                    // A rejected save leaves edit mode on, so the user can correct the fields and
                    // tap again.
                    TToast.show(getActivity().getString(R.string.update_password_fail));
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // A failed request only hides the progress; edit mode and the typed values stay.
                TProgress.hide();
            }
        }.async();
    }

    /**
     * Maps a displayed blood label to its code: A to "1", B to "2", AB to "3", O to "4". Any other
     * text, including the other label or an empty string, gives "5". For example, the AB label
     * gives "3".
     */
    private String getBlood(String label) {
        if (getActivity().getString(R.string.blood_a).equals(label)) {
            return "1";
        } else if (getActivity().getString(R.string.blood_b).equals(label)) {
            return "2";
        } else if (getActivity().getString(R.string.blood_ab).equals(label)) {
            return "3";
        } else if (getActivity().getString(R.string.blood_o).equals(label)) {
            return "4";
        } else {
            return "5";
        }
    }

    /**
     * Inverse of getBlood. Codes "1" to "4" give the A, B, AB and O labels, and any other code,
     * null included, gives the other label, so "5" round-trips through both methods back to "5".
     */
    private String getBloodValue(String code) {
        if ("1".equals(code)) {
            return getActivity().getString(R.string.blood_a);
        } else if ("2".equals(code)) {
            return getActivity().getString(R.string.blood_b);
        } else if ("3".equals(code)) {
            return getActivity().getString(R.string.blood_ab);
        } else if ("4".equals(code)) {
            return getActivity().getString(R.string.blood_o);
        } else {
            return getActivity().getString(R.string.blood_other);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is consumed; it goes through goBack so edits are not dropped
        // without the confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // In read-only mode the layout leaves at once. While editing, a confirm dialog asks first,
        // and only its confirm button leaves, discarding unsaved input.
        if (edit_tv.getText().toString().trim().equals(getActivity().getString(R.string.edit_tv))) {
            LayoutManager.getInstance().goBack();
        } else {
            new ComnmAlertDialog.Builder(getActivity())
                    .setMessage(getActivity().getString(R.string.edit_state_exit_tips))
                    .setPositiveButton(getActivity().getString(R.string.confirm_btn)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LayoutManager.getInstance().goBack();
                                }
                            }).setNegativeButton(getActivity().getString(R.string.cancel_btn)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).build().show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                goBack();
                break;

            case R.id.connection_state:
                // The first tap switches to edit mode and enables name and email. The second tap,
                // with the finish label showing, runs saveUserInfo, which returns to read-only
                // mode only on a successful save.
                if (edit_tv.getText().toString().trim().equals(getActivity().getString(R.string.edit_tv))) {
                    edit_tv.setText(getActivity().getString(R.string.finish_text));
                    user_name_tv.setEnabled(true);
                    email_tv.setEnabled(true);
                    // With the English locale the email field stays disabled even while editing.
                    if (LocalizationUtils.getInstances(null).isEn()) {
                        email_tv.setEnabled(false);
                    }
                } else {
                    saveUserInfo();
                }
                break;

            case R.id.update_password_tv:
                LayoutManager.getInstance().add(new UpdatePasswrodLayout());
                break;
            default:
                // The avatar and the pickers react only in edit mode. Each picker opens at the
                // bottom of this layout's view, seeded with the field's current text, and reports
                // back through the SelectedListtener methods below.
                if (edit_tv.getText().toString().trim().equals(getActivity().getString(R.string.finish_text))) {
                    switch (v.getId()) {
                        case R.id.login_image:
                            SelectImagDialog imagDialog = new SelectImagDialog(getActivity());
                            imagDialog.setOnSelectImagWindowListener(this);
                            imagDialog.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                            break;
                        case R.id.sex_tv:
                            new SexSelectDialog(getActivity(), this, sex_tv.getText().toString()).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                            break;
                        case R.id.weiget_tv:
                            new WigetSelectDialog(getActivity(), this, weiget_tv.getText().toString()).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                            break;
                        case R.id.height_tv:
                            new HeightSelectDialog(getActivity(), this, height_tv.getText().toString()).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                            break;
                        case R.id.birth_tv:
                            new BirthdaySelectDialog(getActivity(), this, birth_tv.getText().toString()).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                            break;
                        case R.id.blood_type_tv:
                            new BloodSelectDialog(getActivity(), this, blood_type_tv.getText().toString()).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread because of its onEventMainThread name; it shows
     * the image file at filePath and uploads the same file.
     */
    public void onEventMainThread(ImageUploadEvent imageUploadEvent) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageUploadEvent.filePath);
        head_photo.setImageBitmap(bitmap);
        upload(imageUploadEvent.filePath);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the register in onAttach, so EventBus stops delivering events to this detached
        // layout.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The picker callbacks only change the text; nothing reaches user until the second tap of
     * edit_tv saves it.
     */
    @Override
    public void onSexSelect(String sex) {
        sex_tv.setText(sex);
    }

    @Override
    public void onWigetSelect(String weight) {
        weiget_tv.setText(String.valueOf(weight));
    }

    @Override
    public void onHeightSelect(String height) {
        height_tv.setText(String.valueOf(height));
    }

    @Override
    public void onBirthDaySelect(String year, String month, String day) {
        // Joins the parts with hyphens, so "1990", "05", "12" become "1990-05-12"; the parts are
        // used as given, with no padding.
        birth_tv.setText(year + "-" + month + "-" + day);
    }

    @Override
    public void onBloodSelect(String blood) {
        blood_type_tv.setText(blood);
    }

    @Override
    public void onCancelClick(SelectImagDialog dialog) {
    }

    /**
     * Both avatar sources go through a permission check first; cancel and dismiss do nothing.
     */
    @Override
    public void onCamerClick(SelectImagDialog dialog) {
        checkCameraPremission();
    }

    @Override
    public void onPicClick(SelectImagDialog dialog) {
        checkFilePremission();
    }

    @Override
    public void onPopWindowDismiss(SelectImagDialog dialog) {
    }

    public interface OnDialogListener {
        /**
         * 确定
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * Keeps one dialog instance. While it is showing, a later call reuses it, so its message and
     * listener stay those of the first call. Once it is closed, by a button, back or an outside
     * tap, the next call builds a new one with its own listener.
     */
    private void showDialog(Context context, String message, BluetoothPermissionUtils.OnDialogListener onDialogListener) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ComnmAlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UserLayout.this.dialog = null;
                            if (U.notNull(onDialogListener)) {
                                onDialogListener.onCancel();
                            }
                        }
                    }).setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UserLayout.this.dialog = null;
                            if (U.notNull(onDialogListener)) {
                                onDialogListener.onConfirm();
                            }
                        }
                    }).setCancelable(true).build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void checkCameraPremission() {
        // Runtime permissions apply from API 23; below that the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> unGrantedPermissionList = new ArrayList<>();
            // Collects the permissions still missing: camera, plus read and write storage.
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.CAMERA);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // If any are missing, the user first sees the explanation dialog. Only its agree
            // button requests them, with CAMERA_REQUEST_CODE, so onRequestPermissionsResult opens
            // the camera afterwards; cancel leaves things as they are.
            if (U.notNull(unGrantedPermissionList) && unGrantedPermissionList.size() > 0) {
                // Sized to the list so toArray fills this array instead of allocating another.
                String[] unGrantedPermissions = new String[unGrantedPermissionList.size()];
                showDialog(getActivity(), "设置头像，需要用到拍摄相片权限和读写照片权限，请准许。", new BluetoothPermissionUtils.OnDialogListener() {
                    @Override
                    public void onConfirm() {
                        getActivity().requestPermissions(unGrantedPermissionList.toArray(unGrantedPermissions), CAMERA_REQUEST_CODE);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                onCamera();
            }
        } else {
            onCamera();
        }
    }

    private void checkFilePremission() {
        // Same flow as the camera check, but only the two storage permissions are needed, and
        // PHOTO_REQUEST_CODE leads to the gallery afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> unGrantedPermissionList = new ArrayList<>();
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (U.notNull(unGrantedPermissionList) && unGrantedPermissionList.size() > 0) {
                String[] unGrantedPermissions = new String[unGrantedPermissionList.size()];
                showDialog(getActivity(), "设置头像，需要用到拍摄相片权限和读写照片权限，请准许。", new BluetoothPermissionUtils.OnDialogListener() {
                    @Override
                    public void onConfirm() {
                        getActivity().requestPermissions(unGrantedPermissionList.toArray(unGrantedPermissions), PHOTO_REQUEST_CODE);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                onPictue();
            }
        } else {
            onPictue();
        }
    }

    /* 头像名称 */
    public static final String HEAD_NAME = "head.jpg";

    /* 请求识别码 */
    public static final int OPEN_PIC_QUQUEST_CODE = 0;
    /**
     * With the gallery code 0 above, these are the activity request codes onActivityResult tells
     * apart: 1 for the camera and 3 for the crop.
     */
    public static final int OPEN_CAMER_QUQUEST_CODE = 1;
    public static final int OPEN_CROP_QUQUEST_CODE = 3;
    /* 请求识别码 */
    public static final int PHOTO_REQUEST_CODE = 999;
    /**
     * Permission request codes, distinct from the activity codes; onRequestPermissionsResult
     * ignores any other code.
     */
    public static final int CAMERA_REQUEST_CODE = 998;

    /**
     * Folder for the cropped avatar. setPicToView writes path + HEAD_NAME, and onActivityResult
     * uploads that same string, so both give "/sdcard/head.jpg".
     */
    public static String path = "/sdcard/";

    /**
     * Set by onCamera as the camera's output target and read when the camera result returns.
     */
    File file;//创建了一个file

    /**
     * Set by cropPhoto as the crop output and read back when the crop result returns.
     */
    private Uri uritempFile;

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing opens unless every requested permission was granted; an interrupted request
        // comes back empty and counts as refused. The request code decides the follow-up: the
        // camera's code leads to the camera and the other to the gallery.
        if ((requestCode == PHOTO_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE) && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            String permission;
            if (requestCode == CAMERA_REQUEST_CODE) {
                permission = Manifest.permission.CAMERA;
            } else {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            if (permission.equals(Manifest.permission.CAMERA)) {
                onCamera();
            } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                onPictue();
            }

        }
    }

    private void onPictue() {
        // Picks an image from external media; the chosen content Uri comes back under
        // OPEN_PIC_QUQUEST_CODE and goes to cropPhoto.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        getActivity().startActivityForResult(intent, OPEN_PIC_QUQUEST_CODE);
    }

    private void onCamera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存储照片文件
        file = new File(Environment.getExternalStorageDirectory(), HEAD_NAME);
        // The camera writes straight to head.jpg at the external storage root, so the camera
        // branch of onActivityResult ignores the returned Intent and uses file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        getActivity().startActivityForResult(intent, OPEN_CAMER_QUQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: only RESULT_OK continues, and the picked Uri is cropped before anything
        // is shown or uploaded.
        if (requestCode == OPEN_PIC_QUQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                cropPhoto(uri);
            }
        } else if (requestCode == OPEN_CAMER_QUQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Camera result: the captured file is handed to Utils.compressPhoto, and this
                // method neither shows nor uploads it.
                Utils.compressPhoto(getActivity(), file);
            }
        } else if (requestCode == OPEN_CROP_QUQUEST_CODE) {
            // The crop branch checks only that an Intent came back, not the result code. The image
            // itself is read from uritempFile, and the try-with-resources closes the stream.
            if (data != null) {
                try (InputStream in = getActivity().getContentResolver().openInputStream(uritempFile)) {
                    Bitmap photo = BitmapFactory.decodeStream(in);
                    // Must run before upload, because upload reads the file this writes at
                    // path + HEAD_NAME; a photo that can't be read or written is not uploaded.
                    if (photo != null && setPicToView(photo)) {
                        // The same file setPicToView has just written.
                        String path1 = path + HEAD_NAME;
                        head_photo.setImageBitmap(photo);
                        upload(path1);
                    } else {
                        TToast.show(getActivity().getString(R.string.update_password_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TToast.show(getActivity().getString(R.string.update_password_fail));
                }
            }
        }
    }

    private void upload(String path) {
        // The upload runs on a new thread. onFail switches to the UI thread for its toast, while
        // onSuccess only sets a field.
        new Thread() {
            @Override
            public void run() {
                super.run();
                new UploadPresenter(new UploadPresenter.UploadListener() {
                    @Override
                    public void onSuccess(String httpUrl) {
                        // The new address is kept only in user. It reaches the server as portrait
                        // with the next save, whose getUserInfo returns this same object.
                        if (Utils.notNull(user)) {
                            user.portrait ="http://"+ httpUrl;
                        }
                    }

                    @Override
                    public void onFail() {
                        // The photo shown is not on the server, so the user is told.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TToast.show(getActivity().getString(R.string.update_password_fail));
                            }
                        });
                    }
                }).upload(path, user.mobile);
            }
        }.start();
    }

    public void cropPhoto(Uri uri) {
        // Asks a crop activity for a square 1:1 JPEG of 150 by 150 pixels, written to small.jpg at
        // the external storage root, which onActivityResult reads back under
        // OPEN_CROP_QUQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Kept in a field because the crop result is read from this Uri, not from the returned
        // Intent.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        getActivity().startActivityForResult(intent, OPEN_CROP_QUQUEST_CODE);
    }

    /**
     * Returns whether the photo was written to path + HEAD_NAME.
     */
    private boolean setPicToView(Bitmap photo) {
        // When storage is not mounted nothing is written and false is returned, so the caller
        // shows the failure toast.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return false;
        }
        FileOutputStream stream = null;
        //创建一个文件夹
        File file = new File(path);
        // The result of mkdirs is not checked, so a missing folder surfaces as an exception from
        // the stream and a false return.
        file.mkdirs();
        String fileName = path + HEAD_NAME;
        try {
            // Writes the bitmap as JPEG at quality 100; any exception from opening, writing or
            // closing the stream returns false.
            stream = new FileOutputStream(fileName);
            //写入文件
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

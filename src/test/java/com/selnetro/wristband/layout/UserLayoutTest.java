package com.selnetro.wristband.layout;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.UploadPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class UserLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    private String mobile;

    @Test
    public void editsTheProfileWithThePickersSavesAndRefreshes() {
        mobile = phone.editProfile();
        phone.type(R.id.user_name_tv, "张三");
        phone.type(R.id.email_tv, "zs@example.com");
        phone.pick(R.id.sex_tv, R.id.sex_wv, 1);
        phone.pick(R.id.birth_tv, R.id.yearh_wv, 1990 - 1917, R.id.month_wv, 4, R.id.day_wv, 11);
        phone.pick(R.id.height_tv, R.id.sex_wv, 175 - 50);
        phone.pick(R.id.weiget_tv, R.id.sex_wv, 68 - 20);
        phone.pick(R.id.blood_type_tv, R.id.sex_wv, 2);
        assertEquals("1990-05-12", phone.text(R.id.birth_tv));

        phone.click(R.id.connection_state);
        Phone.waitFor(() -> phone.toasts().contains(phone.activity().getString(R.string.update_password_success)));
        String stored = Phone.post("login", "mobile=" + mobile + "&password=secret1");
        for (String field : new String[] {"\"name\":\"张三\"", "\"sex\":\"2\"", "\"birthday\":\"1990-05-12\"",
                "\"height\":\"175\"", "\"weight\":\"68\"", "\"blood\":\"3\"", "\"email\":\"zs@example.com\""}) {
            assertTrue(stored, stored.contains(field));
        }

        // the screen reloads from the server, and the account tab hears of the change
        Phone.waitFor(() -> !TProgress.isShow);
        assertEquals(phone.activity().getString(R.string.edit_tv), phone.text(R.id.connection_state));
        assertEquals("女", phone.text(R.id.sex_tv));
        assertEquals(phone.activity().getString(R.string.blood_ab), phone.text(R.id.blood_type_tv));
        phone.back();
        Phone.waitFor(() -> phone.text(R.id.login_name).equals("张三"));
    }

    @Test
    public void savingRefusesABadEmailAndLeavingUnsavedEditsAsksFirst() {
        mobile = phone.editProfile();
        phone.type(R.id.user_name_tv, "王五");
        phone.pick(R.id.height_tv);
        phone.pick(R.id.weiget_tv);
        phone.type(R.id.email_tv, "wangwu");
        phone.click(R.id.connection_state);
        assertEquals(List.of(phone.activity().getString(R.string.tips_email_fail_tv)), phone.toasts());

        // the title's back asks, and cancel stays in edit mode with the edits
        phone.click(R.id.btn_left);
        assertEquals(phone.activity().getString(R.string.edit_state_exit_tips),
                ((TextView) Phone.shown(R.id.content_tv)).getText().toString());
        Phone.shown(R.id.left_btn).performClick();
        Phone.idle();
        assertTrue(phone.screen() instanceof UserLayout);
        assertEquals("王五", phone.text(R.id.user_name_tv));
        // the back key asks too, and confirm leaves without saving
        phone.back();
        Phone.confirm();
        assertTrue(phone.screen() instanceof IndexLayout);
        String stored = Phone.post("login", "mobile=" + mobile + "&password=secret1");
        assertFalse(stored, stored.contains("王五") || stored.contains("\"height\""));
        phone.click(R.id.user_info);
        Phone.waitFor(() -> phone.text(R.id.phone_tv).equals(mobile));
        assertEquals("", phone.text(R.id.user_name_tv));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedSavedAndShown() throws Exception {
        mobile = phone.editProfile();
        ShadowActivity.IntentForResult crop = cropFromGallery();
        Uri out = crop.intent.getParcelableExtra("output");
        jpeg(new File(out.getPath()), 150, 150);
        shadow().receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        saveAndShowPortrait();
    }

    /** A crop that can't be read, or a head image that can't be written, is told, not uploaded; a failed upload is told. */
    @Test
    public void anUnreadableCropOrAnUnwritableHeadImageIsTold() throws Exception {
        mobile = phone.editProfile();
        ShadowActivity.IntentForResult crop = cropFromGallery();
        String fail = phone.activity().getString(R.string.update_password_fail);
        shadow().receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(fail), phone.toasts());

        jpeg(new File(crop.intent.<Uri>getParcelableExtra("output").getPath()), 150, 150);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Phone.idleFor(2500);
        shadow().receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(fail), phone.toasts());

        // an upload the storage refuses is told too
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone.idleFor(2500);
        System.setProperty("cos.dir", File.createTempFile("cos", ".not-a-folder").getPath());
        try {
            shadow().receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            Phone.waitFor(() -> phone.toasts().equals(List.of(fail)));
        } finally {
            System.clearProperty("cos.dir");
        }
    }

    /** The source the user picked opens, and only once every permission asked is granted. */
    @Test
    public void theAvatarSourceOpensOnlyWithItsPermissionsGranted() {
        mobile = phone.editProfile();
        tapAvatar(R.id.item_popupwindows_camera);
        answer(PackageManager.PERMISSION_DENIED);
        assertNull(shadow().getNextStartedActivityForResult());

        // the reason closed with back is not reused for the gallery
        tapAvatar(R.id.item_popupwindows_camera);
        ShadowDialog.getLatestDialog().onBackPressed();
        tapAvatar(R.id.item_popupwindows_photo);
        assertEquals(List.of(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), answer(PackageManager.PERMISSION_GRANTED));
        assertEquals(Intent.ACTION_PICK, shadow().getNextStartedActivityForResult().intent.getAction());

        // with the camera allowed before, granting storage opens the camera
        shadowOf(phone.activity().getApplication()).grantPermissions(CAMERA);
        shadowOf(phone.activity().getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        tapAvatar(R.id.item_popupwindows_camera);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow().getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void avatarFromTheCameraIsCompressedUploadedSavedAndShown() throws Exception {
        mobile = phone.editProfile();
        chooseAvatar(R.id.item_popupwindows_camera);
        ShadowActivity.IntentForResult shot = shadow().getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = jpeg(new File(out.getPath()), 1600, 1200);
        shadow().receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        String url = saveAndShowPortrait();
        // the uploaded picture is Luban's smaller JPEG
        File stored = new File(phone.activity().getFilesDir(), "cos" + Uri.parse(url).getPath());
        assertTrue(stored.length() > 0 && stored.length() < taken.length());
    }

    private ShadowActivity shadow() {
        return shadowOf(phone.activity());
    }

    /** Taps the avatar and the source, agrees to the app's reason and grants what Android asks. */
    private void chooseAvatar(int source) {
        tapAvatar(source);
        answer(PackageManager.PERMISSION_GRANTED);
    }

    private void tapAvatar(int source) {
        // On a phone /sdcard is the external storage, mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserLayout.path = Environment.getExternalStorageDirectory().getPath() + "/";
        phone.click(R.id.login_image);
        Phone.shown(source).performClick();
        Phone.idle();
    }

    /** Agrees to the app's reason and answers all that Android asks alike; returns what it asked. */
    private List<String> answer(int result) {
        Phone.shown(R.id.right_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadow().getLastRequestedPermission();
        shadow().getNextStartedActivityForResult(); // Android's permission screen, answered here
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(phone.activity().getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        phone.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return Arrays.asList(request.requestedPermissions);
    }

    /** Picks a photo in the gallery and returns the crop screen the app starts for it. */
    private ShadowActivity.IntentForResult cropFromGallery() throws Exception {
        chooseAvatar(R.id.item_popupwindows_photo);
        ShadowActivity.IntentForResult pick = shadow().getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = jpeg(new File(phone.activity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p.jpg"), 800, 600);
        shadow().receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow().getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        return crop;
    }

    /** Writes a JPEG of that size, as a camera or a crop screen does. */
    private static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void uploadWithoutAFileReportsFailure() {
        Phone.idle(); // lets APP's service binding arrive, as on a phone
        boolean[] failed = {false};
        new UploadPresenter(new UploadPresenter.UploadListener() {
            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        }).upload(null, "13900000000");
        assertTrue(failed[0]);
    }

    /** The portrait the profile screen holds, set when the upload has ended. */
    private String portrait() {
        try {
            Field user = UserLayout.class.getDeclaredField("user");
            user.setAccessible(true);
            return ((UserResult.User) user.get(phone.screen())).portrait;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the uploaded portrait, then finds it on the server and in the profile and account images. */
    private String saveAndShowPortrait() {
        // a new account has no name, height or weight yet, and the profile saves only when all are set
        phone.type(R.id.user_name_tv, "李四");
        phone.pick(R.id.height_tv);
        phone.pick(R.id.weiget_tv);
        Phone.waitFor(() -> portrait() != null);
        String url = portrait();
        phone.click(R.id.connection_state);
        Phone.waitFor(() -> phone.toasts().contains(phone.activity().getString(R.string.update_password_success)));
        assertTrue(Phone.post("login", "mobile=" + mobile + "&password=secret1").contains("\"portrait\":\"" + url + "\""));
        Phone.waitFor(() -> showsImage(phone.view(R.id.login_image), url));
        phone.back();
        Phone.waitFor(() -> showsImage(phone.view(R.id.login_image), url));
        return url;
    }

    /** The image view shows the picture universal-image-loader loaded from the URL. */
    private static boolean showsImage(ImageView view, String url) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.startsWith(url + "_") && ImageLoader.getInstance().getMemoryCache().get(key) == shown) {
                return true;
            }
        }
        return false;
    }
}

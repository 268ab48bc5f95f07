/*
 * Drives the profile screen end to end under Robolectric. Each test saves a login, opens 我的 and
 * then the profile with openUserInfo, and acts on its views. It then checks the outcome on screen
 * and in the server's State. The picture tests hand back real JPEGs through the shadowed activity
 * result and check the size both shown and stored. The phone and save tests type into fields and
 * wait on toasts. Every helper that reads or writes the server's State holds that State's lock.
 */
package com.obrilio.esp.userinfo;

import static com.obrilio.esp.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.me.MeTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.StandInServer;

/** 个人信息 from 我的 → 基本信息: the masked profile, a new head picture, a new phone number with its code, a plain save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded and compressed for real, as the server takes only real images
public class UserInfoTest {

    /**
     * JUnit builds a fresh instance per test, so each test gets its own driver and its own chain
     * of started screens.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void headPictureFromTheCameraIsCompressedUploadedAndShown() throws IOException {
        AppDriver.saveLogin("zhangsan");
        Activity main = MeTabTest.openMe(driver);
        Activity info = openUserInfo(main);
        assertEquals("张三", text(info, R.id.esp_userinfo_name));
        assertEquals("540102********1233", text(info, R.id.esp_userinfo_num));
        assertEquals("138****0001", text(info, R.id.esp_et_userinfo_phone));
        assertEquals("西藏自治区拉萨市城关区北京中路1号", text(info, R.id.esp_et_userinfo_adress));
        assertEquals("zhangsan@example.com", text(info, R.id.esp_et_userinfo_yx));
        // The code row is hidden while the phone is unchanged; only an edit to the phone field
        // brings it up, as the phone test shows.
        assertEquals(View.GONE, info.findViewById(R.id.esp_rl_userinfo_yzm).getVisibility());

        // 拍照: the camera app writes a 400x300 picture into the file it is handed
        Intent camera = pick(info, R.id.item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider maps "esp" to <external storage>/esp
        writeJpeg(new File(Environment.getExternalStorageDirectory(), output.getPath()), 400, 300, 0xFF2E7D32);
        // The result carries no data, so TakePhotoImpl has no returned Uri to copy and reads the
        // picture from the output file written above.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

        // waitFor polls because the compress and upload finish some time after the result is
        // delivered; the toast appears only once the server accepted the picture.
        assertTrue(AppDriver.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // compressed to half each side, uploaded, and shown
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.esp_iv_userinfo_head)).getDrawable()).getBitmap();
        // 400x300 halved on each side gives 200x150; reading the same size back from the server
        // proves the compressed picture was uploaded, not the camera's file.
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
        Bitmap saved = savedHead("zhangsan");
        assertEquals(200, saved.getWidth());
        assertEquals(150, saved.getHeight());

        // back on 我的, the header shows the new picture from the server
        info.finish();
        driver.back(main);
        ImageView head = main.findViewById(R.id.esp_iv_me_head);
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.idle(100); // Picasso hands over its results in batches, on a delay
            return head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 200;
        }));
        // The header's bitmap is the one downloaded from the server; near allows for JPEG rounding
        // when comparing its centre pixel with the colour written earlier.
        assertTrue(near(0xFF2E7D32, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(100, 75)));
    }

    @Test
    public void headPictureFromTheGalleryIsCroppedSquareAndABackOutUploadsNothing() throws IOException {
        // the second user, real-named in the stand-in for this test
        realName("lisi");
        AppDriver.saveLogin("lisi");
        Activity info = openUserInfo(MeTabTest.openMe(driver));

        // 相册, then backing out of the gallery: nothing is uploaded
        Intent gallery = pick(info, R.id.item_popupwindows_Photo);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // RESULT_CANCELED makes TakePhotoImpl call takeCancel, so the app must neither toast nor
        // store a head image.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        AppDriver.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(headImage("lisi"));

        // the gallery hands back a 300x200 picture: cropped to 200x200, then halved
        File picture = new File(AppDriver.app().getCacheDir(), "gallery.jpg");
        // With a square crop, 300 * 1 > 200 * 1, so the width becomes 200, cut from x = 50;
        // halving then gives the 100x100 checked below.
        writeJpeg(picture, 300, 200, 0xFFC62828);
        gallery = pick(info, R.id.item_popupwindows_Photo);
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppDriver.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast())));
        Bitmap saved = savedHead("lisi");
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // The source is one solid colour, so the centre pixel only has to survive two JPEG
        // encodings within near's tolerance.
        assertTrue(near(0xFFC62828, saved.getPixel(50, 50)));
    }

    @Test
    public void newPhoneNeedsTheCodeSentToIt() {
        realName("lisi");
        AppDriver.saveLogin("lisi");
        Activity info = openUserInfo(MeTabTest.openMe(driver));
        assertEquals("138****0002", text(info, R.id.esp_et_userinfo_phone));

        // editing the phone brings up the code row; a short number gets no code
        type(info, R.id.esp_et_userinfo_phone, "1390000");
        assertEquals(View.VISIBLE, info.findViewById(R.id.esp_rl_userinfo_yzm).getVisibility());
        TextView getCode = info.findViewById(R.id.esp_userinfo_getyzm);
        assertEquals(View.VISIBLE, getCode.getVisibility());
        AppDriver.click(getCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().lastSmsCode("1390000"));

        type(info, R.id.esp_et_userinfo_phone, "13900000002");
        AppDriver.click(getCode);
        assertTrue(AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // lastSmsCode gives the code the server recorded as sent to that number, so the test can
        // type it back.
        String code = AppDriver.server().lastSmsCode("13900000002");
        assertNotNull(code);
        assertFalse(getCode.isEnabled()); // counting down

        // a wrong code is refused by the server and nothing changes
        type(info, R.id.esp_et_userinfo_yzm, code.equals("000000") ? "111111" : "000000");
        AppDriver.click(info.findViewById(R.id.esp_btn_ok));
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(info.isFinishing());
        // A refused code leaves the screen open and the stored phone at lisi's old number.
        assertEquals("13800000002", user("lisi").tel);

        type(info, R.id.esp_et_userinfo_yzm, code);
        AppDriver.click(info.findViewById(R.id.esp_btn_ok));
        // The screen finishes only after the server accepts the change, so waiting on isFinishing
        // covers the whole request.
        assertTrue(AppDriver.waitFor(info::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", user("lisi").tel);
    }

    @Test
    public void saveWithoutPhoneChangeStoresEmailAndAddress() {
        AppDriver.saveLogin("zhangsan");
        Activity info = openUserInfo(MeTabTest.openMe(driver));

        type(info, R.id.esp_et_userinfo_yx, "zhangsan@");
        AppDriver.click(info.findViewById(R.id.esp_btn_ok));
        // The malformed email is refused before any request, so the toast is read at once with no
        // wait.
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        type(info, R.id.esp_et_userinfo_yx, "zs@example.cn");
        // The space and the ampersand check that the address reaches the server unchanged through
        // the request encoding.
        type(info, R.id.esp_et_userinfo_adress, "拉萨市城关区 金珠西路8号&1单元");
        assertEquals(View.GONE, info.findViewById(R.id.esp_rl_userinfo_yzm).getVisibility());
        AppDriver.click(info.findViewById(R.id.esp_btn_ok));
        assertTrue(AppDriver.waitFor(info::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        StandInServer.User user = user("zhangsan");
        assertEquals("zs@example.cn", user.email);
        assertEquals("拉萨市城关区 金珠西路8号&1单元", user.address);
        // Without a phone edit, the save sends no code and the stored phone keeps its old value.
        assertEquals("13800000001", user.tel);
    }

    /** 我的 (its header loaded) → 基本信息, the profile loaded. */
    private Activity openUserInfo(Activity main) {
        AppDriver.click(main.findViewById(R.id.esp_rl_me_info));
        Activity info = driver.follow();
        assertTrue(info instanceof UserInfoActivity);
        // The phone field fills only when the profile response arrives, so non-empty text marks
        // the profile as loaded; settle then lets the remaining work finish.
        assertTrue(AppDriver.waitFor(() -> text(info, R.id.esp_et_userinfo_phone).length() > 0));
        AppDriver.settle();
        return info;
    }

    /** Taps the head picture and a choice of its popup; returns what was asked of the camera or gallery. */
    private static Intent pick(Activity info, int choice) {
        // Drains the screens started before the tap, so the one read after it is the camera or
        // gallery request.
        while (shadowOf(info).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        AppDriver.click(info.findViewById(R.id.esp_iv_userinfo_head));
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Android adds a popup only over the window of a view on screen (else BadTokenException)
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertNotNull(window.token);
        // The popup's token must be this profile activity's own window, not just any token.
        assertEquals(info.getWindow().getDecorView().getWindowToken(), window.token);
        AppDriver.click(popup.getContentView().findViewById(choice));
        assertFalse(popup.isShowing());
        // The choice starts the camera or gallery for a result, which Robolectric records instead
        // of launching.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        return asked.intent;
    }

    /**
     * Writes a solid-colour picture at quality 90, standing in for what a camera or gallery would
     * supply.
     */
    private static void writeJpeg(File file, int width, int height, int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Compares the channels at shifts 0, 8 and 16, leaving alpha out; each may differ by at most
     * 8. A channel of 125 passes against 133 and fails against 134.
     */
    private static boolean near(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static StandInServer.User user(String username) {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            return state.user(username);
        }
    }

    private static void realName(String username) {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            state.user(username).realName = true;
        }
    }

    private static byte[] headImage(String username) {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            return state.user(username).headImage;
        }
    }

    private static Bitmap savedHead(String username) {
        byte[] image = headImage(username);
        // When nothing was stored, image is null and this index throws, so savedHead fails rather
        // than returning null.
        assertEquals((byte) 0xFF, image[0]); // a JPEG
        assertEquals((byte) 0xD8, image[1]);
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}

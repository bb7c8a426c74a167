/*
 * Scans real QR pictures: scan encodes a payload with ZXing, draws it as a PNG in a temporary
 * folder, points the qrcode.picture property at it and starts QrCodeCamera. The tests check where
 * each kind of payload leads: a teacher's card that sends an invite to the scanner's class, a
 * class code that joins a class and restarts the main screen, web addresses, plain text,
 * unsupported app links and a master's card. The After method removes the property, and the
 * temporary folder is removed by its rule.
 */
package com.quaritor.teacher.activity.qrCode;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;
import com.quaritor.utils.WebViewNoOperationActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeCameraTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void takeAwayThePicture() {
        // Removes the picture path so no later test finds an old picture.
        System.clearProperty("qrcode.picture");
    }

    /** Holds a picture of the payload's QR code before the camera and lets the scan run. */
    private QrCodeCamera scan(String payload) throws Exception {
        // The code's natural size (one pixel a module), drawn 8 pixels a module; UTF-8 for text
        // that is not ASCII.
        BitMatrix code = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 0, 0, payload.matches("\\p{ASCII}*")
                ? null : Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // Eight pixels per module; a 29-module matrix gives a 232-pixel square.
        int side = code.getWidth() * 8;
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Pixel (x, y) takes the colour of module (x / 8, y / 8): black where the module
                // is set, white elsewhere.
                image.setRGB(x, y, code.get(x / 8, y / 8) ? 0 : 0xFFFFFF);
            }
        }
        // Named by the payload's hash so each scan in one test gets its own file; newFile fails if
        // that name exists, so a payload is scanned once per test.
        File picture = folder.newFile(payload.hashCode() + ".png");
        ImageIO.write(image, "png", picture);
        System.setProperty("qrcode.picture", picture.getPath());
        // Forgets earlier starts, so the activity read after the scan is the one the scan started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        QrCodeCamera camera = Robolectric.buildActivity(QrCodeCamera.class).setup().get();
        // Lets the scan and any request it makes finish before the result is read.
        TestTeacherApplication.settle();
        return camera;
    }

    @Test
    public void aTeachersCodeShowsTheirCardWhichInvitesThemToTheScannersClass() throws Exception {
        TestTeacherApplication.logIn("13800000002");
        // A teacher link for user 11 opens that teacher's card.
        QrCodeCamera camera = scan("haobamaapp://h/11/teacher");
        Intent card = shadowOf(camera).getNextStartedActivity();
        assertEquals(QrCodeTeacher.class.getName(), card.getComponent().getClassName());
        assertEquals("孙老师", ((User) card.getSerializableExtra("user")).name);

        QrCodeTeacher teacher = Robolectric.buildActivity(QrCodeTeacher.class, card).setup().get();
        // The card offers the scanner's own class, 大一班.
        assertEquals("大一班", ((TextView) teacher.findViewById(R.id.class_name)).getText().toString());
        teacher.findViewById(R.id.sure_btn).performClick();
        TestTeacherApplication.settle();

        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(teacher.isFinishing());
        JsonObject invite = TestTeacherApplication.server.find("invites", "toId", "11");
        // The invite row on the server goes from the scanner, user 2, to user 11 for class 1.
        assertEquals(2, invite.get("fromId").getAsInt());
        assertEquals(1, invite.get("classId").getAsInt());
    }

    @Test
    public void aClassCodeAsksToJoinTheClassAndJoiningRebuildsTheMainScreen() throws Exception {
        TestTeacherApplication.logIn("13800000002");
        QrCodeCamera camera = scan("haobamaapp://h/class/2");
        // A class link asks for confirmation in a dialog instead of opening a screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否加入阳光幼儿园中一班？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        TestTeacherApplication.settle();

        // After joining, the scanner's user row holds class 2.
        assertEquals(2, TestTeacherApplication.server.find("users", "logicId", "2").get("classId").getAsInt());
        assertEquals("您已成功加入班级", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webAddressesTextAndUnknownLinksGoToTheirScreens() throws Exception {
        TestTeacherApplication.logIn("13800000002");
        // A link on this app host opens in the web view screen with the link as its url.
        Intent app = shadowOf(scan("https://app-release.example/notice/1.html")).getNextStartedActivity();
        assertEquals(WebViewNoOperationActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("https://app-release.example/notice/1.html", app.getStringExtra("url"));

        Intent site = shadowOf(scan("https://www.example.org/")).getNextStartedActivity();
        assertEquals(QrCodeWebSite.class.getName(), site.getComponent().getClassName());

        // Text that is not a link is passed through unchanged as "value"; it is non-ASCII, so it
        // is encoded as UTF-8.
        Intent text = shadowOf(scan("明天上午九点开家长会")).getNextStartedActivity();
        assertEquals(QrCodeDefault.class.getName(), text.getComponent().getClassName());
        assertEquals("明天上午九点开家长会", text.getStringExtra("value"));

        // An app link with an unsupported role is refused with a toast and the camera finishes.
        QrCodeCamera unknown = scan("haobamaapp://h/5/guest");
        assertEquals("教师端不支持扫描该二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        // Clears the toasts, so the next check cannot pass on the previous toast.
        ShadowToast.reset();
        // A link with too few parts is refused the same way.
        QrCodeCamera shortLink = scan("haobamaapp://h/5");
        assertEquals("教师端不支持扫描该二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(shortLink.isFinishing());
    }

    @Test
    public void aMastersCardClosesWithItsCloseButton() throws Exception {
        TestTeacherApplication.logIn("13800000002");
        QrCodeCamera camera = scan("haobamaapp://h/1/master");
        // The master's card is built from the intent the scan started.
        QrCodeMaster master = Robolectric.buildActivity(QrCodeMaster.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        assertEquals("王园长", ((TextView) master.findViewById(R.id.user_name)).getText().toString());
        master.findViewById(R.id.close_btn).performClick();
        assertTrue(master.isFinishing());
    }
}

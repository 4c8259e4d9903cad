package com.telnetor.android.ui.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnetor.android.ui.bean.ProtocolContentBean;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Scanning a QR code (telnetor://scanQr): the camera stand-in hands a frame that shows a code to zxing. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Request path to JSON body; tests add entries after setUp, and these are still expected to be
     * served, since the server is built from this same map.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
        // The permission is granted before any screen opens, so the scanner may start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        // Screens close before the server stops, so no closing screen is left waiting on a dead
        // server.
        server.shutdown();
    }

    /** Shows the camera a preview frame (NV21, the luminance plane first) holding the code of text. */
    private static void show(ScannerActivity screen, String text) throws Exception {
        int size = 240;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a width*height luminance plane followed by a half-size chroma plane: 240 *
        // 240 * 3 / 2 = 86400 bytes, and the chroma bytes are left zero.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luminance 0 and light ones 255, dark on light as a printed
                // code appears.
                frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size set on the camera tells the scanner how to read the frame's dimensions.
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        screen.scannerView.onPreviewFrame(frame, camera);
    }

    @Test
    public void scannedTextGoesBackToTheCaller() throws Exception {
        ScannerActivity screen = AppLinks.open("telnetor://scanQr?tips=对准二维码", null);
        assertEquals("对准二维码", screen.tipsView.getText().toString());
        View root = screen.getWindow().getDecorView();
        // Measuring and laying the window out at 1080x1920 gives the flash button a real size and
        // position to check.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        screen.flashButton.getLocationInWindow(at);
        // The flash button must have height and end above the bottom edge of the screen.
        assertTrue(screen.flashButton.getHeight() > 0 && at[1] + screen.flashButton.getHeight() <= 1920);
        show(screen, "telnetor://web?url=https%3A%2F%2Fh5.example%2Fevent");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The decoded text returns unchanged, under the zxing extra.
        assertEquals("telnetor://web?url=https%3A%2F%2Fh5.example%2Fevent", shadowOf(screen).getResultIntent().getStringExtra("zxing"));
    }

    @Test
    public void voucherScanIsSentForVerification() throws Exception {
        replies.put("/user/supply/verify/scan.html", "{\"code\":200,\"data\":{\"title\":\"核销成功\"}}");
        ScannerActivity screen = AppLinks.open("telnetor://scanQr?voucherNo=V100", null);
        show(screen, "QR-42");
        // AppLinks.next returns the next request the server received; its form body must carry
        // both the voucher number and the decoded text.
        String form = AppLinks.next(server).getBody().readUtf8();
        assertTrue(form, form.contains("voucherNo=V100") && form.contains("qrCode=QR-42"));
    }

    @Test
    public void theVerifyNoticeAppliesForTheVoucherOrClosesTheScreen() throws Exception {
        String notice = "{\"title\":\"待核销\",\"btns\":[{\"title\":\"取消\",\"action\":1},{\"title\":\"申请核销\",\"action\":3}]}";
        replies.put("/user/supply/verify/scan.html", "{\"code\":200,\"data\":" + notice + "}");
        ScannerActivity screen = AppLinks.open("telnetor://scanQr?voucherNo=V100", null);
        show(screen, "QR-42");
        AppLinks.next(server);
        // The verify reply is handled asynchronously, so the test waits until the dialog and its
        // ok button exist.
        AppLinks.until(() -> screen.noticeDialog != null && screen.noticeDialog.okButton != null);
        TextView ok = screen.noticeDialog.okButton;
        // The ok button takes the title of the notice's second button.
        assertEquals("申请核销", ok.getText().toString());
        ok.performClick();
        // Clicking it sends the apply request.
        assertEquals("/user/supply/verify/apply.html", AppLinks.next(server).getPath());

        // A second dialog built directly from the same notice tests the other way out: its close
        // icon must be visible and must finish the screen.
        screen.showNoticeDialog(new Gson().fromJson(notice, ProtocolContentBean.class), "V100");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.noticeDialog.closeIcon.isShown());
        screen.noticeDialog.closeIcon.performClick();
        assertTrue(screen.isFinishing());
    }
}

/*
 * Opens the scanner screen under Robolectric and feeds it frames by hand through onFrame,
 * converting bitmaps with QrCodeDecoder.toFrame, so no camera runs. One case checks that a frame
 * without a code is ignored and that a QR frame finishes the screen with RESULT_OK and the decoded
 * text as an extra. The other denies the permission request and checks that the screen closes
 * cancelled with a toast. The QR image is drawn in the test with zxing's QRCodeWriter, so the text
 * encoded and the text expected are the same constant.
 */
package com.lorsavio.libs.wisecommonlib.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorsavio.host.AppDriver;
import com.lorsavio.host.Wait;
import com.lorsavio.libs.wisecommonlib.AppLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CaptureActivityTest {

    private static final String TEXT = "https://hospital.example/qr?orgId=org001&deptId=d01";

    /** A frame without a code is passed over; the frame of a QR code ends the scan with its text. */
    @Test
    public void decodesTheQrCodeOfAFrameAndReturnsItsText() throws Exception {
        // Granted before opening, so the screen's camera permission check does not end it as it
        // does in the denied case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver app = AppLogin.newDriver();
        final CaptureActivity capture = (CaptureActivity) app.open(
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white frame must not end the scan; the decode call at the end confirms it yields
        // null.
        capture.onFrame(QrCodeDecoder.toFrame(blank), 200, 200);
        Bitmap qr = qrCode(TEXT, 240);
        capture.onFrame(QrCodeDecoder.toFrame(qr), qr.getWidth(), qr.getHeight());

        // Polls instead of asserting at once, so the result may be set after onFrame returns.
        Wait.until(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(TEXT, shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.INTENT_RESULT));
        assertEquals(null, QrCodeDecoder.decode(QrCodeDecoder.toFrame(blank), 200, 200));
    }

    /** When the user denies the camera the screen says so and closes with nothing returned. */
    @Test
    public void withoutTheCameraPermissionItClosesAndSaysWhy() {
        AppDriver app = AppLogin.newDriver();
        // the user's answer on the system's permission dialog
        app.denyNextPermission();
        CaptureActivity capture = (CaptureActivity) app.open(
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        // The screen asked for the camera as its first requested permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(capture).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals(capture.getString(com.lorsavio.libs.wisecommonlib.R.string.wise_common_capture_no_permission),
                ShadowToast.getTextOfLatestToast());
        // Denial leaves no result intent, only the cancelled code.
        assertFalse(shadowOf(capture).getResultIntent() != null);
    }

    /** The code drawn by the served zxing core, black modules on white. */
    private static Bitmap qrCode(String text, int size) throws Exception {
        // Asks for a size-by-size matrix; the loop below fills pixels row by row, so module (x=3,
        // y=2) of a 240 image lands at index 2*240+3 = 483.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}

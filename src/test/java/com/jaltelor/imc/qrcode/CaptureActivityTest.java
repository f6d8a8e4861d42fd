/*
 * Robolectric tests for the QR scanner. A web page's script bridge opens CaptureActivity for a
 * result, and the test feeds simulated camera preview frames into it. The decoded text must come
 * back to the page as a JavaScript call. Each test first registers a back-facing camera and grants
 * the camera permission, so the scanner finds a usable camera when it is built. The activity's
 * camera field is read by reflection so the test can drive the shadow camera's preview callback
 * and check that the camera is released.
 */
package com.jaltelor.imc.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.gson.Gson;
import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.more.AndroidHtml;
import com.jaltelor.imc.more.WebPageTest;
import com.jaltelor.imc.more.WebViewNewActivity;
import com.jaltelor.imc.qrcode.encoding.EncodingUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaptureActivityTest extends AppTest {

    @Before
    public void camera() {
        // Registers camera id 0 as back-facing with the shadow camera, so a lookup of camera info
        // during setup finds one.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // Granted on the application, so the activity's permission check passes before it opens
        // the camera.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The luminance plane of an NV21 preview frame that shows the bitmap. */
    private static byte[] frameOf(Bitmap bitmap) {
        // Only the first w*h bytes, the Y plane, are filled; the trailing chroma bytes stay zero.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // NV21 holds 1.5 bytes per pixel; a 640x480 preview gives 460800 bytes, of which the first
        // 307200 are luminance.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            // Thresholds the pixel's low byte (blue): 0xFFFFFFFF gives 255 (white) and 0xFF000000
            // gives 0, so the frame is pure black and white.
            nv21[i] = (byte) ((pixels[i] & 0xff) > 127 ? 255 : 0);
        }
        return nv21;
    }

    private static Camera cameraOf(Activity activity) throws Exception {
        // getDeclaredField finds the field whatever its access, and setAccessible lets get read
        // it; a renamed field throws NoSuchFieldException here.
        Field f = CaptureActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(activity);
    }

    @Test
    public void aWebPageScansACodeAndGetsItsText() throws Exception {
        WebViewNewActivity page = WebPageTest.site(loginToMain());
        ShadowWebView shadowWeb = WebPageTest.web(page);

        // The page's script calls the bridge, which opens the scanner.
        ((AndroidHtml) shadowWeb.getJavascriptInterface("android")).starQRCode();
        // The recorded start carries the intent that receiveResult later needs to match the page's
        // request.
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // setup runs create, start and resume, so the camera is open and previewing when cameraOf
        // reads it.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
        CaptureActivity activity = controller.get();
        Camera camera = cameraOf(activity);
        // The preview size sets both the frame length and the size of the code bitmap, so the
        // frame matches what the camera would deliver.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame without a code is skipped and scanning goes on.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // The wait, the pause and the second wait leave time for any decoding of the empty frame
        // to report before the activity is checked.
        await(() -> true);
        Thread.sleep(200);
        await(() -> true);
        assertFalse(activity.isFinishing());

        // The bitmap is made at the preview size, so frameOf yields exactly one preview frame's
        // worth of bytes.
        Bitmap code = EncodingUtils.createQRCode("签到点:示例第一中学 http://center.example/?u=1", size.width, size.height, null);
        shadowOf(camera).invokePreviewCallback(frameOf(code));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Destroying the activity must release the camera it held.
        controller.destroy();
        assertTrue(shadowOf(camera).isReleased());

        // The text reaches the page.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        String js = shadowWeb.getLastLoadedUrl();
        // The page answers by loading a javascript: URL that calls hybrid.starQRCode with the
        // text.
        assertTrue(js, js.startsWith("javascript:hybrid.starQRCode(") && js.endsWith(")"));
        // The argument is parsed as a JSON string, so the Chinese text, the colon and the URL must
        // survive quoting and escaping unchanged.
        assertEquals("签到点:示例第一中学 http://center.example/?u=1",
                new Gson().fromJson(js.substring("javascript:hybrid.starQRCode(".length(), js.length() - 1), String.class));
    }

    /** Sent to the background, the scanner lets go of the camera, and takes it again on return. */
    @Test
    public void backgroundReleasesCameraAndReturnReopensIt() throws Exception {
        // Built without an intent, as the scanner needs none to open the camera.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        Camera camera = cameraOf(controller.get());
        // Pausing and stopping must release the camera.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        controller.start().resume();
        // The field is read again because resuming may open a new Camera object; the old reference
        // would still report released.
        assertFalse(shadowOf(cameraOf(controller.get())).isReleased());
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyTextMakesNoCode() {
        // Both empty and null text return null instead of a bitmap.
        assertNull(EncodingUtils.createQRCode("", 200, 200, null));
        assertNull(EncodingUtils.createQRCode(null, 200, 200, null));
    }
}

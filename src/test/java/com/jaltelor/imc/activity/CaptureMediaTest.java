/*
 * Drives the photo camera, video and recording screens under Robolectric and checks what each one
 * hands back as its result. Some screens are started from a web page's JavaScript bridge after
 * logging in, others are built directly. A @Before step registers two cameras, mounts external
 * storage and grants the camera, audio and storage permissions, so tests that need the permission
 * prompt deny the camera again first. NoFrameRecorder replaces the MediaRecorder shadow in the
 * tests that name it: it creates an empty output file on start and throws on stop. Helpers open
 * the head-picture camera, answer its permission request, and run the flash through a camera
 * switch.
 */
package com.jaltelor.imc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.PunchTest;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.more.AndroidHtml;
import com.jaltelor.imc.more.WebBridgeTest;
import com.jaltelor.imc.more.WebPageTest;
import com.jaltelor.imc.more.WebViewActivity;
import com.jaltelor.imc.more.WebViewNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaptureMediaTest extends AppTest {

    @Before
    public void cameraAndPermissions() {
        // Camera ids 0 and 1 get facing 0 and 1, which are CAMERA_FACING_BACK and
        // CAMERA_FACING_FRONT, so screens that switch between cameras find both.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Mounted so that external storage reports as usable to the screens under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aWebPagesPictureIsTakenAgainAfterADiscardAndReachesThePage() throws Exception {
        // The page's bridge asks for a photo; the camera screen is then built by hand from the
        // intent the page started for result.
        WebViewNewActivity site = WebPageTest.site(loginToMain());
        ShadowWebView web = WebPageTest.web(site);
        ((AndroidHtml) web.getJavascriptInterface("android")).startphoto();
        ShadowActivity.IntentForResult camera = shadowOf(site).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(TakePicActivity.class, camera.intent).setup().get();
        screen.findViewById(R.id.iv_record).performClick();
        await(() -> screen.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE);
        // The screen's camera is read through reflection from its private field; after a shot, it
        // must have stopped previewing.
        java.lang.reflect.Field f = TakePicActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera preview = (Camera) f.get(screen);
        assertFalse(shadowOf(preview).isPreviewing());

        // A discarded shot brings the preview back; the next one is kept.
        screen.findViewById(R.id.iv_cancel).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_select).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_record).getVisibility());
        assertTrue(shadowOf(preview).isPreviewing());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.iv_record).performClick();
        await(() -> screen.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE);
        // Confirming the kept shot closes the screen with RESULT_OK and the saved file's path
        // under "fileName".
        screen.findViewById(R.id.iv_sure).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("fileName");
        assertTrue(path, new File(path).isFile());
        // Handing the result back to the page must make it load a javascript: URL that calls
        // hybrid.startphoto and contains the file's name.
        shadowOf(site).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        await(() -> web.getLastLoadedUrl().startsWith("javascript:hybrid.startphoto("));
        assertTrue(web.getLastLoadedUrl().contains(new File(path).getName()));
    }

    @Test
    public void anAppsPageShootsAVideoAndGetsItsPath() {
        WebViewActivity page = WebPageTest.dining(loginToMain());
        WebBridgeTest.bridge(page).takeVideo();
        Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
        // The test requires the page's request to carry the "features" extra as 1.
        assertEquals(1, start.getIntExtra("features", 0));
        Activity screen = Robolectric.buildActivity(ShootActivity.class, start).setup().get();
        // The first tap starts recording and shows the timer; the second stops it and closes the
        // screen with the path under "url".
        screen.findViewById(R.id.iv_record).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_time).getVisibility());
        screen.findViewById(R.id.iv_record).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String url = shadowOf(screen).getResultIntent().getStringExtra("url");
        assertNotNull(url);
        // The video file itself is not checked; only its name ending and the existence of its
        // folder are.
        assertTrue(url, url.endsWith(".mp4") && new File(url).getParentFile().isDirectory());
    }

    /** A recorder stopped before any frame is written: the file stays empty and stop() fails, as on a device. */
    @Implements(MediaRecorder.class)
    public static class NoFrameRecorder extends ShadowMediaRecorder {
        /**
         * Static so a test can reach the file the shadow made; each start overwrites it, so it
         * holds the latest recording's file.
         */
        static File output;

        @Implementation
        protected void start() {
            // The shadow's own start runs first, and then an empty file is created at the output
            // path, as a recording with no frames would leave it.
            super.start();
            output = new File(getOutputPath());
            try {
                output.createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void stop() {
            // Every stop fails; the tests then expect the empty file to be gone and the 录制失败 toast
            // to show.
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = NoFrameRecorder.class)
    public void aVideoStoppedAtOnceReturnsNoBrokenFile() {
        WebViewActivity page = WebPageTest.dining(loginToMain());
        WebBridgeTest.bridge(page).takeVideo();
        Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(ShootActivity.class, start).setup().get();
        screen.findViewById(R.id.iv_record).performClick();
        assertTrue(NoFrameRecorder.output.isFile());
        // This second tap stops a recording that wrote nothing, so the screen must close with
        // RESULT_CANCELED instead of returning a path.
        screen.findViewById(R.id.iv_record).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("录制失败", StartFlow.lastToast());
        assertFalse(NoFrameRecorder.output.exists());
    }

    @Test
    public void aKeyEndsARecordingAndTheNextOneStarts() {
        Activity screen = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        screen.findViewById(R.id.iv_record).performClick();
        await(() -> screen.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        // A volume-down key press must end the recording just as a second tap would.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_time).getVisibility());

        // After a key stop, the next tap must start a new recording instead of closing the screen.
        screen.findViewById(R.id.iv_record).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_time).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void recordVideoAndReturnItsFileName() {
        Activity screen = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        screen.findViewById(R.id.iv_record).performClick();
        await(() -> screen.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_record).performClick();
        // After stopping, the screen waits for a choice; confirming returns the .mp4 path under
        // "fileName".
        await(() -> screen.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_sure).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("fileName");
        assertTrue(path, path.endsWith(".mp4"));
    }

    @Test
    @Config(shadows = NoFrameRecorder.class)
    public void aRecordingStoppedAtOnceKeepsNoBrokenFile() {
        Activity screen = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        screen.findViewById(R.id.iv_record).performClick();
        // Kept in a local variable, because the next start replaces NoFrameRecorder.output.
        File first = NoFrameRecorder.output;
        assertTrue(first.isFile());
        screen.findViewById(R.id.iv_record).performClick();
        assertEquals("录制失败", StartFlow.lastToast());
        assertFalse(first.exists());
        // After a failed recording there is nothing to confirm, so the confirm button must leave
        // the screen open.
        screen.findViewById(R.id.iv_sure).performClick();
        assertFalse(screen.isFinishing());

        // The same at once by a key, on the next recording.
        screen.findViewById(R.id.iv_cancel).performClick();
        // Cancel resets the screen, so this tap starts a new recording, and the shadow makes a new
        // empty file for it.
        screen.findViewById(R.id.iv_record).performClick();
        assertTrue(NoFrameRecorder.output.isFile());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // A failed stop by key also removes the empty file and leaves the screen open.
        assertFalse(NoFrameRecorder.output.exists());
        assertFalse(screen.isFinishing());
    }

    /** The camera screen that a web page opens for a head picture. */
    private TakePicActivity headPictureCamera() {
        // The page's bridge call starts an activity for result, and its intent builds the camera
        // screen.
        WebViewNewActivity site = WebPageTest.site(loginToMain());
        ((AndroidHtml) WebPageTest.web(site).getJavascriptInterface("android")).userSystemCamera("0|0");
        Intent start = shadowOf(site).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TakePicActivity.class, start).setup().get();
    }

    /** Grants the camera that the screen asked for and hands the answer back to it. */
    private static void grantTheCamera(Activity screen) {
        // Checks that the camera is what was asked for, grants it in the application, and replays
        // onRequestPermissionsResult; the new int array holds zeros, and 0 is PERMISSION_GRANTED,
        // so every entry reads as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    @Test
    @Config(shadows = PunchTest.PhotoCamera.class)
    public void aFirstHeadPictureAsksForTheCameraThenIsTaken() {
        // Denied before the screen is built, so that its setup has to ask for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TakePicActivity screen = headPictureCamera();
        grantTheCamera(screen);
        screen.findViewById(R.id.iv_record).performClick();
        await(() -> screen.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE);
        assertFalse(screen.isFinishing());
    }

    @Test
    @Config(shadows = PunchTest.PhotoCamera.class)
    public void aFirstRecordingAsksForTheCameraThenRecords() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity screen = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        grantTheCamera(screen);
        screen.findViewById(R.id.iv_record).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_time).getVisibility());
        assertFalse(screen.isFinishing());
    }

    /** Turns the light on, over to the front camera and back, and taps the light again. */
    private static void lightOverTheFrontCamera(Activity screen, Camera back) {
        // The back camera reports off and torch as supported flash modes, so the light button has
        // a mode to turn on.
        shadowOf(back.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        View light = screen.findViewById(R.id.iv_recorder_flashlight);
        light.performClick();
        assertTrue(light.isSelected());
        // Switching to the front camera must turn the light off and deselect the button; after
        // switching back, one tap must turn it on again.
        screen.findViewById(R.id.iv_camera_transform).performClick();
        assertFalse(light.isSelected());
        screen.findViewById(R.id.iv_camera_transform).performClick();
        light.performClick();
        assertTrue(light.isSelected());
    }

    @Test
    public void theLightGoesOffWithTheCameraThatIsTurnedAway() throws Exception {
        // The device must report a flash before the screens are built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        TakePicActivity picture = headPictureCamera();
        java.lang.reflect.Field f = TakePicActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        lightOverTheFrontCamera(picture, (Camera) f.get(picture));
        // The field is read again after the two switches, and the torch must be set on the camera
        // it holds then.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ((Camera) f.get(picture)).getParameters().getFlashMode());

        // The same sequence runs on the recording screen, which keeps its camera in a field of the
        // same name.
        Activity video = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        f = AudioRecordActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        lightOverTheFrontCamera(video, (Camera) f.get(video));
    }
}

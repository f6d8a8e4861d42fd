/*
 * Robolectric tests of punching the day's afternoon slot with two photos, on the one-camera screen
 * the daily screen opens and on the two-camera screen started with that same intent. Camera
 * shadows stand in for the hardware: PhotoCamera opens only with the camera permission and hands
 * back a small JPEG at once, SlowPhotoCamera holds each picture until the test runs it, and
 * OneHolderCamera lets only one holder have a camera id. Setup mounts external storage and
 * registers a back camera as id 0 and a front camera as id 1. Tests fire the surface callbacks
 * themselves, choosing when a surface is created, sized or destroyed. They check the
 * Atte_DailyAdd2 request, toasts and the screen's result and finishing state.
 */
package com.jaltelor.imc.daily;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.jaltelor.imc.R;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The punch with two photos: the back camera, then the front one, then the upload. */
@Config(shadows = PunchTest.PhotoCamera.class)
public class PunchTest extends DailyTestBase {

    /** A camera that opens only with the camera grant, as a device's does, and hands back a small JPEG for each shot. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // When the application lacks the camera grant, open throws, so the screens meet the
            // same failure a busy or refused camera gives them.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // With the grant, opening is left to Robolectric's ShadowCamera.
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 64x48 bitmap compressed as JPEG at quality 80 is enough for the tests, which only
            // require each Base64 image to be longer than 100 characters.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The JPEG callback runs inside takePicture, before it returns, with a null camera;
            // the shutter and raw callbacks are never called.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void twoCamerasAndAMemoryCard() {
        // Each test starts with a mounted card; tests that need no card unmount it later, after
        // this has run.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 faces back and id 1 faces front; tests that model a one-camera device clear
        // this list and register only id 0.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    private static void surfaceReady(SurfaceView view) {
        // Only surfaceCreated is fired here, with no size change, for surfaces the screen just
        // needs to exist.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
    }

    /** A surface as a device brings it up: created, then given its size. */
    private static void surfaceUp(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            // Each callback gets created and then a 480x640 RGBX_8888 size, in that order, as a
            // device would send them.
            c.surfaceChanged(holder, android.graphics.PixelFormat.RGBX_8888, 480, 640);
        }
    }

    /** Taps the day's afternoon slot once the slots and the address show. */
    private static void tapAfternoonSlot(DailySignActivity a, RecyclerView grid) {
        // Two slots and an address on the Renmin South Road street show that the slots and the
        // location fix have both arrived; item 1 is the afternoon slot, which the punch test
        // expects to have TimeIndex "4" and RequiredTime "17:30".
        await(() -> grid.getAdapter().getItemCount() == 2
                && text(a.getWindow().getDecorView(), R.id.tv_address).contains("人民南路"));
        item(grid, 1).findViewById(R.id.frame_layout).performClick();
    }

    /** Opens the camera screen from the day's afternoon slot once the slots and the address show. */
    private SignInHalfCameraActivity openAfternoonSlot(DailySignActivity a, RecyclerView grid) {
        tapAfternoonSlot(a, grid);
        return started(a, SignInHalfCameraActivity.class);
    }

    /** The two-camera screen, opened with what the afternoon slot hands its camera screen. */
    private Intent twoCameraScreenOfTheAfternoonSlot() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        tapAfternoonSlot(a, a.findViewById(R.id.daily_index_re));
        // Retargets the intent the daily screen started for the one-camera screen to
        // SignInActivity, so the two-camera screen gets the same extras.
        return shadowOf(a).getNextStartedActivity().setClass(a, SignInActivity.class);
    }

    /** The first photo is taken; the second surface opens the front camera and shoots 2 s later. */
    private void takeBothPhotos(SignInHalfCameraActivity camera) {
        // The back camera's surface, surfaceview2, must exist before the shot button is pressed;
        // the press takes the first photo.
        surfaceReady(camera.findViewById(R.id.surfaceview2));
        click(camera.getWindow().getDecorView(), R.id.record_fra);
        LinearLayout left = camera.findViewById(R.id.surfaceview_ll);
        // After the first photo, the screen adds one child to surfaceview_ll that holds the front
        // camera's surface, surfaceview1.
        await(() -> left.getChildCount() == 1);
        surfaceReady(left.getChildAt(0).findViewById(R.id.surfaceview1));
        // Advancing the main looper by 2 s runs the delayed second shot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void punchTheAfternoonSlotWithTwoPhotos() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        RecyclerView grid = a.findViewById(R.id.daily_index_re);
        SignInHalfCameraActivity camera = openAfternoonSlot(a, grid);
        takeBothPhotos(camera);
        await(camera::isFinishing);

        Req punch = server.last("Atte_DailyAdd2");
        assertEquals("4", punch.p("TimeIndex"));
        assertEquals("17:30", punch.p("RequiredTime"));
        assertEquals(today(), punch.p("TargetDate"));
        assertTrue(punch.p("Location").contains("人民南路"));
        // Both photos must have reached the request as Base64 text longer than 100 characters.
        assertTrue(punch.p("FrontImageBase64").length() > 100 && punch.p("RearImageBase64").length() > 100);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // Back on the day's screen, the slot shows as punched.
        result(a, camera);
        await(() -> text(item(grid, 1), R.id.tv_required_name).equals("打卡成功"));
    }

    @Test
    public void photosTakenAfterTheFixIsLostLeaveTheScreenUsable() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        SignInHalfCameraActivity camera = openAfternoonSlot(a, a.findViewById(R.id.daily_index_re));
        // The location is lost while the camera screen is open: the next scan finds no fix.
        LocationClient.clearTestLocation();
        // Five seconds of idling let a location scan run after the test location is cleared.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        takeBothPhotos(camera);
        await(() -> "定位失败，请检查定位".equals(toast()));
        settle();

        // Nothing is sent, and the progress no longer covers the screen: the user can shoot again.
        assertNull(server.last("Atte_DailyAdd2"));
        // The progress dialog fragment must be gone, not merely hidden behind the toast.
        for (Fragment f : camera.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof ProgressBarDialogFragment);
        }
        assertTrue(camera.findViewById(R.id.record_fra).isEnabled());
        assertFalse(camera.isFinishing());
    }

    /** The one-camera screen that the afternoon slot opens, with its lifecycle at hand. */
    private org.robolectric.android.controller.ActivityController<SignInHalfCameraActivity> oneCameraScreenOfTheAfternoonSlot() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        tapAfternoonSlot(a, a.findViewById(R.id.daily_index_re));
        // Building through ActivityController, rather than waiting for a started screen, lets
        // tests drive pause, stop, restart and destroy themselves.
        org.robolectric.android.controller.ActivityController<SignInHalfCameraActivity> c =
                Robolectric.buildActivity(SignInHalfCameraActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        await(() -> true);
        return c;
    }

    /** A surface as a device takes it down, when its screen goes to the background or closes. */
    private static void surfaceGone(SurfaceView view) {
        // Fires only surfaceDestroyed, as happens when the screen is stopped or closed.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceDestroyed(holder);
        }
    }

    @Test
    public void aCameraThatDoesNotOpenClosesTheOneCameraScreenWithItsMessage() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        SignInHalfCameraActivity camera = openAfternoonSlot(a, a.findViewById(R.id.daily_index_re));
        // The camera cannot be opened when the surface comes up (a camera held by another app fails the same way).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        surfaceUp(camera.findViewById(R.id.surfaceview2));
        click(camera.getWindow().getDecorView(), R.id.record_fra);

        // The camera error message is shown, the screen closes and nothing is sent.
        assertEquals("摄像头启动错误，请重新拍照！", toast());
        assertTrue(camera.isFinishing());
        assertNull(server.last("Atte_DailyAdd2"));
    }

    @Test
    public void backRightAfterTheFirstPhotoClosesTheOneCameraScreenWithoutTheSecond() {
        org.robolectric.android.controller.ActivityController<SignInHalfCameraActivity> c = oneCameraScreenOfTheAfternoonSlot();
        SignInHalfCameraActivity camera = c.get();
        surfaceReady(camera.findViewById(R.id.surfaceview2));
        click(camera.getWindow().getDecorView(), R.id.record_fra);
        LinearLayout left = camera.findViewById(R.id.surfaceview_ll);
        await(() -> left.getChildCount() == 1);
        surfaceReady(left.getChildAt(0).findViewById(R.id.surfaceview1));

        // Back within the 2 s before the second photo: the screen closes.
        camera.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(camera.isFinishing());
        // The screen is destroyed before the 2 s pass; idling afterwards lets the pending second
        // shot come due, and it must send nothing.
        c.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        settle();
        assertNull(server.last("Atte_DailyAdd2"));
    }

    @Test
    public void noMemoryCardAtTheFirstPhotoClosesTheOneCameraScreenWithItsMessage() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        SignInHalfCameraActivity camera = openAfternoonSlot(a, a.findViewById(R.id.daily_index_re));
        surfaceReady(camera.findViewById(R.id.surfaceview2));
        // The card is unmounted after the surface is ready and before the shot, so the storage
        // check fails at the first photo.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        click(camera.getWindow().getDecorView(), R.id.record_fra);

        assertEquals("没有检测到内存卡", toast());
        assertTrue(camera.isFinishing());
        settle();
        assertNull(server.last("Atte_DailyAdd2"));
    }

    @Test
    public void theOneCameraScreenLetsGoOfTheCameraInTheBackgroundAndPunchesOnReturn() {
        org.robolectric.android.controller.ActivityController<SignInHalfCameraActivity> c = oneCameraScreenOfTheAfternoonSlot();
        SignInHalfCameraActivity camera = c.get();
        SurfaceView right = camera.findViewById(R.id.surfaceview2);
        surfaceUp(right);
        // Keeps the first camera so the test can check that it was released once the surface went.
        Camera before = camera.cameraR;

        // To the background with the preview running: the surface goes and other apps can have the camera.
        c.pause().stop();
        surfaceGone(right);
        // The camera held by the running preview is released when the surface is destroyed while
        // the screen is in the background.
        assertTrue(shadowOf(before).isReleased());

        // Back again: the surface returns with a camera of its own, and the punch goes through.
        c.restart().resume();
        surfaceUp(right);
        // After the return, cameraR is a camera that is previewing again.
        assertTrue(shadowOf(camera.cameraR).isPreviewing());
        click(camera.getWindow().getDecorView(), R.id.record_fra);
        LinearLayout left = camera.findViewById(R.id.surfaceview_ll);
        await(() -> left.getChildCount() == 1);
        surfaceReady(left.getChildAt(0).findViewById(R.id.surfaceview1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Exactly one punch request is sent after the trip to the background.
        assertEquals(1, server.received.stream().filter(r -> r.method.equals("Atte_DailyAdd2")).count());
    }

    @Test
    public void theTwoCameraScreenAsksForTheCamerasFirstAndPunchesOnceWhenGranted() {
        Intent intent = twoCameraScreenOfTheAfternoonSlot();
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the two-camera screen may ask for is denied, so the first shot has to
        // ask for them instead of shooting.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        surfaceUp(s.findViewById(R.id.surfaceview2));
        surfaceUp(s.findViewById(R.id.surfaceview1));
        click(s.getWindow().getDecorView(), R.id.record_fra);
        assertFalse(s.isFinishing());

        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is filled with zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
        // every requested permission is reported as granted.
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        await(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(1, server.received.stream().filter(r -> r.method.equals("Atte_DailyAdd2")).count());
    }

    @Test
    public void aShotOnTheTwoCameraScreenOfAOneCameraDeviceGoesOnOnTheOneCameraScreen() {
        Intent intent = twoCameraScreenOfTheAfternoonSlot();
        // Leaves only the back camera registered, as on a one-camera device.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        surfaceUp(s.findViewById(R.id.surfaceview2));
        surfaceUp(s.findViewById(R.id.surfaceview1));
        click(s.getWindow().getDecorView(), R.id.record_fra);

        assertEquals("摄像头启动错误，请重新拍照！", toast());
        assertTrue(s.isFinishing());
        // The two-camera screen closes with the camera error while the one-camera screen it starts
        // stays open.
        assertFalse(started(s, SignInHalfCameraActivity.class).isFinishing());
    }

    /** A camera whose picture comes back only when the test hands it on, so two cameras can answer in either order. */
    @Implements(Camera.class)
    public static class SlowPhotoCamera extends PhotoCamera {
        /**
         * Static, so it outlives each test; the test using it clears it before building its
         * screen, and each entry is one deferred picture in the order the cameras were asked.
         */
        static final java.util.List<Runnable> pictures = new java.util.ArrayList<>();

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the call is recorded; running the entry later hands back PhotoCamera's JPEG.
            pictures.add(() -> super.takePicture(shutter, raw, jpeg));
        }
    }

    @Test
    @Config(shadows = SlowPhotoCamera.class)
    public void theTwoCameraScreenPunchesWithBothPhotosWhenTheFrontCameraAnswersFirst() {
        Intent intent = twoCameraScreenOfTheAfternoonSlot();
        SlowPhotoCamera.pictures.clear();
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        surfaceUp(s.findViewById(R.id.surfaceview2));
        surfaceUp(s.findViewById(R.id.surfaceview1));
        click(s.getWindow().getDecorView(), R.id.record_fra);

        // The back camera was asked first, but the front camera's picture comes back first.
        assertEquals(2, SlowPhotoCamera.pictures.size());
        SlowPhotoCamera.pictures.get(1).run();
        SlowPhotoCamera.pictures.get(0).run();
        await(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Req punch = server.last("Atte_DailyAdd2");
        assertTrue(punch.p("FrontImageBase64").length() > 100 && punch.p("RearImageBase64").length() > 100);
    }

    /** A camera that, as on a device, only one holder at a time can open: it opens again once released. */
    @Implements(Camera.class)
    public static class OneHolderCamera extends PhotoCamera {
        /**
         * Maps a camera id to the Camera holding it; it is static, so the test using it clears it
         * first.
         */
        static final java.util.Map<Integer, Camera> held = new java.util.HashMap<>();
        @org.robolectric.annotation.RealObject
        private Camera real;

        @Implementation
        protected static Camera open(int cameraId) {
            // A second open of an id that is still held throws, as the framework does for a camera
            // in use.
            if (held.containsKey(cameraId)) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            Camera camera = PhotoCamera.open(cameraId);
            held.put(cameraId, camera);
            return camera;
        }

        @Implementation
        @Override
        protected void release() {
            super.release();
            // Frees the id whose holder is this real Camera, so the same id can be opened again.
            held.values().remove(real);
        }
    }

    @Test
    @Config(shadows = OneHolderCamera.class)
    public void theTwoCameraScreenLetsTheCamerasGoInTheBackgroundAndTakesThemAgainOnItsReturn() {
        Intent intent = twoCameraScreenOfTheAfternoonSlot();
        OneHolderCamera.held.clear();
        org.robolectric.android.controller.ActivityController<SignInActivity> screen =
                Robolectric.buildActivity(SignInActivity.class, intent).setup();
        SignInActivity s = screen.get();
        surfaceUp(s.findViewById(R.id.surfaceview2));
        surfaceUp(s.findViewById(R.id.surfaceview1));

        // To the background: the screen stops and its surfaces go; another app can use both cameras meanwhile.
        screen.pause().stop();
        surfaceGone(s.findViewById(R.id.surfaceview2));
        surfaceGone(s.findViewById(R.id.surfaceview1));
        // Opening and releasing each id succeeds only if the screen released both cameras when its
        // surfaces went; otherwise OneHolderCamera.open throws and the test fails.
        Camera.open(0).release();
        Camera.open(1).release();

        // Back on the screen, its surfaces come again, and a shot punches.
        screen.restart().resume();
        surfaceUp(s.findViewById(R.id.surfaceview2));
        surfaceUp(s.findViewById(R.id.surfaceview1));
        click(s.getWindow().getDecorView(), R.id.record_fra);
        await(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(1, server.received.stream().filter(r -> r.method.equals("Atte_DailyAdd2")).count());
    }

    @Test
    public void aShotOnTheTwoCameraScreenWithoutAMemoryCardSaysSoAndLeavesTheScreenUsable() {
        Intent intent = twoCameraScreenOfTheAfternoonSlot();
        // The card is unmounted before the screen is built, so both surfaces come up without it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        surfaceUp(s.findViewById(R.id.surfaceview2));
        surfaceUp(s.findViewById(R.id.surfaceview1));
        click(s.getWindow().getDecorView(), R.id.record_fra);
        settle();

        assertEquals("没有检测到内存卡", toast());
        assertNull(server.last("Atte_DailyAdd2"));
        // The shot button is enabled again and the screen stays open, so the user can retry once a
        // card is present.
        assertTrue(s.findViewById(R.id.record_fra).isEnabled());
        assertFalse(s.isFinishing());
    }
}

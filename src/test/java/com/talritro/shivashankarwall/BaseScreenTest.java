/*
 * Robolectric tests of MainActivity's storage and camera permission flows and its update prompt,
 * and of WallpaperActivity's empty state. Permissions start denied, and the shadow activity
 * records what was requested and started. A grant is delivered by calling
 * onRequestPermissionsResult directly. clear() resets the database URL property and FileProvider's
 * cache before and after every test, so no state leaks between tests.
 */
package com.talritro.shivashankarwall;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;
import com.talritro.shivashankarwall.ui.AlbumActivity;
import com.talritro.shivashankarwall.ui.GalleryActivity;
import com.talritro.shivashankarwall.ui.MainActivity;
import com.talritro.shivashankarwall.ui.UCropActivity;
import com.talritro.shivashankarwall.ui.WallpaperActivity;
import com.talritro.shivashankarwall.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Two entries are enough for the camera request, which asks for two permissions.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the roots of the first data folder it saw; each test has its own. */
    @Before
    @After
    public void clear() {
        System.clearProperty("firebase.database.url");
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Denies all three permissions so every flow must ask first; setup takes the activity through
     * create, start and resume.
     */
    private MainActivity deniedMain() {
        shadowOf(app).denyPermissions(READ, WRITE, CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clickSource(MainActivity main, int button) {
        main.findViewById(R.id.tv_photo_shiva).performClick();
        // Runs the pending fragment transaction so the source dialog exists before its button is
        // looked up.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("")).getDialog().findViewById(button).performClick();
    }

    @Test
    public void pickAsksForStorageThenOpensTheChosenScreenOnGrant() {
        // Both screens share the same storage request, and each loop builds a fresh MainActivity.
        for (Class<?> screen : new Class<?>[]{AlbumActivity.class, GalleryActivity.class}) {
            MainActivity main = deniedMain();
            ShadowActivity shadow = shadowOf(main);
            if (screen == AlbumActivity.class) {
                main.findViewById(R.id.tv_my_creation).performClick();
            } else {
                clickSource(main, R.id.btn_source_gallery);
            }
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(101, request.requestCode);
            assertArrayEquals(new String[]{READ}, request.requestedPermissions);
            // Consumes the start recorded for the permission request, so the next recorded start
            // below is the opened screen.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

            shadowOf(app).grantPermissions(READ);
            // The shadow grant comes before the callback so any permission check made inside it
            // also passes.
            main.onRequestPermissionsResult(101, request.requestedPermissions, GRANTED);
            assertEquals(screen.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cameraAsksThenShootsIntoTheFileProviderAndCropsTheShot() {
        MainActivity main = deniedMain();
        ShadowActivity shadow = shadowOf(main);
        clickSource(main, R.id.btn_source_camera);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, WRITE}, request.requestedPermissions);
        // The camera flow records its permission request as a start for result.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(CAMERA, WRITE);
        // A camera feature is reported before the grant result is delivered, which is the point
        // where the capture intent is started.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main.onRequestPermissionsResult(103, request.requestedPermissions, GRANTED);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The capture target is a content Uri under the app's FileProvider authority.
        assertEquals(main.getString(R.string.file_provider_authorities), output.getAuthority());

        // the shot comes back under the request code the camera was started with
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the camera's output Uri as its input.
        assertEquals(output, crop.getParcelableExtra("com.talritro.shivashankarwall.InputUri"));
    }

    /**
     * Stores the given version string, builds MainActivity and returns the first AlertDialog shown
     * so far, or null.
     */
    private AlertDialog updateDialogFor(String upd) {
        new AppPreferences(app).setUpd(upd);
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersion() {
        // With "1" no dialog is shown, so the AlertDialog found with "2" must come from the second
        // MainActivity.
        assertNull(updateDialogFor("1"));
        updateDialogFor("2").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens a view intent whose data ends with the app's package id.
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void wallpapersShowTheEmptyTextWhenTheDatabaseFails() throws Exception {
        // Points the database at a local server given no content, so the read fails.
        HttpServer server = Host.serve(Collections.emptyMap());
        System.setProperty("firebase.database.url", Host.url(server, "/db.json"));
        try {
            WallpaperActivity wall = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
            View empty = wall.findViewById(R.id.tv_noImgFound);
            // Waits for background work until the empty text shows; the assertions then check both
            // views.
            Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, wall.findViewById(R.id.rv_album).getVisibility());
        } finally {
            // The server is stopped in finally so it is released even when an assertion fails.
            server.stop(0);
        }
    }
}

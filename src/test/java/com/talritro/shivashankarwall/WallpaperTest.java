/*
 * Robolectric tests of the wallpaper flow from grid to full-screen view. tapWallpaper serves two
 * PNGs and a database JSON tree from a local HTTP server and sets the firebase.database.url
 * property to the tree's link. It then opens the grid, taps one item and hands the resulting
 * intent to the test, which builds the full view and drives its buttons. Every test must call
 * tapWallpaper first, because it sets server and app; stop shuts the server and clears the
 * property after each test. DeviceWallpaper captures the bitmap handed to WallpaperManager, and
 * native graphics mode makes bitmaps really encode and decode.
 */
package com.talritro.shivashankarwall;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.talritro.shivashankarwall.progress.ProgressIndicator;
import com.talritro.shivashankarwall.ui.FullScreenViewActivity;
import com.talritro.shivashankarwall.ui.WallpaperActivity;
import com.talritro.shivashankarwall.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.DeviceWallpaper.class)
public class WallpaperTest {
    HttpServer server;
    Application app;
    /**
     * Request path to response bytes for the shared server; tests may remove an entry later to
     * make that path answer 404.
     */
    Map<String, byte[]> files = new HashMap<>();

    /** Robolectric's own WallpaperManager shadow needs a class SDK 35 lacks; this one keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaper {
        /**
         * Static so a test can clear it and poll it across the shadow instance; holds the last
         * bitmap passed to setBitmap, or null.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap b, Rect crop, boolean backup, int which) {
            bitmap = b;
            // A non-zero value, as WallpaperManager returns a wallpaper id on success and 0 on
            // failure.
            return 1;
        }
    }

    @After
    public void stop() {
        server.stop(0);
        // Cleared so a later test never reads a link to this stopped server.
        System.clearProperty("firebase.database.url");
    }

    static byte[] png(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid red image; PNG is lossless and ignores the quality value, so only the width and
        // height matter to the tests.
        b.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static boolean shows(String text) {
        // Looks only at the latest dialog's standard message view; no dialog, or one without that
        // view, gives false.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : (TextView) d.findViewById(android.R.id.message);
        return m != null && text.equals(m.getText().toString());
    }

    /** Serves two wallpapers (a 40x30, b 20x50), opens the grid and taps one; returns the started intent. */
    Intent tapWallpaper(int position) throws Exception {
        app = Host.prepare();
        server = Host.serve(files);
        files.put("/a.png", png(40, 30));
        files.put("/b.png", png(20, 50));
        // The tree is shiva_wall > k > wall_path holding a and b, each with an img link; serve
        // must already have run so url can read the port.
        files.put("/db.json", ("{\"shiva_wall\":{\"k\":{\"wall_path\":{\"a\":{\"img\":\"" + Host.url(server, "/a.png")
                + "\"},\"b\":{\"img\":\"" + Host.url(server, "/b.png") + "\"}}}}}").getBytes("UTF-8"));
        // Set before the activity starts, because the tree's link is read from this property when
        // the child listener fetches.
        System.setProperty("firebase.database.url", Host.url(server, "/db.json"));
        WallpaperActivity grid = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.rv_album);
        // Items arrive on the main looper only after the background fetch, so the looper is idled
        // until the adapter is non-empty.
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is a (40x30) and position 1 is b (20x50); the holder exists because setup
        // laid the list out.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_album_item).performClick();
        // The shadow records the started intent without launching it; the tests build
        // FullScreenViewActivity from it themselves.
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void gridOpensFullViewThatDownloadsAndSetsWallpaper() throws Exception {
        Intent full = tapWallpaper(1);
        assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
        // The full view is expected to get the tapped position, the source "wall" and both items
        // as a serializable list.
        assertEquals(1, full.getIntExtra("position", -1));
        assertEquals("wall", full.getStringExtra("from"));
        assertEquals(2, ((ArrayList<?>) full.getSerializableExtra("array")).size());
        FullScreenViewActivity view = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        File dir = view.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        view.findViewById(R.id.fab_dwn).performClick();
        Host.idleUntil(() -> shows("Download is completed"));
        assertTrue(shows("Download is completed"));
        // The assertion of exactly one file relies on the Pictures folder holding nothing but this
        // download.
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the served PNG must be saved re-encoded
        // as JPEG, and decoding then checks that b's 20x50 size survived.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(20, image.getWidth());
        assertEquals(50, image.getHeight());

        // Cleared so a bitmap from an earlier step cannot satisfy the wait below.
        DeviceWallpaper.bitmap = null;
        view.findViewById(R.id.fab_st).performClick();
        Host.idleUntil(() -> DeviceWallpaper.bitmap != null);
        assertNotNull(DeviceWallpaper.bitmap);
        assertTrue(shows("Wallpaper is set"));
    }

    @Test
    public void lockedPageShowsRateBarAndStoreRecordsRating() throws Exception {
        Intent full = tapWallpaper(0);
        AppPreferences settings = new AppPreferences(app);
        settings.setLocked(1);
        FullScreenViewActivity view = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        View rate = view.findViewById(R.id.ll_rate_layout);
        // With the lock set, page 0 shows no rate bar; moving to page 1, shown as "2 out of 2",
        // shows the bar and hides menu_red.
        assertEquals(View.GONE, rate.getVisibility());
        ((ViewPager) view.findViewById(R.id.vp_albumImages)).setCurrentItem(1);
        assertEquals(View.VISIBLE, rate.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.menu_red).getVisibility());
        assertEquals("2 out of 2", ((TextView) view.findViewById(R.id.tv_headerText)).getText().toString());
        // The store button is expected to open the app's own Play listing and to record that a
        // review was given.
        view.findViewById(R.id.go_store).performClick();
        Intent store = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(settings.isRateReview());
    }

    @Test
    public void unservedImageReportsFailedDownloadAndWallpaper() throws Exception {
        Intent full = tapWallpaper(0);
        // Removed after the grid loaded, so the list still holds a's link while the server now
        // answers 404 for it.
        files.remove("/a.png");
        FullScreenViewActivity view = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        view.findViewById(R.id.fab_dwn).performClick();
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());
        assertFalse(shows("Download is completed"));

        view.findViewById(R.id.fab_st).performClick();
        // Toast counts add up over the whole test, so the second failure waits for a count of 2.
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());
        // progressIndicator is private and read by reflection; the failed set must have hidden it
        // again.
        assertFalse(((ProgressIndicator) ReflectionHelpers.getField(view, "progressIndicator")).isShowing());
    }
}

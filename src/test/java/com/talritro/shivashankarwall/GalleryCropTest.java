/*
 * Tests the gallery picker and the crop screen. Media is registered in setUp under the media
 * authority and backs MediaStore queries with an in-memory SQLite table. add() inserts a row,
 * writing the PNG only when asked. Tapping an image starts UCropActivity for a result; that result
 * is replayed into the gallery, which either opens the editor on the cropped file or toasts the
 * error. Every cursor handed out is recorded, so the test can check the gallery closed them all.
 */
package com.talritro.shivashankarwall;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talritro.shivashankarwall.ui.GalleryActivity;
import com.talritro.shivashankarwall.ui.PipImageActivity;
import com.talritro.shivashankarwall.ui.UCropActivity;
import com.talritro.shivashankarwall.utils.UCropBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryCropTest {
    /** The host's media store (Robolectric serves none): image rows in an in-memory table. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can reach it without the provider instance; setUp clears it, because
         * static state carries over between tests.
         */
        static final List<Cursor> handedOut = new ArrayList<>();
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            // The column names match those add() fills; only _id is typed, so SQLite stores the
            // other values as given.
            db.execSQL("CREATE TABLE i(_id INTEGER PRIMARY KEY, _data, bucket_id, bucket_display_name, datetaken, mime_type)");
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The URI is ignored; projection, selection and sort order go straight to SQLite, and
            // no grouping is applied.
            Cursor c = db.query("i", p, s, a, null, null, o);
            handedOut.add(c);
            return c;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            // The new row id is appended to the given URI, giving the item URI for that row.
            return ContentUris.withAppendedId(u, db.insert("i", null, v));
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            // Nothing in these tests deletes or updates rows, so both calls report 0 rows
            // affected.
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Prefix of the crop intent's extra keys, used below with InputUri and Error.
     */
    static final String KEY = "com.talritro.shivashankarwall.";
    Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
        Robolectric.setupContentProvider(Media.class, "media");
        Media.handedOut.clear();
    }

    /**
     * Writes a blank w by h ARGB PNG and returns the same File, so calls can be nested inside
     * Uri.fromFile.
     */
    static File png(File file, int w, int h) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * With exists false, only the row is inserted, pointing at a path that has no file behind it.
     */
    private File add(String name, String bucket, long taken, boolean exists) throws IOException {
        File file = new File(app.getFilesDir(), name);
        if (exists) {
            png(file, 300, 200);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", "album" + bucket);
        v.put("datetaken", taken);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    @Test
    public void albumImageTapCropsAndOpensEditor() throws Exception {
        // Album 1 holds a.png; album 2 holds b1 and b2 with times 3 and 4, plus gone.png, whose
        // file is never written.
        add("a.png", "1", 5, true);
        add("b1.png", "2", 3, true);
        File newest = add("b2.png", "2", 4, true);
        add("gone.png", "2", 1, false);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView albums = gallery.findViewById(R.id.rec_img_grp);
        RecyclerView images = gallery.findViewById(R.id.rec_img_sep);
        assertEquals(2, albums.getAdapter().getItemCount());
        // The gallery opens on an album that shows a single image.
        assertEquals(1, images.getAdapter().getItemCount());
        assertSquare(EditorTest.item(images, 0));
        assertEquals("", ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle().toString());
        // Choosing album 2 lists only 2 images, so the row for the missing file is left out.
        EditorTest.item(albums, 1).performClick();
        assertEquals(2, images.getAdapter().getItemCount());
        assertSquare(EditorTest.item(images, 1));
        // By now every cursor the gallery queried must already be closed.
        for (Cursor c : Media.handedOut) {
            assertTrue(c.isClosed());
        }
        EditorTest.item(images, 0).findViewById(R.id.img_gallery_item).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Index 0 of album 2 is b2.png, its newest existing image.
        assertEquals(Uri.fromFile(newest), crop.intent.getParcelableExtra(KEY + "InputUri"));

        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.iv_next).performClick();
        // The cropper's result code and intent are fed back into the gallery as its activity
        // result.
        shadowOf(gallery).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PipImageActivity.class.getName(), editor.getComponent().getClassName());
        File out = new File(app.getCacheDir(), "SampleCropImage.png");
        assertEquals(Uri.fromFile(out), editor.getData());
        // The 300 by 200 source comes out 200 pixels wide, the same as its height.
        assertEquals(200, BitmapFactory.decodeFile(out.getPath()).getWidth());
        // An error result with an IOException under the Error extra shows that exception's message
        // as a toast.
        shadowOf(gallery).receiveResult(crop.intent, 96, new Intent().putExtra(KEY + "Error", new IOException("bad")));
        assertEquals("bad", ShadowToast.getTextOfLatestToast());
    }

    private static void assertSquare(View cell) {
        assertTrue(cell.getHeight() > 0);
        // Width and height must agree within 2 pixels.
        assertEquals(cell.getWidth(), cell.getHeight(), 2);
    }

    @Test
    public void noImagesShowsMessageAndCloses() {
        // No rows are inserted, so there is nothing to show.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertTrue(gallery.isFinishing());
        assertEquals(app.getString(R.string.imgNotFound), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a 1:1 crop capped at 100 by 100 with PNG output, then presses iv_next to run it.
     */
    private Activity crop(Uri in, Uri out) {
        UCropBuilder.Options options = new UCropBuilder.Options();
        options.setMaxSize(100, 100);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        Intent intent = UCropBuilder.of(in, out).withAspectRatio(1, 1).withOptions(options).getIntent(app);
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
        cropper.findViewById(R.id.iv_next).performClick();
        return cropper;
    }

    @Test
    public void cropGivesSquareAtMaxSizeAndFormatOrError() throws Exception {
        Uri out = Uri.fromFile(new File(app.getCacheDir(), "out.png"));
        // A 1:1 crop of the 300 by 200 source is reduced by the 100 by 100 cap, giving the 100 by
        // 100 size asserted below.
        Activity cropper = crop(Uri.fromFile(png(new File(app.getCacheDir(), "in.png"), 300, 200)), out);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals(out, UCropBuilder.getOutput(shadowOf(cropper).getResultIntent()));
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(out.getPath(), o);
        assertEquals(100, o.outWidth);
        assertEquals(100, o.outHeight);
        assertEquals("image/png", o.outMimeType);

        // A missing input file yields result code 96 with an error in the result intent.
        cropper = crop(Uri.fromFile(new File(app.getCacheDir(), "missing.png")), out);
        assertEquals(96, shadowOf(cropper).getResultCode());
        assertNotNull(UCropBuilder.getError(shadowOf(cropper).getResultIntent()));
    }
}

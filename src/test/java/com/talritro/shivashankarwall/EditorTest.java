/*
 * Drives the picture editor PipImageActivity on a small generated crop. It covers frames fetched
 * from a local HTTP server that serves the database JSON, the text and sticker dialog tabs,
 * deleting a sticker, saving to JPEG and the back-press discard prompt. serve() fills the server's
 * file map, points the firebase.database.url property at it, and waits for the editor to store the
 * iid, so the frame strip is loaded before any assertion. tearDown clears that property and stops
 * the server, so a later test never reaches a stopped server. The static editor() and item()
 * helpers are reused by FilterTest and GalleryCropTest.
 */
package com.talritro.shivashankarwall;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.stickers.DrawableSticker;
import com.stickers.Sticker;
import com.stickers.StickerView;
import com.stickers.TextSticker;
import com.sun.net.httpserver.HttpServer;
import com.talritro.shivashankarwall.ui.AlbumActivity;
import com.talritro.shivashankarwall.ui.PipImageActivity;
import com.talritro.shivashankarwall.utils.AppPreferences;
import com.talritro.shivashankarwall.utils.MaskableFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GpuShadow.class)
public class EditorTest {
    /**
     * Set fresh by setUp before every test.
     */
    Application app;
    /**
     * Set only by serve(), so it stays null in tests that serve nothing; tearDown checks for that.
     */
    HttpServer server;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.database.url");
        if (server != null) {
            server.stop(0);
        }
    }

    /** The editor as the gallery opens it, on a cropped image. */
    static ActivityController<PipImageActivity> editor(Application app) throws Exception {
        // A 60 by 60 PNG written to the cache path SampleCropImage.png, the same file the
        // gallery's crop produces, and passed as the intent data.
        File crop = GalleryCropTest.png(new File(app.getCacheDir(), "SampleCropImage.png"), 60, 60);
        Intent intent = new Intent(app, PipImageActivity.class).setData(Uri.fromFile(crop));
        return Robolectric.buildActivity(PipImageActivity.class, intent).setup();
    }

    /** The laid-out item view at a list position. */
    static View item(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets the RecyclerView bind and lay out that
        // row. Without it, findViewHolderForAdapterPosition can return null for a row that is off
        // screen.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private PipImageActivity serve(String shivaWall) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        server = Host.serve(files);
        // Each @ in the JSON becomes the server's base URL, so the frame image paths point back at
        // this same server.
        files.put("/db.json", String.format("{\"shiva_wall\":%s}", shivaWall).replace("@", Host.url(server, "")).getBytes());
        System.setProperty("firebase.database.url", Host.url(server, "/db.json"));
        final PipImageActivity pip = editor(app).get();
        // The iid appears only after the database reply has been handled, so waiting for it
        // ensures the frame strip has been filled.
        Host.idleUntil(() -> new AppPreferences(pip).getIid() != null);
        return pip;
    }

    @Test
    public void servedFramesFillStripAndTapAppliesMask() throws Exception {
        // Two frame paths under pip_path produce three items in the strip, as asserted below.
        PipImageActivity pip = serve("{\"k\":{\"pip_frm\":\"@/f/\",\"pip_path\":{\"a\":{\"img\":\"1.png\",\"tag\":\"0\"},\"b\":{\"img\":\"2.png\",\"tag\":\"1\"}},\"iid\":\"x\"}}");
        RecyclerView frames = pip.findViewById(R.id.com_rec);
        assertEquals(3, frames.getAdapter().getItemCount());
        assertEquals("x", new AppPreferences(pip).getIid());
        assertEquals(View.GONE, pip.findViewById(R.id.tv_load_more).getVisibility());
        // Tapping strip position 1 applies a frame. The private mask field is read, and its
        // constant state is compared with m38's.
        item(frames, 1).findViewById(R.id.imc_com_item).performClick();
        Drawable mask = ReflectionHelpers.getField(pip.findViewById(R.id.mMaskableFrameLayout), "mask");
        assertEquals(pip.getDrawable(R.drawable.m38).getConstantState(), mask.getConstantState());
        // The same tap also moves the tv_rate label; its gravity is compared as a raw int.
        assertEquals(8388691, ((FrameLayout.LayoutParams) pip.findViewById(R.id.tv_rate).getLayoutParams()).gravity);
    }

    @Test
    public void noServedFramesOffersLoadMore() throws Exception {
        // A record holding only an iid serves no frames, so the strip is hidden and the load-more
        // text is shown instead.
        PipImageActivity pip = serve("{\"k\":{\"iid\":\"y\"}}");
        assertEquals(View.VISIBLE, pip.findViewById(R.id.tv_load_more).getVisibility());
        assertEquals(View.GONE, pip.findViewById(R.id.com_rec).getVisibility());
    }

    /**
     * Tapping a tab in the main strip shows a DialogFragment. The last fragment in the manager is
     * taken to be the one just opened.
     */
    private View openTab(PipImageActivity pip, int tab) {
        item((RecyclerView) pip.findViewById(R.id.com_rec_main), tab).findViewById(R.id.ll_comm_rec).performClick();
        ShadowLooper.idleMainLooper();
        List<?> dialogs = pip.getSupportFragmentManager().getFragments();
        return ((DialogFragment) dialogs.get(dialogs.size() - 1)).requireView();
    }

    @Test
    public void textAndStickerTabsAddStickersAndDeleteIconRemoves() throws Exception {
        PipImageActivity pip = editor(app).get();
        StickerView stickers = pip.findViewById(R.id.sticker_view);
        // Main-strip tab 2 opens the text dialog.
        View text = openTab(pip, 2);
        ((EditText) text.findViewById(R.id.et_text)).setText("Om");
        // Font position 1 is expected to use the a.ttf asset and color position 5 to give
        // #CDF44336, as asserted below.
        item((RecyclerView) text.findViewById(R.id.rec_fonts), 1).findViewById(R.id.txtFont).performClick();
        item((RecyclerView) text.findViewById(R.id.rec_colors), 5).findViewById(R.id.tv_col).performClick();
        text.findViewById(R.id.tv_done).performClick();
        // The sticker view's private list is read once; the later size of 2 shows it is the same
        // list that keeps receiving stickers.
        List<Sticker> added = ReflectionHelpers.getField(stickers, "stickers");
        assertEquals(1, added.size());
        assertTrue(added.get(0) instanceof TextSticker);
        Paint paint = ReflectionHelpers.getField(added.get(0), "paint");
        assertEquals(Typeface.createFromAsset(pip.getAssets(), "a.ttf"), paint.getTypeface());
        assertEquals(Color.parseColor("#CDF44336"), paint.getColor());

        // Main-strip tab 3 opens the sticker dialog, and its first emoji adds a DrawableSticker.
        item((RecyclerView) openTab(pip, 3).findViewById(R.id.rec_emoji), 0).findViewById(R.id.imc_com_item_im).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, added.size());
        assertTrue(added.get(1) instanceof DrawableSticker);
        float[] corners = added.get(1).getMappedCorners();
        long now = SystemClock.uptimeMillis();
        // A down and up at the newest sticker's first mapped corner must hit its delete icon,
        // removing it and leaving only the text sticker.
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, corners[0], corners[1], 0));
        assertEquals(1, stickers.getStickerCount());
        assertTrue(added.get(0) instanceof TextSticker);
    }

    @Test
    public void saveWritesJpegAndOpensAlbumAndBackOffersDiscard() throws Exception {
        PipImageActivity pip = editor(app).get();
        // Saving writes one JPEG into the Pictures folder, as wide as the fl_finalPIP view, and
        // starts the album.
        pip.findViewById(R.id.iv_next).performClick();
        File[] saved = pip.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        assertEquals(1, saved.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(pip.findViewById(R.id.fl_finalPIP).getWidth(), o.outWidth);
        // The album is built from the intent the editor started and must list exactly the one
        // saved file.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(pip).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.rv_album)).getAdapter().getItemCount());

        pip = editor(app).get();
        // Back without saving shows a discard dialog instead of finishing; only the positive
        // button, followed by an idle looper, finishes the editor.
        pip.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(pip.isFinishing());
        discard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pip.isFinishing());
    }
}

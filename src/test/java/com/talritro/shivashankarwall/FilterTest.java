/*
 * Covers the filter screen ImageEditingActivity. It is opened from the editor's first tab, shows
 * each filter's name, and hides the strength seek bar for filters that have none. Its save writes
 * a JPEG, stores that file's URI and a change flag in AppPreferences, and finishes. The editor,
 * once restarted, shows the image and clears the flag. The second test starts the screen directly
 * and checks that a failed save or denied storage permission leaves it open with no spinner. Both
 * tests run with GpuShadow installed.
 */
package com.talritro.shivashankarwall;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritro.shivashankarwall.progress.ProgressIndicator;
import com.talritro.shivashankarwall.ui.ImageEditingActivity;
import com.talritro.shivashankarwall.ui.PipImageActivity;
import com.talritro.shivashankarwall.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GpuShadow.class)
public class FilterTest {
    @Test
    public void filtersShowNameAndSeekBarAndSaveHandsImageBackToEditor() throws Exception {
        Application app = Host.prepare();
        ActivityController<PipImageActivity> editor = EditorTest.editor(app);
        PipImageActivity pip = editor.get();
        // Tab 0 of the editor's main strip starts the filter screen as a separate activity rather
        // than a dialog.
        EditorTest.item((RecyclerView) pip.findViewById(R.id.com_rec_main), 0).findViewById(R.id.ll_comm_rec).performClick();
        Intent intent = shadowOf(pip).getNextStartedActivity();
        // The editor is paused and stopped as if backgrounded, so the restart().resume() below
        // takes it through the return path.
        editor.pause().stop();
        ImageEditingActivity filters = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        RecyclerView list = filters.findViewById(R.id.com_rec_main);
        TextView name = filters.findViewById(R.id.effect_name);
        View seekBar = filters.findViewById(R.id.com_sb_seekEffect);
        EditorTest.item(list, 1).findViewById(R.id.imc_com_item).performClick();
        assertEquals("Contrast", name.getText().toString());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Position 8 is a filter without a strength setting, so the bar becomes INVISIBLE, not
        // GONE.
        EditorTest.item(list, 8).findViewById(R.id.imc_com_item).performClick();
        assertEquals("Amaaro", name.getText().toString());
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        // After a second of looper time, the strip's bottom edge must still lie within the decor
        // view's height.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        assertTrue(at[1] + list.getHeight() <= filters.getWindow().getDecorView().getHeight());
        EditorTest.item(list, 2).findViewById(R.id.imc_com_item).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());

        filters.findViewById(R.id.iv_next).performClick();
        // The save completes asynchronously, so the test idles until the activity finishes.
        Host.idleUntil(filters::isFinishing);
        AppPreferences settings = new AppPreferences(app);
        assertTrue(settings.isChangePip());
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(Uri.parse(settings.getLocalUri()).getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        editor.restart().resume();
        ImageView background = pip.findViewById(R.id.iv_maskImg);
        // The editor's mask image must now hold the saved bitmap, matched by width. The change
        // flag is cleared once the editor has used it.
        assertEquals(o.outWidth, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertFalse(settings.isChangePip());
    }

    @Test
    public void failedSaveStaysOnFiltersAndDeniedStorageLeavesNoSpinner() throws Exception {
        Application app = Host.prepare();
        // The same 60 by 60 crop the gallery would hand over, passed here as a path in the uri
        // extra.
        File crop = GalleryCropTest.png(new File(app.getCacheDir(), "SampleCropImage.png"), 60, 60);
        Intent intent = new Intent(app, ImageEditingActivity.class).putExtra("uri", crop.getPath()).putExtra("from", "edit");
        ImageEditingActivity filters = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        ProgressIndicator spinner = ReflectionHelpers.getField(filters, "progressIndicator");
        // A plain file where the temp folder belongs, so the save cannot create its file.
        new File(filters.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp").createNewFile();
        filters.findViewById(R.id.iv_next).performClick();
        // The failed save is reported only by a toast, so the test waits for one to appear.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());
        assertFalse(filters.isFinishing());
        assertFalse(spinner.isShowing());
        // An empty local URI shows that nothing was recorded for the editor to pick up.
        assertEquals("", new AppPreferences(app).getLocalUri());

        // With storage denied, tapping save asks for permission. The denied answer is then
        // delivered by hand with request code 102, and the spinner must stay hidden.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        filters.findViewById(R.id.iv_next).performClick();
        filters.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertFalse(spinner.isShowing());
    }
}

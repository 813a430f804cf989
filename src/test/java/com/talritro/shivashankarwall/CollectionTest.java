/*
 * Checks the saved-pictures album and the full-screen viewer it opens. Pictures written into the
 * app's external Pictures folder must be listed newest first, with only image files counted. The
 * viewer must delete, share through a content URI, and close once nothing is left. The first test
 * follows the data from files on disk, through the album grid and the launch intent, into the
 * viewer; the second covers the empty-folder state.
 */
package com.talritro.shivashankarwall;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritro.shivashankarwall.ui.AlbumActivity;
import com.talritro.shivashankarwall.ui.FullScreenViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.model.CodeItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Test
    public void listsNewestFirstAndFullViewDeletesAndShares() throws Exception {
        Application app = Host.prepare();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File older = new File(dir, "a.jpg");
        File newer = new File(dir, "b.jpg");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        // The text file sits beside the images so that the count of 2 below shows non-image files
        // are skipped.
        Files.write(new File(dir, "notes.txt").toPath(), new byte[]{3});
        // Only the order of these two times matters: b.jpg gets the larger one, so it must be
        // listed first.
        older.setLastModified(1_500_000_000_000L);
        newer.setLastModified(1_600_000_000_000L);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView grid = album.findViewById(R.id.rv_album);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 holds the older a.jpg, so the intent must carry index 1 and the viewer opens
        // on it.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_album_item).performClick();
        Intent full = shadowOf(album).getNextStartedActivity();
        assertEquals(1, full.getIntExtra("position", -1));
        assertEquals("alb", full.getStringExtra("from"));
        List<CodeItem> items = (List<CodeItem>) full.getSerializableExtra("array");
        assertEquals("file://" + newer.getAbsolutePath(), items.get(0).getCode());
        assertEquals("file://" + older.getAbsolutePath(), items.get(1).getCode());

        FullScreenViewActivity view = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        // Deleting a.jpg at index 1 leaves one picture, so the header must read 1 out of 1.
        view.findViewById(R.id.fab_del).performClick();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals("1 out of 1", ((TextView) view.findViewById(R.id.tv_headerText)).getText().toString());
        view.findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared as a content URI under the file_provider_authorities authority,
        // not as a raw file path.
        assertEquals("content", uri.getScheme());
        assertEquals(app.getString(R.string.file_provider_authorities), uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/b.jpg"));
        // Deleting the only remaining picture leaves nothing to show, so the viewer finishes.
        view.findViewById(R.id.fab_del).performClick();
        assertFalse(newer.exists());
        assertTrue(view.isFinishing());
    }

    @Test
    public void emptyFolderShowsTheEmptyText() {
        // No files are written, so the Pictures folder is empty.
        Host.prepare();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_noImgFound).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.rv_album).getVisibility());
    }
}

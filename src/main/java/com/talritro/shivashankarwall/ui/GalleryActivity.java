/*
 * Lets the user pick a device image by album, crops it to a square, then opens the cropped result.
 * onCreate queries MediaStore for every image, newest first, and builds one AlbumItem per distinct
 * album name. It shows the albums in a vertical list and loads the first album's images into a
 * three-column grid; an album click reloads the grid through loadImagesForBucket. Tapping an image
 * calls startCrop, and onActivityResult passes a successful crop to openPipImage or a crop error
 * to showCropError. When MediaStore reports no images at all, the screen closes with a toast.
 */
package com.talritro.shivashankarwall.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AlbumAdapter;
import app.gallery.AlbumItem;
import app.gallery.ImageAdapter;

import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.utils.UCropBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class GalleryActivity extends PhotoMakerActivity {
    TextView noImagesText;
    RecyclerView groupRecycler, imageRecycler;
    AlbumAdapter bucketAdapter;
    ArrayList<AlbumItem> galleryBuckets;
    ImageAdapter imageAdapter;
    ArrayList<String> unusedList, imagePaths;

    /**
     * Every crop is saved as PNG and kept within 720 by 720 pixels; the options are built fresh on
     * each call and attached to the given builder.
     */
    private UCropBuilder configureCrop(UCropBuilder cropBuilder) {
        UCropBuilder.Options options = new UCropBuilder.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setMaxSize(720, 720);
        return cropBuilder.withOptions(options);
    }

    /**
     * Rebuilds imagePaths and the grid adapter on each call, so the previous album's list is
     * dropped. Zero-length files are skipped; File.length also returns 0 for a path that no longer
     * exists, so stale MediaStore rows leave no blank cell.
     */
    private void loadImagesForBucket(final String bucketId) {
        Cursor imagePathCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "_id"}, "bucket_id=?", new String[]{bucketId}, "datetaken DESC");
        imagePaths = new ArrayList<>();
        for (int i = 0; i < imagePathCursor.getCount(); i++) {
            imagePathCursor.moveToPosition(i);
            File temp = new File(imagePathCursor.getString(imagePathCursor.getColumnIndexOrThrow("_data")));
            if (temp.length() != 0) {
                imagePaths.add(imagePathCursor.getString(imagePathCursor.getColumnIndexOrThrow("_data")));
            }
        }
        imagePathCursor.close();
        // With at least one usable file the grid is shown and the empty text hidden; otherwise the
        // reverse happens, e.g. an album whose only entry is a 0-byte file shows the empty text.
        if (imagePaths != null && imagePaths.size() > 0) {
            imageAdapter = new ImageAdapter(activity, imagePaths);
            imageAdapter.setOnImageClickListener(new ImageAdapter.OnImageClickListener() {
                @Override
                public void getImage(String source) {
                    // The stored value is a plain filesystem path, so the file scheme is added to
                    // make a URI for the crop builder.
                    startCrop(Uri.parse("file://" + source));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
            imageRecycler.setAdapter(imageAdapter);
            noImagesText.setVisibility(View.GONE);
            imageRecycler.setVisibility(View.VISIBLE);
            return;
        }
        imageRecycler.setVisibility(View.GONE);
        noImagesText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the row count for the bucket, or -1 when the query gives no cursor.
     */
    private int countImagesInBucket(String bucketId) {
        Cursor crs = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, "bucket_id = ?", new String[]{bucketId}, "datetaken DESC");
        if (crs != null) {
            int count = crs.getCount();
            crs.close();
            return count;
        }
        return -1;
    }

    /**
     * The crop output always goes to the same file in the cache directory, so each crop overwrites
     * the last one. The ratio is fixed at 1:1 before configureCrop adds the format and size
     * limits, and the result comes back through onActivityResult.
     */
    public void startCrop(Uri uri) {
        UCropBuilder uCrop = UCropBuilder.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png")));
        uCrop = uCrop.withAspectRatio(1.0f, 1.0f);
        uCrop = configureCrop(uCrop);
        uCrop.start(activity);
    }

    /**
     * Prefers the message carried by the result's error; when there is no error object, a generic
     * message is shown.
     */
    private void showCropError(Intent result) {
        Throwable cropError = UCropBuilder.getError(result);
        if (cropError != null) {
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A missing output URI is reported with a toast instead of opening the next screen.
     */
    private void openPipImage(Intent result) {
        Uri resultUri = UCropBuilder.getOutput(result);
        if (resultUri != null) {
            Intent intent = new Intent(activity, PipImageActivity.class);
            intent.setData(resultUri);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            return;
        }
        Toast.makeText(activity, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks exactly one album as selected by clearing every flag first; index must lie within
     * galleryBuckets or get throws. The scroll is posted so it runs after layout. It is skipped
     * while bucketAdapter is still null, which is the case when onCreate calls this before
     * creating the adapter.
     */
    private void selectBucket(int index) {
        if (galleryBuckets != null && galleryBuckets.size() > 0) {
            for (int i = 0; i < galleryBuckets.size(); i++) {
                galleryBuckets.get(i).setSelected(Boolean.FALSE);
            }
            galleryBuckets.get(index).setSelected(Boolean.TRUE);
            if (!(bucketAdapter == null || groupRecycler == null)) {
                groupRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        groupRecycler.scrollToPosition(index);
                    }
                });
            }
        }
    }

    /**
     * The transition is overridden after finish so this closing animation replaces the default
     * one.
     */
    public void closeGallery() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 69 is read as a crop output.
        if (resultCode == RESULT_OK && requestCode == 69) {
            openPipImage(data);
        }
        // Result code 96 goes to showCropError whatever the requestCode is.
        if (resultCode == 96) {
            showCropError(data);
        }
    }

    @Override
    public void onBackPressed() {
        closeGallery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setupActivity(this);
        initCommonViews();
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGallery();
            }
        });
        headerText.setText(getString(R.string.gallery));
        imageRecycler = (RecyclerView) findViewById(R.id.rec_img_sep);
        imageRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        groupRecycler = (RecyclerView) findViewById(R.id.rec_img_grp);
        groupRecycler.setLayoutManager(new LinearLayoutManager(activity));
        noImagesText = (TextView) findViewById(R.id.tv_no_images);
        galleryBuckets = new ArrayList<>();
        unusedList = new ArrayList<>();
        // Sorted newest first, so the first row seen for each album is its newest image, and that
        // image becomes the album's cover.
        Cursor imageListCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "bucket_id"}, null, null, "datetaken DESC");
        // One entry per album name
        HashSet<String> exists = new HashSet<>();
        for (int i = 0; i < imageListCursor.getCount(); i++) {
            imageListCursor.moveToPosition(i);
            AlbumItem bucket = new AlbumItem();
            String bucketName = imageListCursor.getString(imageListCursor.getColumnIndexOrThrow("bucket_display_name"));
            String bucketId = imageListCursor.getString(imageListCursor.getColumnIndexOrThrow("bucket_id"));
            bucket.setBucketId(bucketId);
            bucket.setAlbumName(bucketName);
            bucket.setCoverPath(imageListCursor.getString(imageListCursor.getColumnIndexOrThrow("_data")));
            // Albums are merged by display name, not bucket id: two folders with the same name
            // show as one entry, with the id and cover of whichever row came first.
            if (exists.add(bucketName)) {
                galleryBuckets.add(bucket);
            }
        }
        if (galleryBuckets != null) {
            for (int k = 0; k < galleryBuckets.size(); k++) {
                countImagesInBucket(galleryBuckets.get(0).getBucketId());
            }
        }
        // A non-empty cursor means at least one album exists, so get(0) is in range. The first
        // album is selected and loaded at once, and the scroll posted here covers the one
        // selectBucket skips.
        if (imageListCursor.getCount() > 0) {
            if (groupRecycler != null) {
                selectBucket(0);
                loadImagesForBucket(galleryBuckets.get(0).getBucketId());
                groupRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        groupRecycler.scrollToPosition(0);
                    }
                });
            }
            bucketAdapter = new AlbumAdapter(activity, galleryBuckets);
            bucketAdapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(String bucketId) {
                    loadImagesForBucket(bucketId);
                }
            });
            groupRecycler.setAdapter(bucketAdapter);
        } else {
            // With no images the activity finishes, but the code below still closes the cursor and
            // loads the banner.
            closeGallery();
            Toast.makeText(activity, getResources().getString(R.string.imgNotFound), Toast.LENGTH_SHORT).show();
        }
        imageListCursor.close();
        adContainer = (LinearLayout) findViewById(R.id.banner_gallery);
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

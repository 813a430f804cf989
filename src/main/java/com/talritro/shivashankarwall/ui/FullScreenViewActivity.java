/*
 * Pages through a list of images handed over by the calling screen and offers actions on the page
 * in view. The position, source tag and image list arrive as intent extras, and the source tag
 * picks the button set: download and wallpaper for wall, share and delete otherwise. A settings
 * threshold decides per page whether the actions menu or a rating prompt is shown. Downloads run
 * in DownloadImageTask, which saves a JPEG and registers it with the media store before R.
 * Deleting removes the file, drops it from the list and sets the shared refresh flag that onResume
 * reads.
 */
package com.talritro.shivashankarwall.ui;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.model.CodeItem;
import app.wall.common.adapter.FullScreenAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.progress.ProgressIndicator;
import com.talritro.shivashankarwall.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FullScreenViewActivity extends PhotoMakerActivity implements View.OnClickListener {

    ViewPager viewPager;
    ArrayList<CodeItem> images;
    FullScreenAdapter pagerAdapter;
    /**
     * Index of the page the actions apply to; onClick resets it from the pager before every action
     * and onResume returns to it after a refresh.
     */
    int currentPosition;
    /**
     * Source tag from the intent, empty when none was sent; it is also passed to the pager
     * adapter.
     */
    String source;
    /**
     * Used as the denominator in the header and recomputed after each deletion.
     */
    int totalCount = 0;
    TextView rateText;
    LinearLayout rateLayout;
    FloatingActionMenu optionsMenu;
    FloatingActionButton downloadButton, shareButton, deleteButton, wallpaperButton;
    /**
     * Target file of the latest download, assigned on the background task's thread.
     */
    File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        setupActivity(FullScreenViewActivity.this);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        headerText.setText("");

        viewPager = (ViewPager) findViewById(R.id.vp_albumImages);

        rateText = (TextView) findViewById(R.id.go_store);
        rateText.setOnClickListener(this);
        rateLayout = (LinearLayout) findViewById(R.id.ll_rate_layout);

        adContainer = (LinearLayout) findViewById(R.id.ll_banner_full_scr);

        optionsMenu = (FloatingActionMenu) findViewById(R.id.menu_red);
        optionsMenu.setClosedOnTouchOutside(true);
        optionsMenu.setMenuButtonColorNormal(getResources().getColor(R.color.black_semi_transparent));
        optionsMenu.setMenuButtonColorPressed(getResources().getColor(R.color.black));

        downloadButton = (FloatingActionButton) findViewById(R.id.fab_dwn);
        shareButton = (FloatingActionButton) findViewById(R.id.fab_share);
        deleteButton = (FloatingActionButton) findViewById(R.id.fab_del);
        wallpaperButton = (FloatingActionButton) findViewById(R.id.fab_st);

        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);

        downloadButton.setColorNormal(getResources().getColor(R.color.colorPrimaryDark));
        downloadButton.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));
        downloadButton.setLabelColors(
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.semi_black));
        downloadButton.setLabelTextColor(getResources().getColor(R.color.white));

        shareButton.setColorNormal(getResources().getColor(R.color.colorPrimaryDark));
        shareButton.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));
        shareButton.setLabelColors(
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.semi_black));
        shareButton.setLabelTextColor(getResources().getColor(R.color.white));

        deleteButton.setColorNormal(getResources().getColor(R.color.colorPrimaryDark));
        deleteButton.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));
        deleteButton.setLabelColors(
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.semi_black));
        deleteButton.setLabelTextColor(getResources().getColor(R.color.white));

        wallpaperButton.setColorNormal(getResources().getColor(R.color.colorPrimaryDark));
        wallpaperButton.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));
        wallpaperButton.setLabelColors(
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.semi_black));
        wallpaperButton.setLabelTextColor(getResources().getColor(R.color.white));

        currentPosition = 0;

        // Without extras the viewer starts at page 0 with an empty source tag and an empty list,
        // which takes the share and delete branch of updateButtonVisibility.
        if (getIntent().hasExtra("position")) {
            currentPosition = getIntent().getIntExtra("position", 0);
        }

        source = "";
        if (getIntent().hasExtra("from")) {
            source = getIntent().getStringExtra("from");
        }

        images = new ArrayList<>();
        if (getIntent().hasExtra("array")) {
            images = (ArrayList<CodeItem>) getIntent().getSerializableExtra("array");
        }

        pagerAdapter = new FullScreenAdapter(this, images, source);
        totalCount = images.size();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                optionsMenu.close(true);
                // Pages whose index is below the stored threshold get the actions menu, and so
                // does every page once the user has gone to the store. With the threshold of 200
                // that AlbumActivity sets, pages 0 to 199 show the menu and pages from 200 on show
                // the rating prompt.
                if (settings.isRateReview() || position < settings.getLocked()) {
                    rateLayout.setVisibility(View.GONE);
                    optionsMenu.setVisibility(View.VISIBLE);
                } else {
                    rateLayout.setVisibility(View.VISIBLE);
                    optionsMenu.setVisibility(View.GONE);
                }

                // Addition runs left to right, so position + 1 is summed as numbers before the
                // text is joined: position 0 of 12 items reads 1 out of 12.
                headerText.setText(position + 1 + " out of " + totalCount);
            }
        });

        headerText.setText(currentPosition + 1 + " out of " + totalCount);

        showProgress();

        // Same rule as in onPageSelected, applied here because the starting page was selected
        // before that listener was added.
        if (currentPosition < settings.getLocked() || settings.isRateReview()) {
            rateLayout.setVisibility(View.GONE);
            optionsMenu.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.VISIBLE);
            optionsMenu.setVisibility(View.GONE);
        }
        optionsMenu.setVisibility(View.VISIBLE);

        updateButtonVisibility(source);

        loadBanner();
        loadInterstitialAd();
    }

    @Override
    public void onClick(View v) {
        // Read from the pager first so each action below uses the page in view rather than the one
        // the activity opened on.
        currentPosition = viewPager.getCurrentItem();

        switch (v.getId()) {
            case R.id.go_store:
                // Opens this app's store page by package name. It then sets the rating flag that
                // lifts the page threshold and the refresh flag that onResume checks to rebuild
                // the pages.
                final String appPackageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
                settings.setRateReview(true);
                settings.setRefresh(true);
                break;
            case R.id.fab_dwn:
                optionsMenu.close(true);
                showInterstitialAd();
                // The ad is requested before the download starts; the download itself may first
                // stop to ask for the storage permission.
                downloadCurrentImage();
                break;
            case R.id.fab_share:
                optionsMenu.close(true);
                shareCurrentImage();
                break;
            case R.id.fab_del:
                optionsMenu.close(true);
                deleteCurrentImage();
                showInterstitialAd();
                break;
            case R.id.fab_st:
                optionsMenu.close(true);
                showInterstitialAd();
                progressIndicator.show();
                // Glide decodes the current item's code into a bitmap and calls onResourceReady on
                // success or onLoadFailed on failure. Each path dismisses the spinner shown above.
                Glide.with(this).asBitmap().load(images.get(currentPosition).getCode())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
                                    DisplayMetrics displaymetrics = new DisplayMetrics();
                                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                    wm.getDefaultDisplay().getMetrics(displaymetrics);
                                    int displayWidth = displaymetrics.widthPixels;
                                    int displayHeight = displaymetrics.heightPixels;
                                    // The bitmap is scaled to the screen's pixel size before it
                                    // goes to the wallpaper manager, and the same size is
                                    // suggested as the desired wallpaper dimensions.
                                    Bitmap bitmap = ImageUtils.scaleBitmap(resource, displayWidth, displayHeight);
                                    manager.setBitmap(bitmap);
                                    manager.suggestDesiredDimensions(displayWidth, displayHeight);
                                    if (progressIndicator.isShowing()) {
                                        progressIndicator.dismiss();
                                    }
                                    showUpdateDialog(activity, "Wallpaper is set", getResources().getString(R.string.app_name));
                                } catch (IOException e) {
                                    // setBitmap can throw IOException; the spinner is then
                                    // dismissed and a generic error toast is shown instead of the
                                    // success dialog.
                                    e.printStackTrace();
                                    progressIndicator.dismiss();
                                    Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                progressIndicator.dismiss();
                                Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 102 matches the request made in downloadCurrentImage, so granting the permission
        // resumes the download. A denial does nothing, and other codes go to the parent class.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadCurrentImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inserts a row pointing at the saved file so gallery apps can list it. DATE_TAKEN is written
     * only from Q on, and each file is registered as JPEG, the format downloadBitmap compresses
     * to.
     */
    @Override
    public void addToMediaStore(String path) {
        //Register the saved image path and MimeType with the Media Store
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, path);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Fetches the image for the given address on a background thread and saves it; the returned
     * bitmap serves only as a success signal for onPostExecute.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        private String tag = "DownloadImage";

        @Override
        protected Bitmap doInBackground(String... uri) {
            return downloadBitmap(uri[0]);
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared progressIndicator field with a new non-cancellable spinner
            // dimmed at half opacity, so the user cannot dismiss it while the download runs.
            progressIndicator = ProgressIndicator.create(activity)
                    .setStyle(ProgressIndicator.ProgressStyle.SPIN_INDETERMINATE).setDimAmount(0.5f);
            progressIndicator.setCancellable(false);
            progressIndicator.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            progressIndicator.dismiss();
            if (result == null) {
                Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            } else {
                showUpdateDialog(activity, "Download is completed", getResources().getString(R.string.app_name));
            }
        }

        private Bitmap downloadBitmap(String url) {
            Bitmap bitmap = null;

            try {
                // If the data cannot be decoded, decodeStream yields null and the compress call
                // below throws, which the catch turns into a null result.
                URL site = new URL(url);
                try (InputStream in = site.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Re-encodes as JPEG at full quality into memory before any file is created, so a
                // failed decode creates no file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                File storageDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Q on the file goes in the app's own Pictures folder, which
                    // AlbumActivity lists on those versions. createTempFile uses the timestamp as
                    // a name prefix and adds its own characters to keep names unique.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                    storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    savedFile = File.createTempFile(timeStamp, ".jpg", storageDir);
                } else {
                    // Before Q it goes to the shared ShivaWall folder, created on first use, and
                    // is named by the current time in milliseconds.
                    storageDir = new File(Environment.getExternalStorageDirectory() + "/" + "ShivaWall/");
                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }
                    long millis = System.currentTimeMillis();
                    savedFile = new File(storageDir, millis + ".jpg");
                }

                savedFile.setReadable(true);
                savedFile.setWritable(true);

                try (FileOutputStream fo = new FileOutputStream(savedFile)) {
                    fo.write(bytes.toByteArray());
                }

                // Stores the folder path, not the file path, in the shared imagePath field.
                imagePath = storageDir.getAbsolutePath();

            } catch (Exception e) {
                Log.d(tag, "Exception 1, Something went wrong!");
                e.printStackTrace();
                bitmap = null;
            } finally {
                // Only a saved image is registered: savedFile is a field and may still hold an
                // earlier file after a failure. From R on the media store refuses a path in the
                // app's own folder, where Q and later save.
                if (bitmap != null && savedFile != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    addToMediaStore(savedFile.getAbsolutePath());
                }
            }

            // Returns null if fetching, decoding or saving failed, and onPostExecute then reports
            // the failure instead of the completion dialog.
            return bitmap;
        }
    }

    /**
     * Finishes with the reverse of the slide animation AlbumActivity uses when opening this
     * screen.
     */
    public void goBack() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the refresh flag is set, the adapter is re-attached so every page is rebuilt, for
        // example to reflect a new rating state. The pager then returns to the last page an action
        // ran on.
        if (settings.isRefresh()) {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Download and wallpaper appear only for the wall source. Every other value, including the alb
     * tag from AlbumActivity and the empty default, shows share and delete.
     */
    public void updateButtonVisibility(String source) {
        if (source.equals("wall")) {
            downloadButton.setVisibility(View.VISIBLE);
            wallpaperButton.setVisibility(View.VISIBLE);

            shareButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.GONE);
            wallpaperButton.setVisibility(View.GONE);

            shareButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void shareCurrentImage() {
        Uri uri = FileProvider.getUriForFile(activity,
                activity.getResources().getString(R.string.file_provider_authorities),
                new File(images.get(viewPager.getCurrentItem()).getCode().replace("file://", "")));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    private void deleteCurrentImage() {
        if (images.size() > 0) {
            // Deletion is tried on the path as given, then on its canonical form, and last through
            // Context.deleteFile by bare name, which only addresses files in the app's private
            // files folder.
            File file = new File(images.get(viewPager.getCurrentItem()).getCode().replace("file://", ""));
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (file.exists()) {
                        getApplicationContext().deleteFile(file.getName());
                    }
                }
            }
            // The list entry is removed whether or not any delete attempt succeeded.
            removeCurrentAndRefresh();
        } else {
            goBack();
        }
    }

    private void downloadCurrentImage() {
        // Without the write permission the download waits for the permission dialog, and
        // onRequestPermissionsResult calls this method again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.permission_write_storage_rationale), 102);
        } else {
            try {
                // Uses currentPosition, which onClick has just refreshed from the pager; an
                // exception thrown while starting the task is shown as a toast.
                new DownloadImageTask().execute(images.get(currentPosition).getCode());
            } catch (Exception ex) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Setting the refresh flag tells screens that check it in onResume to rebuild; the pager
     * adapter is then re-attached so the removed page disappears.
     */
    private void removeCurrentAndRefresh() {
        settings.setRefresh(true);
        int cur = viewPager.getCurrentItem();
        images.remove(cur);
        // goBack only finishes the activity, so the steps below still run on the empty list.
        if (images.size() <= 0) {
            goBack();
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // Deleting the last page steps back one: with 3 images and page 2 deleted, cur is 2 and
        // the size is 2, so page 1 is selected and the header reads 2 out of 2.
        if (cur >= images.size()) {
            viewPager.setCurrentItem(cur - 1);
        } else {
            viewPager.setCurrentItem(cur);
        }
        totalCount = images.size();
        headerText.setText(viewPager.getCurrentItem() + 1 + " out of " + totalCount);
    }
}

/*
 * A base class whose subclasses share toolbar lookup, progress dialogs, ads, permission prompts,
 * image picking, camera capture and saving. setupActivity must run after the subclass sets its
 * layout, because it finds the toolbar there. It also fills activity and settings, which nearly
 * every other method reads, and initCommonViews then relies on the toolbar it found. Each
 * permission-gated method returns right after asking, so the subclass's permission result must
 * call it again for codes 101, 102 and 103.
 */
package com.talritro.shivashankarwall.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.stickers.StickerView;
import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.progress.ProgressIndicator;
import com.talritro.shivashankarwall.utils.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ads.AdNetwork;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Base of every screen: toolbar, settings, progress dialogs, ads, permissions, picking and saving.
 */
public class PhotoMakerActivity extends AppCompatActivity {
    /**
     * The subclass instance, set in setupActivity. It is the context for dialogs, permission
     * checks and the intents that start other screens.
     */
    Activity activity;
    AppPreferences settings;
    Toolbar toolbar;
    TextView headerText;
    ImageView nextButton;
    /**
     * Each indicator is a separate dialog, and none is shown until show is called on it.
     */
    ProgressIndicator progressIndicator, secondaryProgressIndicator;
    /**
     * Never assigned in this class, so a subclass must set it before loadBanner runs.
     */
    LinearLayout adContainer;
    ImageView imageView;
    String imagePath;
    /**
     * Not read or written by any method in this class.
     */
    boolean hasPendingFlag;
    Uri cameraImageUri;
    // Result code of the camera; differs from the crop (69, 96) and permission (101-103) codes.
    int pickRequestCode = 1001;

    private AdNetwork.Interstitial interstitial;

    public void setupActivity(Activity a) {
        activity = a;
        settings = new AppPreferences(a);
        toolbar = findViewById(R.id.toolbar);
        headerText = toolbar.findViewById(R.id.tv_headerText);
    }

    public void initCommonViews() {
        nextButton = toolbar.findViewById(R.id.iv_next);
        // Builds the main indicator but does not show it. Callers call show and dismiss on
        // progressIndicator.
        progressIndicator = createIndicator();
    }

    public void showProgress() {
        // Replaces progressIndicator with a new dialog that is not yet shown. Any earlier dialog
        // held only by this field can no longer be reached through it.
        progressIndicator = createIndicator();
    }

    public void showSecondaryProgress() {
        secondaryProgressIndicator = createIndicator();
    }

    private ProgressIndicator createIndicator() {
        // Dims the screen behind to half strength and cannot be cancelled by the user, so every
        // show must be matched by a dismiss in code.
        return ProgressIndicator.create(this)
                .setStyle(ProgressIndicator.ProgressStyle.SPIN_INDETERMINATE).setDimAmount(0.5f)
                .setCancellable(false);
    }

    public void loadBanner() {
        adContainer.addView(AdNetwork.banner(this, settings.getGbId()));
    }

    public void loadBannerAd() {
        loadBanner();
    }

    public void loadInterstitialAd() {
        // Must run before showInterstitialAd and destroyFacebookInterstitial, which use
        // interstitial without a null check.
        interstitial = new AdNetwork.Interstitial(settings.getGiId());
    }

    public void showInterstitialAd() {
        interstitial.show();
    }

    public void destroyFacebookInterstitial() {
        interstitial.destroy();
    }

    public void showUpdateDialog(Activity a, String msg, String title) {
        new AlertDialog.Builder(a)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The positive button finishes the given activity, not this one. Cancel only closes the
     * dialog.
     */
    public void showDiscardDialog(final Activity a, String msg, String positive) {
        new AlertDialog.Builder(a)
                .setMessage(msg)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void requestPermissionWithRationale(final String perm, String rationale, final int code) {
        // This is true when the user has declined before. The explanation comes first, and the
        // request is sent only when OK is pressed. Otherwise the request goes out at once. Both
        // paths report to the same request code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{perm}, code);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{perm}, code);
        }
    }

    public boolean isNetworkAvailable(Activity a) {
        ConnectivityManager manager = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, so both "no network" and "not connected"
        // return false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "alb" opens the saved creations, "pip" the in-app gallery. Without storage access it asks
     * first (101); MainActivity resumes the pick when granted.
     */
    public void pickImage(String type) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            return;
        }
        // Any other type starts nothing, though the transition call below still runs.
        if (type.equals("alb")) {
            startActivity(new Intent(activity, AlbumActivity.class));
        } else if (type.equals("pip")) {
            startActivity(new Intent(activity, GalleryActivity.class));
        }
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * The photo is written to cache/camera.jpg through the FileProvider; the result arrives with
     * pickRequestCode and is read from cameraImageUri.
     */
    public void openCamera() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            return;
        }
        // The file name is the same every time, so each capture overwrites the previous one.
        // cameraImageUri is kept in a field so the result handler can read the photo after the
        // camera returns.
        File file = new File(getCacheDir(), "camera.jpg");
        cameraImageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authorities), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Lets the camera app write through the content URI, which it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, pickRequestCode);
    }

    public void addToMediaStore(String path) {
        // The media store refuses a _data path from the app since Android 10; the scanner takes it.
        MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    /**
     * settings "upd" holds the latest version code; an empty or non-numeric value offers nothing.
     */
    public void checkForUpdate() {
        int latest;
        int current;
        try {
            // For example, "upd" of "12" with a versionCode of 10 shows the dialog, while "12"
            // with 12 shows nothing.
            latest = Integer.parseInt(settings.getUpd());
            current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
            return;
        }
        if (latest > current) {
            new AlertDialog.Builder(activity)
                    .setMessage("A new version is available")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }

    /**
     * A bitmap smaller than the target is enlarged to fill it along its longer side, keeping its
     * aspect (wh = w/h, hw = h/w); a large enough bitmap is returned as it is.
     */
    public Bitmap scaleBitmapIfSmall(Bitmap bitmap, int w, int h, double wh, double hw, int tw, int th) {
        // The caller passes w, h, wh and hw, so they must describe this bitmap. Example: w=500,
        // h=400, hw=0.8 and tw=1000 give a 1000 by 800 bitmap. A portrait bitmap with w=300,
        // h=600, wh=0.5 and th=1200 gives 600 by 1200. A landscape bitmap already at least tw wide
        // is returned as it is, even when it is shorter than th.
        if (w >= h) {
            if (w < tw) {
                return Bitmap.createScaledBitmap(bitmap, tw, (int) (tw * hw), true);
            }
        } else if (h < th) {
            return Bitmap.createScaledBitmap(bitmap, (int) (th * wh), th, true);
        }
        return bitmap;
    }

    public String getResourceUri(int resId) {
        return "android.resource://" + getPackageName() + "/" + resId;
    }

    /**
     * Draws the filtered background and the sticker view's content into one JPEG in the album
     * folder, then opens the album. Needs write access (102 retries through the caller).
     */
    public void saveComposedImage(StickerView stickerView, RelativeLayout finalLayout, GPUImageView gpuImageView) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
            return;
        }
        // finalLayout must already be laid out. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        int width = finalLayout.getWidth();
        int height = finalLayout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG keeps no alpha, so the white base decides the colour of any area left uncovered by
        // both layers.
        canvas.drawColor(Color.WHITE);
        int[] origin = new int[2];
        int[] location = new int[2];
        // Every later position is made relative to finalLayout by subtracting this window
        // position, so the output matches what the screen shows inside that layout.
        finalLayout.getLocationInWindow(origin);

        // The GL view draws nothing into a software canvas, so its image is drawn apart, fitted
        // inside the view's place as on screen.
        Bitmap filtered = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        gpuImageView.getLocationInWindow(location);
        // Fit-centre example: a 1000 by 800 view and a 2000 by 1000 image give scale min(0.5, 0.8)
        // = 0.5. The image is drawn at 1000 by 500, with a left offset of 0 and a top offset of
        // (800 - 500) / 2 = 150, plus the view's own offset.
        float scale = Math.min((float) gpuImageView.getWidth() / filtered.getWidth(), (float) gpuImageView.getHeight() / filtered.getHeight());
        float left = location[0] - origin[0] + (gpuImageView.getWidth() - filtered.getWidth() * scale) / 2;
        float top = location[1] - origin[1] + (gpuImageView.getHeight() - filtered.getHeight() * scale) / 2;
        // FILTER_BITMAP_FLAG smooths the image as it is scaled to the target rectangle.
        canvas.drawBitmap(filtered, null, new RectF(left, top, left + filtered.getWidth() * scale, top + filtered.getHeight() * scale), new Paint(Paint.FILTER_BITMAP_FLAG));

        // The sticker view (photo, frame, text, stickers) goes on its own layer without its
        // background, so the GL view's cleared area shows the image below.
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        stickerView.getLocationInWindow(location);
        // Moves the layer's origin to the sticker view's place inside finalLayout, so draw, which
        // paints from its own top-left, lands where it appears on screen.
        layerCanvas.translate(location[0] - origin[0], location[1] - origin[1]);
        Drawable background = stickerView.getBackground();
        stickerView.setBackground(null);
        // Locked, the view leaves out the selected sticker's border and icons.
        stickerView.setLocked(true);
        stickerView.draw(layerCanvas);
        // The lock lasts only for this one draw. The view is editable again straight afterwards,
        // and its background is restored, so the screen is unchanged.
        stickerView.setLocked(false);
        stickerView.setBackground(background);
        // Drawn over the filtered image with its alpha kept, so the transparent parts of the layer
        // let the image show through.
        canvas.drawBitmap(layer, 0, 0, null);

        File dir;
        // From Android 10 the app's own Pictures folder is used, which needs no storage
        // permission. Older versions write to a ShivaWall folder in shared storage and create it
        // if it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + "/" + "ShivaWall/");
            dir.mkdirs();
        }
        // A name based on milliseconds keeps saves from overwriting one another.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The alpha of the composite is dropped,
            // leaving the white base where nothing was drawn.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure nothing is scanned and no other screen opens, so the user stays
            // in the editor.
            return;
        }
        // Scanning makes the new file appear in the device gallery.
        addToMediaStore(file.getAbsolutePath());
        // Records the saved file's path on this instance.
        imagePath = file.getAbsolutePath();
        // The album was opened from here, so its back goes to MainActivity.
        settings.setActivityClear(true);
        startActivity(new Intent(activity, AlbumActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Finishing removes the editor from the back stack, so Back from the album does not return
        // to it.
        finish();
    }
}

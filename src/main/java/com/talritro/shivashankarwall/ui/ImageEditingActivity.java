/*
 * Applies one GPU filter at a time to an incoming image, lets the user tune the first seven
 * filters with a seek bar, and saves the filtered result as a JPEG. onCreate decodes the image and
 * builds filters in the same order as filterIds and filterNames, so one adapter position indexes
 * all three; a brightness filter is applied at start. The next button runs saveImage, which may
 * first ask for storage permission. SaveImageTask captures the rendered bitmap on the UI thread,
 * writes it in the background, and then either hands the file back to the caller through settings
 * or opens PipImageActivity with its path.
 */
package com.talritro.shivashankarwall.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ImageSelectAdapter;

import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.utils.FilterIntensity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.IF1977Filter;
import jp.co.cyberagent.android.gpuimage.filter.IFAmaroFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFBrannanFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFEarlybirdFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFHefeFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFHudsonFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFInkwellFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFLomoFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFLordKelvinFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFNashvilleFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFRiseFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFSierraFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFSutroFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFToasterFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFValenciaFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFWaldenFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFXprollFilter;

public class ImageEditingActivity extends PhotoMakerActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Read from the pos extra, default 0; its only use is the prefix of the temp file name.
     */
    int position;
    RecyclerView categoryRecycler, filterRecycler;
    ImageSelectAdapter filterAdapter;
    GPUImageView gpuImageView;
    View stripView;
    ImageView tempImageView;
    Uri imageUri;
    Bitmap originalBitmap;
    /**
     * Set on each filter click; applyFilter pairs it with a new FilterIntensity, so the seek bar
     * always acts on the filter being shown.
     */
    GPUImageFilter currentFilter = null;
    FilterIntensity filterIntensity = null;
    LinearLayout commonLayout, effectNameLayout;
    TextView effectNameText;
    public ArrayList<GPUImageFilter> filters;
    /**
     * Stays empty unless the from extra is present; the value edit changes how onPostExecute
     * notifies the caller.
     */
    String fromScreen = "";
    private SeekBar seekBar;
    /**
     * One thumbnail per filter, 25 entries in the same order as filterNames and filters.
     */
    private int[] filterIds = new int[]{R.drawable.i1, R.drawable.i2,
            R.drawable.i3, R.drawable.i4, R.drawable.i5,R.drawable.i6,R.drawable.i7, R.drawable.i8,
            R.drawable.i9, R.drawable.i10, R.drawable.i11, R.drawable.i12, R.drawable.i13,
            R.drawable.i14, R.drawable.i15, R.drawable.i16, R.drawable.i17, R.drawable.i18, R.drawable.i19,
            R.drawable.i20, R.drawable.i21,R.drawable.i22,R.drawable.i23,R.drawable.i24,R.drawable.i25};
    String[] filterNames = new String[]{
            "Brightness", "Contrast", "Saturation", "HUE", "Sepia", "Sharpen",
            "Monochrome", "Retro", "Amaaro", "Brannan", "Earlybird", "Hefe", "Hudson",
            "Grayscale", "Inkwell", "Lomo", "LordKelvin", "Nashville", "Rise",
            "Sierra", "Sutro", "Toaster", "Valencia", "Walden", "Xproll"};

    /**
     * Reads the inherited imagePath, so it must run after SaveImageTask has set that field; the
     * broadcast asks the media scanner to index the new file.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(this.imagePath)));
        sendBroadcast(mediaScanIntent);
    }


    /**
     * Slides both panels down by the common panel's height plus its bottom margin, e.g. a 200 px
     * panel with a 16 px margin moves 216 px. The cast requires commonLayout to sit inside a
     * LinearLayout. The name strip also uses the common panel's height, so both panels move the
     * same distance.
     */
    private void hideFilterPanel() {

        int marginBottom = ((LinearLayout.LayoutParams) commonLayout.getLayoutParams()).bottomMargin;
        commonLayout.animate().translationY(marginBottom + commonLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f)).start();
        effectNameLayout.animate().translationY(marginBottom + commonLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f)).start();
        seekBar.setVisibility(View.INVISIBLE);
    }



    private void saveImage() {
        this.progressIndicator.show();
        // Shows the unfiltered image again in tempImageView, which onCreate had hidden, while the
        // save runs.
        this.tempImageView.setImageURI(this.imageUri);
        this.tempImageView.setVisibility(View.VISIBLE);
        // On API 23 and above, a missing permission leads to a permission request with code 102,
        // with the progress indicator hidden while the user answers.
        // onRequestPermissionsResult calls saveImage again once that request is granted.
        // Otherwise saving runs on the thread pool executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.progressIndicator.dismiss();
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
        } else {
            new SaveImageTask(this.gpuImageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Undoes hideFilterPanel by animating both panels back to translation 0 and showing the seek
     * bar again.
     */
    private void showFilterPanel() {

        this.commonLayout.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        this.effectNameLayout.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        this.seekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier FilterIntensity, so later seek bar moves adjust only this filter;
     * requestRender redraws the view with it.
     */
    private void applyFilter(GPUImageView image, GPUImageFilter filter) {
        image.setFilter(filter);
        this.filterIntensity = new FilterIntensity(filter);
        image.requestRender();
    }

    public void closeEditor() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        closeEditor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        setupActivity(this);
        initCommonViews();
        this.position = 0;
        if (getIntent().hasExtra("pos")) {
            this.position = getIntent().getIntExtra("pos", 0);
        }
        this.fromScreen = "";
        if (getIntent().hasExtra("from")) {
            this.fromScreen = getIntent().getStringExtra("from");
        }
        // Order matters here: index i must match filterIds[i] and filterNames[i], e.g. index 7 is
        // IF1977Filter, shown under the name Retro.
        this.filters = new ArrayList();
        this.filters.add(new GPUImageBrightnessFilter());
        this.filters.add(new GPUImageContrastFilter());
        this.filters.add(new GPUImageSaturationFilter());
        this.filters.add(new GPUImageHueFilter());
        this.filters.add(new GPUImageSepiaToneFilter());
        this.filters.add(new GPUImageSharpenFilter());
        this.filters.add(new GPUImageMonochromeFilter());
        this.filters.add(new IF1977Filter(activity));
        this.filters.add(new IFAmaroFilter(activity));
        this.filters.add(new IFBrannanFilter(activity));
        this.filters.add(new IFEarlybirdFilter(activity));
        this.filters.add(new IFHefeFilter(activity));
        this.filters.add(new IFHudsonFilter(activity));
        this.filters.add(new GPUImageGrayscaleFilter());

        this.filters.add(new IFInkwellFilter(activity));
        this.filters.add(new IFLomoFilter(activity));
        this.filters.add(new IFLordKelvinFilter(activity));
        this.filters.add(new IFNashvilleFilter(activity));
        this.filters.add(new IFRiseFilter(activity));
        this.filters.add(new IFSierraFilter(activity));
        this.filters.add(new IFSutroFilter(activity));
        this.filters.add(new IFToasterFilter(activity));
        this.filters.add(new IFValenciaFilter(activity));
        this.filters.add(new IFWaldenFilter(activity));
        this.filters.add(new IFXprollFilter(activity));
        this.toolbar.setNavigationIcon(R.drawable.back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditor();
            }
        });
        this.headerText.setText(getString(R.string.filters));
        this.nextButton.setVisibility(View.VISIBLE);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        loadInterstitialAd();
        // A uri extra holds a plain path and gets the file scheme added; otherwise the intent's
        // data URI is used as it is. onPostExecute also checks this extra to decide where the
        // result goes.
        if (getIntent().hasExtra("uri")) {
            this.imageUri = Uri.parse("file://" + getIntent().getStringExtra("uri"));
        } else {
            this.imageUri = getIntent().getData();
        }
        this.commonLayout = (LinearLayout) findViewById(R.id.ll_common);
        this.effectNameText = (TextView) findViewById(R.id.effect_name);
        this.effectNameLayout = (LinearLayout) findViewById(R.id.ll_ef_nm);
        this.effectNameText.setVisibility(View.VISIBLE);
        this.gpuImageView = (GPUImageView) findViewById(R.id.gpuimage_edit);
        this.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        this.tempImageView = (ImageView) findViewById(R.id.img_temp);
        this.tempImageView.setImageURI(this.imageUri);
        // Uses the ImageView to decode the image and keeps the bitmap as the unfiltered source;
        // this relies on the drawable being a BitmapDrawable.
        this.originalBitmap = ((BitmapDrawable) this.tempImageView.getDrawable()).getBitmap();
        this.gpuImageView.setImage(this.originalBitmap);
        this.tempImageView.setVisibility(View.GONE);
        this.stripView = findViewById(R.id.view_stripe);

        this.categoryRecycler = (RecyclerView) findViewById(R.id.com_rec);
        this.categoryRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));

        // The category list is hidden and is given no adapter here.
        this.categoryRecycler.setVisibility(View.GONE);

        this.filterRecycler = (RecyclerView) findViewById(R.id.com_rec_main);
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.seekBar = (SeekBar) findViewById(R.id.com_sb_seekEffect);
        // Progress runs from 0 to 100 and is passed unchanged to FilterIntensity.adjust.
        this.seekBar.setMax(100);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.effectNameText.setText(this.filterNames[0]);

        this.filterAdapter = new ImageSelectAdapter(this.activity, this.filterIds, "edit");
        this.filterAdapter.setOnImageClickListener(new ImageSelectAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // Positions 0 to 6, brightness through monochrome, show the panel with the seek
                // bar; the preset filters from position 7 on hide it.
                if (position < 0 || position > 6) {
                    hideFilterPanel();
                } else {
                    showFilterPanel();
                }
                effectNameText.setText(filterNames[position]);
                currentFilter = filters.get(position);
                applyFilter(gpuImageView, currentFilter);
            }
        });
        this.filterRecycler.setAdapter(this.filterAdapter);
        // The starting filter is a new GPUImageBrightnessFilter instance, separate from the one
        // at filters.get(0), though both are the same class.
        this.currentFilter = new GPUImageBrightnessFilter();
        applyFilter(this.gpuImageView, this.currentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // Recycling frees the source bitmap's pixels, so originalBitmap must not be used after
        // this.
        this.originalBitmap.recycle();
        this.originalBitmap = null;
        destroyFacebookInterstitial();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Null only until the first applyFilter at the end of onCreate; in that case only a redraw
        // runs.
        if (this.filterIntensity != null) {
            this.filterIntensity.adjust(progress);
        }
        this.gpuImageView.requestRender();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result leaves the image unsaved.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Records the grant in settings before retrying the save.
            this.settings.setStorage(true);
            saveImage();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs once per save: onPreExecute, doInBackground and onPostExecute run in that order, and
     * the bitmap captured in the first is the one the second writes.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
        GPUImageView gpuImageView;
        Bitmap filteredBitmap = null;
        File tempFile;

        public SaveImageTask(GPUImageView image) {
            this.gpuImageView = image;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // filteredBitmap was set in onPreExecute on the UI thread, where the GPU image can be
            // read.
            Bitmap image = this.filteredBitmap;
            int width = image.getWidth();
            int height = image.getHeight();
            int newHeight = 1080;
            int newWidth = 1080;
            // Both aspect ratios are passed with a 1080 by 1080 target, e.g. a 720 by 540 image
            // gives 1.333 and 0.75.
            Bitmap editedBitmap = scaleBitmapIfSmall(image, width, height, (double) width / height, (double) height / width, newWidth, newHeight);
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality; the whole encoded image is held in memory
            // before it is written.
            editedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapStream);
            try {
                // Uses the app's own pictures directory with a temp subfolder. createTempFile adds
                // a unique part between the prefix and .jpg, so saves with the same position do
                // not overwrite each other.
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/temp/");
                this.tempFile = File.createTempFile("temp" + position, ".jpg", dir);
                // imagePath is the inherited field that scanMediaFile and onPostExecute read.
                imagePath = this.tempFile.getAbsolutePath();
                this.tempFile.setReadable(true);
                this.tempFile.setWritable(true);
                try (FileOutputStream fos = new FileOutputStream(this.tempFile)) {
                    fos.write(bitmapStream.toByteArray());
                }
                scanMediaFile();
            } catch (IOException e) {
                // Nothing was saved: a null result makes onPostExecute report the failure.
                return null;
            }
            // Non-null once the file is written. onPostExecute then reads imagePath.
            return editedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Dismisses the indicator shown in onPreExecute before either outcome is handled.
            progressIndicator.dismiss();
            if (result == null) {
                Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // With a uri extra, the editor finishes and stores the saved file in settings as a
            // file URI. When from is edit, the caller is told through the changePip flag; for any
            // other value, a local change_image broadcast is sent.
            if (getIntent().hasExtra("uri")) {
                finish();
                settings.setLocalUri("file://" + imagePath);
                if (fromScreen.equals("edit")) {
                    settings.setChangePip(true);
                } else {
                    Intent intent = new Intent("change_image");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            } else {
                // Without the extra, the plain path, with no scheme, is sent on as the uri extra.
                Intent intent = new Intent(activity, PipImageActivity.class);
                intent.putExtra("uri", imagePath);
                startActivity(intent);
            }
            // The interstitial is shown on both branches, before the transition is overridden.
            showInterstitialAd();
            overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressIndicator.show();
            this.gpuImageView.setDrawingCacheEnabled(true);
            // Captured here so doInBackground gets the image with the current filter and intensity
            // already applied.
            this.filteredBitmap = this.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        }
    }
}

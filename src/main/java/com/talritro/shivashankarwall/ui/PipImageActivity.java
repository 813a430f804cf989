/*
 * Builds a picture-in-picture editing screen that shows one chosen image in several views: a
 * Gaussian-blurred copy in a GPUImageView, an unblurred copy inside a maskable layout with a frame
 * overlay, and a separate ImageView, with text and drawable stickers layered on a StickerView.
 * onCreate loads the image from the intent, wires these views, the four-tab menu and the sticker
 * controls, then starts a Firebase fetch of frame entries and, after 500 ms, renders the blurred
 * bitmap on a background task. The tabs, the frame list and onResume share state through fields
 * and the inherited settings object. selectedPosition tells onResume which view takes an edited
 * image, filterCached decides whether the blur is rendered again, and settings.getFrame holds the
 * selected frame. The next button hands the sticker view, the final layout and the GPU view to
 * saveComposedImage.
 */
package com.talritro.shivashankarwall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.EmojiDialog;
import app.dialog.TextDialog;
import app.model.TextItem;
import app.ui.adapter.ImageSelectAdapter;
import app.ui.adapter.MainMenuAdapter;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.utils.EmojiData;
import com.talritro.shivashankarwall.utils.FilterIntensity;
import com.talritro.shivashankarwall.utils.ImageViewHelper;
import com.talritro.shivashankarwall.utils.MaskableFrameLayout;
import com.stickers.DeleteIconEvent;
import com.stickers.DrawableSticker;
import com.stickers.FlipIconEvent;
import com.stickers.Sticker;
import com.stickers.StickerIcon;
import com.stickers.StickerView;
import com.stickers.TextSticker;
import com.stickers.ZoomIconEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class PipImageActivity extends PhotoMakerActivity {
    SeekBar effectSeekBar;
    RelativeLayout finalPipLayout;
    MaskableFrameLayout maskableLayout;
    GPUImageView gpuImageView;
    /**
     * Shared layout params of rateText. onCreate sets them to bottom-end, and frame taps change
     * only their gravity and reapply them.
     */
    FrameLayout.LayoutParams rateLayoutParams;
    TextView loadMoreText, rateText;
    RecyclerView frameRecycler, tabRecycler;
    GPUImageFilter gpuFilter = null;
    MainMenuAdapter tabAdapter;
    ImageSelectAdapter frameAdapter;
    /**
     * Frame entries for the frame list. Once a Firebase child has been handled, index 0 is the
     * built-in entry from frameResources[0] and maskResources[0], and later indices come from
     * pip_path children. A position in this list is also used as an index into maskResources.
     */
    ArrayList<TextItem> pipItems;

    /*Use for image caching */
    boolean filterCached = false;
    private ImageView frameImageView;
    private StickerView stickerView;
    private ImageView selectedImageView;
    String pipBasePath, pipFrame;
    ImageViewHelper imageViewHelper;
    /**
     * Mask drawables indexed by frame position. applyMaskIndex and applyMaskFromItem both read
     * maskResources[position], so frame positions must stay below its 45 entries.
     */
    private int[] maskResources = new int[]{
            R.drawable.m43,
            R.drawable.m38,
            R.drawable.m39,
            R.drawable.m40,
            R.drawable.m41,
            R.drawable.m42,
            R.drawable.m44,
            R.drawable.m45,
            R.drawable.m46,
            R.drawable.m2,
            R.drawable.m3,
            R.drawable.m4,
            R.drawable.m5,
            R.drawable.m6,
            R.drawable.m7,
            R.drawable.m8,
            R.drawable.m9,
            R.drawable.m10,
            R.drawable.m11,
            R.drawable.m12,
            R.drawable.m13,
            R.drawable.m14,
            R.drawable.m15,
            R.drawable.m16,
            R.drawable.m17,
            R.drawable.m18,
            R.drawable.m19,
            R.drawable.m20,
            R.drawable.m21,
            R.drawable.m22,
            R.drawable.m23,
            R.drawable.m24,
            R.drawable.m25,
            R.drawable.m26,
            R.drawable.m27,
            R.drawable.m28,
            R.drawable.m29,
            R.drawable.m30,
            R.drawable.m31,
            R.drawable.m32,
            R.drawable.m33,
            R.drawable.m34,
            R.drawable.m35,
            R.drawable.m36,
            R.drawable.m37
    };
    /**
     * Holds one frame, so applyMaskIndex works only for index 0. Position 0 of the frame list uses
     * it; other positions take their frame image from pipItems.
     */
    private int[] frameResources = new int[]{
            R.drawable.fr43,
    };
    /**
     * Tab labels for MainMenuAdapter, parallel to tabIds. Their order fixes the positions
     * onItemClick branches on: 0 and 1 open the editor, 2 opens the text dialog and 3 opens the
     * sticker dialog.
     */
    private String[] tabNames = new String[]{
            "Background",
            "Front",
            "Text",
            "Sticker"
    };
    private String[] tabIds = new String[]{
            "1",
            "2",
            "7",
            "6"
    };
    Animation scaleUpAnimation, scaleDownAnimation;
    /**
     * Asset font paths chosen by the text dialog's font index. addTextSticker loads the typeface
     * from assets on every call.
     */
    public String[] fontPaths = new String[]{"fonts/Roboto-Regular.ttf", "a.ttf", "c.ttf", "d.ttf", "e.TTF", "f.ttf", "g.TTF", "h.ttf",
            "i.ttf", "j.otf", "k.ttf", "l.TTF", "m.TTF", "o.ttf", "p.ttf", "q.TTF", "r.ttf", "s.TTF"};

    Bitmap selectedBitmap, processedBitmap;

    Uri imageUri;
    DatabaseReference databaseReference;

    /**
     * clickLocked blocks a second save from the next button for about one second after a tap.
     */
    boolean ready = false,
            clickLocked = false;

    FilterIntensity filterWrapper = null;
    String selectedLabel = "";
    /**
     * Index of the last tab tapped. onResume uses 0 to refresh the blurred pair (imageView and
     * gpuImageView) and 1 to refresh selectedImageView.
     */
    int selectedPosition = 0;
    String currentPath = "";
    String stickersBean = "StickersBean";
    /**
     * Adds a sticker when a local broadcast carries both a "main" and a "pos" extra. Because both
     * extras are required, the 0 defaults passed to getIntExtra never take effect.
     */
    BroadcastReceiver bankStickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("main") && intent.hasExtra("pos")) {
                addBankSticker(intent.getIntExtra("main", 0), intent.getIntExtra("pos", 0));
            }
        }
    };

    private void addBankSticker(int imageFolderPosition, int imagePosition) {
        // Looks the drawable id up by folder, then by item within it; indices outside
        // EmojiData.stickerIds throw ArrayIndexOutOfBoundsException.
        Drawable drawable = ContextCompat.getDrawable(this, EmojiData.stickerIds[imageFolderPosition][imagePosition]);
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * Sets the filter on the GPU view, then calls requestRender so the surface redraws with it.
     * Each call replaces filterWrapper with a new FilterIntensity around the new filter.
     */
    private void applyFilter(GPUImageView view, GPUImageFilter filter) {
        view.setFilter(filter);
        this.filterWrapper = new FilterIntensity(filter);
        view.requestRender();
    }

    /**
     * Frees a bitmap's pixel memory. Null and already-recycled bitmaps are skipped, and any
     * exception is only printed, so callers such as onDestroy carry on.
     */
    public void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fontPosition must be an index into fontPaths (0 to 17). color is a color string for
     * Color.parseColor, which throws IllegalArgumentException on a malformed value.
     */
    public void addTextSticker(String labelValue, int fontPosition, String color) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPaths[fontPosition]);
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(labelValue);
        textSticker.setTypeface(typeface);
        textSticker.setTextColor(Color.parseColor(color));
        // Text is centred and resized before the sticker is handed to the view.
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }

    /**
     * Shows a short custom toast at the bottom of the screen, using the toast layout with the
     * message set in its text_toast view.
     */
    public void showToast(String string) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                findViewById(R.id.custom_toast_layout));
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        TextView text = layout.findViewById(R.id.text_toast);
        text.setText(string);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Both the back key and the toolbar's navigation icon call this method, so both lead to the
     * discard dialog built from the discard_msg and discard_now strings.
     */
    public void confirmDiscard() {
        showDiscardDialog(this.activity, this.activity.getResources().getString(R.string.discard_msg), this.activity.getResources().getString(R.string.discard_now));
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_image);
        this.setupActivity(PipImageActivity.this);
        showProgress();
        showSecondaryProgress();
        // Frame 0 is marked as selected up front, so a first tap on frame 0 in the list does
        // nothing. The change flag is cleared so that onResume applies no stale edit.
        settings.setFrame(0);
        settings.setChangePip(false);
        hasPendingFlag = false;
        settings.setMillis(System.currentTimeMillis());

        // A "uri" string extra takes precedence over the intent's data URI.
        if (getIntent().hasExtra("uri")) {
            imageUri = Uri.parse(getIntent().getStringExtra("uri"));
        } else {
            imageUri = getIntent().getData();
        }
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDiscard();
            }
        });
        headerText.setText(getString(R.string.pip_text));
        stickerView = findViewById(R.id.sticker_view);
        nextButton = toolbar.findViewById(R.id.iv_next);
        nextButton.setVisibility(View.VISIBLE);
        filterCached = false;
        currentPath = "";
        scaleDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_down);
        scaleUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_up);

        finalPipLayout = findViewById(R.id.fl_finalPIP);
        selectedImageView = findViewById(R.id.iv_selectedImg);
        selectedImageView.setBackgroundResource(R.drawable.backdrop);
        // setImageURI decodes the image at once on the main thread, so the drawable is ready on
        // the next line. The cast assumes a BitmapDrawable and throws ClassCastException for any
        // other drawable type.
        selectedImageView.setImageURI(imageUri);
        selectedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectedBitmap = ((BitmapDrawable) selectedImageView.getDrawable()).getBitmap();
        imageViewHelper = new ImageViewHelper(selectedImageView);
        maskableLayout = findViewById(R.id.mMaskableFrameLayout);
        imageView = findViewById(R.id.iv_maskImg);
        frameImageView = findViewById(R.id.iv_frameImg);
        loadMoreText = findViewById(R.id.tv_load_more);
        rateText = findViewById(R.id.tv_rate);
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchFirebaseItems();
            }
        });
        loadMoreText.setSelected(true);
        // The rate label starts at the bottom-end corner.
        this.rateLayoutParams = (FrameLayout.LayoutParams) this.rateText.getLayoutParams();
        this.rateLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        this.rateText.setLayoutParams(this.rateLayoutParams);

        gpuImageView = findViewById(R.id.gpuimage);
        // The GPU view gets the same bitmap with a 3.0 Gaussian blur. Mask 0 and the built-in
        // frame are then applied, which matches the frame 0 stored in settings above.
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setImage(selectedBitmap);
        gpuFilter = new GPUImageGaussianBlurFilter(3.0f);
        applyFilter(gpuImageView, gpuFilter);
        applyMaskIndex(0);

        setupStickerView();

        // Glide loads the image into imageView asynchronously, so that view may fill in after
        // onCreate returns.
        Glide.with(activity).load(imageUri).into(imageView);

        frameRecycler = findViewById(R.id.com_rec);
        frameRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        tabRecycler = findViewById(R.id.com_rec_main);
        // Four columns, so all four tabs sit in one row.
        tabRecycler.setLayoutManager(new GridLayoutManager(activity, 4));

        effectSeekBar = findViewById(R.id.com_sb_seekEffect);
        effectSeekBar.setVisibility(View.GONE);
        pipItems = new ArrayList<>();

        tabAdapter = new MainMenuAdapter(activity, tabIds, tabNames);
        tabAdapter.setOnItemClickListener(new MainMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedPosition = position;
                if (position == 0 || position == 1) {
                    if (position == 0) {
                        // Only the Background tab clears filterCached, so the ProcessImageTask
                        // started in onResume renders the blur from the new image. The Front tab
                        // keeps the cached blur.
                        filterCached = false;
                    }
                    Intent intent = new Intent(activity, ImageEditingActivity.class);
                    // Both editor tabs pass the same file path in the cache directory. onResume
                    // later reads the edited result from settings.getLocalUri().
                    intent.putExtra("uri", new File(getCacheDir(), "SampleCropImage.png").getAbsolutePath());
                    intent.putExtra("from", "edit");
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
                } else if (position == 2) {
                    showFontDialog(selectedLabel);
                } else if (position == 3) {
                    showStickerDialog("smiley");
                }
            }
        });
        tabRecycler.setAdapter(tabAdapter);
        frameRecycler.setVisibility(View.VISIBLE);

        fetchFirebaseItems();
        loadInterstitialAd();
        progressIndicator.show();
        // The blur render starts 500 ms after onCreate on the thread pool executor, while
        // progressIndicator is already showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ProcessImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 500);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap saves and locks the button; taps while it is locked only show the
                // toast. Each tap locks again and posts its own 1000 ms unlock, so an earlier
                // tap's runnable can unlock early. For example, taps at 0 ms and 600 ms leave the
                // button unlocked again at 1000 ms.
                if (!clickLocked) {
                    saveComposedImage(stickerView, finalPipLayout, gpuImageView);
                }
                clickLocked = true;
                showToast("please wait");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both bitmaps are recycled before super.onDestroy. recycleBitmap skips null, which covers
        // processedBitmap when no blur render has finished.
        recycleBitmap(processedBitmap);
        recycleBitmap(selectedBitmap);
        super.onDestroy();
    }

    /**
     * The unregistration pairs with the registration in onResume, so broadcast stickers are added
     * only while the activity is resumed.
     */
    @Override
    protected void onPause() {
        /*Unregister listener of bank sticker*/
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.bankStickerReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 102 is handled. When the first permission is granted, the storage flag
        // is set and the save that needed it is run again; a denial or an empty result does
        // nothing.
        switch (requestCode) {
            case 102: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    settings.setStorage(true);
                    saveComposedImage(stickerView, finalPipLayout, gpuImageView);
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // When settings reports a changed image, the image at settings.getLocalUri() goes to the
        // view chosen by the last tab tapped. The flag is then cleared so each edit is applied
        // once.
        if (settings.isChangePip()) {
            if (selectedPosition == 0) {
                // Setting a resource first clears the URI the ImageView stores, so setImageURI
                // reloads even if the local URI string has not changed.
                imageView.setImageResource(R.drawable.ic_launcher);
                imageView.setImageURI(Uri.parse(settings.getLocalUri()));
                // The GPU view gets the new bitmap and a fresh 3.0 blur filter. This branch
                // follows only a Background tab tap, which cleared filterCached, so the task
                // renders the new blur.
                gpuImageView.setImage(((BitmapDrawable) imageView.getDrawable()).getBitmap());
                gpuFilter = new GPUImageGaussianBlurFilter(3.0f);
                applyFilter(gpuImageView, gpuFilter);
                gpuImageView.setVisibility(View.VISIBLE);
                new ProcessImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (selectedPosition == 1) {
                selectedImageView.setImageResource(R.drawable.ic_launcher);
                selectedImageView.setImageURI(Uri.parse(settings.getLocalUri()));
            }
            settings.setChangePip(false);
        }
        // Registered on every resume for the "IMOGIES" action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.bankStickerReceiver, new IntentFilter("IMOGIES"));
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Applies mask and frame for position 0 of the frame list. It reads frameResources, so only
     * index 0 is valid.
     */
    public void applyMaskIndex(int imgPosition) {
        this.maskableLayout.setMask(maskResources[imgPosition]);
        Glide.with(activity).load(frameResources[imgPosition]).into(this.frameImageView);
    }

    /**
     * Used for positions above 0. The mask comes from maskResources at the same position, and the
     * frame image from the item's subtitle, which onChildAdded builds from pip_frm plus the
     * child's img path.
     */
    public void applyMaskFromItem(int imgPosition) {
        this.maskableLayout.setMask(maskResources[imgPosition]);
        Glide.with(activity).load(this.pipItems.get(imgPosition).getSubtitle()).into(this.frameImageView);
    }

    /**
     * Opens the full-screen text dialog filled with the last label. On done, the label is kept for
     * the next opening and a text sticker is added with the chosen font index and color string.
     */
    public void showFontDialog(String labelValue) {
        FragmentManager fm = getSupportFragmentManager();
        TextDialog d = TextDialog.newInstance(labelValue);
        d.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        d.show(fm, "");
        d.setListener(new TextDialog.OnTextDoneListener() {
            @Override
            public void onDone(int fontPosition, String labelValue, String colorTag) {
                selectedLabel = labelValue;
                addTextSticker(labelValue, fontPosition, colorTag);
            }
        });
    }

    /**
     * Opens the full-screen emoji dialog for the given type. No result listener is attached here.
     */
    public void showStickerDialog(String emojiType) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialog = EmojiDialog.newInstance(emojiType);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        dialog.show(fm, "");
    }

    /**
     * Gives selected stickers delete, zoom and flip icons, each paired with its event. It also
     * sets a white background, leaves stickers unlocked and turns on setConstrained.
     */
    public void setupStickerView() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                // Tapping a text sticker calls updateSticker and redraws the view. Other sticker
                // types and the other callbacks do nothing.
                if (sticker instanceof TextSticker) {
                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }
        });
    }

    /**
     * Builds the frame adapter over pipItems and shows either the list or the load-more text, then
     * dismisses the secondary progress shown by fetchFirebaseItems.
     */
    public void setupFrameList(String tag) {
        frameAdapter = new ImageSelectAdapter(activity, pipItems, tag);
        frameAdapter.setOnImageClickListener(new ImageSelectAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // A tap on the frame already selected is ignored. Otherwise the new position is
                // stored in settings before the mask and frame are applied.
                if (settings.getFrame() != position) {
                    settings.setFrame(position);
                    if (position == 0) {
                        applyMaskIndex(position);
                    } else {
                        applyMaskFromItem(position);
                    }
                    // The item's detail string picks the rate label's corner: "0" puts it at
                    // bottom-start and "1" at bottom-end. Any other value, such as the built-in
                    // item's "br", leaves the current gravity as it is.
                    switch (pipItems.get(position).getDetail()) {
                        case "0":
                            rateLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                            rateText.setLayoutParams(rateLayoutParams);
                            break;
                        case "1":
                            rateLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                            rateText.setLayoutParams(rateLayoutParams);
                            break;
                    }
                }
            }
        });
        // With fewer than two items only the built-in frame exists, so the load-more text takes
        // the list's place.
        if (pipItems.size() < 2) {
            loadMoreText.setVisibility(View.VISIBLE);
            frameRecycler.setVisibility(View.GONE);
        } else {
            loadMoreText.setVisibility(View.GONE);
            frameRecycler.setVisibility(View.VISIBLE);
        }
        // The adapter is notified and then attached, so the list shows the current pipItems.
        frameAdapter.notifyDataSetChanged();
        frameRecycler.setAdapter(frameAdapter);
        if (secondaryProgressIndicator.isShowing()) {
            secondaryProgressIndicator.dismiss();
        }
    }

    /**
     * Shows the secondary progress, then listens to the "shiva_wall" node. Each child received
     * copies its configuration into settings and rebuilds pipItems from its pip_path entries, and
     * a complete list is handed to setupFrameList.
     */
    public void fetchFirebaseItems() {
        if (!secondaryProgressIndicator.isShowing())
            secondaryProgressIndicator.show();
        databaseReference = FirebaseDatabase.getInstance().getReference("shiva_wall");
        // Each call attaches a new ChildEventListener. Firebase calls onChildAdded once for each
        // existing child and again for each child added later.
        databaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // The list is rebuilt from scratch for every child, so the last child handled
                // decides the frame list. The built-in entry is always placed first.
                pipItems = new ArrayList<TextItem>();
                TextItem item = new TextItem();
                item.setSubtitle(getResourceUri(frameResources[0]));
                item.setTitle(getResourceUri(maskResources[0]));
                item.setDetail("br");
                pipItems.add(item);

                // Copies each configuration field of the child into settings; getValue returns
                // null for a field that is missing.
                settings.setIid(dataSnapshot.child("iid").getValue(String.class));
                settings.setBid(dataSnapshot.child("bid").getValue(String.class));
                settings.setNid(dataSnapshot.child("nid").getValue(String.class));
                settings.setFSpnId(dataSnapshot.child("fspnid").getValue(String.class));
                settings.setNBId(dataSnapshot.child("nbnrid").getValue(String.class));
                settings.setBmrId(dataSnapshot.child("bmrid").getValue(String.class));
                settings.setAdUnit(dataSnapshot.child("ad_u").getValue(String.class));
                settings.setAd(dataSnapshot.child("ad").getValue(String.class));
                settings.setGiId(dataSnapshot.child("giid").getValue(String.class));
                settings.setGbId(dataSnapshot.child("gbid").getValue(String.class));
                settings.setGnId(dataSnapshot.child("gnid").getValue(String.class));
                settings.setGbmrId(dataSnapshot.child("gbmrid").getValue(String.class));
                settings.setGSpnId(dataSnapshot.child("gspnid").getValue(String.class));
                settings.setAppOpenId(dataSnapshot.child("gappOpen").getValue(String.class));
                settings.setNtype(dataSnapshot.child("ntype").getValue(String.class));
                settings.setItype(dataSnapshot.child("itype").getValue(String.class));
                settings.setBtype(dataSnapshot.child("btype").getValue(String.class));
                settings.setBmrType(dataSnapshot.child("bmrtype").getValue(String.class));
                settings.setSpnType(dataSnapshot.child("spnType").getValue(String.class));
                settings.setPrivacy(dataSnapshot.child("pp").getValue(String.class));
                settings.setUpd(dataSnapshot.child("upd").getValue(String.class));

                pipFrame = dataSnapshot.child("pip_frm").getValue(String.class);

                // The total counts the pip_path children plus the built-in entry. For example, 5
                // children give a total of 6, the loop adds 5 items after the built-in one, the
                // sizes match and setupFrameList runs.
                long imagesLength = dataSnapshot.child("pip_path").getChildrenCount();
                settings.setTotal(imagesLength + 1);

                for (DataSnapshot postSnapshot : dataSnapshot.child("pip_path").getChildren()) {
                    String pathString = (String) postSnapshot.child("img").getValue();
                    String labelString = (String) postSnapshot.child("tag").getValue();
                    TextItem pipItem = new TextItem();
                    // The subtitle is the frame image path (the pip_frm prefix plus img) that
                    // applyMaskFromItem loads. The title joins pipBasePath with img, and the
                    // detail holds the tag that picks the rate label's corner.
                    pipItem.setSubtitle(pipFrame + pathString);
                    pipItem.setTitle(pipBasePath + pathString);
                    pipItem.setDetail(labelString);
                    pipItems.add(pipItem);
                }
                if (settings.getTotal() == pipItems.size()) {
                    setupFrameList("frame");
                } else {
                    // On a size mismatch, the load-more text lets the user start another fetch.
                    loadMoreText.setVisibility(View.VISIBLE);
                    frameRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }
        });
        // This check uses pipItems and the pip count as they stand when the method is called. The
        // onChildAdded callback repeats the same check after it rebuilds the list.
        if (settings.getTotal() == pipItems.size()) {
            setupFrameList("frame");
        } else {
            loadMoreText.setVisibility(View.VISIBLE);
            frameRecycler.setVisibility(View.GONE);
            if (secondaryProgressIndicator.isShowing()) {
                secondaryProgressIndicator.dismiss();
            }
        }
    }

    /**
     * Renders the GPU view's image with its current filter into processedBitmap off the main
     * thread, then shows that bitmap on the GPU view. filterCached is set before rendering, so a
     * task started while one is still rendering does not render again.
     */
    private class ProcessImageTask extends AsyncTask<Void, Void, Void> {
        private Bitmap sourceBitmap = null, resultBitmap = null;

        @Override
        protected Void doInBackground(Void... voids) {
            if (!filterCached) {
                filterCached = true;
                // getBitmapWithFilterApplied draws the image through the GPU filter into a new
                // bitmap. The result is kept in the activity field so later runs and onDestroy can
                // reach it.
                processedBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so this Runnable runs at once. It dismisses
            // the progress indicator and puts the filtered bitmap into the GPU view.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressIndicator.isShowing()) {
                        progressIndicator.dismiss();
                    }
                    gpuImageView.setImage(processedBitmap);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress indicator if it is not already showing, which covers runs started
            // from onResume.
            if (!progressIndicator.isShowing()) {
                progressIndicator.show();
            }
        }
    }
}

/*
 * Runs the app's home screen: a left slide-out drawer wraps the main layout, three bouncing
 * buttons lead to the wallpaper list, a photo pick-and-crop flow and an album pick, and a native
 * ad fragment sits in a placeholder that starts hidden. Picking an image records the source in
 * pickSource and the action in pendingAction. onActivityResult then passes the camera or gallery
 * URI to startCrop, and a successful crop opens PipImageActivity. The drawer starts with four
 * fixed entries. After loadMoreApps fetches a JSON list, it gains a header and one entry per other
 * app. Helpers and fields such as settings, activity and progressIndicator come from
 * PhotoMakerActivity.
 */
package com.talritro.shivashankarwall.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import app.dialog.ImageSourceDialog;
import app.dialog.NativeAdFragment;
import app.dialog.NativeAdFragment2;
import app.model.ItemInfo;
import app.common.base.adapter.MenuAdapter;

import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.utils.DialogUtils;
import com.talritro.shivashankarwall.utils.UCropBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both ad fragment callbacks, so whichever fragment onCreate adds can reveal the
 * placeholder.
 */
public class MainActivity extends PhotoMakerActivity implements OnClickListener,NativeAdFragment.AdReadyListener, NativeAdFragment2.AdLoadListener {
    TextView wallText, photoText, creationText;

    RecyclerView menuRecycler;
    /**
     * Backs the drawer list. Indexes 0 to 3 are the fixed entries built in onCreate, and
     * loadMoreApps appends to the same list, so positions passed to onMenuItemSelected index into
     * it.
     */
    ArrayList<ItemInfo> menuItems;
    /**
     * Scratch reference reused for each item being built; it holds only the last one created.
     */
    ItemInfo menuItem;
    MenuAdapter menuAdapter;

    MenuDrawer slidingMenu;
    ImageView menuIcon;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; while it is
     * true, a second press exits.
     */
    boolean backPressedOnce = false;
    
    /**
     * One of the two ad-fragment callbacks; because onCreate sets the placeholder to GONE, the ad
     * stays hidden until this or onAdReady runs.
     */
    @Override
    public void showAdPlaceholder() {
        adPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdReady() {
        adPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Three-way choice: an open or opening drawer is closed and nothing else happens. Otherwise
     * the first press shows a toast and arms backPressedOnce, and only a second press within 2000
     * ms reaches super.onBackPressed. For example, presses at 0 ms and 1500 ms exit, while presses
     * at 0 ms and 2500 ms just show the toast twice.
     */
    public void handleBackPress() {
        int drawerState = slidingMenu.getDrawerState();
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
            slidingMenu.closeMenu();
        } else if (backPressedOnce) {
                super.onBackPressed();
                return;

        } else {
            // The rate dialog is offered on each first press until settings reports the rating as
            // done.
            if (!settings.isRateReview())
                DialogUtils.showRateDialog(this);

            backPressedOnce = true;
            Toast.makeText(this, "BACK again to exit",
                    Toast.LENGTH_SHORT).show();

            // The Handler is bound to the looper of the calling thread, so the reset runs on the
            // UI thread where the flag is read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override

    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick or crop is ignored with no message.
        if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == RESULT_OK) {
            // pickSource, set before the pick started, chooses where the URI comes from: a camera
            // pick uses cameraImageUri and does not read the result Intent, while a gallery pick
            // takes the URI from result.getData().
            if (requestCode == pickRequestCode) {
                if (pickSource == 1) {
                    startCrop(cameraImageUri);
                } else if (pickSource == 2) {
                    final Uri imageUri = result.getData();
                    if (imageUri != null) {
                        startCrop(imageUri);
                    }
                }
            } else if (requestCode == 69) {
                // crop request
                handleCropResult(result);
            }
        } else if (resultCode != 96) {
            // Any other result code except 96 means the image could not be obtained; 96 is
            // excluded here because the check below handles it.
            Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        }
        // crop error result
        if (resultCode == 96) {
            showCropError(result);
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates so the drawer and double-press logic live in one method.
        handleBackPress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_photo_shiva:
                // pendingAction is kept so the storage-permission callback can rerun pickImage
                // with the same action after a grant.
                pendingAction = "pip";
                showSourceDialog("pip");
                break;
            case R.id.tv_my_creation:
                // This button goes straight to the gallery without the source dialog, so
                // pickSource is set here for onActivityResult.
                pickSource = 2;
                pendingAction = "alb";
                pickImage("alb");
                settings.setAdDelay(1000);

                break;
            case R.id.tv_wall:
                startActivity(new Intent(activity, WallpaperActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.img_retry:
                // The retry image reloads the drawer's remote app list and reruns the update
                // check.
                refreshContent();
                break;
        }
    }

    ImageView splashImage;
    Animation bounceAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer wraps the window, so the main layout is installed through slidingMenu rather
        // than setContentView; the findViewById calls below depend on this having run first.
        slidingMenu = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
        slidingMenu.setContentView(R.layout.activity_main);
        slidingMenu.setMenuView(R.layout.sliding_menu);
        setupActivity(this);
        showProgress();
        adContainer = (LinearLayout) findViewById(R.id.banner_splash);
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce_amn);
        splashImage = (ImageView) findViewById(R.id.img_splash);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        // Kept hidden until an ad fragment reports back through one of the callbacks.
        adPlaceholder.setVisibility(View.GONE);
        menuIcon = (ImageView) toolbar.findViewById(R.id.iv_menu);
        menuIcon.setVisibility(View.VISIBLE);
        menuIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggleMenu();
            }
        });
        headerText.setText(getString(R.string.app_name));
        // Each identifier is filled from resources only when the stored value is empty, so a value
        // already saved in settings is kept across launches.
        if (settings.getGbId().equals("")) {
            settings.setGbId(getResources().getString(R.string.g_banner_id));
        }
        if (settings.getGbmrId().equals("")) {
            settings.setGbmrId(getResources().getString(R.string.g_rect_id));
        }
        if (settings.getGiId().equals("")) {
            settings.setGiId(getResources().getString(R.string.g_inter_id));
        }
        if (settings.getIid().equals("")) {
            settings.setIid(getResources().getString(R.string.inter_id));
        }
        if (settings.getBid().equals("")) {
            settings.setBid(getResources().getString(R.string.banner_id));
        }
        if (settings.getAppOpenId().equals("")) {
            settings.setAppOpenId(getResources().getString(R.string.g_app_open_id));
        }
        if (settings.getGnId().equals("")) {
            settings.setGnId(getResources().getString(R.string.g_ntv_id));
        }
        if (settings.getFSpnId().equals("")) {
            settings.setFSpnId(getResources().getString(R.string.spn_id));
        }
        if (settings.getNid().equals("")) {
            settings.setNid(getResources().getString(R.string.native_id));
        }
        if (settings.getGSpnId().equals("")) {
            settings.setGSpnId(getResources().getString(R.string.g_ntv_id));
        }
        if (settings.getPrivacy().equals("")) {
            // The default points at a page bundled in the app's assets.
            settings.setPrivacy("file:///android_asset/www/shiva_pp.html");
        }

        wallText = (TextView) findViewById(R.id.tv_wall);
        photoText = (TextView) findViewById(R.id.tv_photo_shiva);
        creationText = (TextView) findViewById(R.id.tv_my_creation);
        DialogUtils.init(this);
        wallText.startAnimation(bounceAnimation);
        photoText.startAnimation(bounceAnimation);
        creationText.startAnimation(bounceAnimation);
        photoText.setOnClickListener(this);
        wallText.setOnClickListener(this);
        creationText.setOnClickListener(this);
        findViewById(R.id.img_retry).setOnClickListener(this);
        // Builds one item per fixed title, pairing menuTitles[i] with menuIcons[i]; both arrays
        // must stay the same length and in the order onMenuItemSelected expects.
        menuItems = new ArrayList();
        for (int i = 0; i < menuTitles.length; i++) {
            menuItem = new ItemInfo();
            menuItem.setIcon(menuIcons[i]);
            menuItem.setName(menuTitles[i]);
            menuItems.add(menuItem);
        }
        menuRecycler = (RecyclerView) findViewById(R.id.rec_menu);
        menuRecycler.setLayoutManager(new LinearLayoutManager(activity));
        menuAdapter = new MenuAdapter(activity, menuItems);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onMenuItemSelected(position);
                // Closes the drawer after the action only if it is open or still opening.
                if (slidingMenu.getDrawerState() == MenuDrawer.STATE_OPEN || slidingMenu.getDrawerState() == MenuDrawer.STATE_OPENING) {
                    slidingMenu.closeMenu();
                }
            }
        });
        menuRecycler.setAdapter(menuAdapter);

        // Fragments are added only on a fresh start; after recreation the FragmentManager restores
        // the existing one, so adding again would stack a second ad.
        if (savedInstanceState == null) {
            // An Ntype of "f" selects NativeAdFragment; any other value, including an empty one,
            // selects NativeAdFragment2.
            if (settings.getNtype().equals("f")) {
                adFragment = new NativeAdFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_adplaceholder, adFragment)
                        .commit();
            } else {
                nativeAdFragment = new NativeAdFragment2();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_adplaceholder, nativeAdFragment)
                        .commit();
            }
        }

        // Starts the remote menu load and the update check only after the list and adapter exist,
        // because loadMoreApps appends to menuItems and replaces menuRecycler's adapter.
        refreshContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // storage permission
            case 101:
                // A storage grant is remembered in settings, and the pick interrupted by the
                // request is retried with pendingAction.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    settings.setStorage(true);
                    pickImage(pendingAction);
                }
                break;
            // camera permission
            case 103:
                // Nothing happens on a device without a camera feature.
                if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    if (grantResults.length > 0) {
                        // Reads two results in request order. If both are granted, the camera
                        // opens. If the first is granted and the second denied, write storage is
                        // requested again with code 102.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                settings.setCamera(true);
                                openCamera();
                            } else {
                                requestPermissionWithRationale(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        getString(R.string.permission_write_storage_rationale),
                                        102);
                            }
                        }
                    }
                }
                break;
            // Other codes, including 102, are handled by PhotoMakerActivity.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Positions 0 to 3 of the drawer; onMenuItemSelected maps each index to its action, so
     * reordering needs both changed.
     */
    String[] menuTitles = {"Rate Us", "Share Apps", "My Collection", "Privacy Policy",};
    /**
     * Parallel to menuTitles by index.
     */
    int[] menuIcons = {R.drawable.ic_menu_rate, R.drawable.ic_menu_share, R.drawable.ic_menu_my_coll, R.drawable.ic_menu_privacy,};

    private void showCropError(final Intent result) {
        // Shows the message of the error carried in the crop result Intent when there is one,
        // otherwise a generic message.
        final Throwable cropError = UCropBuilder.getError(result);
        (cropError != null ? Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG) : Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT)).show();
    }

    boolean isCropPending = false;

    private void handleCropResult(final Intent result) {
        final Uri resultUri = UCropBuilder.getOutput(result);
        // A non-null output URI is passed as the Intent data of PipImageActivity; a null one only
        // shows a toast.
        if (null != resultUri) {
            Intent intent = new Intent(activity, PipImageActivity.class);
            intent.setData(resultUri);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            Toast.makeText(activity, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private UCropBuilder applyCropSettings(UCropBuilder uCrop) {
        // Sets PNG output of at most 800 by 800 pixels and returns the builder from withOptions,
        // so startCrop can keep chaining.
        final UCropBuilder.Options options = new UCropBuilder.Options();
         options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setMaxSize(800, 800);
        return uCrop.withOptions(options);
    }

    /**
     * 0 before any pick, 1 for camera, 2 for gallery; read in onActivityResult to find the picked
     * image's URI.
     */
    int pickSource = 0;
    NativeAdFragment adFragment;
    NativeAdFragment2 nativeAdFragment;
    FrameLayout adPlaceholder;
    /**
     * The last action passed to pickImage, reused after a storage permission grant.
     */
    String pendingAction = "";

    /**
     * The type is captured by the listener and passed to pickImage when the gallery is chosen;
     * camera picks ignore it.
     */
    public void showSourceDialog(final String type) {
        FragmentManager fm = getSupportFragmentManager();
        ImageSourceDialog dialogFragment = ImageSourceDialog.newInstance();
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        dialogFragment.show(fm, "");
        dialogFragment.setListener(new ImageSourceDialog.OnSourceSelectedListener() {
            @Override
            public void onSourceSelected(int selection) {
                // Any selection other than 1 or 2 leaves pickSource unchanged and starts nothing.
                if (selection == 1) {
                    pickSource = 1;
                    openCamera();
                } else if (selection == 2) {
                    pickSource = 2;
                    pickImage(type);
                }
            }
        });
    }

    public void loadMoreApps() {
        progressIndicator.show();
        // Fetches the developer's app list with a GET to the URL from settings.getAdUnit() and, on
        // success, appends a header item and the apps to the drawer; a new queue is created on
        // each call.
        RequestQueue queue = Volley.newRequestQueue(activity);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, settings.getAdUnit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject app = new JSONObject(response);

                    // Only a status of exactly "Success" changes the menu; any other body just
                    // closes the progress indicator.
                    if (app.optString("status").equals("Success")) {
                        menuItem = new ItemInfo();
                        menuItem.setName("MORE APPS BY DEVELOPER");
                        // On the first load the header lands at index 4, right after the four
                        // fixed entries, which is why onMenuItemSelected ignores position 4.
                        menuItems.add(menuItem);
                        String baseUrl = app.optString("url");
                        JSONArray array = app.getJSONArray("apps");
                        for (int i = 0; i < array.length(); i++) {
                            app = array.getJSONObject(i);
                            // The app's own package is skipped. Each entry's value joins the base
                            // url and the package, so a url "u/" and a pack "a.b" give "u/a.b".
                            if (!app.optString("pack").equals(activity.getPackageName())) {
                                menuItem = new ItemInfo();
                                menuItem.setThumb(app.optString("thumb"));
                                menuItem.setName(app.optString("name"));
                                menuItem.setValue(baseUrl + app.optString("pack"));
                                menuItems.add(menuItem);
                            }
                        }
                        // A fresh adapter over the same list replaces the old one so the new rows
                        // show; its click listener repeats the one from onCreate.
                        menuAdapter = new MenuAdapter(activity, menuItems);
                        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                onMenuItemSelected(position);
                                if (slidingMenu.getDrawerState() == MenuDrawer.STATE_OPEN || slidingMenu.getDrawerState() == MenuDrawer.STATE_OPENING) {
                                    slidingMenu.closeMenu();
                                }
                            }
                        });
                        menuRecycler.setAdapter(menuAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a success and a JSON parse failure, since the catch does not
                // return, so a response always ends with the indicator dismissed.
                if (progressIndicator.isShowing()) {
                    progressIndicator.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves the menu with only its fixed entries.
                if (progressIndicator.isShowing()) {
                    progressIndicator.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Uses a 6000 ms timeout, one retry and a backoff multiplier of 1.0, so the second attempt
        // also waits 6000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0F));
        queue.add(stringRequest);
    }

    public void refreshContent() {
        // Shows the indicator, then starts both loads; loadMoreApps dismisses it when its request
        // finishes.
        progressIndicator.show();
        loadMoreApps();
        checkForUpdate();
    }

    /**
     * Maps a drawer position to an action. 0 opens the store page for this package, 1 shares a
     * text with that link through a chooser, 2 picks from the album like the My Creation button,
     * and 3 opens PolicyActivity. 4 is the header and does nothing, and larger positions open the
     * URL stored in that item's value.
     */
    public void onMenuItemSelected(int i) {
        Intent intent = null;
        if (i == 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        } else if (i == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi," + "\n" + "I'm Using Lord Shiva's Best Images wallpaper, You Must try this application." + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            intent = Intent.createChooser(shareIntent, "Share");
        } else if (i == 2) {
            pickSource = 2;
            pendingAction = "alb";
            pickImage("alb");
            return;
        } else if (i == 3) {
            startActivity(new Intent(activity, PolicyActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            return;
        } else if(i==4){
            return;
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItems.get(i).getValue()));
        }
        // Only positions 0 and 1 and the fetched apps reach here with an intent; the other cases
        // return early.
        startActivity(intent);
    }

    /**
     * Crops to a square into one fixed file in the cache directory, so each crop overwrites the
     * last; the result comes back through onActivityResult.
     */
    public void startCrop(Uri uri) {
        String destinationFileName = "SampleCropImage.png";
        UCropBuilder uCrop = UCropBuilder.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = uCrop.withAspectRatio(1f, 1f);
        uCrop = applyCropSettings(uCrop);
        uCrop.start(activity);
    }
}

/*
 * Exercises the home screen MainActivity: its menu drawer, the more-apps rows fetched as JSON from
 * a local HTTP server, each row's launch target, the privacy page in PolicyActivity, and
 * back-press handling with the rating prompt. start() serves the JSON, or nothing so the request
 * fails, and stores the endpoint, privacy URL and rated flag before building the activity. It then
 * waits until the latest dialog is no longer showing. served is a field so a test can add the JSON
 * later and retry.
 */
package com.talritro.shivashankarwall;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talritro.shivashankarwall.ui.MainActivity;
import com.talritro.shivashankarwall.ui.PolicyActivity;
import com.talritro.shivashankarwall.utils.AppPreferences;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The second entry uses this app's own package. With the JSON served, the menu holds 6 rows
     * against 4 without it, so only the One entry is added besides a header; its link is the url
     * value followed by x.one.
     */
    static final String APPS = "{\"status\":\"Success\",\"url\":\"http://127.0.0.1/d?id=\",\"apps\":["
            + "{\"pack\":\"x.one\",\"name\":\"One\",\"thumb\":\"\"},"
            + "{\"pack\":\"com.talritro.shivashankarwall\",\"name\":\"Self\",\"thumb\":\"\"}]}";
    HttpServer server;
    Map<String, byte[]> served = new HashMap<>();
    MainActivity home;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts home with the more-apps JSON served (null: the request fails with 404). */
    MainActivity start(String apps, boolean rated) throws Exception {
        Application app = Host.prepare();
        if (apps != null) {
            served.put("/apps", apps.getBytes("UTF-8"));
        }
        server = Host.serve(served);
        AppPreferences settings = new AppPreferences(app);
        // The more-apps endpoint is taken from the ad-unit setting, so it points at the local
        // server.
        settings.setAdUnit(Host.url(server, "/apps"));
        settings.setPrivacy("http://127.0.0.1/pp.html");
        settings.setRateReview(rated);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This returns once the request has either succeeded or failed and the dialog has closed.
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    RecyclerView menu() {
        return home.findViewById(R.id.rec_menu);
    }

    View row(int i) {
        return menu().findViewHolderForAdapterPosition(i).itemView;
    }

    MenuDrawer drawer() {
        View v = home.findViewById(R.id.iv_menu);
        // Climbs the parents of the menu button until it reaches the MenuDrawer that holds it.
        while (!(v instanceof MenuDrawer)) {
            v = (View) v.getParent();
        }
        return (MenuDrawer) v;
    }

    boolean open() {
        int state = drawer().getDrawerState();
        // OPENING also counts, because after a single looper idle the drawer may still be
        // animating.
        return state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING;
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void drawerTogglesAndListsMoreApps() throws Exception {
        start(APPS, false);
        home.findViewById(R.id.iv_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(open());
        // 4 fixed rows, the header at index 4 and the One entry at index 5 make 6.
        assertEquals(6, menu().getAdapter().getItemCount());
        assertEquals("MORE APPS BY DEVELOPER", ((TextView) row(4).findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals("One", ((TextView) row(5).findViewById(R.id.tv_menu_name)).getText().toString());
        home.findViewById(R.id.iv_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(open());
    }

    @Test
    public void failedRequestLeavesTheFixedRowsAndNoSpinnerAndRetryReloads() throws Exception {
        start(null, false);
        // A failed request leaves only the 4 fixed rows, and the spinner is closed.
        assertEquals(4, menu().getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The JSON is served only now, so the retry is the first request that can succeed.
        served.put("/apps", APPS.getBytes("UTF-8"));
        home.findViewById(R.id.img_retry).performClick();
        Host.idleUntil(() -> menu().getAdapter().getItemCount() == 6);
        assertEquals(6, menu().getAdapter().getItemCount());
    }

    @Test
    public void drawerRowsOpenTheirTargets() throws Exception {
        start(APPS, false);
        ShadowActivity shadow = shadowOf(home);
        row(0).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Row 0 opens this app's store page, built from its own package name.
        assertEquals("http://play.google.com/store/apps/details?id=" + home.getPackageName(), rate.getDataString());
        row(5).performClick();
        Intent other = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("http://127.0.0.1/d?id=x.one", other.getDataString());
        row(1).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // Row 3 starts PolicyActivity, which must load the privacy URL stored in start().
        row(3).performClick();
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
        assertEquals("http://127.0.0.1/pp.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void policyOfflineShowsNoInternetInstead() throws Exception {
        Application app = Host.prepare();
        // With the active network disconnected, the policy page must skip loading and show the
        // no-internet message instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        new AppPreferences(app).setPrivacy("http://127.0.0.1/pp.html");
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.no_int_simp), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void firstBackOffersRatingSecondWithinTwoSecondsExits() throws Exception {
        start(null, false);
        // Unrated, the first back shows the Rate us dialog and starts a two-second window; a
        // second back at 1.9 seconds falls inside it and exits.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate us", message(rate));
        assertFalse(home.isFinishing());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesDrawerFirstAndOnceRatedOffersNoDialog() throws Exception {
        // With rated set to true, back never shows the rating dialog.
        start(null, true);
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.iv_menu).performClick();
        ShadowLooper.idleMainLooper();
        // While the drawer is open, back only closes it.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(open());
        // The first back with the drawer closed neither finishes nor opens a new dialog; it starts
        // the two-second window.
        home.onBackPressed();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
        // Once two seconds have passed the window has lapsed, so the next back only starts a new
        // window, and the back after that exits.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}

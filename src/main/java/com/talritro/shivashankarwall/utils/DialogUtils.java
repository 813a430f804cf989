/*
 * Shows a rate prompt whose Rate button opens the app's store page and records that in the
 * preferences, while Later only closes it.
 */
package com.talritro.shivashankarwall.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    /**
     * This is set by init, which must run before a Rate press, since the button writes to it.
     */
    static AppPreferences settings;

    public static void init(Activity a) {
        settings = new AppPreferences(a);
    }

    public static void showRateDialog(final Activity a) {
        new AlertDialog.Builder(a)
                .setMessage("Rate us")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + a.getPackageName())));
                        settings.setRateReview(true);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}

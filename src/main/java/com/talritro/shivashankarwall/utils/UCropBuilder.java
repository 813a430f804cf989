package com.talritro.shivashankarwall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.talritro.shivashankarwall.ui.UCropActivity;

/*
 Simple fluid class to simplify options bundling
*/
public class UCropBuilder {
    /**
     * One Intent is reused; each getIntent call merges the current extras into it again.
     */
    private Intent intent;
    private Bundle extras;

    /**
     * This is a necessary builder creation entity point.
     * It collects source and destination Uris.
     *
     * @param source      Uri to image to crop
     * @param destination Uri to save the cropped image
     * @return UCropBuilder instance.
     */
    public static UCropBuilder of(Uri source, Uri destination) {
        return new UCropBuilder(source, destination);
    }

    private UCropBuilder(Uri source, Uri destination) {
        intent = new Intent();
        extras = new Bundle();

        // getOutput reads "OutputUri" back from the result intent, so both strings must change
        // together.
        extras.putParcelable("com.talritro.shivashankarwall.InputUri", source);
        extras.putParcelable("com.talritro.shivashankarwall.OutputUri", destination);
    }

    /**
     * This method sets aspect ratio for crop bounds.
     *
     * @param x aspect ratio X
     * @param y aspect ratio Y
     * @return UCropBuilder instance to be able to configure it further
     */
    public UCropBuilder withAspectRatio(float x, float y) {
        extras.putFloat("com.talritro.shivashankarwall.AspectRatioX", x);
        extras.putFloat("com.talritro.shivashankarwall.AspectRatioY", y);
        return this;
    }

    /**
     * UCropBuilder setter for reusable cropping options
     *
     * @param options - Options instance
     * @return UCropBuilder instance to be able to configure it further
     */
    public UCropBuilder withOptions(Options options) {
        // putAll copies the entries, so later edits to options are not picked up. Keys already
        // set, such as aspect ratio, are overwritten by same-named options.
        extras.putAll(options.getBundle());
        return this;
    }

    /**
     * Method to retrieve cropped image Uri from the result intent
     *
     * @param intent crop result intent
     * @return Uri for cropped image if crop was completed successfully.
     */
    public static Uri getOutput(Intent intent) {
        // Returns null when the extra is absent, for example on a result that carries an error
        // instead.
        return (Uri) intent.getParcelableExtra("com.talritro.shivashankarwall.OutputUri");
    }

    /**
     * Method to retrieve possible error thrown during image crop operation
     *
     * @param result crop result intent
     * @return Throwable for error thrown during image crop operation if such occurred.
     */
    public static Throwable getError(Intent result) {
        // Returns null when no error was stored.
        return (Throwable) result.getSerializableExtra("com.talritro.shivashankarwall.Error");
    }

    /**
     * Method returns cropping Intent built from the collected parameters.
     *
     * @param context to start UCropActivity from
     * @return Intent for {@link UCropActivity}
     */
    public Intent getIntent(Context context) {
        intent.setClass(context, UCropActivity.class);
        // Builder changes made after this call need another getIntent call to reach the Intent.
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Send the crop Intent from an Activity with the default request code
     *
     * @param activity Activity to receive result
     */
    public void start(Activity activity) {
        // The default request code is 69; onActivityResult must compare against the same value.
        start(activity, 69);
    }

    /**
     * Send the crop Intent with a custom requestCode
     *
     * @param activity Activity to receive result
     * @param requestCode requestCode for result
     */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * Options bundle builder
     */
    public static class Options {

        private final Bundle mOptionBundle;

        public Options() {
            mOptionBundle = new Bundle();
        }

        /**
         * Returns built Bundle containing all options
         *
         * @return Bundle to put into the crop intent
         */
        public Bundle getBundle() {
            // This returns the live bundle, not a copy; edits through it change these options.
            return mOptionBundle;
        }

        /**
         * Inner builder method for setting result bitmap compression options.
         *
         * @param format bitmap compression format.
         */
        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // The format is stored by enum name, for example "JPEG". A null format throws
            // NullPointerException here.
            mOptionBundle.putString("com.talritro.shivashankarwall.CompressionFormatName", format.name());
        }

        /**
         * Inner builder method for setting maximal cropped image size.
         *
         * @param maxSizeX - maximum width size
         * @param maxSizeY - maximum height size
         */
        public void setMaxSize(int maxSizeX, int maxSizeY) {
            // The sizes are stored as given, with no range check.
            mOptionBundle.putInt("com.talritro.shivashankarwall.MaxSizeX", maxSizeX);
            mOptionBundle.putInt("com.talritro.shivashankarwall.MaxSizeY", maxSizeY);
        }

    }
}

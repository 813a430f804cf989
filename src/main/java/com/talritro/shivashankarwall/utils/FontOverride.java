/*
 * Loads a font from the app's assets and writes it into a named static field of Typeface by
 * reflection.
 */
package com.talritro.shivashankarwall.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontOverride {
    public static void overrideTypefaceField(Context context, String fieldName, String path) {
        try {
            // Throws if the asset path does not exist, which skips the field write.
            Typeface font = Typeface.createFromAsset(context.getAssets(), path);
            Field field = Typeface.class.getDeclaredField(fieldName);
            // Lets reflection write the field even if it is not public.
            field.setAccessible(true);
            // The null target works because the field is static.
            field.set(null, font);
        } catch (Exception e) {
            // Any failure is only logged, and the existing typeface stays in place.
            Log.e("", "Can not set custom font " + path + " instead of " + fieldName);
        }
    }
}

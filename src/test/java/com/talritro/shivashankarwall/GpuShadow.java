/*
 * Installed through @Config(shadows = ...) in EditorTest and FilterTest. The recycle flag is
 * ignored, so callers get back the very bitmap they passed.
 */
package com.talritro.shivashankarwall;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/** Stands in for the device GPU, which the host lacks: the read-back hands back the unfiltered bitmap. */
@Implements(GPUImage.class)
public class GpuShadow {
    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        return bitmap;
    }
}

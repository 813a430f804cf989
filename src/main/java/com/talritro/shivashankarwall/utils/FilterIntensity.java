/*
 * Wraps one GPUImage filter and, on adjust, sets the single parameter that its type exposes from a
 * seek-bar value. The first matching instanceof branch wins, and range maps the value linearly
 * onto a span chosen for each filter type.
 */
package com.talritro.shivashankarwall.utils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Maps a 0..100 seek bar value onto the one adjustable value of the wrapped filter. Filters
 * without such a value are left unchanged.
 */
public class FilterIntensity {
    /**
     * The filter is set once, and adjust changes this filter object in place.
     */
    private final GPUImageFilter filter;

    public FilterIntensity(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Examples: 75 on brightness gives -1 + 2*0.75 = 0.5, and 25 on hue gives 90. Values are not
     * clamped, so 150 on brightness gives 2.0.
     */
    public void adjust(int percentage) {
        if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
        } else if (filter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageHueFilter) {
            ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
        } else if (filter instanceof GPUImageSepiaToneFilter) {
            ((GPUImageSepiaToneFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
        } else if (filter instanceof GPUImageMonochromeFilter) {
            ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
        } else if (filter instanceof GPUImageGaussianBlurFilter) {
            // 50 gives 3, the blur size the frame editor starts with.
            ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 6.0f));
        }
    }

    /**
     * 0 gives start, 100 gives end and 50 the midpoint; the int is widened to float before the
     * division by 100, so nothing is lost to integer division.
     */
    private float range(int percentage, float start, float end) {
        return start + (end - start) * percentage / 100.0f;
    }
}

// Stand-in for the look filter "Inkwell" (not served here): a colour matrix, black and white, slightly more contrast.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFInkwellFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFInkwellFilter(Context context) {
        super(1.0f, new float[]{
            0.33f, 0.65f, 0.13f, -0.05f,
            0.33f, 0.65f, 0.13f, -0.05f,
            0.33f, 0.65f, 0.13f, -0.05f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

// Stand-in for the look filter "Hudson" (not served here): a colour matrix, cool blue, bright.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFHudsonFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFHudsonFilter(Context context) {
        super(1.0f, new float[]{
            0.90f, 0.00f, 0.05f, 0.02f,
            0.00f, 1.00f, 0.05f, 0.04f,
            0.05f, 0.05f, 1.15f, 0.10f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

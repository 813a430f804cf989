// Stand-in for the look filter "Walden" (not served here): a colour matrix, washed out yellow, brighter.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFWaldenFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFWaldenFilter(Context context) {
        super(1.0f, new float[]{
            0.95f, 0.05f, 0.00f, 0.12f,
            0.00f, 0.95f, 0.05f, 0.12f,
            0.00f, 0.00f, 0.80f, 0.04f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

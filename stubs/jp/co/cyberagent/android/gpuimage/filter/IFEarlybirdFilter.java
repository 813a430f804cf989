// Stand-in for the look filter "Earlybird" (not served here): a colour matrix, warm, faded sepia.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFEarlybirdFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFEarlybirdFilter(Context context) {
        super(1.0f, new float[]{
            0.85f, 0.20f, 0.05f, 0.08f,
            0.15f, 0.75f, 0.05f, 0.06f,
            0.10f, 0.15f, 0.55f, 0.06f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

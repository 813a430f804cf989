// Stand-in for the look filter "Lomo" (not served here): a colour matrix, saturated, high contrast.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFLomoFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFLomoFilter(Context context) {
        super(1.0f, new float[]{
            1.60f, -0.35f, -0.05f, -0.10f,
            -0.15f, 1.45f, -0.10f, -0.10f,
            -0.15f, -0.35f, 1.70f, -0.10f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

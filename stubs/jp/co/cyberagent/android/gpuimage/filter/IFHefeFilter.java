// Stand-in for the look filter "Hefe" (not served here): a colour matrix, warm, high contrast.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFHefeFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFHefeFilter(Context context) {
        super(1.0f, new float[]{
            1.30f, 0.00f, 0.00f, -0.10f,
            0.00f, 1.15f, 0.00f, -0.08f,
            0.00f, 0.00f, 0.95f, -0.12f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

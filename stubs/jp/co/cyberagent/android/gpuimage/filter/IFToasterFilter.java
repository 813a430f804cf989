// Stand-in for the look filter "Toaster" (not served here): a colour matrix, burnt red, contrasty.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFToasterFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFToasterFilter(Context context) {
        super(1.0f, new float[]{
            1.25f, 0.00f, 0.00f, 0.05f,
            0.05f, 0.85f, 0.00f, -0.02f,
            0.10f, 0.00f, 0.75f, 0.00f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

// Stand-in for the look filter "LordKelvin" (not served here): a colour matrix, strong orange.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFLordKelvinFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFLordKelvinFilter(Context context) {
        super(1.0f, new float[]{
            1.20f, 0.10f, 0.00f, 0.10f,
            0.05f, 0.95f, 0.00f, 0.04f,
            0.00f, 0.00f, 0.55f, 0.00f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

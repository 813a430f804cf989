// Stand-in for the look filter "Xproll" (not served here): a colour matrix, cross processed: contrasty green-yellow, lifted blues.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFXprollFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (IFXprollFilter, g, b, a) from IFXprollFilter, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFXprollFilter(Context context) {
        super(1.0f, new float[]{
            1.20f, 0.00f, 0.00f, -0.05f,
            0.00f, 1.15f, 0.00f, -0.02f,
            0.00f, 0.00f, 0.70f, 0.15f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

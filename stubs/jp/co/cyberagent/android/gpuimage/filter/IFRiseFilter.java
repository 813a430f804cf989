// Stand-in for the look filter "Rise" (not served here): a colour matrix, soft, warm glow.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFRiseFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFRiseFilter(Context context) {
        super(1.0f, new float[]{
            1.05f, 0.05f, 0.00f, 0.08f,
            0.03f, 1.02f, 0.00f, 0.07f,
            0.00f, 0.03f, 0.92f, 0.05f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

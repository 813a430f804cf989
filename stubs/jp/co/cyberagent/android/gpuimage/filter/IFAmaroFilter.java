// Stand-in for the look filter "Amaro" (not served here): a colour matrix, brighter, with lifted cyan-blue highlights.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFAmaroFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFAmaroFilter(Context context) {
        super(1.0f, new float[]{
            1.00f, 0.05f, 0.05f, 0.02f,
            0.05f, 1.05f, 0.05f, 0.05f,
            0.05f, 0.10f, 1.05f, 0.08f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

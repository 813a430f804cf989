// Stand-in for the look filter "Brannan" (not served here): a colour matrix, high contrast, half desaturated, yellow-grey.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFBrannanFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFBrannanFilter(Context context) {
        super(1.0f, new float[]{
            0.95f, 0.25f, 0.05f, -0.08f,
            0.15f, 1.00f, 0.05f, -0.08f,
            0.10f, 0.25f, 0.65f, -0.06f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

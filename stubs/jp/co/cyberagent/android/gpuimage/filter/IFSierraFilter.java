// Stand-in for the look filter "Sierra" (not served here): a colour matrix, low contrast, faded, a little desaturated.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFSierraFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFSierraFilter(Context context) {
        super(1.0f, new float[]{
            0.70f, 0.10f, 0.02f, 0.12f,
            0.05f, 0.75f, 0.02f, 0.12f,
            0.05f, 0.10f, 0.65f, 0.12f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

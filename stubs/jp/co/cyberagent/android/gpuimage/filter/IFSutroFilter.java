// Stand-in for the look filter "Sutro" (not served here): a colour matrix, dark, muted purple-brown.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFSutroFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFSutroFilter(Context context) {
        super(1.0f, new float[]{
            0.70f, 0.15f, 0.05f, 0.00f,
            0.10f, 0.60f, 0.05f, 0.00f,
            0.10f, 0.10f, 0.75f, 0.02f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

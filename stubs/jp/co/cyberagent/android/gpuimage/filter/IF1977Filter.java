// Stand-in for the look filter "Retro (1977)" (not served here): a colour matrix, faded, with a pink-red cast.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IF1977Filter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IF1977Filter(Context context) {
        super(1.0f, new float[]{
            1.10f, 0.05f, 0.00f, 0.06f,
            0.00f, 0.90f, 0.05f, 0.04f,
            0.05f, 0.05f, 0.85f, 0.10f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

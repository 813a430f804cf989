// Stand-in for the look filter "Valencia" (not served here): a colour matrix, warm, faded, low contrast.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFValenciaFilter extends GPUImageColorMatrixFilter {
    /**
     * Each row gives one output channel (r, g, b, a) from r, g, b, a; the fourth column, times
     * alpha (1 when opaque), adds a constant.
     */
    public IFValenciaFilter(Context context) {
        super(1.0f, new float[]{
            0.90f, 0.10f, 0.05f, 0.08f,
            0.05f, 0.85f, 0.05f, 0.07f,
            0.05f, 0.05f, 0.75f, 0.08f,
            0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}

/*
 * Stand-in for the ad network SDK (not served here): shows a plain placeholder in banner and native
 * slots using the given unit id, and an interstitial that shows nothing.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {

    public interface Listener {
        void onLoaded();
    }

    public static View banner(Context context, String unitId) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setContentDescription(unitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** The native placeholder "loads" at once: the listener is called before the view returns. */
    public static View nativeAd(Context context, String unitId, Listener listener) {
        View view = banner(context, unitId);
        listener.onLoaded();
        return view;
    }

    public static class Interstitial {
        String unitId;

        public Interstitial(String unitId) {
            this.unitId = unitId;
        }

        public void show() {
        }

        public void destroy() {
            unitId = null;
        }
    }
}

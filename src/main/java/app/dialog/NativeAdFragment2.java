/*
 * Its view is whatever AdNetwork.nativeAd builds for the id from AppPreferences.getGnId. When the
 * ad loads, it calls showAdPlaceholder on the host activity.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talritro.shivashankarwall.utils.AppPreferences;

import ads.AdNetwork;

/**
 * Native ad slot of the second network; tells the host activity once the ad has loaded.
 */
public class NativeAdFragment2 extends Fragment {

    public interface AdLoadListener {
        void showAdPlaceholder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement AdLoadListener, because the load callback casts
        // getActivity to it.
        return AdNetwork.nativeAd(getActivity(), new AppPreferences(getActivity()).getGnId(), new AdNetwork.Listener() {
            @Override
            public void onLoaded() {
                ((AdLoadListener) getActivity()).showAdPlaceholder();
            }
        });
    }
}

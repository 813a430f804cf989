/*
 * Its view is whatever AdNetwork.nativeAd builds for the id from AppPreferences.getNid. When the
 * ad loads, it calls the host activity through AdReadyListener.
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
 * Native ad slot; tells the host activity once the ad has loaded.
 */
public class NativeAdFragment extends Fragment {

    public interface AdReadyListener {
        void onAdReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement AdReadyListener, because the load callback casts
        // getActivity to it.
        return AdNetwork.nativeAd(getActivity(), new AppPreferences(getActivity()).getNid(), new AdNetwork.Listener() {
            @Override
            public void onLoaded() {
                ((AdReadyListener) getActivity()).onAdReady();
            }
        });
    }
}

/*
 * A two-button dialog that reports the choice as an int to a listener and then closes itself. Both
 * buttons go through select, so the report always comes before dismiss.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.talritro.shivashankarwall.R;

/**
 * Asks where the photo comes from: 1 = camera, 2 = gallery.
 */
public class ImageSourceDialog extends DialogFragment {

    /**
     * Held only in a field and not in the arguments, so it must be set on this instance before the
     * dialog is shown.
     */
    OnSourceSelectedListener listener;

    public static ImageSourceDialog newInstance() {
        return new ImageSourceDialog();
    }

    public void setListener(OnSourceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_source, container, false);
        view.findViewById(R.id.btn_source_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(1);
            }
        });
        view.findViewById(R.id.btn_source_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(2);
            }
        });
        return view;
    }

    /**
     * With a null listener the dialog still closes, and the choice is dropped.
     */
    void select(int selection) {
        if (listener != null)
            listener.onSourceSelected(selection);
        dismiss();
    }

    public interface OnSourceSelectedListener {
        void onSourceSelected(int selection);
    }
}

/*
 * Builds a label editor: an EditText filled from the "label" argument, a horizontal strip of fonts
 * and a horizontal strip of colours. A font or colour tap updates the preview text and also
 * records the choice in fontPosition or colorTag. Done combines those two fields with the current
 * text and passes them to the listener. The host activity must be PipImageActivity, because the
 * dialog reads its fontPaths array and both the FontAdapter and the preview index it.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ColorAdapter;
import app.ui.adapter.FontAdapter;

import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.ui.PipImageActivity;

/**
 * Edits a text label and picks its font and colour. Done hands them to the listener.
 */
public class TextDialog extends DialogFragment {
    /**
     * Done calls this without a null check, so setListener must come before any Done with a
     * non-empty label.
     */
    OnTextDoneListener listener;
    /**
     * These defaults are sent when the user taps neither strip: the first font in fontPaths and
     * the initial colour tag.
     */
    int fontPosition = 0;
    String colorTag = "#FFFFFFFF";

    public static TextDialog newInstance(String label) {
        TextDialog dialog = new TextDialog();
        Bundle args = new Bundle();
        args.putString("label", label);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnTextDoneListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text, container, false);
        final EditText labelText = view.findViewById(R.id.et_text);
        // The editor's own fonts: the reported font position indexes its array.
        final String[] fontPaths = ((PipImageActivity) getActivity()).fontPaths;
        labelText.setText(getArguments().getString("label"));

        RecyclerView fontRecycler = view.findViewById(R.id.rec_fonts);
        fontRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is built from the same fontPaths array, so a reported position is a valid
        // index into it here.
        FontAdapter fontAdapter = new FontAdapter(getActivity(), fontPaths);
        fontAdapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onFontClick(int position) {
                fontPosition = position;
                // The typeface is loaded from the app's assets at the path for the tapped
                // position, so the preview shows the font the listener will later receive as
                // fontPosition.
                labelText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontPaths[position]));
            }
        });
        fontRecycler.setAdapter(fontAdapter);

        RecyclerView colorRecycler = view.findViewById(R.id.rec_colors);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(getActivity());
        colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(String color) {
                colorTag = color;
                // Color.parseColor throws IllegalArgumentException on a string it cannot read.
                // ColorAdapter must therefore report forms such as "#RRGGBB" or "#AARRGGBB".
                labelText.setTextColor(Color.parseColor(color));
            }
        });
        colorRecycler.setAdapter(colorAdapter);

        view.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty label adds nothing.
                String label = labelText.getText().toString();
                // Only the empty string is left out. A label of spaces only, such as " ", is not
                // empty and is passed on.
                if (!label.isEmpty()) {
                    listener.onDone(fontPosition, label, colorTag);
                }
                dismiss();
            }
        });
        return view;
    }

    public interface OnTextDoneListener {
        void onDone(int fontPosition, String label, String colorTag);
    }
}

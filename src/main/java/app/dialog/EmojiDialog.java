/*
 * Shows a four-column grid of the images in the first folder of EmojiData.stickerIds. A tap is
 * reported as a local broadcast, not through a listener, and then the dialog closes. Any screen
 * that registers for the action receives the pick without holding a reference to this dialog.
 * newInstance packs a "type" string into the fragment arguments.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EmojiAdapter;

import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.utils.EmojiData;

/**
 * A grid of the sticker images. A tap broadcasts "IMOGIES" with the folder ("main") and image
 * ("pos") indexes into EmojiData.stickerIds, which PipImageActivity turns into a sticker.
 */
public class EmojiDialog extends DialogFragment {

    public static EmojiDialog newInstance(String type) {
        EmojiDialog dialog = new EmojiDialog();
        Bundle args = new Bundle();
        args.putString("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_emoji, container, false);
        RecyclerView emojiRecycler = view.findViewById(R.id.rec_emoji);
        emojiRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Only folder 0 is shown, which is why the broadcast's "main" extra is always 0. The
        // tapped position then indexes that folder.
        EmojiAdapter emojiAdapter = new EmojiAdapter(getActivity(), EmojiData.stickerIds[0]);
        emojiAdapter.setOnEmojiClickListener(new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(int position) {
                Intent intent = new Intent("IMOGIES");
                intent.putExtra("main", 0);
                intent.putExtra("pos", position);
                // The broadcast goes out before dismiss, while the fragment is still attached and
                // getActivity still returns the host.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                dismiss();
            }
        });
        emojiRecycler.setAdapter(emojiAdapter);
        return view;
    }
}

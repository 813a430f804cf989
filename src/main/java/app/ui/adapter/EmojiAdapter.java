/*
 * Shows one image per drawable resource id in the given array, loaded with Glide, and reports a
 * click as the tapped position rather than the id. The caller maps that position back into its own
 * array. Clicks are ignored until a listener is set, and the item count is read from the array's
 * length.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talritro.shivashankarwall.R;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    int[] emojiIds;
    Context context;
    OnEmojiClickListener clickListener;

    public EmojiAdapter(Context context, int[] emojiIds) {
        this.context = context;
        this.emojiIds = emojiIds;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rec_common_imogi, parent, false);
        return new EmojiViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return emojiIds.length;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, final int position) {
        // Glide takes the int as a resource id and loads it into the recycled view, replacing
        // whatever that holder showed before.
        Glide.with(context)
                .load(emojiIds[position])
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (clickListener != null)
                    clickListener.onEmojiClick(position);
            }
        });
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imc_com_item_im);
        }

    }

    public void setOnEmojiClickListener(OnEmojiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(int position);
    }
}

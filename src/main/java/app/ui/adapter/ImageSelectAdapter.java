/*
 * Shows a selectable strip of images taken from one of two sources. When the key is "frame", each
 * TextItem's subtitle is loaded as the image source; for any other key, drawable resource ids are
 * loaded. Both constructors set count from their source and then call initState. initState reads
 * the saved index for the key from the "ShivaWall" preferences and builds one selection flag per
 * entry. A click notifies the listener, moves the selection to that entry and rebinds every row,
 * so only the clicked entry shows the animated indicator.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TextItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talritro.shivashankarwall.R;

import java.util.ArrayList;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageViewHolder> {

    int[] imageIds;
    Context context;
    int count;

    ArrayList<Boolean> selected;
    Animation animation;
    OnImageClickListener clickListener;
    SharedPreferences prefs;
    String key;
    ArrayList<TextItem> items;


    public ImageSelectAdapter(Context context, ArrayList<TextItem> items, String key) {
        this.context = context;
        this.items = items;
        // getItemCount keeps returning this size even if the list changes afterwards.
        count = items.size();
        this.key = key;
        // initState needs context, key and count to be set already, so it has to run last.
        initState();
    }

    public ImageSelectAdapter(Context context, int[] imageIds, String key) {
        count = imageIds.length;
        this.context = context;
        this.imageIds = imageIds;
        this.key = key;
        initState();
    }

    public void setOnImageClickListener(OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rec_common_sub_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void initState() {
        prefs = context.getSharedPreferences("ShivaWall", Context.MODE_PRIVATE);
        selected = new ArrayList<>();
        // The entry whose index is stored under the key starts out selected
        for (int i = 0; i < count; i++) {
            // With nothing stored, the default 0 selects the first entry. A stored index outside
            // 0..count-1 leaves no entry selected.
            selected.add(i == prefs.getInt(key, 0));
        }
        animation = AnimationUtils.loadAnimation(context, R.anim.scale);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        // Hidden only for the last entry, just as the separators in the other adapters are.
        holder.selector.setVisibility(position >= count - 1 ? View.GONE : View.VISIBLE);

        if (selected.get(position)) {
            holder.indicator.setVisibility(View.VISIBLE);
            // The scale animation restarts each time the selected row is bound, including the
            // rebinds that follow a click.
            holder.indicator.startAnimation(animation);
        } else
            holder.indicator.setVisibility(View.GONE);

        // The key decides the source. "frame" needs the TextItem constructor, because imageIds is
        // null then; any other key needs the int[] constructor, because items is null then.
        if (key.equals("frame")) {
            // DiskCacheStrategy.ALL keeps both the original data and the decoded result on disk,
            // so loading the same source again avoids refetching it.
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(items.get(position).getSubtitle())
                    .into(holder.imageView);
        } else {
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(imageIds[position])
                    .into(holder.imageView);

        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onImageClick(position);
                    for (int i = 0; i < count; i++)
                        selected.set(i, false);
                    selected.set(position, true);
                    // The full rebind is what clears the indicator from the previously selected
                    // row.
                    notifyDataSetChanged();
                }
            }
        });
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView indicator;
        View selector;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imc_com_item);
            indicator = (ImageView) itemView.findViewById(R.id.img_ind);
            selector = itemView.findViewById(R.id.sub_selector);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}

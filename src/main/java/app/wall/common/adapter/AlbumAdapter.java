/*
 * Binds CodeItem entries to image cells, loading getCode() through Glide. Short taps go to one
 * listener with the bound position, and long presses go to it with no position. Both handlers read
 * the listener field at the moment of the tap, so it can be set after the cells are bound.
 */
package app.wall.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CodeItem;

import com.bumptech.glide.Glide;
import com.talritro.shivashankarwall.R;

import java.util.ArrayList;

/**
 * Grid cells of images (file:// or http(s) URLs in getCode()). Clicks report the position.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    Activity activity;
    ArrayList<CodeItem> images;
    AlbumItemClickListener clickListener;

    public AlbumAdapter(Activity activity, ArrayList<CodeItem> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        Glide.with(activity)
                .load(images.get(position).getCode())
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(position);
            }
        });
        // Returning true uses up the long press, so no short click is delivered after it.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null)
                    clickListener.onItemLongClick();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_album_item);
        }
    }

    public void setOnItemClickListener(AlbumItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onItemLongClick carries no position, so the receiver cannot tell which cell was pressed.
     */
    public interface AlbumItemClickListener {
        void onItemClick(int position);

        void onItemLongClick();
    }
}

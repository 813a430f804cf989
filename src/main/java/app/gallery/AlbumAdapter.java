/*
 * Binds AlbumItem entries to rows that show a cover loaded by Glide and the album name, and
 * highlights the entry whose selected flag is TRUE. A click rewrites the selected flags across the
 * whole list, redraws every row and gives the bucket id to the listener. The list the caller
 * passed in is therefore the shared state that records the choice.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talritro.shivashankarwall.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the albums with their cover and name. The selected album is marked; a click selects it
 * and reports its bucket id.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    Activity activity;
    /**
     * Kept as given, so the selected flags written here are also seen by the caller's copy of the
     * list.
     */
    ArrayList<AlbumItem> albums;
    OnAlbumClickListener clickListener;

    public AlbumAdapter(Activity activity, ArrayList<AlbumItem> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_gallery_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        final AlbumItem album = albums.get(position);
        // getCoverPath must not be null, because new File(null) throws NullPointerException.
        Glide.with(activity)
                .load(new File(album.getCoverPath()))
                .centerCrop()
                .into(holder.coverImage);
        holder.albumName.setText(album.getAlbumName());
        // Boolean.TRUE.equals treats a null flag as unselected. Items whose flag was never set
        // bind as normal rows and do not hit an unboxing NullPointerException.
        if (Boolean.TRUE.equals(album.getSelected())) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
            holder.albumName.setTypeface(null, Typeface.BOLD);
        } else {
            // Both branches set the background and the typeface, so a recycled holder drops the
            // previous row's highlight. A colour of 0 is fully transparent.
            holder.itemView.setBackgroundColor(0);
            holder.albumName.setTypeface(null, Typeface.NORMAL);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one album stays selected.
                for (int i = 0; i < albums.size(); i++) {
                    albums.get(i).setSelected(Boolean.FALSE);
                }
                album.setSelected(Boolean.TRUE);
                // The position of the old selection is not tracked, so every row is redrawn to
                // clear its highlight. The listener is called only after the flags and views are
                // updated.
                notifyDataSetChanged();
                if (clickListener != null)
                    clickListener.onAlbumClick(album.getBucketId());
            }
        });
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView albumName;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_album_cover);
            albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
        }

    }

    public void setOnAlbumClickListener(OnAlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(String bucketId);
    }
}

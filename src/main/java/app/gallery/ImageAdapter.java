/*
 * Binds a list of image file paths to grid cells and gives the tapped path to one listener. Each
 * cell's height is fixed when its holder is created, from the parent's measured width. Glide then
 * center-crops the image to fill the cell.
 */
package app.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talritro.shivashankarwall.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images of one album as square cells of a three-column grid. A click reports the
 * image path.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    Activity activity;
    ArrayList<String> imagePaths;
    OnImageClickListener clickListener;

    public ImageAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_gallery_image, parent, false);
        // Square cells: a third of the grid's width high.
        view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        Glide.with(activity)
                .load(new File(imagePaths.get(position)))
                .centerCrop()
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is looked up at tap time using the position bound earlier, so the list
                // must still hold that index.
                if (clickListener != null)
                    clickListener.getImage(imagePaths.get(position));
            }
        });
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_gallery_item);
        }

    }

    public void setOnImageClickListener(OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnImageClickListener {
        void getImage(String path);
    }
}

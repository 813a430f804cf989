/*
 * Binds a list of ItemInfo entries to drawer rows and passes taps to one registered listener. Each
 * bind picks the row style from the entry's data, not from its position. A non-zero drawable id
 * wins. Otherwise a thumb URL is loaded through Glide. Otherwise the row is a header, with the
 * icon hidden and the name in bold. The listener field is read when a tap happens, so it can be
 * set before or after the rows are bound.
 */
package app.common.base.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemInfo;

import com.bumptech.glide.Glide;
import com.talritro.shivashankarwall.R;

import java.util.ArrayList;

/**
 * Drawer rows: fixed entries (icon drawable id in getIcon()), the "more apps" header (name
 * only) and fetched apps (thumb URL in getThumb()). Every row reports its position on click.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    Activity activity;
    /**
     * The caller's list is kept as given, so later changes to it appear only after the caller
     * sends a notify call.
     */
    ArrayList<ItemInfo> items;
    OnItemClickListener clickListener;

    public MenuAdapter(Activity activity, ArrayList<ItemInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        ItemInfo item = items.get(position);
        holder.nameText.setText(item.getName());
        // Every branch sets both the icon visibility and the typeface because holders are
        // recycled. Without that, a header's GONE icon and bold name would carry over to a normal
        // row bound later into the same holder.
        if (item.getIcon() != 0) {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(item.getIcon());
            holder.nameText.setTypeface(Typeface.DEFAULT);
        } else if (item.getThumb() != null) {
            holder.iconImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.getThumb()).into(holder.iconImage);
            holder.nameText.setTypeface(Typeface.DEFAULT);
        } else {
            // header row
            holder.iconImage.setVisibility(View.GONE);
            holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // The position is fixed when the row is bound, and that index is what the listener
        // receives. With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and name views once for each inflated row, so binds only set their
     * content.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_menu_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

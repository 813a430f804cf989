/*
 * Lists menu rows, each showing a title in an asset font and a subtitle, and reports a tap on a
 * row as its position to an optional listener. titles and subtitles are parallel arrays. The row
 * count comes from titles alone, so subtitles needs at least as many entries, or binding throws
 * ArrayIndexOutOfBoundsException. The selection flags start with only the first entry set to true.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritro.shivashankarwall.R;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MainViewHolder> {

    String[] titles, subtitles;
    ArrayList<Boolean> selected;
    Context context;
    OnItemClickListener clickListener;
    Typeface typeface;

    public MainMenuAdapter(Context context, String[] titles, String[] subtitles) {
        this.context = context;
        this.titles = titles;
        this.subtitles = subtitles;
        selected = new ArrayList<>();
        // Only the first entry starts out selected
        for (int i = 0; i < titles.length; i++) {
            selected.add(i == 0);
        }
        // The typeface is created once and shared by every row, unlike FontAdapter, which creates
        // one on each bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pixart.ttf");
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rec_common_main_item, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        holder.titleView.setTypeface(typeface);
        holder.titleView.setText(titles[position]);
        holder.subtitleView.setText(subtitles[position]);
        // The divider is hidden only under the last title; with an empty titles array, nothing is
        // bound at all.
        holder.separator.setVisibility(position >= titles.length - 1 ? View.GONE : View.VISIBLE);
        // The click is attached to the row's LinearLayout rather than to either text view.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is dropped; callers map the position back into titles
                // themselves.
                if (clickListener != null)
                    clickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, subtitleView;
        LinearLayout itemLayout;
        View separator;

        public MainViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.imc_com_item);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_com_item);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_comm_rec);
            separator = itemView.findViewById(R.id.separator);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}

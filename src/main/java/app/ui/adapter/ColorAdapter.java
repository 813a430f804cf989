/*
 * Lists 68 colour swatches, made by crossing 17 base hex colours with 4 alpha prefixes, and draws
 * each as the text "4" in an asset font tinted with its colour. A parallel list of flags tracks
 * which swatch is selected. A click passes the colour code to the listener, marks only that
 * swatch, rebinds every row so the selected one grows from text size 20 to 30, and stores the
 * position through AppPreferences. Clicks do nothing until a listener is set.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.utils.AppPreferences;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    Context context;
    ArrayList<String> colorCodes;
    ArrayList<Boolean> selected;
    OnColorClickListener clickListener;
    Typeface typeface;
    String[] colors = {"FFFFFF", "F44336", "E91E63", "9C27B0", "673AB7", "3F51B5",
            "2196F3", "00BCD4", "009688", "4CAF50", "8BC34A", "CDDC39",
            "FFEB38", "FFC107", "FF9800", "795548",
            "000000"};
    String[] alphas = {"FF", "CD", "B4", "9B"};

    AppPreferences colorStore;

    public ColorAdapter(Context context) {
        this.context = context;
        colorStore = new AppPreferences(context);
        colorCodes = new ArrayList<>();
        selected = new ArrayList<>();

        // One #AARRGGBB code per colour and alpha; the first one starts out selected
        for (int i = 0; i < colors.length; i++) {
            for (int j = 0; j < alphas.length; j++) {
                // Color.parseColor reads eight-digit codes as #AARRGGBB, so the alpha goes first;
                // for example, i=1 and j=2 give "#B4F44336". The four codes for one colour sit
                // next to each other, so position = i*4 + j.
                colorCodes.add("#" + alphas[j] + "" + colors[i]);
                selected.add(i == 0 && j == 0);
            }
        }
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pixart.ttf");
    }

    public void setOnColorClickListener(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return colorCodes.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        holder.colorText.setText("4");
        holder.colorText.setTypeface(typeface);
        holder.colorText.setTextColor(Color.parseColor(colorCodes.get(position)));
        // The separator is hidden only after the last swatch, position 67.
        holder.separator.setVisibility(position >= colorCodes.size() - 1 ? View.GONE : View.VISIBLE);
        // Size comes from the flag list on every bind, because recycled holders keep whatever size
        // they were last given.
        holder.colorText.setTextSize(selected.get(position) ? 30 : 20);
        holder.colorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onColorClick(colorCodes.get(position));
                    for (int i = 0; i < selected.size(); i++)
                        selected.set(i, false);
                    selected.set(position, true);
                    // Every row is rebound so that the previously selected swatch shrinks back as
                    // well as the new one growing.
                    notifyItemRangeChanged(0, selected.size());
                    // Only the index is stored, so it maps back to the same colour only while the
                    // colours and alphas arrays keep their order and length.
                    colorStore.setColour(position);
                }
            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_recycle, parent, false);
        return new ColorViewHolder(view);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        TextView colorText;
        View separator;

        public ColorViewHolder(View itemView) {
            super(itemView);

            colorText = (TextView) itemView.findViewById(R.id.tv_col);
            separator = itemView.findViewById(R.id.tv_seperator);
        }

    }

    public interface OnColorClickListener {
        void onColorClick(String color);
    }
}

/*
 * Lists the sample text "ABC" in white, one row per font asset path, and reports a tap as the row
 * position to an optional listener. Every path must name a font file in the app's assets.
 * Typeface.createFromAsset runs on every bind, so typefaces are recreated as rows scroll back into
 * view.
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

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    Context context;
    String[] fontPaths;
    OnFontClickListener clickListener;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_fonts_to_add_text, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    public void setOnFontClickListener(OnFontClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        // A path that is not a readable font asset makes createFromAsset fail here, when the row
        // is bound rather than when the adapter is built.
        holder.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        holder.fontText.setText("ABC");
        holder.fontText.setTextColor(Color.parseColor("#FFFFFF"));
        // The separator is hidden only under the final row; with a single path, that row is
        // position 0.
        holder.separator.setVisibility(position >= fontPaths.length - 1 ? View.GONE : View.VISIBLE);
        holder.fontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed rather than the path, so callers index their own copy of
                // the same array.
                if (clickListener != null)
                    clickListener.onFontClick(position);
            }
        });
    }


    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView fontText;
        public View separator;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = (TextView) itemView.findViewById(R.id.txtFont);
            separator = itemView.findViewById(R.id.tv_seperator_text);
        }

    }

    public interface OnFontClickListener {
        void onFontClick(int position);
    }
}

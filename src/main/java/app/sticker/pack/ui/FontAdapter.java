/*
 * Lists font files from the assets' fonts folder in a RecyclerView, rendering each row in its own
 * typeface and drawing a border around the row at selectedPosition. Each bind hands the Typeface
 * it created to a FontClickListener, which applies it to the active text sticker and moves the
 * selection. The context must be a WriteTextActivity for that listener's cast.
 */
package app.sticker.pack.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;

public class FontAdapter extends RecyclerView.Adapter {
    public Context context;
    public String[] fontNames;
    /**
     * Defaults to 0, so the first font is bordered until a tap changes it.
     */
    public int selectedPosition;


    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView fontView;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontView = itemView.findViewById(R.id.tvFont);
        }
    }

    public FontAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder viewHolder = (FontViewHolder) holder;
        String fontPath = "fonts/" + fontNames[position];
        // A new Typeface is built from the asset on every bind, and the same object is handed to
        // the click listener.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), fontPath);
        viewHolder.fontView.setTypeface(typeface);
        if (this.selectedPosition == position) {
            viewHolder.fontView.setBackgroundResource(R.drawable.x_border);
        } else {
            // Resource id 0 clears the background, which removes the border from rows that are no
            // longer selected.
            viewHolder.fontView.setBackgroundResource(0);
        }
        viewHolder.fontView.setOnClickListener(new FontClickListener(this, typeface, viewHolder));

    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }
}

/*
 * Binds an array of color ints to square swatch cards in a RecyclerView and shows the check image
 * only on the swatch at selectedPosition. Each bound card gets a ColorClickListener that holds
 * this adapter, so a tap can move selectedPosition, recolor the active text sticker and rebind the
 * list. The context passed in must be a WriteTextActivity, because the click listener casts it to
 * that type.
 */
package app.sticker.pack.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;

import app.sticker.data.AppUtils;

public class ColorAdapter extends RecyclerView.Adapter {
    public Context context;
    public int[] colors;
    /**
     * Starts at 0, so the first color shows as selected before any tap; ColorClickListener
     * overwrites it.
     */
    public int selectedPosition = 0;
    public int itemSize;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedMark;
        public CardView colorCard;

        public ColorViewHolder(View itemView) {
            super(itemView);
            selectedMark = itemView.findViewById(R.id.imageSelectedColorView);
            colorCard = itemView.findViewById(R.id.colorCardView);
        }
    }

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        // Ten swatches span the screen width: on a 1080-pixel-wide screen each card is 108 pixels
        // square.
        itemSize = AppUtils.getScreenWidth() / 10;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_font, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) viewHolder.colorCard.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        // Margins are raw pixels, not dp, so the gaps do not scale with screen density.
        layoutParams.setMargins(8, 12, 8, 12);
        viewHolder.colorCard.setLayoutParams(layoutParams);
        int color = colors[position];
        if (position == selectedPosition) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
        viewHolder.colorCard.setBackgroundColor(color);
        // A new listener per bind captures this row's holder and color, so a recycled view always
        // carries the color of the position it now shows.
        viewHolder.colorCard.setOnClickListener(new ColorClickListener(this, viewHolder, color));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}

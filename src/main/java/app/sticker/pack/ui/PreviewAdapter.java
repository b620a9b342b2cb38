/*
 * Shows a pack's stickers in a list and, unless readOnly, adds a final add tile. Tapping a sticker
 * opens a large preview through PackPreviewOverlayListener, a long press offers deletion, and the
 * add tile uses AddStickerClickListener. The scroll listener is added on attach and removed on
 * detach, and any real scroll hides the large preview. The item size comes from the screen width.
 */
package app.sticker.pack.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;

import app.sticker.data.AppUtils;
import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;

import com.facebook.drawee.view.SimpleDraweeView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PreviewAdapter extends RecyclerView.Adapter {
    public final StickerPack pack;
    public Context context;
    public int itemSize;
    public boolean readOnly;
    public View placeholderView;
    public RecyclerView recyclerView;
    public final SimpleDraweeView largePreview;
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView2, int dx, int dy) {
            super.onScrolled(recyclerView2, dx, dy);
            // The zero-offset check stops a scroll callback with no actual movement from closing
            // the preview.
            if (!(dx == 0 && dy == 0)) {
                hideLargePreview();
            }
        }
    };

    /**
     * Hides the large preview only if it is showing, then restores the placeholder and full list
     * opacity. placeholderView and recyclerView must already be set when the preview is visible.
     */
    public void hideLargePreview() {
        boolean visible;
        if (largePreview != null && largePreview.getVisibility() == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }
        if (visible && largePreview != null) {
            placeholderView.setVisibility(View.VISIBLE);
            largePreview.setVisibility(View.INVISIBLE);
            recyclerView.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        // If reading the sticker list throws, for example when it is null, the count stays 0. With
        // 5 stickers this returns 6 in edit mode and 5 in readOnly mode.
        int size = 0;
        try {
            size = pack.stickers.size();
        } catch (ArithmeticException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (readOnly) {
            return size;
        }
        return size + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreviewViewHolder vh = ((PreviewViewHolder) holder);
        // The extra last position is the add tile only in edit mode; in readOnly mode the last
        // position is a normal sticker.
        if (position == getItemCount() - 1 && !readOnly) {
            vh.previewView.setImageResource(R.drawable.ic_make_stickers);
            vh.previewView.setOnClickListener(new AddStickerClickListener(this));
            // A recycled holder may still carry a sticker's delete long press.
            vh.previewView.setOnLongClickListener(null);
        } else {
            Sticker sticker = pack.stickers.get(position);
            try {
                Uri uri = AppUtils.getStickerUri(pack.identifier, sticker.imageFileName);
                RequestCreator requestBuilder = Picasso.get().load(uri);
                // Images are decoded at the square cell size rather than at full size.
                requestBuilder.resize(itemSize, itemSize);
                requestBuilder.into(vh.previewView, null);
                vh.previewView.setOnClickListener(new PackPreviewOverlayListener(this, vh, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Long-press deletion is attached only when the adapter is editable.
            if (!readOnly && position != getItemCount() - 1) {
                vh.previewView.setOnLongClickListener(new DeleteStickerListener(this, sticker));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_preview, parent, false);
        // Every cell is forced to a square of itemSize on both sides.
        PreviewViewHolder vh = new PreviewViewHolder(view);
        ViewGroup.LayoutParams lp = vh.previewView.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        vh.previewView.setLayoutParams(lp);
        return vh;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView1) {
        super.onAttachedToRecyclerView(recyclerView1);
        // Kept so that hideLargePreview can restore the list's alpha; it is cleared again on
        // detach.
        recyclerView = recyclerView1;
        recyclerView1.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView1) {
        super.onDetachedFromRecyclerView(recyclerView1);
        recyclerView1.removeOnScrollListener(scrollListener);
        recyclerView = null;
    }

    public PreviewAdapter(Context context, @NonNull StickerPack pack, SimpleDraweeView largePreview, boolean readOnly) {
        this.context = context;
        this.pack = pack;
        this.largePreview = largePreview;
        // A quarter of the screen width minus a sixth of that, so 1080 px gives 270 - 45 = 225 px.
        int oneWidth = AppUtils.getScreenWidth() / 4;
        itemSize = oneWidth - oneWidth / 6;
        this.readOnly = readOnly;
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView previewView;

        public PreviewViewHolder(final View view) {
            super(view);
            previewView = view.findViewById(R.id.sdPreview);
        }
    }
}

package app.sticker.pack.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;

import app.sticker.data.AppUtils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> emojiAssets;
    public int itemSize;

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView emojiView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiView = itemView.findViewById(R.id.ivEmoji);
        }
    }

    public EmojiAdapter(Context context, List<String> emojiAssets) {
        this.context = context;
        this.emojiAssets = emojiAssets;
        // A quarter of the screen width, less one sixth of that quarter: on a 1080-pixel screen,
        // 270 becomes 270 - 45 = 225 pixels.
        itemSize = AppUtils.getScreenWidth() / 4;
        itemSize = itemSize - itemSize / 6;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_emoji, parent, false);
        return new EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmojiViewHolder viewHolder = (EmojiViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = viewHolder.emojiView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        viewHolder.emojiView.setLayoutParams(layoutParams);
        // Rows bound here are marked not recyclable, so RecyclerView does not hand these holders
        // back for reuse by other positions.
        viewHolder.setIsRecyclable(false);
        // Entries in emojiAssets are paths relative to the assets root; EmojiClickListener opens
        // the same name through the AssetManager.
        String imageAsset = "file:///android_asset/" + emojiAssets.get(position);
        Picasso picasso = Picasso.get();
        RequestCreator request = picasso.load(imageAsset);
        // The emoji is neither read from nor kept in the memory cache.
        request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        // With a null callback, neither a successful load nor a failed one is reported back.
        request.into(viewHolder.emojiView, null);
        // A new listener per bind holds this holder, and it reads the position at tap time.
        viewHolder.emojiView.setOnClickListener(new EmojiClickListener(this, viewHolder));
    }

    @Override
    public int getItemCount() {
        return emojiAssets.size();
    }
}

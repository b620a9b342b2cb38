/*
 * Lists the user's sticker packs in a RecyclerView. Each row shows a display name, the pack's
 * size, a mark telling whether the pack is added to WhatsApp, and up to six thumbnails loaded from
 * the pack's folder under the app folder. Each bind wires the delete button to
 * DeletePackClickListener, whose confirmed path in DeletePackListener removes the files and this
 * list's entry. The row itself is wired to CreatedPackClickListener. The packs list is shared with
 * those listeners, and DeletePackListener changes it directly before calling notifyDataSetChanged.
 */
package app.sticker.pack.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.StickerApplication;

import app.sticker.data.AppUtils;
import app.sticker.data.PackStorage;
import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<StickerPack> packs;
    /**
     * Side of each thumbnail in pixels, one seventh of the screen width: for example, 1080 / 7 =
     * 154.
     */
    public int stickerSize;
    /**
     * Root folder holding one subfolder per pack identifier; thumbnail paths and the delete target
     * are both resolved under it.
     */
    public String stickersDir;

    public class StickerPackViewHolder extends RecyclerView.ViewHolder {
        public TextView packName;
        public TextView packSize;
        public LinearLayout stickersLayout;
        public ImageView deleteButton;
        public View rootView;

        public StickerPackViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            packName = itemView.findViewById(R.id.tvPackName);
            packSize = this.rootView.findViewById(R.id.tvPackSize);
            stickersLayout = itemView.findViewById(R.id.llStickers);
            deleteButton = itemView.findViewById(R.id.ivDelete);
        }
    }

    public StickerPackAdapter(Context context, List<StickerPack> packs) {
        this.context = context;
        this.packs = packs;
        this.stickerSize = AppUtils.getScreenWidth() / 7;
        stickersDir = StickerApplication.appFolderPath;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_creation, parent, false);
        return new StickerPackViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) holder;
        StickerPack pack = packs.get(position);
        String identifier = pack.identifier;
        // The size text is a space, the doted string, a space and the short formatted form of
        // pack.totalSize.
        String size = " " + context.getString(R.string.doted) + " " + Formatter.formatShortFileSize(context, pack.totalSize);
        viewHolder.packSize.setText(size);
        // The name shown is the text before the first underscore: "cats_123" shows as "cats", an
        // identifier without an underscore shows whole, and "_cats" shows as an empty name.
        String[] nameSplit = identifier.split("_");
        String displayName = identifier;
        if (nameSplit != null && nameSplit.length > 1) {
            displayName = nameSplit[0];
        }
        // The right-hand drawable on the size text is a check mark when the pack is added to
        // WhatsApp and a plus mark when it is not.
        if (PackStorage.isAddedToWhatsApp(context, pack.identifier)) {
            viewHolder.packSize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_mark, 0);
        } else {
            viewHolder.packSize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_mark, 0);
        }
        viewHolder.packName.setText(displayName);
        // Selecting the name view lets it scroll if the layout gives it marquee ellipsizing.
        viewHolder.packName.setSelected(true);
        // Thumbnails are views added at bind time, so a recycled row's old images must be cleared
        // first or they would pile up.
        viewHolder.stickersLayout.removeAllViews();
        List<Sticker> stickers = pack.stickers;
        // At most six thumbnails are shown: a 10-sticker pack shows 6, a 4-sticker pack shows 4
        // and an empty pack shows none.
        int count = stickers.size();
        if (count > 6)
            count = 6;
        if (count > 0)
            for (int index = 0; index < count; index++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(stickerSize, stickerSize);
                // Margins and padding are raw pixels, not dp.
                imageParams.setMargins(12, 12, 12, 12);
                imageView.setLayoutParams(imageParams);
                imageView.setPadding(12, 12, 12, 12);
                imageView.setBackgroundResource(R.drawable.x_bg_dote);
                // Any exception while building the load request is printed, and the image view
                // with only its dotted background is still added to the row.
                try {
                    String path = stickersDir + "/" + identifier + "/" + stickers.get(index).imageFileName;
                    File file = new File(path);
                    Picasso picasso = Picasso.get();
                    RequestCreator request = picasso.load(Uri.fromFile(file));
                    request.placeholder(R.drawable.x_bg_dote);
                    request.into(imageView, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.stickersLayout.addView(imageView);
            }
        // The folder is built the same way as the thumbnail paths, so deleting it removes the
        // images shown in this row.
        File packDir = new File(stickersDir, identifier);
        // The holder is passed instead of the bind position, so the delete flow reads the row's
        // current position when tapped.
        viewHolder.deleteButton.setOnClickListener(
                new DeletePackClickListener(this, packDir, viewHolder));
        viewHolder.rootView.setOnClickListener(
                new CreatedPackClickListener(this, packDir, identifier)
        );
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}

/*
 * Binds each StickerPack to a row. The row shows the pack name, its formatted total size, a mark
 * for whether PackStorage reports it added, a download icon that depends on the pack's folder
 * under the app folder, and five thumbnails read from assets. The row and the icon get new
 * listeners on each bind, each handed that folder. The constructor computes the thumbnail size,
 * the loading dialog and the folder path once.
 */
package app.sticker.pack.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.StickerApplication;

import app.sticker.data.AppUtils;
import app.sticker.data.PackStorage;
import app.sticker.data.StickerPack;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PackListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<StickerPack> packs;
    public String packPath;

    public int stickerSize;
    public Dialog progressDialog;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PackViewHolder holder = (PackViewHolder) viewHolder;
        StickerPack pack = packs.get(position);
        holder.packNameView.setText(pack.name);
        holder.packSizeView.setText(" " + context.getString(R.string.doted) + " " + Formatter.formatShortFileSize(context, pack.totalSize));
        if (PackStorage.isAddedToWhatsApp(context, pack.identifier)) {
            holder.packSizeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_mark, 0);
        } else {
            holder.packSizeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_mark, 0);
        }
        final File stickerFolder = new File(packPath, pack.identifier);
        // A pack counts as downloaded only when its folder exists and lists at least one entry.
        if (stickerFolder.exists() && stickerFolder.listFiles().length > 0) {
            holder.downloadIcon.setImageResource(R.drawable.ic_downloaded);
        } else {
            holder.downloadIcon.setImageResource(R.drawable.ic_download);
        }
        // Holders are recycled, so thumbnails from an earlier pack are removed before new ones are
        // added.
        holder.stickersLayout.removeAllViews();
        // Always adds five framed views. For a pack with fewer stickers, get(index) throws, the
        // exception is caught, and the extra views stay empty.
        for (int index = 0; index < 5; index++) {
            ImageView imageView = new ImageView(context);
            // Thumbnails are a seventh of the screen width, for example 1080/7 = 154 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(stickerSize, stickerSize);
            layoutParams.setMargins(12, 12, 12, 12);
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(12, 12, 12, 12);
            imageView.setBackgroundResource(R.drawable.x_bg_dote);
            try {
                // Thumbnails come from the bundled asset folder for the pack, not from the
                // downloaded folder.
                Picasso
                        .get().load(Uri.parse("file:///android_asset/pack/" + pack.identifier + "/" + pack.stickers.get(index).imageFileName))
                        .into(imageView, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.stickersLayout.addView(imageView);
        }

        holder.rootView.setOnClickListener(new PackOpenClickListener(this, stickerFolder, pack));
        holder.downloadIcon.setOnClickListener(new DownloadPackClickListener(this, stickerFolder, holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_main, parent, false);
        return new PackViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    public PackListAdapter(Context context, @NonNull List<StickerPack> items) {
        this.context = context;
        packs = items;
        // Integer division on the screen width; it is computed once, so rows do not follow later
        // size changes.
        stickerSize = AppUtils.getScreenWidth() / 7;
        progressDialog = AppUtils.createLoadingDialog(context);
        packPath = StickerApplication.appFolderPath;
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        public TextView packNameView;
        public TextView packSizeView;
        public LinearLayout stickersLayout;
        public View rootView;
        public ImageView downloadIcon;

        public PackViewHolder(View view) {
            super(view);
            rootView = view;
            packNameView = view.findViewById(R.id.tvPackName);
            packSizeView = view.findViewById(R.id.tvPackSize);
            stickersLayout = view.findViewById(R.id.llStickers);
            downloadIcon = view.findViewById(R.id.ivDownload);
        }
    }
}

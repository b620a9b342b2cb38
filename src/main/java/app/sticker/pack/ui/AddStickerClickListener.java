/*
 * Handles taps on the add tile. If the current pack already has 30 or more stickers, it shows a
 * toast and stops. Otherwise it opens EmojiActivity through PreviewActivity's addStickerLauncher,
 * so the result comes back to that activity.
 */
package app.sticker.pack.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ixvolix.maker.sticker.activity.EmojiActivity;
import ixvolix.maker.sticker.activity.PreviewActivity;

import java.util.Objects;

public class AddStickerClickListener implements View.OnClickListener {
    public final PreviewAdapter adapter;

    public AddStickerClickListener(PreviewAdapter previewAdapter) {
        this.adapter = previewAdapter;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be a PreviewActivity, or this cast throws.
        PreviewActivity activity = (PreviewActivity) adapter.context;
        Objects.requireNonNull(activity);
        // A null pack or sticker list skips the limit check and allows the add.
        if (PreviewActivity.currentPack != null &&
                PreviewActivity.currentPack.stickers != null &&
                PreviewActivity.currentPack.stickers.size() >= 30) {
            Toast.makeText(activity, "You have maximum sticker in this pack.\n Create new pack or remove some stickers from this pack to add more stickers.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, EmojiActivity.class);
        activity.addStickerLauncher.launch(intent);
    }
}

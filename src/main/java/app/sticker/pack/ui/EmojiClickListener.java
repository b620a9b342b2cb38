/*
 * Handles a tap on an emoji cell by decoding the tapped asset into a Bitmap, then opening
 * WriteTextActivity and finishing EmojiActivity. The bitmap does not travel in the Intent, so
 * AppUtils.currentBitmap must be set before startActivity. FLAG_ACTIVITY_FORWARD_RESULT passes any
 * result that EmojiActivity was expected to return on to WriteTextActivity.
 */
package app.sticker.pack.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.EmojiActivity;
import ixvolix.maker.sticker.activity.WriteTextActivity;

import app.sticker.data.AppUtils;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an emoji asset and passes its bitmap to WriteTextActivity through AppUtils.currentBitmap,
 * then closes the emoji screen.
 */
public class EmojiClickListener implements View.OnClickListener {
    public final EmojiAdapter adapter;
    public final EmojiAdapter.EmojiViewHolder holder;

    @Override
    public void onClick(View v) {
        EmojiActivity activity = (EmojiActivity) adapter.context;
        // getAdapterPosition is read at tap time, so the name matches the row as the adapter
        // currently places it.
        String assetName = adapter.emojiAssets.get(this.holder.getAdapterPosition());
        Bitmap bitmap = null;
        // try-with-resources closes the asset stream whether decoding returns or throws. If the
        // asset opens but cannot be decoded, decodeStream returns null and that null is stored,
        // because the fallback below covers only IOException.
        try (InputStream in = activity.getAssets().open(assetName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // An asset that cannot be opened falls back to the load_failed drawable, so
            // AppUtils.currentBitmap holds that image instead.
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.load_failed);
        }

        AppUtils.currentBitmap = bitmap;
        Intent intent = new Intent(activity, WriteTextActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivityFromActivity(activity, intent);
        // finish runs after startActivity has been called, so EmojiActivity is removed from the
        // back stack once WriteTextActivity is launched.
        activity.finish();
    }

    public EmojiClickListener(EmojiAdapter adapter, EmojiAdapter.EmojiViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Writes a log line through Logger first, then starts the intent from the given activity; a
     * null intent stops right after the log line.
     */
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

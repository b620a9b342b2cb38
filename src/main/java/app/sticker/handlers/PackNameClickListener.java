/*
 * Checks the pack name typed into PreviewActivity before EmojiActivity is opened. An empty name,
 * or one that matches an existing entry in stickersRootDir, sets an error on the input and stops.
 * Otherwise the name is stored as packTitle, EmojiActivity is launched through createPackLauncher,
 * and the write input is hidden.
 */
package app.sticker.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import ixvolix.maker.sticker.activity.EmojiActivity;
import ixvolix.maker.sticker.activity.PreviewActivity;

import java.io.File;

public final class PackNameClickListener implements View.OnClickListener {

    public final PreviewActivity activity;

    public PackNameClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PreviewActivity activity = this.activity;
        String enteredName = activity.packNameInput.getText().toString();
        String[] nameParts;
        if (!TextUtils.isEmpty(enteredName)) {
            // list() gives null if stickersRootDir is missing or not a directory, and then no clash
            // check is done.
            String[] existingFiles = new File(activity.stickersRootDir).list();
            if (existingFiles != null && existingFiles.length > 0) {
                int i = 0;
                for (int count = existingFiles.length; i < count; ++i) {
                    String fileName = existingFiles[i];
                    // Only the text before the first underscore is compared, ignoring case. "Cats"
                    // clashes with "cats_01" and with a plain "CATS", but not with "cats2_01".
                    nameParts = fileName.split("_");
                    if (nameParts != null && nameParts.length > 0 && nameParts[0].equalsIgnoreCase(enteredName)) {
                        activity.packNameInput.setError("Pack name already exist. Try with different name.");
                        // The first clash ends the click, so nothing is stored or launched.
                        return;
                    }
                }
            }

            activity.packTitle = enteredName;
            activity.packNameInput.requestFocus();
            Intent intent = new Intent(activity, EmojiActivity.class);
            activity.createPackLauncher.launch(intent);
            activity.hideWriteInput();
        } else {
            activity.packNameInput.setError("Empty not allowed.");
        }
    }
}

/*
 * Builds WhatsApp's enable-sticker-pack intent with the pack's id, name and this app's provider
 * authority, then launches it through addPackLauncher, whose result goes to an
 * AddPackResultCallback built with this activity. PackNotAddedDialog is a plain message dialog
 * whose button is handled by DialogDismissListener.
 */
package app.sticker.handlers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import ixvolix.maker.sticker.smclasses.MContentProvider;

/**
 * Hands a sticker pack to WhatsApp through its add-pack intent; the result goes to
 * AddPackResultCallback.
 */
public class AddPackActivity extends AppCompatActivity {

    /**
     * Registered as a field initializer, so it runs while the activity is constructed, which
     * satisfies the AndroidX rule that registerForActivityResult be called before the activity is
     * started.
     */
    public ActivityResultLauncher<Intent> addPackLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new AddPackResultCallback(this));

    // A null package lets any app that handles the action take it.
    public void addStickerPackToWhatsApp(String identifier, String stickerPackName, String whatsappPackage) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The id and the authority together name the pack the way MContentProvider serves it: the
        // identifier path segment under this authority.
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", MContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        if (whatsappPackage != null) {
            intent.setPackage(whatsappPackage);
        }
        addPackLauncher.launch(intent);
    }

    public static class PackNotAddedDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireActivity throws if the fragment is not attached, so this is only built while
            // it is shown in an activity.
            return new AlertDialog.Builder(requireActivity())
                    .setMessage("Sticker pack not added.")
                    .setPositiveButton("Ok", new DialogDismissListener(this))
                    .create();
        }
    }
}

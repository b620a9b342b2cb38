/*
 * Builds a list of explicit image intents, one for each activity the PackageManager reports for
 * the requested action. The Context given to the constructor is only stored. The caller chooses
 * the action and whether the system documents UI entry is kept.
 */
package app.sticker.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareIntentBuilder extends AppCompatActivity {
    public Context context;

    public ShareIntentBuilder(Context context) {
        this.context = context;
    }

    /**
     * Will check for all the apps that may handle this intent.  Will return the intents for all those
     * apps. Unless documents UI is included, its DocumentsActivity entry is removed.
     */
    public List<Intent> queryShareIntents(@NonNull PackageManager packageManager,
                                                 String action, boolean includeDocumentsUi) {
        List<Intent> intentList = new ArrayList<>();
        Intent baseIntent;
        // The reference comparison matches the ACTION_GET_CONTENT constant itself, and that case
        // gets an intent without a data URI.
        if (action == Intent.ACTION_GET_CONTENT) {
            baseIntent = new Intent(action);
        } else {
            baseIntent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        baseIntent.setType("image/*");
        // Flags of 0 leave out MATCH_DEFAULT_ONLY, so activities outside the default category are
        // also returned.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(baseIntent, 0);
        for (ResolveInfo resInfo : resolveInfoList) {
            // Each entry gets its own copy of the base intent, so setting a component does not
            // change the others.
            Intent intent = new Intent(baseIntent);
            ActivityInfo activityInfo = resInfo.activityInfo;
            intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            // Setting both the component and the package ties the intent to that one activity.
            intent.setPackage(resInfo.activityInfo.packageName);
            intentList.add(intent);
        }
        // Only the first DocumentsActivity entry is removed. Breaking straight after remove keeps
        // the for-each from reaching the iterator again, which would throw
        // ConcurrentModificationException.
        if (!includeDocumentsUi) {
            for (Intent removeIntent : intentList) {
                if (removeIntent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    intentList.remove(removeIntent);
                    break;
                }
            }
        }
        // The list is empty when no activity matches.
        return intentList;
    }
}

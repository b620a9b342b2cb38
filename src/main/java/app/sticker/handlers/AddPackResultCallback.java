/*
 * Handles the result of the add-pack request made from AddPackActivity. Only a cancelled result is
 * acted on: if it carries data, its "validation_error" extra is logged when present; if it carries
 * no data at all, a PackNotAddedDialog is shown.
 */
package app.sticker.handlers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Objects;

public final class AddPackResultCallback implements ActivityResultCallback {
    public final AddPackActivity activity;

    public AddPackResultCallback(AddPackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object object) {
        AddPackActivity addPackActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) object;
        Objects.requireNonNull(addPackActivity);
        // Any other result code, such as RESULT_OK, falls through with no action.
        if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
            Intent data = activityResult.getData();
            if (data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e("AddPackActivity", "Failed validation:" + validationError);
                }
            } else {
                // Shown only when the cancelled result has no Intent; a cancelled result with data
                // but no error extra does nothing.
                AddPackActivity.PackNotAddedDialog fragment = new AddPackActivity.PackNotAddedDialog();
                fragment.show(addPackActivity.getSupportFragmentManager(), "packNotAdded");
            }
        }
    }
}

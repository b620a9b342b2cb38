package app.sticker.handlers;

import ixvolix.maker.sticker.activity.MainActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Completion listener for the review info request.
 * On successful retrieval, the ReviewInfo is stored in the activity.
 */
public final class ReviewInfoCallback implements OnCompleteListener<ReviewInfo> {

    public final MainActivity activity;

    public ReviewInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> reviewResult) {
        MainActivity activity = this.activity;
        // A failed request leaves reviewInfo with its previous value. Only a successful result
        // replaces it.
        if (reviewResult.isSuccessful()) {
            activity.reviewInfo = reviewResult.getResult();
        }
    }
}

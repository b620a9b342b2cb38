// Stands in for Play Core's ReviewInfo: j() the confirmation intent, k() whether the flow does nothing.
package com.google.android.play.core.review;

import android.app.PendingIntent;

public class ReviewInfo {
    private final PendingIntent confirmationIntent;
    private final boolean noOp;

    public ReviewInfo(PendingIntent confirmationIntent, boolean noOp) {
        this.confirmationIntent = confirmationIntent;
        this.noOp = noOp;
    }

    public PendingIntent j() {
        return confirmationIntent;
    }

    public boolean k() {
        return noOp;
    }
}

// Stands in for Play Core's Task: the result of a Play Store request.
package com.google.android.play.core.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();
}

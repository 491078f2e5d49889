/*
 * Stand-in for com.google.android.play.core.tasks.Task (Play Core 1.x), which is not served here:
 * an already finished task with its result. A listener added to it is called on the main thread
 * (posted, as Play Core delivers it).
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    /** A task that finished successfully with this result (made by the review stand-in). */
    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}

/*
 * Stand-in for com.google.android.play.core.tasks.OnCompleteListener (Play Core 1.x), which is
 * not served here: called once a Task has finished.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

/*
 * Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play Core), which is not
 * served here: makes the stand-in ReviewManager.
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}

/*
 * Stand-in for com.google.android.play.core.review.ReviewInfo (Play Core), which is not served
 * here: the token of a requested review flow, handed back to launchReviewFlow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}

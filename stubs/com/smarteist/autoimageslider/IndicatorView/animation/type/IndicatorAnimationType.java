/*
 * Stand-in for com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType,
 * which is not served here: the indicator animations asked for (the stand-in slider does not
 * animate its indicator).
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    SWAP
}

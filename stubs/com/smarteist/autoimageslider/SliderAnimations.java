/*
 * Stand-in for com.smarteist.autoimageslider.SliderAnimations, which is not served here: the page
 * transforms asked for (the stand-in slider changes pages without a transform).
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}

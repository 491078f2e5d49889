/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic;

public class DataBindingTriggerClass {
}

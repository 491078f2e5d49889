/*
 * Binding property ids; the only one is _all, numbered 0.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic;

public class BR {
  public static final int _all = 0;
}

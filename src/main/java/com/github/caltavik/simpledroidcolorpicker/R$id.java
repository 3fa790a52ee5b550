/*
 * Resource IDs for the elements named hue, sat and val.
 */
package com.github.caltavik.simpledroidcolorpicker;

public final class R$id
{
  public static final int hue = 2131230945;
  public static final int sat = 2131231079;
  public static final int val = 2131231186;
}

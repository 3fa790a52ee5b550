/*
 * Resource IDs for the default handle size, padding and touch size dimensions.
 */
package com.github.caltavik.simpledroidcolorpicker;

public final class R$dimen
{
  public static final int default_handleSize = 2131099757;
  public static final int default_padding = 2131099758;
  public static final int default_touchSize = 2131099759;
}

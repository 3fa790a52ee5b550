/*
 * Resource ID of the single layout resource, hsv_color_picker.
 */
package com.github.caltavik.simpledroidcolorpicker;

public final class R$layout
{
  public static final int hsv_color_picker = 2131427414;
}

/*
 * Resource ID of the HSVLinearColorPicker style, the only entry.
 */
package com.github.caltavik.simpledroidcolorpicker;

public final class R$style
{
  public static final int HSVLinearColorPicker = 2131755247;
}

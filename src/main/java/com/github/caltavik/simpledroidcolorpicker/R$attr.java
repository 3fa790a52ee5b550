/*
 * Integer resource IDs for the picker's custom attributes; R$styleable's arrays repeat these same
 * values.
 */
package com.github.caltavik.simpledroidcolorpicker;

public final class R$attr
{
  public static final int gapWidth = 2130903371;
  public static final int handleStrokeColor = 2130903374;
  public static final int hue = 2130903394;
  public static final int ringWidth = 2130903549;
  public static final int saturation = 2130903551;
  public static final int value = 2130903725;
}

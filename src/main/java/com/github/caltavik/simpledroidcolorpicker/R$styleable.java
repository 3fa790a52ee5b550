/*
 * Each index constant gives an attribute's position within its styleable array.
 */
package com.github.caltavik.simpledroidcolorpicker;

public final class R$styleable
{
  /**
   * Holds the R$attr values handleStrokeColor, hue, saturation, value at indices 0–3.
   */
  public static final int[] ColorPicker = { 2130903374, 2130903394, 2130903551, 2130903725 };
  public static final int ColorPicker_handleStrokeColor = 0;
  public static final int ColorPicker_hue = 1;
  public static final int ColorPicker_saturation = 2;
  public static final int ColorPicker_value = 3;
  /**
   * Holds gapWidth, then ringWidth.
   */
  public static final int[] RingColorPicker = { 2130903371, 2130903549 };
  public static final int RingColorPicker_gapWidth = 0;
  public static final int RingColorPicker_ringWidth = 1;
}

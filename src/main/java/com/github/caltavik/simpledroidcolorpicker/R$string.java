/*
 * Resource ID of the app_name string resource, the only entry.
 */
package com.github.caltavik.simpledroidcolorpicker;

public final class R$string
{
  public static final int app_name = 2131689499;
}

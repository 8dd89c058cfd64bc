/*
 * Holds app-wide mutable static settings: a packed ARGB color that defaults to 0xFF212121,
 * navigation click flags, a toggle flag and a theme resource id that starts as AppTheme.
 */
package com.beldenia.downloader.Utils;

import com.beldenia.downloader.R;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class Constant implements Serializable {
    /**
     * Packed ARGB int.
     */
    public static int color = 0xFF212121;
    public static Boolean isNavClicked = false;
    public static int nav_clicked = 0;
    public static Boolean isToggle = true;

    public static int theme = R.style.AppTheme;

}

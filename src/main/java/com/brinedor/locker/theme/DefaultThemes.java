/*
 * Builds the ThemeInfo records for the themes bundled in the app's assets, with one static factory
 * for each theme id (0, 1, 2 and 4 through 8). Every factory fills the same five fields in the
 * same way. They differ only in the id and in the asset folder of the icon, so a new bundled theme
 * means copying one method and changing both. Each call allocates a new ThemeInfo, so a caller may
 * change the returned object without affecting later calls.
 */
package com.brinedor.locker.theme;

import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberViewInfo;

public class DefaultThemes {

    public static ThemeInfo getDefaultTheme0() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 0;
        theme.themeType = 1;
        // Each theme takes its number-view settings from the shared factory instead of a per-theme
        // layout.
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        // Bundled themes carry fromType 1. ThemeDownloadManager sets 0 on themes unpacked from a
        // downloaded zip, so this field tells the two sources apart.
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_0/theme_0_icon.jpg";
        return theme;
    }

    public static ThemeInfo getDefaultTheme1() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 1;
        theme.themeType = 1;
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_1/theme_1_icon.jpg";
        return theme;
    }

    public static ThemeInfo getDefaultTheme2() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 2;
        theme.themeType = 1;
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_2/theme_2_icon.jpg";
        return theme;
    }

    public static ThemeInfo getDefaultTheme4() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 4;
        theme.themeType = 1;
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_4/theme_4_icon.jpg";
        return theme;
    }

    public static ThemeInfo getDefaultTheme5() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 5;
        theme.themeType = 1;
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_5/theme_5_icon.jpg";
        return theme;
    }

    public static ThemeInfo getDefaultTheme6() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 6;
        theme.themeType = 1;
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_6/theme_6_icon.jpg";
        return theme;
    }

    public static ThemeInfo getDefaultTheme7() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 7;
        theme.themeType = 1;
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_7/theme_7_icon.jpg";
        return theme;
    }

    public static ThemeInfo getDefaultTheme8() {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 8;
        theme.themeType = 1;
        theme.numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
        theme.fromType = 1;
        theme.iconUrl = "assets://theme_8/theme_8_icon.jpg";
        return theme;
    }

}

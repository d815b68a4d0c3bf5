/*
 * Serializable data for one keypad indicator: two background image file names, the owning theme id
 * and an optional tint. getBitmapByFileName turns a file name into a Bitmap, loaded through
 * ThemeFileUtil from the folder of that theme.
 */
package com.brinedor.locker.theme.views.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.brinedor.locker.theme.ThemeFileUtil;

import java.io.Serializable;

/***
 * 
 * 主题数字键盘内的指示器数据：主要用于保存背景资源及颜色等
 * 
 */
public class ThemeIndicatorInfo implements Serializable {
    private static final long serialVersionUID = -8706709571703034081L;

    public String         selectedbgfilePath;       // 选中时的背景图
    public String         defaultbgfilePath;        // 默认时的背景图
    public int            themeid;                  // 所属主题id
    public boolean        isColorFilter;            // 是否需要叠加 defaultColor 颜色效果
    public int            defaultColor;             // 当 isColorFilter = true 时，叠加效果颜色
    
    {
        // Color.argb(38, 255, 255, 255) is white at alpha 38 of 255, about 15% opaque.
        defaultColor = Color.argb(38, 255, 255, 255);
    }

    public Bitmap getBitmapByFileName(Context context, String fileName) {
        Bitmap bitmap = null;
        
        // A null or empty name returns null without any file access; otherwise the folder comes
        // from themeid, so themeid 7 reads from theme_7.
        if (!TextUtils.isEmpty(fileName)) {
            String dirName = ThemeInfo.getFolderName(themeid);
            bitmap = ThemeFileUtil.loadThemeBitmap(context, dirName, fileName);
        }
        
        return bitmap;
    }
}

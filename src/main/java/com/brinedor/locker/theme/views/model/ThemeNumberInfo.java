/*
 * Serializable data for one keypad key: background image names, a frame, text settings and the
 * owning theme id. A new instance starts with white text and text drawing off.
 * createDefaultThemeNumberViewInfo turns drawing on, and ThemeNumberViewInfo.initNumberBtnsFrames
 * fills frame when it is null or empty. getBitmapByFileName loads images from the folder named by
 * themeid.
 */
package com.brinedor.locker.theme.views.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.brinedor.locker.theme.ThemeFileUtil;

import java.io.Serializable;

/**
 * 
 * 主题数字键盘内的数字键按钮数据：主要用于保存背景资源及颜色等
 * 
 */
public class ThemeNumberInfo implements Serializable {
    private static final long serialVersionUID = -2979954883058106521L;

    public String           selectedbgfilePath;   // 选中时的背景图
    public String           defaultbgfilePath;    // 默认时的背景图
    public RectF            frame;                // 当前数字键的布局位置尺寸
    public float            scaleValue;           // 按钮比例数值
    public int              themeid;              // 所属主题id
    public boolean          isColorFilter;        // 是否需要叠加 defaultColor 颜色效果
    public boolean          isDrawText;
    public int              textColor;            // 文本颜色
    public String           textValue;            // 文本值
    public String           textFontPath;         // 字体路径
    public float            textSize;             // 文字尺寸
    {
        // White (Color.WHITE) is the base text color, and false for isDrawText matches Java's
        // boolean default; callers must set isDrawText true for text to be flagged for drawing.
        textColor = Color.WHITE;
        
        isDrawText = false;
    }
    
    public Bitmap getBitmapByFileName(Context context, String fileName) {
        Bitmap bitmap = null;
        
        // Null or empty names give null; a name such as bg.png with themeid 3 is read from folder
        // theme_3.
        if (!TextUtils.isEmpty(fileName)) {
            String dirName = ThemeInfo.getFolderName(themeid);
            bitmap = ThemeFileUtil.loadThemeBitmap(context, dirName, fileName);
        }
        
        return bitmap;
    }
}

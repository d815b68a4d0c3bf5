/*
 * Builds and repairs the numeric keypad data for a theme: a list of indicator entries, a list of
 * key entries, a background color array and two text colors. The instance initializer gives each
 * new instance empty lists and a palette from ColorPalettes. createDefaultThemeNumberViewInfo then
 * adds four indicators and ten keys with white 60f text. initNumberBtnsFrames can run on any key
 * list afterwards: it fills an empty list with ten keys and gives each of the first ten entries a
 * default frame when its own frame is missing or empty.
 */
package com.brinedor.locker.theme.views.model;

import android.graphics.Color;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ColorPalettes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 主题的数字键盘信息：主要用于保存背景资源及颜色等
 * 
 */
public class ThemeNumberViewInfo implements Serializable {
    /**
     * Fixed serialization id; this object is serialized as part of ThemeInfo, which holds it in a
     * field.
     */
    private static final long serialVersionUID = 1107595498574813961L;
    
    // indicator 的主要资源信息
    public List<ThemeIndicatorInfo> indicatorInfos;
    
    // 数字键 的主要资源信息
    public List<ThemeNumberInfo> numberInfos;
    
    /**
     * Set for each instance from ColorPalettes.getRandomPalette() in the initializer below;
     * nothing in this class changes it afterwards.
     */
    public int[] selectBgColor;
    
    public int cancelTextColor;
    
    public int tipTextColor;
    
    {
        // Runs for every new instance before createDefaultThemeNumberViewInfo adds anything; the
        // capacities 4 and 10 match the counts that method adds, so the lists never grow while
        // being filled.
        indicatorInfos = new ArrayList<ThemeIndicatorInfo>(4);
        numberInfos = new ArrayList<ThemeNumberInfo>(10);
        selectBgColor = ColorPalettes.getRandomPalette();
    }
    
    public static ThemeNumberViewInfo createDefaultThemeNumberViewInfo() {
        ThemeNumberViewInfo defaultInfo = new ThemeNumberViewInfo();
        // Both text colors default to opaque white.
        defaultInfo.cancelTextColor = Color.WHITE;
        defaultInfo.tipTextColor = Color.WHITE;
        
        // 确保一定有4个 Indicator
        ThemeIndicatorInfo indicatorInfo1 = new ThemeIndicatorInfo();
        // Each of the four indicators is a separate object with isColorFilter set, so its
        // defaultColor (white at alpha 38 from ThemeIndicatorInfo) is flagged for use; no file
        // paths or theme id are set.
        indicatorInfo1.isColorFilter = true;
        defaultInfo.indicatorInfos.add(indicatorInfo1);
        
        ThemeIndicatorInfo indicatorInfo2 = new ThemeIndicatorInfo();
        indicatorInfo2.isColorFilter = true;
        defaultInfo.indicatorInfos.add(indicatorInfo2);
        
        ThemeIndicatorInfo indicatorInfo3 = new ThemeIndicatorInfo();
        indicatorInfo3.isColorFilter = true;
        defaultInfo.indicatorInfos.add(indicatorInfo3);
        
        ThemeIndicatorInfo indicatorInfo4 = new ThemeIndicatorInfo();
        indicatorInfo4.isColorFilter = true;
        defaultInfo.indicatorInfos.add(indicatorInfo4);
        
        // 确保一定有10个数字键
        ThemeNumberInfo numberInfo0 = new ThemeNumberInfo();
        // isDrawText is switched on here because the ThemeNumberInfo initializer leaves it false,
        // while textColor repeats the white that the initializer already gives. No frame or
        // textValue is set, so frames stay null until initNumberBtnsFrames runs.
        numberInfo0.textColor = Color.WHITE;
        numberInfo0.textSize = 60f;
        numberInfo0.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo0);
        
        ThemeNumberInfo numberInfo1 = new ThemeNumberInfo();
        numberInfo1.textColor = Color.WHITE;
        numberInfo1.textSize = 60f;
        numberInfo1.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo1);
        
        ThemeNumberInfo numberInfo2 = new ThemeNumberInfo();
        numberInfo2.textColor = Color.WHITE;
        numberInfo2.textSize = 60f;
        numberInfo2.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo2);
        
        ThemeNumberInfo numberInfo3 = new ThemeNumberInfo();
        numberInfo3.textColor = Color.WHITE;
        numberInfo3.textSize = 60f;
        numberInfo3.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo3);
        
        ThemeNumberInfo numberInfo4 = new ThemeNumberInfo();
        numberInfo4.textColor = Color.WHITE;
        numberInfo4.textSize = 60f;
        numberInfo4.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo4);
        
        ThemeNumberInfo numberInfo5 = new ThemeNumberInfo();
        numberInfo5.textColor = Color.WHITE;
        numberInfo5.textSize = 60f;
        numberInfo5.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo5);
        
        ThemeNumberInfo numberInfo6 = new ThemeNumberInfo();
        numberInfo6.textColor = Color.WHITE;
        numberInfo6.textSize = 60f;
        numberInfo6.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo6);
        
        ThemeNumberInfo numberInfo7 = new ThemeNumberInfo();
        numberInfo7.textColor = Color.WHITE;
        numberInfo7.textSize = 60f;
        numberInfo7.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo7);
        
        ThemeNumberInfo numberInfo8 = new ThemeNumberInfo();
        numberInfo8.textColor = Color.WHITE;
        numberInfo8.textSize = 60f;
        numberInfo8.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo8);
        
        ThemeNumberInfo numberInfo9 = new ThemeNumberInfo();
        numberInfo9.textColor = Color.WHITE;
        numberInfo9.textSize = 60f;
        numberInfo9.isDrawText = true;
        defaultInfo.numberInfos.add(numberInfo9);
        
        // The result has four indicatorInfos and ten numberInfos, and every key has a null frame.
        return defaultInfo;
    }
    
    /**
     * Fills gaps in a key list in place, and a null list is ignored. An empty list first receives
     * ten new keys set like the defaults above. Then each index from 0 to 9 that exists keeps its
     * frame if that frame is non-null and non-empty, and otherwise gets a 74 by 74 frame from
     * AppUtils. Entries past index 9 are never touched, and a short list is not padded: a list of
     * 3 keys gets frames only at 0, 1 and 2.
     */
    public static void initNumberBtnsFrames(List<ThemeNumberInfo> numberInfos) {
        if (numberInfos != null) {
            // 数字键盘布局数据，初始化
            if (numberInfos.size() == 0) {
                for (int i = 0; i < 10; ++i) {
                    ThemeNumberInfo uiIndicatorInfo = new ThemeNumberInfo();
                    uiIndicatorInfo.textColor = Color.WHITE;
                    uiIndicatorInfo.textSize = 60.0f;
                    uiIndicatorInfo.isDrawText = true;
                    numberInfos.add(uiIndicatorInfo);
                }
            }
            
            // 布局数据缺失时，补上默认值
            if (numberInfos.size() > 0) {
                ThemeNumberInfo numberInfo = numberInfos.get(0);
                // RectF.isEmpty is true when left >= right or top >= bottom, so a zero-sized frame
                // counts as missing and is replaced, just like null.
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    // Default grid: indices 0-2 use second argument 70, indices 3-5 use 180 and
                    // indices 6-8 use 290. Within each row the first argument steps 70, 180, 290,
                    // which is 110 apart. Index 9 alone uses 180, 400, and every key gets size 74,
                    // 74.
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            70.f, 70.f, 74, 74);
                }
            }

            if (numberInfos.size() > 1) {
                ThemeNumberInfo numberInfo = numberInfos.get(1);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            180.f, 70.f, 74, 74);
                }
            }

            if (numberInfos.size() > 2) {
                ThemeNumberInfo numberInfo = numberInfos.get(2);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            290.f, 70.f, 74, 74);
                }
            }

            if (numberInfos.size() > 3) {
                ThemeNumberInfo numberInfo = numberInfos.get(3);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            70.f, 180.f, 74, 74);
                }
            }

            if (numberInfos.size() > 4) {
                ThemeNumberInfo numberInfo = numberInfos.get(4);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeRectF(140.f, 140.f, 80.f, 80.f);
                    
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            180.f, 180.f, 74, 74);
                }
            }

            if (numberInfos.size() > 5) {
                ThemeNumberInfo numberInfo = numberInfos.get(5);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            290.f, 180.f, 74, 74);
                }
            }

            if (numberInfos.size() > 6) {
                ThemeNumberInfo numberInfo = numberInfos.get(6);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            70.f, 290.f, 74, 74);
                }
            }

            if (numberInfos.size() > 7) {
                ThemeNumberInfo numberInfo = numberInfos.get(7);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            180.f, 290.f, 74, 74);
                }
            }

            if (numberInfos.size() > 8) {
                ThemeNumberInfo numberInfo = numberInfos.get(8);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            290.f, 290.f, 74, 74);
                }
            }

            if (numberInfos.size() > 9) {
                ThemeNumberInfo numberInfo = numberInfos.get(9);
                if (numberInfo.frame == null || numberInfo.frame.isEmpty()) {
                    // Index 9 takes the same first argument as indices 1, 4 and 7, and its second
                    // argument is 110 beyond the last row's 290.
                    numberInfo.frame = AppUtils.makeCenteredRectF(
                                            180.f, 400.f, 74, 74);
                }
            }
        }
    }
}

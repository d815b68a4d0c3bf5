/*
 * Builds the four built-in password screen styles (ids 3 to 6) and picks which keypad description
 * the lock screen receives. getInstance creates one shared instance on its first call, and that
 * instance holds the list of selectable style entries with their preview icons. getNumberViewInfo
 * reads the stored password mode and then returns the theme's own keypad info, builds one of the
 * fixed styles, or falls back to the default. getStyleTemplate builds the element layout for a
 * style. For styles 4 to 6, the template rects and the keypad frames use the same x values and
 * list order and differ by exactly 160 in y, so a change to one builder should be made to the
 * other as well.
 */
package com.brinedor.locker.custom;

import android.graphics.Color;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.views.model.ThemeIndicatorInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberViewInfo;
import com.obrora.enumtype.EResType;
import com.obrora.imaging.ElementItem;
import com.obrora.imaging.LibraryTemplate;

import java.io.File;
import java.util.ArrayList;

/**
 * Every template and view-info builder below creates a fresh object on each call, so a caller can
 * change what it receives without affecting any other caller.
 */
public class PasswordThemeManager {

    /**
     * Shared instance that getInstance fills lazily; it stays null until the first call.
     */
    private static PasswordThemeManager instance = null;
    /**
     * Selectable style entries, filled by initDefaultStyles in the constructor in the order 3, 4,
     * 5, 6, which is the order getStyleModels exposes.
     */
    private ArrayList<PasswordStyleModel> styleModels = null;

    /**
     * The constructor is public, so code can also create separate managers, each with its own
     * freshly filled list. The list must exist before initDefaultStyles runs, because that method
     * does nothing when the list is null.
     */
    public PasswordThemeManager() {
        styleModels = new ArrayList<PasswordStyleModel>();
        initDefaultStyles();
    }

    public static PasswordThemeManager getInstance() {

        // The first null check skips the lock once the instance exists. The second check, made
        // under the class lock, stops two threads racing on the first call from both constructing
        // a manager.
        if (instance == null) {
            synchronized (PasswordThemeManager.class) {
                if (instance == null) {
                    instance = new PasswordThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds one entry per built-in style, each with an asset-path preview icon, but only when no
     * entry with that id is present yet. Called from the constructor on an empty list, all four
     * checks pass and the list becomes ids 3, 4, 5, 6. These ids are the same numbers
     * getStyleTemplate and getNumberViewInfoByStyle switch on, and the same numbers
     * getNumberViewInfo receives as a stored mode.
     */
    private void initDefaultStyles() {

        if (styleModels != null) {
            if (!hasStyleId(3)) {
                PasswordStyleModel styleModel = new PasswordStyleModel();
                styleModel.styleId = 3;
                // Style id and image number differ by two for all four entries: style 3 uses image
                // 1 and style 6 uses image 4.
                styleModel.icon = "assets://password/password_style_1.jpg";
                styleModels.add(styleModel);
            }


            if (!hasStyleId(4)) {
                PasswordStyleModel styleModel = new PasswordStyleModel();
                styleModel.styleId = 4;
                styleModel.icon = "assets://password/password_style_2.jpg";
                styleModels.add(styleModel);
            }

            if (!hasStyleId(5)) {
                PasswordStyleModel styleModel = new PasswordStyleModel();
                styleModel.styleId = 5;
                styleModel.icon = "assets://password/password_style_3.jpg";
                styleModels.add(styleModel);
            }

            if (!hasStyleId(6)) {
                PasswordStyleModel styleModel = new PasswordStyleModel();
                styleModel.styleId = 6;
                styleModel.icon = "assets://password/password_style_4.jpg";
                styleModels.add(styleModel);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes what
     * every later caller of the shared instance sees.
     */
    public ArrayList<PasswordStyleModel> getStyleModels() {
        return styleModels;
    }

    /**
     * Scans the list in order and stops at the first match. An empty or null list gives false, and
     * duplicate ids make no difference to the result.
     */
    private boolean hasStyleId(int styleId) {
        boolean has = false;

        if (styleModels != null && styleModels.size() > 0) {
            for (int i = 0; i < styleModels.size(); i++) {
                if (styleModels.get(i).styleId == styleId) {
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    /**
     * Reports whether all ten digit images exist in the cache folder for theme id -1, the same
     * theme id the number-info builders set on every digit. The result is false when the folder is
     * missing or when any single image file is missing.
     */
    public boolean hasNumberImages() {
        boolean has = false;

        // The path is the cache root and the folder name for theme -1, joined with a slash; the
        // same string is reused as the prefix of each file path below.
        String cachePath = ThemeFileUtil.getCacheDir().getPath() + "/" + ThemeInfo.getFolderName(-1);
        File cacheFolder = new File(cachePath);

        if (cacheFolder.exists()) {

            // Indexes 0 to 8 map to num_1 through num_9, and index 9 maps to num_0, matching the
            // order the number-info builders use. Example: at i = 3 the loop checks num_4.png; if
            // that file is absent, the flag is cleared and the loop stops, so the result is false
            // even though num_1 to num_3 exist.
            for (int i = 0; i < 10; i++) {
                String fileName = "";
                if (i < 9) {
                    fileName = "num_" + String.valueOf(i + 1) + ".png";
                } else if (i == 9) {
                    fileName = "num_0" + ".png";
                }

                String filePath = cachePath + "/" + fileName;

                File imageFile = new File(filePath);

                // The flag is overwritten at every step, and the break on a missing file is what
                // makes the result all-or-nothing rather than depending only on the last file.
                if (imageFile.exists()) {
                    has = true;
                } else {
                    has = false;
                    break;
                }
            }
        }

        return has;
    }

    /**
     * Chooses the keypad description from the stored password mode. A null theme always leads to
     * the default, whatever the mode is.
     */
    public ThemeNumberViewInfo getNumberViewInfo(ThemeInfo themeInfo) {
        if (themeInfo != null) {
            // The mode is read fresh on every call, with 0 used when the key was never stored, so
            // a mode change takes effect the next time this method runs.
            int currentMode = PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0);

            if (currentMode == 1) {
                // Mode 1 returns the theme's own number info object itself, so any change the
                // caller makes lands on the theme.
                return themeInfo.numberInfo;
            } else if (currentMode > 2) {
                // Any mode above 2 is treated as a style id. Mode 5 gives createStyle5NumberInfo,
                // and mode 9 falls back to style 3 inside getNumberViewInfoByStyle.
                return getNumberViewInfoByStyle(currentMode);
            }
        }

        // This is reached for a null theme and for modes 0, 2 or any negative value.
        return ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
    }

    /**
     * Builds a new element template for a style id. Any id other than 4, 5 or 6, including 3, gets
     * the style 3 layout.
     */
    public LibraryTemplate getStyleTemplate(int styleId) {
        LibraryTemplate template = null;
        if (styleId == 3) {
            template = createStyle3Template();
        } else if (styleId == 4) {
            template = createStyle4Template();
        } else if (styleId == 5) {
            template = createStyle5Template();
        } else if (styleId == 6) {
            template = createStyle6Template();
        } else {
            // The fallback means the result is never null for any id, such as 0 or 7.
            template = createStyle3Template();
        }
        return template;
    }

    /**
     * Uses the same id mapping as getStyleTemplate to produce the keypad description that goes
     * with each template, with the same fallback to style 3 for unknown ids.
     */
    public ThemeNumberViewInfo getNumberViewInfoByStyle(int styleId) {

        ThemeNumberViewInfo viewInfo = null;

        if (styleId == 3) {
            viewInfo = createStyle3NumberInfo();
        } else if (styleId == 4) {
            viewInfo = createStyle4NumberInfo();
        } else if (styleId == 5) {
            viewInfo = createStyle5NumberInfo();
        } else if (styleId == 6) {
            viewInfo = createStyle6NumberInfo();
        } else {
            viewInfo = createStyle3NumberInfo();
        }

        return viewInfo;
    }

    /**
     * Style 3 template: ten elements share one mask and frame image, laid out as three rows of
     * three with the tenth centred below them. Positions here are passed to makeRectF, while the
     * other three styles pass theirs to makeCenteredRectF.
     */
    public LibraryTemplate createStyle3Template() {
        LibraryTemplate template = new LibraryTemplate();
        // Each template gets its own version value, 100 to 103 for styles 3 to 6. count, version2
        // and the 360 by 640 design size are the same in all four templates.
        template.version = 100;
        template.count = 0xff000000;
        template.version2 = 10;
        template.designWidth = 360f;
        template.designHeight = 640f;

        // Rows step by 110 in both directions: x takes 30, 140 and 250, and y takes 190, 300 and
        // 410.
        ArrayList<ElementItem> retList = new ArrayList<ElementItem>();
        ElementItem item = null;
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            // clipRect and contentRect are the same 0, 0, 80, 80 values for all ten elements, so
            // only rect differs from one element to the next.
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(30.0F, 190.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            // zOrder is 0 for every element in every template in this class.
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(140.0F, 190.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(250.0F, 190.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(30.0F, 300.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(140.0F, 300.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(250.0F, 300.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(30.0F, 410.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(140.0F, 410.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.rect = AppUtils.makeRectF(250.0F, 410.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_01.png";
            item.tag = "password/frame_01.png";
            item.clipRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            // The tenth element sits in the middle column, one more step of 110 below the third
            // row (410 + 110 = 520). With the third argument of 80, it stays inside the 640 design
            // height.
            item.rect = AppUtils.makeRectF(140.0F, 520.0F, 80.0F, 80.0F);
            item.contentRect = AppUtils.makeRectF(0.0F, 0.0F, 80.0F, 80.0F);
            item.zOrder = 0;
        }
        retList.add(item);

        template.elements = retList;

        return template;
    }

    /**
     * Style 4 template: ten elements of size 72 using mask and frame 05. The first nine positions
     * go around a loop and the tenth, at (180, 305), sits inside it. Each position equals the
     * matching keypad frame in createStyle4NumberInfo moved down by 160; for example, the first
     * element is at (253, 274) here and at (253, 114) there.
     */
    public LibraryTemplate createStyle4Template() {
        LibraryTemplate template = new LibraryTemplate();
        template.version = 101;
        template.count = 0xff000000;
        template.version2 = 10;
        template.designWidth = 360f;
        template.designHeight = 640f;

        ArrayList<ElementItem> retList = new ArrayList<ElementItem>();
        ElementItem item = null;

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            // Because the same x and y-minus-160 pairs appear in createStyle4NumberInfo in the
            // same order, moving an element here means its keypad frame has to move by the same
            // amount.
            item.rect = AppUtils.makeCenteredRectF(253, 274, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.rect = AppUtils.makeCenteredRectF(306, 335, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.rect = AppUtils.makeCenteredRectF(296, 411, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.rect = AppUtils.makeCenteredRectF(245, 475, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            // The fifth element, at the bottom of the loop, lines up with keypad index 4 at (180,
            // 365), since 525 - 160 = 365.
            item.rect = AppUtils.makeCenteredRectF(180, 525, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.rect = AppUtils.makeCenteredRectF(116, 475, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.rect = AppUtils.makeCenteredRectF(64, 411, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.rect = AppUtils.makeCenteredRectF(55, 335, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.rect = AppUtils.makeCenteredRectF(106, 274, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_05.png";
            item.tag = "password/frame_05.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 72, 72);
            // The tenth element pairs with keypad index 9, the digit 0 entry, at (180, 145).
            item.rect = AppUtils.makeCenteredRectF(180, 305, 72, 72);
            item.contentRect = AppUtils.makeRectF(0, 0, 72, 72);
            item.zOrder = 0;
        }
        retList.add(item);

        template.elements = retList;

        return template;
    }

    /**
     * Style 5 template: ten elements of size 75 using mask and frame 02. Nine go around a loop and
     * the tenth, at (182, 359), sits inside it. Each position is 160 lower in y than its keypad
     * frame in createStyle5NumberInfo.
     */
    public LibraryTemplate createStyle5Template() {
        LibraryTemplate template = new LibraryTemplate();
        template.version = 102;
        template.count = 0xff000000;
        template.version2 = 10;
        template.designWidth = 360f;
        template.designHeight = 640f;
        ArrayList<ElementItem> retList = new ArrayList<ElementItem>();
        ElementItem item = null;
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            // The first element is at the top of the loop; 243 - 160 = 83 gives the y of keypad
            // index 0.
            item.rect = AppUtils.makeCenteredRectF(182, 243, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(259, 271, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(300, 345, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(286, 423, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(223, 478, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(141, 478, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(78, 423, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(64, 345, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.rect = AppUtils.makeCenteredRectF(105, 271, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_02.png";
            item.tag = "password/frame_02.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 75, 75);
            // The tenth element pairs with keypad index 9 at (182, 199).
            item.rect = AppUtils.makeCenteredRectF(182, 359, 75, 75);
            item.contentRect = AppUtils.makeRectF(0, 0, 75, 75);
            item.zOrder = 0;
        }
        retList.add(item);

        template.elements = retList;
        return template;
    }

    /**
     * Style 6 template: ten elements of size 70 using mask and frame 06. They sit in rows of two
     * (y 352), three (y 421) and four (y 490), spaced 80 apart in x, with the tenth at (180, 283)
     * above the rows. Positions match the createStyle6NumberInfo frames in order, 160 lower in y.
     */
    public LibraryTemplate createStyle6Template() {
        LibraryTemplate template = new LibraryTemplate();
        template.version = 103;
        template.count = 0xff000000;
        template.version2 = 10;
        template.designWidth = 360f;
        template.designHeight = 640f;

        ArrayList<ElementItem> retList = new ArrayList<ElementItem>();
        ElementItem item = null;
        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(140, 352, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(220, 352, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(100, 421, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(180, 421, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(260, 421, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            // Rows step down by 69 (352, 421, 490), and each row starts 40 further left than the
            // row above it: 140, then 100, then 60.
            item.rect = AppUtils.makeCenteredRectF(60, 490, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(140, 490, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(220, 490, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.rect = AppUtils.makeCenteredRectF(300, 490, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        item = new ElementItem();
        {
            item.resType = EResType.ASSET;
            item.maskName = "password/mask_06.png";
            item.tag = "password/frame_06.png";
            item.clipRect = AppUtils.makeRectF(0, 0, 70, 70);
            // The tenth element, which pairs with keypad index 9 (the digit 0 entry), is placed
            // above the first row: 283 is 69 less than 352.
            item.rect = AppUtils.makeCenteredRectF(180, 283, 70, 70);
            item.contentRect = AppUtils.makeRectF(0, 0, 70, 70);
            item.zOrder = 0;
        }
        retList.add(item);

        template.elements = retList;

        return template;
    }

    /**
     * Keypad for style 3: ten digit entries for theme -1. Indexes 0 to 8 hold digits 1 to 9 and
     * index 9 holds 0, and each entry uses the same num_ image for both states with white text at
     * size 50. No frames are set, and four indicator entries are added.
     */
    public ThemeNumberViewInfo createStyle3NumberInfo() {

        ThemeNumberViewInfo viewInfo = new ThemeNumberViewInfo();
        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor = Color.WHITE;

        // The loop runs i = 1 to 9, giving image names num_1.png to num_9.png. Zero is appended
        // after the loop so that it ends up last, matching the order hasNumberImages checks.
        for (int i = 1; i <= 9; i++) {
            ThemeNumberInfo numberInfo = new ThemeNumberInfo();

            // The -1 here is the same theme id hasNumberImages uses to locate its cache folder.
            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath = "num_" + i + ".png";
            numberInfo.selectedbgfilePath = "num_" + i + ".png";
            numberInfo.isDrawText = true;
            numberInfo.textColor = Color.WHITE;
            numberInfo.textSize = 50;

            viewInfo.numberInfos.add(numberInfo);
        }

        // The digit 0 entry is added after the loop, so it sits at index 9.
        ThemeNumberInfo numberInfo = new ThemeNumberInfo();

        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath = "num_0.png";
        numberInfo.selectedbgfilePath = "num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize = 50;
        numberInfo.isDrawText = true;

        viewInfo.numberInfos.add(numberInfo);


        // Four indicator entries, all with the same default and selected asset images. Among the
        // builders in this class, only this style adds indicators.
        ThemeIndicatorInfo itemInfo = new ThemeIndicatorInfo();

        itemInfo.defaultbgfilePath = "assets://password/password_bg.png";
        itemInfo.selectedbgfilePath = "assets://password/password_selected.png";

        viewInfo.indicatorInfos.add(itemInfo);

        itemInfo = new ThemeIndicatorInfo();

        itemInfo.defaultbgfilePath = "assets://password/password_bg.png";
        itemInfo.selectedbgfilePath = "assets://password/password_selected.png";

        viewInfo.indicatorInfos.add(itemInfo);

        itemInfo = new ThemeIndicatorInfo();

        itemInfo.defaultbgfilePath = "assets://password/password_bg.png";
        itemInfo.selectedbgfilePath = "assets://password/password_selected.png";

        viewInfo.indicatorInfos.add(itemInfo);

        itemInfo = new ThemeIndicatorInfo();

        itemInfo.defaultbgfilePath = "assets://password/password_bg.png";
        itemInfo.selectedbgfilePath = "assets://password/password_selected.png";

        viewInfo.indicatorInfos.add(itemInfo);

        return viewInfo;
    }

    /**
     * Keypad for style 4: the same ten digit entries as style 3, but with text drawing off. Each
     * index gets a frame taken from the style 4 template position moved up by 160. No indicators
     * are added.
     */
    public ThemeNumberViewInfo createStyle4NumberInfo() {
        ThemeNumberViewInfo viewInfo = new ThemeNumberViewInfo();
        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor = Color.WHITE;

        for (int i = 1; i <= 9; i++) {
            ThemeNumberInfo numberInfo = new ThemeNumberInfo();

            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath = "num_" + i + ".png";
            numberInfo.selectedbgfilePath = "num_" + i + ".png";
            // Style 4 is the only style that sets isDrawText to false; styles 3, 5 and 6 set it to
            // true.
            numberInfo.isDrawText = false;
            numberInfo.textColor = Color.WHITE;
            numberInfo.textSize = 50;

            viewInfo.numberInfos.add(numberInfo);
        }

        ThemeNumberInfo numberInfo = new ThemeNumberInfo();

        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath = "num_0.png";
        numberInfo.selectedbgfilePath = "num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize = 50;
        numberInfo.isDrawText = false;

        viewInfo.numberInfos.add(numberInfo);


        // Frames are assigned only after all ten entries exist, because get(9) needs the zero
        // entry added above. Index 0 is digit 1 and index 9 is digit 0.
        viewInfo.numberInfos.get(0).frame = AppUtils.makeCenteredRectF(253, 114, 72, 72);
        viewInfo.numberInfos.get(1).frame = AppUtils.makeCenteredRectF(306, 175, 72, 72);
        viewInfo.numberInfos.get(2).frame = AppUtils.makeCenteredRectF(296, 251, 72, 72);
        viewInfo.numberInfos.get(3).frame = AppUtils.makeCenteredRectF(245, 315, 72, 72);
        viewInfo.numberInfos.get(4).frame = AppUtils.makeCenteredRectF(180, 365, 72, 72);
        viewInfo.numberInfos.get(5).frame = AppUtils.makeCenteredRectF(116, 315, 72, 72);
        viewInfo.numberInfos.get(6).frame = AppUtils.makeCenteredRectF(64, 251, 72, 72);
        viewInfo.numberInfos.get(7).frame = AppUtils.makeCenteredRectF(55, 175, 72, 72);
        viewInfo.numberInfos.get(8).frame = AppUtils.makeCenteredRectF(106, 114, 72, 72);
        // Digit 0 sits at (180, 145), inside the loop formed by indexes 0 to 8.
        viewInfo.numberInfos.get(9).frame = AppUtils.makeCenteredRectF(180, 145, 72, 72);

        return viewInfo;
    }

    /**
     * Keypad for style 5: text is drawn on all ten digits, and the frames of size 75 match the
     * style 5 template positions minus 160 in y. No indicators are added.
     */
    public ThemeNumberViewInfo createStyle5NumberInfo() {
        ThemeNumberViewInfo viewInfo = new ThemeNumberViewInfo();
        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor = Color.WHITE;

        for (int i = 1; i <= 9; i++) {
            ThemeNumberInfo numberInfo = new ThemeNumberInfo();

            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath = "num_" + i + ".png";
            numberInfo.selectedbgfilePath = "num_" + i + ".png";
            numberInfo.isDrawText = true;
            numberInfo.textColor = Color.WHITE;
            numberInfo.textSize = 50;

            viewInfo.numberInfos.add(numberInfo);
        }

        ThemeNumberInfo numberInfo = new ThemeNumberInfo();

        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath = "num_0.png";
        numberInfo.selectedbgfilePath = "num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize = 50;
        numberInfo.isDrawText = true;

        viewInfo.numberInfos.add(numberInfo);


        // Index 0 (digit 1) is at the top, (182, 83), and indexes 1 to 8 continue around the loop
        // to (105, 111).
        viewInfo.numberInfos.get(0).frame = AppUtils.makeCenteredRectF(182, 83, 75, 75);
        viewInfo.numberInfos.get(1).frame = AppUtils.makeCenteredRectF(259, 111, 75, 75);
        viewInfo.numberInfos.get(2).frame = AppUtils.makeCenteredRectF(300, 185, 75, 75);
        viewInfo.numberInfos.get(3).frame = AppUtils.makeCenteredRectF(286, 263, 75, 75);
        viewInfo.numberInfos.get(4).frame = AppUtils.makeCenteredRectF(223, 318, 75, 75);
        viewInfo.numberInfos.get(5).frame = AppUtils.makeCenteredRectF(141, 318, 75, 75);
        viewInfo.numberInfos.get(6).frame = AppUtils.makeCenteredRectF(78, 263, 75, 75);
        viewInfo.numberInfos.get(7).frame = AppUtils.makeCenteredRectF(64, 185, 75, 75);
        viewInfo.numberInfos.get(8).frame = AppUtils.makeCenteredRectF(105, 111, 75, 75);
        // Digit 0 is at (182, 199), inside the loop.
        viewInfo.numberInfos.get(9).frame = AppUtils.makeCenteredRectF(182, 199, 75, 75);

        return viewInfo;
    }

    /**
     * Keypad for style 6: text is drawn on all ten digits, and the frames of size 70 form rows of
     * two, three and four with zero placed above them, matching the style 6 template positions
     * minus 160 in y.
     */
    public ThemeNumberViewInfo createStyle6NumberInfo() {
        ThemeNumberViewInfo viewInfo = new ThemeNumberViewInfo();
        viewInfo.cancelTextColor = Color.WHITE;
        viewInfo.tipTextColor = Color.WHITE;

        for (int i = 1; i <= 9; i++) {
            ThemeNumberInfo numberInfo = new ThemeNumberInfo();

            numberInfo.themeid = -1;
            numberInfo.defaultbgfilePath = "num_" + i + ".png";
            numberInfo.selectedbgfilePath = "num_" + i + ".png";
            numberInfo.isDrawText = true;
            numberInfo.textColor = Color.WHITE;
            numberInfo.textSize = 50;
            numberInfo.isDrawText = true;

            viewInfo.numberInfos.add(numberInfo);
        }

        ThemeNumberInfo numberInfo = new ThemeNumberInfo();

        numberInfo.themeid = -1;
        numberInfo.defaultbgfilePath = "num_0.png";
        numberInfo.selectedbgfilePath = "num_0.png";
        numberInfo.textColor = Color.WHITE;
        numberInfo.textSize = 50;
        numberInfo.isDrawText = true;

        viewInfo.numberInfos.add(numberInfo);


        // The rows at y 192, 261 and 330 hold indexes 0 to 1, 2 to 4 and 5 to 8; within a row, x
        // steps by 80.
        viewInfo.numberInfos.get(0).frame = AppUtils.makeCenteredRectF(140, 192, 70, 70);
        viewInfo.numberInfos.get(1).frame = AppUtils.makeCenteredRectF(220, 192, 70, 70);
        viewInfo.numberInfos.get(2).frame = AppUtils.makeCenteredRectF(100, 261, 70, 70);
        viewInfo.numberInfos.get(3).frame = AppUtils.makeCenteredRectF(180, 261, 70, 70);
        viewInfo.numberInfos.get(4).frame = AppUtils.makeCenteredRectF(260, 261, 70, 70);
        viewInfo.numberInfos.get(5).frame = AppUtils.makeCenteredRectF(60, 330, 70, 70);
        viewInfo.numberInfos.get(6).frame = AppUtils.makeCenteredRectF(140, 330, 70, 70);
        viewInfo.numberInfos.get(7).frame = AppUtils.makeCenteredRectF(220, 330, 70, 70);
        viewInfo.numberInfos.get(8).frame = AppUtils.makeCenteredRectF(300, 330, 70, 70);
        // Digit 0 is at (180, 123), 69 above the first row's y of 192.
        viewInfo.numberInfos.get(9).frame = AppUtils.makeCenteredRectF(180, 123, 70, 70);

        return viewInfo;
    }
}

/*
 * Describes the number-lock screen layout: a cancel button, indicator styles, a list of keypad
 * button styles, and tip and cancel text colors. Two factories build a default white layout and a
 * black variant that also names cancel images in the applock_theme_1 folder; both leave every
 * frame unset. initNumberBtnsFrames fills any missing or empty frames on a 360-wide, 400-high
 * reference board, and first creates ten buttons if the list is empty. These methods change the
 * passed object's lists and fields in place.
 */
package com.brinedor.locker.applock.model;

import android.graphics.Color;
import android.graphics.RectF;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ColorPalettes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数字锁屏样式信息
 */
public class AppLockNumberViewInfo implements Serializable {
	private static final long serialVersionUID = 1107595498574813961L;
	
	/**
	 * Cancel button bounds in the 360 by 400 reference space. Both factories leave this null, and
	 * initNumberBtnsFrames places it on the last row, right column.
	 */
	public RectF cancelBtnframe;

	/**
	 * Image names for the cancel button's normal and pressed states. Only the black factory sets
	 * them, pointing into applock_theme_1.
	 */
	public String cancelNormalfilePath;
	
	public String cancelPressfilePath;
	
	/**
	 * Filled per instance by ColorPalettes.getRandomPalette() as a field initializer, before the
	 * constructor body runs; no method here changes it.
	 */
	public int[] selectBgColor = ColorPalettes.getRandomPalette();
	
	/**
	 * Indicator styles. Both factories add four entries, each with isColorFilter set.
	 */
	public List<AppLockNumberIndicatorInfo> indicatorInfos;
	
	/**
	 * Keypad button styles in layout order. Per initNumberBtnsFrames, indices 0 to 8 form a
	 * three-by-three grid and index 9 sits alone in the bottom row.
	 */
	public List<AppLockNumberButtonInfo> numberInfos; // 九宫格
	
	public int cancelTextColor;
	
	public int tipTextColor;
	
	/**
	 * Creates empty lists presized to the four indicators and ten buttons the factories add, so
	 * callers can append without a null check.
	 */
	public AppLockNumberViewInfo(){
		indicatorInfos = new ArrayList<AppLockNumberIndicatorInfo>(4);
		numberInfos = new ArrayList<AppLockNumberButtonInfo>(10);
	}
	
	/**
	 * Builds the black-text variant: black cancel and tip text, four color-filtered indicators,
	 * and ten frameless buttons with black, 60-size drawn text. It also names cancel images under
	 * applock_theme_1, the folder that AppLockNumThemeInfo.getFolderName(1) yields.
	 */
	public static AppLockNumberViewInfo createDefaultThemeNumberColorInfo(){
		AppLockNumberViewInfo discernViewInfo = new AppLockNumberViewInfo();
		
		if (discernViewInfo != null) {
			discernViewInfo.cancelTextColor = Color.BLACK;
			
			discernViewInfo.tipTextColor = Color.BLACK;
			
			AppLockNumberIndicatorInfo appLockBgInfo = new AppLockNumberIndicatorInfo();
			appLockBgInfo.isColorFilter = true;
			discernViewInfo.indicatorInfos.add(appLockBgInfo);
			
			AppLockNumberIndicatorInfo appLockBgInfo1 = new AppLockNumberIndicatorInfo();
			appLockBgInfo1.isColorFilter = true;
			discernViewInfo.indicatorInfos.add(appLockBgInfo1);
			
			AppLockNumberIndicatorInfo appLockBgInfo2 = new AppLockNumberIndicatorInfo();
			appLockBgInfo2.isColorFilter = true;
			discernViewInfo.indicatorInfos.add(appLockBgInfo2);
			
			AppLockNumberIndicatorInfo appLockBgInfo3 = new AppLockNumberIndicatorInfo();
			appLockBgInfo3.isColorFilter = true;
			discernViewInfo.indicatorInfos.add(appLockBgInfo3);
			
			// Each of the ten buttons is its own object, so changing one button's color later does
			// not affect the others.
			AppLockNumberButtonInfo numberButtonInfo = new AppLockNumberButtonInfo();
			numberButtonInfo.textColor = Color.BLACK;
			numberButtonInfo.textSize = 60;
			numberButtonInfo.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo);
			
			AppLockNumberButtonInfo numberButtonInfo1 = new AppLockNumberButtonInfo();
			numberButtonInfo1.textColor = Color.BLACK;
			numberButtonInfo1.textSize = 60;
			numberButtonInfo1.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo1);
			
			AppLockNumberButtonInfo numberButtonInfo2 = new AppLockNumberButtonInfo();
			numberButtonInfo2.textColor = Color.BLACK;
			numberButtonInfo2.textSize = 60;
			numberButtonInfo2.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo2);
			
			AppLockNumberButtonInfo numberButtonInfo3 = new AppLockNumberButtonInfo();
			numberButtonInfo3.textColor = Color.BLACK;
			numberButtonInfo3.textSize = 60;
			numberButtonInfo3.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo3);
			
			AppLockNumberButtonInfo numberButtonInfo4 = new AppLockNumberButtonInfo();
			numberButtonInfo4.textColor = Color.BLACK;
			numberButtonInfo4.textSize = 60;
			numberButtonInfo4.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo4);
			
			AppLockNumberButtonInfo numberButtonInfo5 = new AppLockNumberButtonInfo();
			numberButtonInfo5.textColor = Color.BLACK;
			numberButtonInfo5.textSize = 60;
			numberButtonInfo5.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo5);
			
			AppLockNumberButtonInfo numberButtonInfo6 = new AppLockNumberButtonInfo();
			numberButtonInfo6.textColor = Color.BLACK;
			numberButtonInfo6.textSize = 60;
			numberButtonInfo6.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo6);
			
			AppLockNumberButtonInfo numberButtonInfo7 = new AppLockNumberButtonInfo();
			numberButtonInfo7.textColor = Color.BLACK;
			numberButtonInfo7.textSize = 60;
			numberButtonInfo7.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo7);
			
			AppLockNumberButtonInfo numberButtonInfo8 = new AppLockNumberButtonInfo();
			numberButtonInfo8.textColor = Color.BLACK;
			numberButtonInfo8.textSize = 60;
			numberButtonInfo8.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo8);
			
			AppLockNumberButtonInfo numberButtonInfo9 = new AppLockNumberButtonInfo();
			numberButtonInfo9.textColor = Color.BLACK;
			numberButtonInfo9.textSize = 60;
			numberButtonInfo9.isDrawText = true;
			discernViewInfo.numberInfos.add(numberButtonInfo9);
			
			// Both images sit in applock_theme_1 regardless of any theme id set elsewhere.
			discernViewInfo.cancelNormalfilePath = "assets://applock_theme_1/del_normal.png";
			
			discernViewInfo.cancelPressfilePath = "assets://applock_theme_1/del_press.png";
		}

		return discernViewInfo;
	}
	
	/**
	 * Builds the default white layout that every new AppLockNumThemeInfo starts with: white cancel
	 * and tip text, four color-filtered indicators, and ten buttons with white, 60-size drawn
	 * text. No cancel images are set, and frames stay null until initNumberBtnsFrames fills them.
	 */
	public static AppLockNumberViewInfo createDefaultThemeNumberViewInfo(){
		AppLockNumberViewInfo discernViewInfo = new AppLockNumberViewInfo();
		
		discernViewInfo.cancelTextColor = Color.WHITE;
		
		discernViewInfo.tipTextColor = Color.WHITE;
		
		AppLockNumberIndicatorInfo appLockBgInfo = new AppLockNumberIndicatorInfo();
		appLockBgInfo.isColorFilter = true;
		discernViewInfo.indicatorInfos.add(appLockBgInfo);
		
		AppLockNumberIndicatorInfo appLockBgInfo1 = new AppLockNumberIndicatorInfo();
		appLockBgInfo1.isColorFilter = true;
		discernViewInfo.indicatorInfos.add(appLockBgInfo1);
		
		AppLockNumberIndicatorInfo appLockBgInfo2 = new AppLockNumberIndicatorInfo();
		appLockBgInfo2.isColorFilter = true;
		discernViewInfo.indicatorInfos.add(appLockBgInfo2);
		
		AppLockNumberIndicatorInfo appLockBgInfo3 = new AppLockNumberIndicatorInfo();
		appLockBgInfo3.isColorFilter = true;
		discernViewInfo.indicatorInfos.add(appLockBgInfo3);
		
		AppLockNumberButtonInfo numberButtonInfo = new AppLockNumberButtonInfo();
		numberButtonInfo.textColor = Color.WHITE;
		numberButtonInfo.textSize = 60;
		numberButtonInfo.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo);
		
		AppLockNumberButtonInfo numberButtonInfo1 = new AppLockNumberButtonInfo();
		numberButtonInfo1.textColor = Color.WHITE;
		numberButtonInfo1.textSize = 60;
		numberButtonInfo1.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo1);
		
		AppLockNumberButtonInfo numberButtonInfo2 = new AppLockNumberButtonInfo();
		numberButtonInfo2.textColor = Color.WHITE;
		numberButtonInfo2.textSize = 60;
		numberButtonInfo2.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo2);
		
		AppLockNumberButtonInfo numberButtonInfo3 = new AppLockNumberButtonInfo();
		numberButtonInfo3.textColor = Color.WHITE;
		numberButtonInfo3.textSize = 60;
		numberButtonInfo3.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo3);
		
		AppLockNumberButtonInfo numberButtonInfo4 = new AppLockNumberButtonInfo();
		numberButtonInfo4.textColor = Color.WHITE;
		numberButtonInfo4.textSize = 60;
		numberButtonInfo4.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo4);
		
		AppLockNumberButtonInfo numberButtonInfo5 = new AppLockNumberButtonInfo();
		numberButtonInfo5.textColor = Color.WHITE;
		numberButtonInfo5.textSize = 60;
		numberButtonInfo5.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo5);
		
		AppLockNumberButtonInfo numberButtonInfo6 = new AppLockNumberButtonInfo();
		numberButtonInfo6.textColor = Color.WHITE;
		numberButtonInfo6.textSize = 60;
		numberButtonInfo6.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo6);
		
		AppLockNumberButtonInfo numberButtonInfo7 = new AppLockNumberButtonInfo();
		numberButtonInfo7.textColor = Color.WHITE;
		numberButtonInfo7.textSize = 60;
		numberButtonInfo7.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo7);
		
		AppLockNumberButtonInfo numberButtonInfo8 = new AppLockNumberButtonInfo();
		numberButtonInfo8.textColor = Color.WHITE;
		numberButtonInfo8.textSize = 60;
		numberButtonInfo8.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo8);
		
		AppLockNumberButtonInfo numberButtonInfo9 = new AppLockNumberButtonInfo();
		numberButtonInfo9.textColor = Color.WHITE;
		numberButtonInfo9.textSize = 60;
		numberButtonInfo9.isDrawText = true;
		discernViewInfo.numberInfos.add(numberButtonInfo9);

		return discernViewInfo;
	}
	
	/**
	 * Sets default frames wherever a frame is null or empty, and leaves non-empty frames
	 * untouched. RectF.isEmpty() counts zero-width or inverted rects as empty, so those are
	 * replaced too. A null info returns at once. A null button list skips the buttons but still
	 * sets the cancel frame. Buttons beyond index 9 are left as they are.
	 */
	public static void initNumberBtnsFrames(AppLockNumberViewInfo discernViewInfo){
		if (discernViewInfo == null) {
			return;
		}
		
		List<AppLockNumberButtonInfo> numberBtns = discernViewInfo.numberInfos;
		
		/** 基准宽360, 按宽高比 9:10 得到高度 */
		int boardHeight = (int) (360 / 9.0f * 10.0f);
		// 400 - 35 - 15 = 350, the y of the last row, shared by button 9 and the cancel button.
		int lastRowY = boardHeight - 35 - 15;
		// (400 - 180 - 140) / 3 = 80 / 3, which integer division truncates to 26.
		int rowSpacing = (boardHeight - 180 - 140) / 3;
		// 26 + 55 + 70 = 151: one spacing, plus the first row's y of 55, plus the 70 passed as
		// makeCenteredRectF's size arguments.
		int secondRowY = rowSpacing + 55 + 70;
		// 26 + 151 + 70 = 247, giving row y values of 55, 151 and 247, each 96 apart.
		int thirdRowY = rowSpacing + secondRowY + 70;
		
		if (numberBtns != null) {
			
			// An empty list gets ten white, 60-size, text-drawing buttons so each grid slot below
			// has an entry. A non-empty list shorter than ten is not padded, and its missing slots
			// simply get no frame.
			if (numberBtns.size() == 0) {
				for (int i = 0; i < 10; i++) {
					AppLockNumberButtonInfo numberButtonInfo = new AppLockNumberButtonInfo();
					numberButtonInfo.textColor = Color.WHITE;
					numberButtonInfo.textSize = 60;
					numberButtonInfo.isDrawText = true;
					numberBtns.add(numberButtonInfo);
				}
			}
			
			if (numberBtns.size() > 0) {
				
				// Each slot is guarded by a size check, so a list of 4 buttons frames only indices
				// 0 to 3 and never reads past the end.
				AppLockNumberButtonInfo numberButtonInfo = numberBtns.get(0);
				
				if (numberButtonInfo.frame == null || numberButtonInfo.frame.isEmpty()) {
					// The top row uses x values 50, 180 and 310 at y 55; the same three x values
					// repeat in the next two rows.
					numberButtonInfo.frame = AppUtils.makeCenteredRectF(50, 55, 70, 70);
				}
			}
			
			if (numberBtns.size() > 1) {
				
				AppLockNumberButtonInfo numberButtonInfo1 = numberBtns.get(1);
				
				if (numberButtonInfo1.frame == null || numberButtonInfo1.frame.isEmpty()) {
					numberButtonInfo1.frame = AppUtils.makeCenteredRectF(180, 55, 70, 70);
				}
			}
			
			if (numberBtns.size() > 2) {
				
				AppLockNumberButtonInfo numberButtonInfo2 = numberBtns.get(2);
				
				if (numberButtonInfo2.frame == null || numberButtonInfo2.frame.isEmpty()) {
					numberButtonInfo2.frame = AppUtils.makeCenteredRectF(310, 55, 70, 70);
				}
			}
			
			if (numberBtns.size() > 3) {
				
				AppLockNumberButtonInfo numberButtonInfo3 = numberBtns.get(3);
				
				if (numberButtonInfo3.frame == null || numberButtonInfo3.frame.isEmpty()) {
					// Second row: indices 3 to 5 at y 151.
					numberButtonInfo3.frame = AppUtils.makeCenteredRectF(50, secondRowY, 70, 70);
				}
			}
			
			if (numberBtns.size() > 4) {
				
				AppLockNumberButtonInfo numberButtonInfo4 = numberBtns.get(4);
				
				if (numberButtonInfo4.frame == null || numberButtonInfo4.frame.isEmpty()) {
					numberButtonInfo4.frame = AppUtils.makeCenteredRectF(180, secondRowY, 70, 70);
				}
			}
			
			if (numberBtns.size() > 5) {
				
				AppLockNumberButtonInfo numberButtonInfo5 = numberBtns.get(5);
				
				if (numberButtonInfo5.frame == null || numberButtonInfo5.frame.isEmpty()) {
					numberButtonInfo5.frame = AppUtils.makeCenteredRectF(310, secondRowY, 70, 70);
				}
			}
			
			if (numberBtns.size() > 6) {
				
				AppLockNumberButtonInfo numberButtonInfo6 = numberBtns.get(6);
				
				if (numberButtonInfo6.frame == null || numberButtonInfo6.frame.isEmpty()) {
					// Third row: indices 6 to 8 at y 247.
					numberButtonInfo6.frame = AppUtils.makeCenteredRectF(50, thirdRowY, 70, 70);
				}
			}
			
			if (numberBtns.size() > 7) {
				
				AppLockNumberButtonInfo numberButtonInfo7 = numberBtns.get(7);
				
				if (numberButtonInfo7.frame == null || numberButtonInfo7.frame.isEmpty()) {
					numberButtonInfo7.frame = AppUtils.makeCenteredRectF(180, thirdRowY, 70, 70);
				}
			}
			
			if (numberBtns.size() > 8) {
				
				AppLockNumberButtonInfo numberButtonInfo8 = numberBtns.get(8);
				
				if (numberButtonInfo8.frame == null || numberButtonInfo8.frame.isEmpty()) {
					numberButtonInfo8.frame = AppUtils.makeCenteredRectF(310, thirdRowY, 70, 70);
				}
			}
			
			if (numberBtns.size() > 9) {
				
				AppLockNumberButtonInfo numberButtonInfo9 = numberBtns.get(9);
				
				if (numberButtonInfo9.frame == null || numberButtonInfo9.frame.isEmpty()) {

					// Index 9 sits alone in the middle column at y 350, with the cancel button to
					// its right.
					numberButtonInfo9.frame = AppUtils.makeCenteredRectF(180, lastRowY, 70, 70);
				}
			}
		}
		
	 	// Runs even when the button list is null, so any non-null info that lacks a cancel frame
	 	// gets one.
	 	if (discernViewInfo.cancelBtnframe == null || discernViewInfo.cancelBtnframe.isEmpty()) {
			discernViewInfo.cancelBtnframe = AppUtils.makeCenteredRectF(310, lastRowY, 70, 70);
		}
	}
	
}

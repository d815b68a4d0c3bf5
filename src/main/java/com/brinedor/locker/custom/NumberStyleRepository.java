package com.brinedor.locker.custom;

import com.brinedor.locker.theme.ThemeManager;

import java.util.ArrayList;

public class NumberStyleRepository {

	private static NumberStyleRepository instance = null;
	
	/**
	 * Double-checked creation: the outer test avoids the lock once the instance exists, and the
	 * inner test stops two threads that both passed the outer test from each building an instance.
	 * The lock is the ThemeManager class object, so it is shared with any other code that
	 * synchronizes on that class.
	 */
	public static NumberStyleRepository getInstance() {
		if (instance == null) {
				synchronized (ThemeManager.class) {
					if (instance == null) {
						instance = new NumberStyleRepository();
					}
				}
		}
		return instance;
	}
	
	public ArrayList<NumberStyleModel> styles = new ArrayList<NumberStyleModel>();
	
	/**
	 * The constructor is public, so calling it directly builds a separate list outside the
	 * singleton.
	 */
	public NumberStyleRepository() {
		loadDefaultStyles();

	}
	
	public void loadDefaultStyles() {
		
		NumberStyleModel model1 = new NumberStyleModel();
		model1.numberStyleId = 101;
		model1.icon = "assets://password/icon_01.png";
		model1.maskUrl = "assets://password/mask_01.png";
		model1.foreUrl = "assets://password/frame_01.png";
		styles.add(model1);
		
		
		// Added second, so list position 1 holds id 107, and positions 2 to 6 hold ids 102 to 106;
		// list order is not id order.
		NumberStyleModel model7 = new NumberStyleModel();
		model7.numberStyleId = 107;
		model7.icon = "assets://password/icon_07.png";
		model7.maskUrl = "assets://password/mask_07.png";
		model7.foreUrl = "assets://password/frame_07.png";
		styles.add(model7);

		NumberStyleModel model2 = new NumberStyleModel();
		model2.numberStyleId = 102;
		model2.icon = "assets://password/icon_02.png";
		model2.maskUrl = "assets://password/mask_02.png";
		model2.foreUrl = "assets://password/frame_02.png";
		styles.add(model2);
		
		NumberStyleModel model3 = new NumberStyleModel();
		model3.numberStyleId = 103;
		model3.icon = "assets://password/icon_03.png";
		model3.maskUrl = "assets://password/mask_03.png";
		model3.foreUrl = "assets://password/frame_03.png";
		styles.add(model3);
		
		NumberStyleModel model4 = new NumberStyleModel();
		model4.numberStyleId = 104;
		model4.icon = "assets://password/icon_04.png";
		model4.maskUrl = "assets://password/mask_04.png";
		model4.foreUrl = "assets://password/frame_04.png";
		styles.add(model4);
		
		NumberStyleModel model5 = new NumberStyleModel();
		model5.numberStyleId = 105;
		model5.icon = "assets://password/icon_05.png";
		model5.maskUrl = "assets://password/mask_05.png";
		model5.foreUrl = "assets://password/frame_05.png";
		styles.add(model5);
		
		NumberStyleModel model6 = new NumberStyleModel();
		model6.numberStyleId = 106;
		model6.icon = "assets://password/icon_06.png";
		model6.maskUrl = "assets://password/mask_06.png";
		model6.foreUrl = "assets://password/frame_06.png";
		styles.add(model6);
		
	}
}

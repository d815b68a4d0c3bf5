/*
 * Holds attribute ids for a horizontal list view together with the positions of each attribute in
 * that array.
 */
package com.brinedor.attr;

public final class StyleableIds {

	public static final class HorizontalListViewStyleable {
		/**
		 * Each index constant is a position 0 to 3 in the HorizontalListView array below.
		 */
		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;

		public static final int HorizontalListView_dividerWidth = 3;

		public static final int[] HorizontalListView = { 16842976,
				16843049, 16843685, 2130772001

		};
	}
}

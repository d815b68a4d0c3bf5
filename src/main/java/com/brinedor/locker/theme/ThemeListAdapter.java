/*
 * Shows a theme catalogue as a two-column list by grouping the given themes into rows of at most
 * two, one list item per row. buildRows does the grouping, and setThemes reruns it before telling
 * the list to redraw. getItemViewType then picks a layout for each row: either a plain pair, or
 * one whose right half holds a native ad view instead of a second theme. Each layout is built once
 * per recycled view, with sizes worked out from screen width, and later rebinds only swap models
 * and visibility. Clicks on any theme cell reach the outside listener through one shared item
 * listener.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.ThemeAdView;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType; they must stay between 0 and getViewTypeCount()
	 * minus one.
	 */
	private static final int TYPE_AD = 0;
	private static final int TYPE_NORMAL = 1;

	/**
	 * One entry per list position, each holding the themes shown side by side in that row.
	 */
	private List<ArrayList<ThemeInfo>> rows;

	private LayoutInflater inflater;

	private Context context;

	public void setListener(OnThemeClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives theme clicks; while it is null, itemListener drops them.
	 */
	private OnThemeClickListener listener;

	public ThemeListAdapter(Context context, ArrayList<ThemeInfo> themes) {

		this.context = context;
		// rows must exist before buildRows, which clears and refills this list rather than
		// replacing it.
		this.rows = new ArrayList<ArrayList<ThemeInfo>>();
		inflater = LayoutInflater.from(context);
		this.buildRows(themes);
	}

	private void buildRows(ArrayList<ThemeInfo> themes) {
		if (this.rows != null) {
			this.rows.clear();
		}

		if (themes != null && themes.size() > 0) {
			// Rounds up so an odd count still gets a last row: 5 themes give 3 rows, with one
			// theme in the last.
			int rowCount = (int) Math.ceil((float) themes.size() / 2f);
			for (int i = 0; i < rowCount; i++) {
				ArrayList<ThemeInfo> row = new ArrayList<ThemeInfo>(2);
				for (int j = 0; j < 2; j++) {
					int index = i * 2 + j;
					if (index < themes.size()) {
						ThemeInfo theme = themes.get(index);
						// Null themes are skipped, so a row can end up with one entry or none.
						if (theme != null) {
							row.add(theme);
						}
					}
				}

				// In a row holding the ad entry, the higher themeId goes first, so a regular theme
				// (any id above the ad marker) sits at index 0 and the ad entry at index 1,
				// matching the left theme cell and the right ad slot built by buildAdRow.
				if (hasAdTheme(row)) {
					Collections.sort(row, new Comparator<Object>() {

						@Override
						public int compare(Object lhs, Object rhs) {
							int compareRet = 0;
							if (lhs instanceof ThemeInfo
									&& rhs instanceof ThemeInfo) {
								ThemeInfo theme1 = (ThemeInfo) lhs;
								ThemeInfo theme2 = (ThemeInfo) rhs;

								compareRet = (theme1.themeId>theme2.themeId) ? -1:1;
							}
							return compareRet;
						}
					});
				}

				rows.add(row);
			}
		}
	}

	@Override
	public int getCount() {
		return this.rows != null ? this.rows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.rows != null ? this.rows.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		if (rows != null) {

			ArrayList<ThemeInfo> row = this.rows.get(position);

			// A row is laid out as an ad row if any of its entries carries the ad marker id.
			if (hasAdTheme(row)) {
				return TYPE_AD;
			} else {
				return TYPE_NORMAL;
			}

		} else {
			return TYPE_NORMAL;
		}
	}

	private boolean hasAdTheme(List<ThemeInfo> row) {
		boolean hasAd = false;
		if (row != null && row.size() > 0) {
			for (int i = 0; i < row.size(); i++) {
				// themeId -1000000 marks the ad entry
				if (row.get(i).themeId == -1000000) {
					hasAd = true;
					break;
				}
			}
		}
		return hasAd;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, pair and ad, so a recycled view is only handed back to a row of the same
		// kind.
		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ArrayList<ThemeInfo> row = (ArrayList<ThemeInfo>) getItem(position);

		int viewType = getItemViewType(position);

		if (viewType == TYPE_NORMAL) {
			PairRowHolder rowHolder;
			if (convertView == null) {
				rowHolder = new PairRowHolder();
				convertView = buildPairRow(rowHolder);
				convertView.setTag(rowHolder);
			} else {
				// The cast holds because convertView only comes from rows of the same view type,
				// whose tag was set when the view was built.
				rowHolder = (PairRowHolder) convertView.getTag();
			}

			if (row != null) {
				bindPairRow(rowHolder, row);
			}

		} else if (viewType == TYPE_AD) {
			AdRowHolder rowHolder;
			if (convertView == null) {
				rowHolder = new AdRowHolder();
				convertView = buildAdRow(rowHolder);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (AdRowHolder) convertView.getTag();
			}

			if (row != null) {
				bindAdRow(rowHolder, row);
			}
		}

		return convertView;
	}

	public void setThemes(ArrayList<ThemeInfo> themes) {
		buildRows(themes);
		notifyDataSetChanged();
	}

	private View buildAdRow(AdRowHolder holder) {
		FrameLayout rowLayout = new FrameLayout(context);

		ThemeItemView themeItem1 = new ThemeItemView(context);
		themeItem1.setItemLisener(itemListener);
		FrameLayout themeItem2 = new FrameLayout(context);

		holder.item = themeItem1;
		holder.adContainer = themeItem2;

		// Adding the children first gives them FrameLayout params, which the casts below read and
		// edit.
		rowLayout.addView(themeItem1, 0);
		rowLayout.addView(themeItem2, 1);

		@SuppressWarnings("deprecation")
		float screenWidth = context.getResources().getDisplayMetrics()
				.widthPixels;
		float left = TCommUtil.dip2px(context, 10);
		// Three 10dp margins (left, middle, right) are taken out and the rest is split in two;
		// with a 1080 px screen and 30 px margins each cell is 495 px wide and 495 × 1.7777778 ≈
		// 880 px tall, a 9:16 portrait shape.
		float itemWidth = (screenWidth-left*3) / 2 ;
		float itemHeight = itemWidth*1.7777778f;

		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themeItem1
					.getLayoutParams();
			params.width = (int) itemWidth;
			params.setMargins((int) left, (int) left, 0, 0);

			themeItem1.setLayoutParams(params);

			ImageView imgView = (ImageView) themeItem1
					.findViewById(R.id.img_thumb);
			RelativeLayout.LayoutParams imgViewLps = (RelativeLayout.LayoutParams) imgView
					.getLayoutParams();
			imgViewLps.width = (int) itemWidth;
			imgViewLps.height = (int) itemHeight;
			imgView.setLayoutParams(imgViewLps);
		}

		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themeItem2
					.getLayoutParams();
			params.width = (int) itemWidth;
			// Offsets the ad slot past the left cell and two margins; with the numbers above it
			// starts at 495 + 60 = 555 px.
			params.setMargins((int) (itemWidth + left * 2), (int) left, 0, 0);

			themeItem2.setLayoutParams(params);

			ThemeAdView adView = new ThemeAdView(context);
			RelativeLayout.LayoutParams headerLps = (RelativeLayout.LayoutParams) adView
					.getNativeAdImg().getLayoutParams();
			// Keeps the ad image at about a 157:300 height-to-width ratio scaled to the cell; a
			// 495 px cell gives about 259 px.
			headerLps.height = (int) (AppUtils.dpToPx(context, 157.0f) * itemWidth
					/ AppUtils.dpToPx(context, 300.0f));
			headerLps.width = (int) itemWidth;
			adView.getNativeAdImg().setLayoutParams(headerLps);

			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
					(int) itemWidth,
					(int) itemHeight);
			adParams.gravity = Gravity.CENTER_HORIZONTAL;

			adView.setLayoutParams(adParams);

			// The ad is requested once, when the row view is created, not on each rebind.
			adView.loadAd();

			themeItem2.addView(adView);
		}

		return rowLayout;
	}

	private View buildPairRow(PairRowHolder holder) {
		FrameLayout rowLayout = new FrameLayout(context);

		ThemeItemView themeItem1 = new ThemeItemView(context);
		ThemeItemView themeItem2 = new ThemeItemView(context);

		themeItem1.setItemLisener(itemListener);
		themeItem2.setItemLisener(itemListener);

		holder.leftItem = themeItem1;
		holder.rightItem = themeItem2;

		rowLayout.addView(themeItem1, 0);
		rowLayout.addView(themeItem2, 1);

		float gap = TCommUtil.dip2px(context, 0);
		@SuppressWarnings("deprecation")
		float screenWidth = context.getResources().getDisplayMetrics()
				.widthPixels;
		float top = TCommUtil.dip2px(context, 10);
		// gap is zero, so this is the same split as in the ad row: three 10dp margins removed and
		// the rest halved.
		float itemWidth = ( screenWidth - gap * 2 - top * 3) / 2.0f ;
		float itemHeight = itemWidth*1.7777778f;

		int count = rowLayout.getChildCount();
		for (int i = 0; i < count; i++) {

			ThemeItemView theme = (ThemeItemView) rowLayout.getChildAt(i);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) theme
					.getLayoutParams();
			params.width = (int) itemWidth;
			// Column 0 starts one margin in, column 1 after one width and two margins, for example
			// 30 and 555 px with the numbers above.
			params.setMargins((int) (gap + itemWidth * i + top * (i + 1)),
					(int) top, 0, 0);

			theme.setLayoutParams(params);

			ImageView imgView = (ImageView) theme
					.findViewById(R.id.img_thumb);
			RelativeLayout.LayoutParams imgViewLps = (RelativeLayout.LayoutParams) imgView
					.getLayoutParams();
			imgViewLps.width = (int) itemWidth;
			imgViewLps.height = (int) itemHeight;

			imgView.setLayoutParams(imgViewLps);
		}

		return rowLayout;
	}

	/**
	 * Shared by every cell this adapter builds; it reads the listener field at click time, so a
	 * listener set later still gets clicks from views built earlier.
	 */
	private ThemeItemView.ThemeItemListener itemListener = new ThemeItemView.ThemeItemListener() {

		@Override
		public void onItemClick(ThemeInfo model) {
			if (listener != null) {
				listener.onThemeClick(model);
			}
		}
	};

	private void bindAdRow(AdRowHolder rowHolder, List<ThemeInfo> row) {
		if (row != null && rowHolder != null) {
			// INVISIBLE keeps the cell's space, so a half-filled row stays aligned with full rows.
			rowHolder.item.setVisibility(row.size() > 0 ? View.VISIBLE
					: View.INVISIBLE);
			rowHolder.adContainer
					.setVisibility(row.size() > 1 ? View.VISIBLE : View.INVISIBLE);
			// Both branches bind index 0 to the theme cell; the ad container has no model, and
			// only its visibility follows the row size.
			if (row.size() > 1) {
				rowHolder.item.setModel(row.get(0));
			} else if (row.size() > 0) {
				rowHolder.item.setModel(row.get(0));
			}
		}
	}

	private void bindPairRow(PairRowHolder rowHolder, List<ThemeInfo> row) {
		if (row != null && rowHolder != null) {
			rowHolder.leftItem.setVisibility(row.size() > 0 ? View.VISIBLE
					: View.INVISIBLE);
			rowHolder.rightItem
					.setVisibility(row.size() > 1 ? View.VISIBLE : View.INVISIBLE);
			// A recycled view keeps its previous models, so each shown cell is rebound here, while
			// a hidden right cell keeps its stale model out of sight.
			if (row.size() > 1) {
				rowHolder.rightItem.setModel(row.get(1));
				rowHolder.leftItem.setModel(row.get(0));
			} else if (row.size() > 0) {
				rowHolder.leftItem.setModel(row.get(0));
			}
		}
	}

	public interface OnThemeClickListener {
		public void onThemeClick(ThemeInfo model);
	}

	private static class AdRowHolder {
		public ThemeItemView item;
		public FrameLayout adContainer;
	}

	private static class PairRowHolder {
		public ThemeItemView leftItem;
		public ThemeItemView rightItem;
	}
}

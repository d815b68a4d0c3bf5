/*
 * Shows PasswordStyleModel items two to a list row: setStyles groups the input list into rows of
 * up to two, and getView builds a FrameLayout holding two PasswordStyleItemView children the first
 * time and rebinds them when a row view is reused. A tap on either item goes through one shared
 * ItemListener to the StyleListener set with setStyleListener. Item widths come from the screen
 * width so two items and three 10 dip gaps fill a row, and thumbnail height is width times 16/9.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordStyleAdapter extends BaseAdapter {
	private static class RowHolder {
		public PasswordStyleItemView left;
		public PasswordStyleItemView right;
	}
	
	private Context context;
	/**
	 * Each inner list is one row of up to two models, left then right.
	 */
	private List<ArrayList<PasswordStyleModel>> rows;
	private LayoutInflater inflater;
	
	private StyleListener styleListener;


	/**
	 * Shared by every item view; taps made while no StyleListener is set are dropped.
	 */
	private PasswordStyleItemView.ItemListener styleClickListener = new PasswordStyleItemView.ItemListener() {
		
		@Override
		public void onItemSelected(PasswordStyleModel model) {
			if (styleListener != null) {
				styleListener.onStyleClick(model);
			}
		}
	};
	
	public void setStyleListener(StyleListener styleListener) {
		this.styleListener = styleListener;
	}
	
	public PasswordStyleAdapter(Context context, ArrayList<PasswordStyleModel> items) {
		this.context = context;
		rows = new ArrayList<ArrayList<PasswordStyleModel>>();
		inflater = LayoutInflater.from(context);
		
		setStyles(items);
	}

	// Groups the styles into rows of two
	private void setStyles(ArrayList<PasswordStyleModel> items) {
		
		if (rows != null) {
			rows.clear();
		}
		if (items != null && items.size() > 0) {
			// Example: 5 items give ceil(2.5) = 3 rows, holding indexes [0,1], [2,3] and [4].
			int rowCount = (int) Math.ceil((float)items.size() / 2);
			for (int i = 0; i < rowCount; i ++) {
				ArrayList<PasswordStyleModel> rowItems = new ArrayList<PasswordStyleModel>(2);
				for (int j = 0; j < 2; j ++) {
					int index = i * 2 + j;
					if (index < items.size()) {
						PasswordStyleModel model = items.get(index);
						// Null models are skipped, so the model after a null one moves into the
						// left slot and a row can hold fewer than two.
						if (model != null) {
							rowItems.add(model);
						}
					}
				}
				rows.add(rowItems);
			}
		}
	}
	
	@Override
	public int getCount() {
		return rows != null ? rows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rows != null ? rows.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Each adapter position is one row list, not a single model.
		List<PasswordStyleModel> rowItems = (List<PasswordStyleModel>) getItem(position);
		
		RowHolder rowHolder = null;
		if (view == null) {
			rowHolder = new RowHolder();
			view = createRow(rowHolder);
			
			view.setTag(rowHolder);
		} else {
			rowHolder = (RowHolder)view.getTag();
		}
		
		if (rowItems != null) {
			bindRow(rowHolder, rowItems);
		}
		
		return view;
	}
	
	private View createRow(RowHolder holder) {
		FrameLayout layout = new FrameLayout(context);
		
		PasswordStyleItemView leftView = new PasswordStyleItemView(context);
		PasswordStyleItemView rightView = new PasswordStyleItemView(context);
		
		leftView.setItemLisener(styleClickListener);
		rightView.setItemLisener(styleClickListener);

		
		holder.left = leftView;
		holder.right = rightView;
		
		// Child index 0 is the left item and 1 the right; the sizing loop below uses this index to
		// place them.
		layout.addView(leftView, 0);
		layout.addView(rightView, 1);
		
		float leftPadding = TCommUtil.dip2px(context, 0);
		
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		float interitemSpacing = TCommUtil.dip2px(context, 10);
		
		// Three gaps: before the left item, between the two, and after the right. Example: a 1080
		// px screen with 30 px spacing gives 1080 - 90 = 990, so each image is 495 px wide and 880
		// px tall.
		float rowLayoutWidth = (float) screenWidth - leftPadding * 2 - interitemSpacing * 3;
		float imageWidth = rowLayoutWidth / 2;
		float imageHeight = imageWidth * (16.0f / 9.0f);
		
		int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; i ++) {
			PasswordStyleItemView itemView = (PasswordStyleItemView) layout.getChildAt(i);
			
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) itemView.getLayoutParams();
			flp.width = (int) imageWidth;

			// Left margin is imageWidth * i plus one spacing per gap before the item; with the
			// numbers above, the left item starts at 30 px and the right at 495 + 60 = 555 px,
			// both 30 px from the top.
			flp.setMargins((int)(imageWidth * i + interitemSpacing * (i + 1) + leftPadding), (int) interitemSpacing, 0, 0);
			
			itemView.setLayoutParams(flp);
			
			ImageView imageView = (ImageView) itemView.findViewById(R.id.img_thumb);
			// The cast requires the thumbnail's parent in the item layout to be a RelativeLayout.
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();

			rlp.width = (int) imageWidth;
			rlp.height = (int) imageHeight;

			imageView.setLayoutParams(rlp);
		}
		
		return layout;
	}
	
	private void bindRow(RowHolder holder, List<PasswordStyleModel> rowItems) {
		
		if (rowItems == null || holder == null) {
			return;
		}
		
		// INVISIBLE keeps the slot's space, so a lone item in the last row stays on the left at
		// its usual width.
		holder.left.setVisibility(rowItems.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		holder.right.setVisibility(rowItems.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		
		if (rowItems.size() > 1) {
			PasswordStyleModel leftModel = rowItems.get(1);
			holder.right.setModel(leftModel);
		}
		
		if (rowItems.size() > 0) {
			PasswordStyleModel leftModel = rowItems.get(0);
			holder.left.setModel(leftModel);
		}
	}
	
	public interface StyleListener {
		public void onStyleClick(PasswordStyleModel model);
	} 
}

/*
 * Builds one list cell per NumberStyleModel, showing its icon through the Universal Image Loader
 * singleton and colouring a highlight view on the cell at selectedPosition. setSelectedPosition
 * only stores the index, so the highlight changes when getView runs again for the affected rows.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NumberStyleAdapter extends ArrayAdapter<NumberStyleModel> {
	/**
	 * Keeps the thumbnail view so a recycled cell skips findViewById.
	 */
	private static class ViewHolder {
		public ImageView thumbView;
	}
	
	private LayoutInflater inflater;
	/**
	 * No position equals -1, so no cell is highlighted until a caller sets one.
	 */
	private int selectedPosition = -1;
	
	public NumberStyleAdapter(Context context, List<NumberStyleModel> groups) {
		super(context, R.layout.view_number_style_item, groups);
		
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.view_number_style_item, parent, false);

			holder = new ViewHolder();
			holder.thumbView = (ImageView) view.findViewById(R.id.img_style);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {
			// A null or empty icon skips loading, so a recycled cell keeps the image it showed
			// before.
			if(((NumberStyleModel) getItem(position)).icon != null && !((NumberStyleModel) getItem(position)).icon.equals("")){
				ImageLoader
				.getInstance()
				.displayImage(((NumberStyleModel) getItem(position)).icon, holder.thumbView,
						ImageOptions.getDefaultOptions(), null, null);
			}

		} catch (Exception e) {
			// A failure here is printed and the cell is still returned.
			e.printStackTrace();
		}
		
		View bg_selected = view.findViewById(R.id.bg_selected);
		if (bg_selected != null) {
			// Both branches are needed because a recycled cell keeps its earlier background
			// colour.
			if (position == selectedPosition) {
				bg_selected.setBackgroundColor(getContext().getResources().getColor(R.color.theme_bg_color));
			}else {
				bg_selected.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		return view;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}

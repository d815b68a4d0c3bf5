package com.brinedor.photoselector.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.lockeryqnn.R;
import com.brinedor.photoselector.ui.BasicMediaStorePhotoFragment;
import com.brinedor.photoselector.uicomp.PhotoSelectorItem;

import java.util.ArrayList;

/**
 * A grid of the device's photos in which the user picks between a minimum and a maximum of them,
 * in order; a tap on a chosen photo gives it back. Next (nextBtnClicked) ends the selection.
 * Subclasses decide what comes next in onSelectionFinished.
 */
public class PhotoSelectorActivity extends FragmentActivity {

	/** The chosen photos' URI strings, in the order they were chosen. */
	protected ArrayList<String> selectedItems = new ArrayList<String>();
	private int minSelectCount = 1;
	private int maxSelectCount = 1;
	private String maxTipText = "";
	private TextView tipView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			selectedItems = savedInstanceState.getStringArrayList("SelectedPhotoItems");
		}
		setContentView(R.layout.activity_photo_selector);
		tipView = (TextView) findViewById(R.id.tv_select_tip);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("SelectedPhotoItems", selectedItems);
	}

	public ArrayList<Uri> getSelectedUris() {
		ArrayList<Uri> uris = new ArrayList<Uri>(selectedItems.size());
		for (String item : selectedItems) {
			uris.add(Uri.parse(item));
		}
		return uris;
	}

	public void setTipText(String text) {
		tipView.setText(text);
	}

	public void setMaxTipText(String text) {
		maxTipText = text;
	}

	public int getMinSelectCount() {
		return minSelectCount;
	}

	public void setMinSelectCount(int count) {
		minSelectCount = count;
	}

	public int getMaxSelectCount() {
		return maxSelectCount;
	}

	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
	}

	/** A photo was chosen: it joins the selection at its end. */
	public void onItemSelected(String name, PhotoSelectorItem item) {
		selectedItems.add(name);
		item.setSelectedOrder(selectedItems.size() - 1);
	}

	/** The photo at this index (an Integer) of the selection was given back. */
	public void onItemRemoved(Object id) {
		selectedItems.remove(((Integer) id).intValue());
	}

	public void nextBtnClicked(View v) {
		onSelectionFinished();
	}

	/** With an allowed count chosen, the selection becomes this screen's result. */
	public void onSelectionFinished() {
		int count = selectedItems.size();
		if (count >= minSelectCount && count <= maxSelectCount) {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("SelectedImageUriStrings", selectedItems));
		}
	}

	private void onPhotoClicked(PhotoSelectorItem item) {
		String name = item.getUri().toString();
		int index = selectedItems.indexOf(name);
		if (index >= 0) {
			onItemRemoved(Integer.valueOf(index));
		} else if (selectedItems.size() >= maxSelectCount) {
			Toast.makeText(this, maxTipText, Toast.LENGTH_SHORT).show();
		} else {
			onItemSelected(name, item);
		}
	}

	/** The grid of photos, filled by the media store scan. */
	public static class PhotoGridFragment extends BasicMediaStorePhotoFragment {

		private ArrayList<Uri> photos = new ArrayList<Uri>();

		private BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PhotoSelectorItem item = convertView != null ? (PhotoSelectorItem) convertView
						: new PhotoSelectorItem(parent.getContext());
				item.setPhoto(photos.get(position));
				PhotoSelectorActivity activity = (PhotoSelectorActivity) getActivity();
				item.setSelectedOrder(activity.selectedItems.indexOf(photos.get(position).toString()));
				return item;
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_photo_selector, container, false);
			GridView grid = (GridView) view.findViewById(R.id.grid_photos);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((PhotoSelectorActivity) getActivity()).onPhotoClicked((PhotoSelectorItem) view);
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}

		@Override
		public void onScanFinished(ArrayList<Uri> imageUris) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			photos = imageUris;
			adapter.notifyDataSetChanged();
		}
	}
}

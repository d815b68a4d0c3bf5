/*
 * An activity that shows wallpaper categories as tabs over a pager with one WallpaperFragment per
 * category, on a blurred background. The cancel button acts as back, and the gallery button opens
 * LocalWallpaperSelectorActivity. Without a network connection, a dialog that cannot be cancelled
 * is shown and confirming it finishes the activity. Otherwise the categories are requested from
 * WallpaperManager, copied into cateList and used to build the pager. The "isFromBox" extra makes
 * leaving also start MainActivity.
 */
package com.brinedor.locker.wallpaper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.activity.LocalWallpaperSelectorActivity;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.locker.wallpaper.model.CateModel;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.locker.wallpaper.views.WallpaperTabScrollView;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;

public class WallpaperActivity extends FullscreenActivity {

	/**
	 * Created in the constructor, so the adapter's getCount never sees null. populateCates
	 * replaces its contents wholesale.
	 */
	private ArrayList<CateModel> cateList;

	private ProgressBar progressBar;
	private TextView galleryButton;

	/**
	 * Read from the "isFromBox" extra after data loading has started; it is only used when
	 * leaving.
	 */
	private boolean fromBox = false;

	public WallpaperActivity() {
		cateList = new ArrayList<CateModel>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		galleryButton = (TextView) findViewById(R.id.btn_gallery);
		WallPaperBlurView blurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
		blurView.refreshBlur();

		ImageView cancelButton = (ImageView) findViewById(R.id.btn_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WallpaperActivity.this,
                        LocalWallpaperSelectorActivity.class);
				startActivity(intent);
			}
		});


		if (!TCommUtil.checkNetWorkConnection(this)) {
			
			CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(this);
			
            builder.setTitle(getResources().getString(R.string.tip));
            builder.setMessage(getResources().getString(R.string.network_connect_error));

            builder.setPositiveButton(getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            CustomStyleDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
			
			
		} else {
			loadData();
		}

		
		try {
			Intent intent = getIntent();
			if (intent != null) {
				fromBox = intent.getBooleanExtra("isFromBox", false);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// fromBox is cleared before starting MainActivity, so a repeated back press does not
		// launch it twice. Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
		
		if (fromBox) {
			try {
				fromBox = false;
				Intent intent = new Intent(this, MainActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
				LockerApplication.getAppContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The progress bar is hidden whether or not loading worked; on failure the pager simply stays
	 * empty.
	 */
	private void loadData() {
		progressBar.setVisibility(View.VISIBLE);
		WallpaperManager manager = getDataManager();
		manager.requestCates(new WallpaperManager.OnCatesLoadedListener() {
			@Override
			public void onCatesLoaded(boolean isLoaded) {
				if (isLoaded) {
					populateCates();
				}

				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	private WallpaperManager getDataManager() {
		return WallpaperManager.getInstance();
	}

	/**
	 * A null or empty result leaves the current list and pager unchanged.
	 */
	private void populateCates() {
		ArrayList<CateModel> cates = getDataManager().getCates();
		if (cates != null && cates.size() > 0) {
			cateList.clear();
			cateList.addAll(cates);
			setupViewPager();
		}
	}

	private void setupViewPager() {
		Log.v("WallpaperActivity", "WallpaperActivitycates count size:"
				+ cateList.size());

		if (cateList != null && cateList.size() > 0) {
			// Builds a new adapter on each call, bound to the support fragment manager.
			CatePagerAdapter cateAdapter = new CatePagerAdapter(
					getSupportFragmentManager());
			ViewPager pager = (ViewPager) findViewById(R.id.pager);

			pager.setAdapter(cateAdapter);
			final WallpaperTabScrollView indicator = (WallpaperTabScrollView) findViewById(R.id.indicator);
			indicator.setTabAlignType(1);
			indicator.setViewPager(pager);
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int i) {
				}

				@Override
				public void onPageScrolled(int i, float v, int i1) {
				}

				@Override
				public void onPageScrollStateChanged(int i) {
				}
			});
		}

	}

	/**
	 * Serves one WallpaperFragment per entry in cateList, titled by the category's display text.
	 */
	class CatePagerAdapter extends FragmentStatePagerAdapter {

		public CatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no fragment state, so pages are rebuilt from cateList rather
			// than restored.
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			Log.v("WallpaperActivity",
					"WallpaperActivityTabPageIndicatorAdapter getItem position:"
							+ position);

			Fragment fragment = null;
			// An out-of-range position returns a null fragment and the title method returns an
			// empty string.
			if (position >= 0 && position < cateList.size()) {
				CateModel model = cateList.get(position);
				fragment = WallpaperFragment.newInstance(
						WallpaperActivity.this, model);
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			if (position >= 0 && position < cateList.size()) {
				CateModel model = cateList.get(position);
				title = model.getDisplayText();
			}

			return title;
		}

		@Override
		public int getCount() {
			return cateList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page whenever the data set
			// changes.
			return POSITION_NONE;
		}
	}
}

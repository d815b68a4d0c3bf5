// Stand-in for com.viewpagerindicator.PageIndicator of Jake Wharton's ViewPagerIndicator library
// (served only as an apklib): the members WallpaperTabScrollView implements, an indicator that
// follows a ViewPager and hands page changes on to a listener of its own.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}

/*
 * A horizontally scrolling tab strip kept in step with a ViewPager. setViewPager registers this
 * view as the pager's page-change listener and builds one tab per adapter page from the page
 * titles. Tab clicks move the pager, and page selections mark the matching tab and scroll it to
 * the centre. Pager callbacks go on to a separate listener set through setOnPageChangeListener,
 * because this view takes the pager's own listener slot. During measuring, each tab's width is
 * capped according to how many tabs there are.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinedor.locker.views.TabLinearLayout;
import com.viewpagerindicator.PageIndicator;

public class WallpaperTabScrollView extends HorizontalScrollView implements PageIndicator
{
    /** Title text used when no title is provided by the adapter. */
    private static final CharSequence		EMPTY_TITLE = ""; 

    private Runnable						scrollRunnable;
    private OnTabReselectedListener			reselectedListener;

    private final TabLinearLayout			tabContainer;
    private ViewPager						viewPager;

    /**
     * A value of 1 gives each tab its natural width. Any other value, including the default 2,
     * shares the strip width equally among tabs through layout weight. It is only read when tabs
     * are built.
     */
    private int tabAlignType		= 2;//布局类型
    private int currentIndex;
    /**
     * Width cap in pixels, applied by TabItemView.onMeasure. Any non-positive value, such as -1,
     * means no cap.
     */
    private int maxTabWidth;

    //翻页监听
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only TabItemView instances get this listener, so the cast holds. Tabs exist only
            // after setViewPager, so viewPager is set here.
            TabItemView tabView = (TabItemView)view;
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected);
            // Moving the pager reports the new page through onPageSelected, which updates the tab
            // selection. Clicking the already selected tab changes no page, so it is reported
            // separately as a reselect.
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };


    public WallpaperTabScrollView(Context context)
    {
        this(context, null);
    }

    public WallpaperTabScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        tabContainer = new TabLinearLayout(context);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    public void setTabAlignType(int type)
    {
        this.tabAlignType	= type;
    }


    // 重新计算tabview长度，居中
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width, the scroll view stretches its content to fill the viewport, so
        // weighted tabs spread across the whole width.
        final boolean lockExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockExpanded);

        final int childCount = tabContainer.getChildCount();
        // Example: a 1000-pixel width caps each tab at 400 pixels when there are three or more
        // tabs, and at 500 with two. A single tab or an unspecified width leaves tabs uncapped.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // oldWidth is 0 on the first pass, so the first exact measure also re-runs selection and
        // scrolls the current tab into view.
        if (lockExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(currentIndex);
        }
    }

    private void scrollToTab(int tabIndex)
    {
        final View tabView = tabContainer.getChildAt(tabIndex);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when tab positions are known. Example: a tab at left 600 and
                // 200 wide in a 1000-wide strip gives 600 - 400 = 200, which centres the tab.
                final int scrollPos = tabView.getLeft() -
                        (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so onAttachedToWindow does not repeat a finished scroll.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (scrollRunnable != null) {
            // A scroll cancelled by detaching keeps its reference and is posted again here, so the
            // centring still happens after reattachment.
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    private void addTab(int index, CharSequence text)
    {
        final TabItemView tabView = new TabItemView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);

        // 设置tabview布局；
        if(this.tabAlignType == 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0);

            tabContainer.addView(tabView, params);
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT,1);

            tabContainer.addView(tabView, params);
        }
    }

    // 页面翻滚是回调
    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    // 页面翻完了回调
    @Override
    public void onPageSelected(int position)
    {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    // 设置pagerview
    public void setViewPager(ViewPager view) {
        // Setting the same pager again does nothing and does not rebuild tabs; call refreshTabs
        // after adapter changes.
        if (viewPager != view) {
            if (viewPager != null) {
                // Detaches the previous pager from this strip so its page events stop arriving
                // here.
                viewPager.setOnPageChangeListener(null);
            }

            final PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                // Thrown after the previous pager's listener has been cleared but before viewPager
                // is replaced.
                throw new IllegalStateException(
                        "ViewPager does not have adapter instance.");
            }
            viewPager = view;
            view.setOnPageChangeListener(this);

            refreshTabs();
        }
    }

    // 重新建立tabView数据
    public void refreshTabs(){
        // Requires a pager to be set. Every tab is rebuilt from the adapter, so the current
        // tabAlignType applies to all of them.
        tabContainer.removeAllViews();

        final PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            CharSequence title = adapter.getPageTitle(index);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(index, title);
        }

        // Keeps the selection in range after the page count shrinks: index 5 with 3 pages becomes
        // 2. With no pages the index is left unchanged.
        if (currentIndex >= count && count > 0) {
            currentIndex = count - 1;
        }
        setCurrentItem(currentIndex);
        requestLayout();
    }


    // 设置tabview选中
    public void setCurrentItem(int item)
    {
        // Without a pager the whole call is dropped, including the index, so refreshTabs later
        // restores the earlier index instead.
        if (viewPager == null) {
            return;
        }
        currentIndex = item;
        // When the pager's page changes, it calls onPageSelected, which re-enters this method once
        // with the same item.
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        pageChangeListener = listener;
    }

    public class TabItemView extends WallpaperCateTabView
    {
        private int index;

        public TabItemView(Context context) {
            super(context);
        }

        // 重写了tabview 测量方案
        @Override
        public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Each tab is measured once at its natural size. Only a tab wider than the cap is
            // measured again at exactly the cap width.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        @Override
        public void setText(CharSequence text) {
            super.setText(text);
        }

        public int getIndex() {
            return index;
        }
    }

}

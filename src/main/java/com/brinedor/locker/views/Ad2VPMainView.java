/*
 * Shows up to two native ads, an fb ad and a du ad, as pages of a ViewPager in this FrameLayout,
 * and places each kind at most once. onMessageEvent reacts to LockEvents with type 0 whose tag
 * matches fbTag() or duTag(). It fetches the ad through fbAd() or duAd() and passes it to showAd.
 * addAdView fills the arrival-order containers, and refreshPages rebuilds the pager with any fb
 * page first. registerAdView keeps the visible page's ad registered on its container, and on
 * detach the held mix is logged under adTypeEvent() before the view leaves the bus.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.e;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.locker.ads.MainWallAdManager;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.applock.view.ViewPageIndicator;
import com.brinedor.locker.service.LockerService;
import com.brinedor.lockeryqnn.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Ad2VPMainView extends FrameLayout {

    /**
     * Replaced by a new pager on every refreshPages call, so never keep an older reference to it.
     */
    ViewPager viewPager;
    public WallFBAdView fbAdView ;

    public WallBaiduAdView baiduAdView;

    /**
     * The placed fb ad; registerAdView attaches it to the fb page's container.
     */
    NativeAd fbNativeAd;

    e baiduNativeAd;

    /**
     * Built only when there are two pages; refreshPages drops it on each rebuild, and
     * onPageSelected moves its mark.
     */
    ViewPageIndicator pageIndicator = null;

    /**
     * Pager order: page 0 is primaryContainer and page 1 is secondaryContainer, both derived by
     * refreshPages from the arrival-order containers below.
     */
    FrameLayout primaryContainer = null;

    FrameLayout secondaryContainer = null;


    /**
     * firstContainer holds the first ad placed, and secondContainer only an fb ad that came after
     * a non-fb first page; each container's tag tells which ad it holds.
     */
    FrameLayout firstContainer = null;

    FrameLayout secondContainer = null;


    /**
     * Once set, these make onMessageEvent ignore later events of that kind; nothing in this class
     * resets them.
     */
    boolean fbShown = false;
    boolean baiduShown = false;

    public Ad2VPMainView(Context context) {
        super(context);
        init();
    }



    public Ad2VPMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Inflates the two-ad layout into this view and subscribes it to the default bus; a failed
     * registration is swallowed without a trace and leaves the view deaf to ad events.
     */
    public void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_wall_2_ad, this, true);

        try{

            EventBus.getDefault().register(this);
        } catch (Throwable e) {

        }

    }


    /**
     * Only asks MainWallAdManager to load ads for LockerService.current; this view changes only
     * when matching LockEvents arrive.
     */
    public void requestAds() {
        MainWallAdManager.getInstance().loadAds(LockerService.current);
    }

    /**
     * The ad manager's event tags and ads, the tag posted once an ad shows and the ad-mix event.
     * The twins fed by other managers (Ad2WithViewpagerView, Ad2VPWeatherAdView) override these.
     */
    protected String fbTag() { return "MainWallAd_FB"; }
    protected String duTag() { return "MainWallAd_BDU"; }
    protected NativeAd fbAd() { return MainWallAdManager.getInstance().getNativeAd(); }
    protected e duAd() { return MainWallAdManager.getInstance().getBdAd(); }
    protected String readyTag() { return "Ad2VPMainView"; }
    protected String adTypeEvent() { return "MainWallAdType"; }




    /**
     * Runs on the main thread, as the view changes require. The flag is set before showAd, so an
     * ad that showAd skips, or that is null, still counts as handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockEvent event) {

        if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase(fbTag()) ) {
            if (event.type == 0) {

                if (!fbShown) {
                    fbShown = true;
                    // A null ad still reaches showAd, which then places nothing, because it fails
                    // both instanceof tests.
                    fbNativeAd = fbAd();

                    showAd(fbNativeAd , "wallfbviewtag");

                    // Announces on the bus that an ad was placed, with readyTag() as tag and type
                    // 0.
                    LockEvent event2 = new LockEvent();
                    event2.tag = readyTag();
                    event2.type = 0;

                    EventBus.getDefault().post(event2);

                    // The pager may have just been rebuilt at page 0, so the current page's ad is
                    // registered again.
                    registerCurrentAdView();

                }

            }
        }

        if (!TextUtils.isEmpty(event.tag)  &&  event.tag.equalsIgnoreCase(duTag())  ) {
            if (event.type == 0) {

                if (!baiduShown) {
                    baiduShown = true;
                    // Fetched through the duAd() hook when the event arrives; the du ad is not
                    // rebound later.
                    baiduNativeAd = duAd();
                    showAd(baiduNativeAd, "wallduviewtag");

                    LockEvent event2 = new LockEvent();
                    event2.tag = readyTag();
                    event2.type = 0;
                    EventBus.getDefault().post(event2);

                    registerCurrentAdView();

                }

            }

        }

    }

    /**
     * Since && binds tighter than ||, the test passes when firstContainer is null, or when the ad
     * is fb, firstContainer is not fb and secondContainer holds no fb. Example: du first fills
     * page one, and a later fb passes and becomes the second container. If fb comes first, a later
     * du ad is not placed.
     */
    private void showAd(Object adData , String tag) {

        try{

            // place the ad on the first page, or add an fb ad next to a page that holds no fb ad yet
            if (firstContainer == null || !((String) firstContainer.getTag()).equalsIgnoreCase("wallfbviewtag")
                    && tag.equalsIgnoreCase("wallfbviewtag")
                    && (secondContainer == null || !((String) secondContainer.getTag()).equalsIgnoreCase("wallfbviewtag"))) {

                if (adData instanceof NativeAd) {
                    // add fb ad
                    WallFBAdView localFBAdView =  new WallFBAdView(getContext());


                    localFBAdView.bindAd((NativeAd)adData);

                    // A new view is built for each placed ad and stored here, replacing the
                    // earlier reference.
                    fbAdView = localFBAdView;

                    if (fbAdView.getParent() != null) {
                        ((ViewGroup)(fbAdView.getParent())).removeView(fbAdView);
                    }

                    localFBAdView.setTag("wallfbviewtag");
                    addAdView(localFBAdView, tag);

                } else if (adData instanceof e) {
                    // bd ad

                    WallBaiduAdView localAdView = new WallBaiduAdView(getContext());
                    localAdView.bindAd((e)adData);

                    baiduAdView = localAdView;

                    if (baiduAdView.getParent() != null) {
                        ((ViewGroup)(baiduAdView.getParent())).removeView(baiduAdView);
                    }

                    // registerAdView reads the container's tag, which addAdView copies from the
                    // tag argument, not this view's own tag.
                    localAdView.setTag("wallduviewtag");
                    addAdView(localAdView, tag);

                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the view in a new firstContainer when none exists, or in a new secondContainer when
     * an fb view follows a non-fb first page. Any other view is not stored, yet the pager is
     * rebuilt anyway.
     */
    private void addAdView(View view , String ViewTag) {
        try {
            if (firstContainer == null) {
                firstContainer = new FrameLayout(getContext());
                firstContainer.setTag(ViewTag);
                firstContainer.addView(view);

                // A first-arriving fb ad clears any second page, leaving one page.
                if (ViewTag.equalsIgnoreCase("wallfbviewtag")) {
                    secondContainer = null;
                }

            } else if (firstContainer != null  && ViewTag.equalsIgnoreCase("wallfbviewtag") && (firstContainer.getTag() instanceof String) && !((String)firstContainer.getTag()).equalsIgnoreCase("wallfbviewtag")) {
                secondContainer = new FrameLayout(getContext());
                secondContainer.setTag(ViewTag);
                secondContainer.addView(view);
            }

            refreshPages();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Discards the old pager and indicator and builds new ones from the current containers.
     */
    private void refreshPages() {

        try{
            if (viewPager != null && viewPager.getParent() != null) {
                // Removing the old pager's children frees the containers for the new adapter to
                // add; a container still inside the old pager would make that addView throw.
                viewPager.removeAllViews();
                ((ViewGroup)viewPager.getParent()).removeView(viewPager);
                viewPager = null;
            }


            if (pageIndicator != null && pageIndicator.getParent() != null) {
                ((ViewGroup)pageIndicator.getParent()).removeView(pageIndicator);
                pageIndicator = null;
            }

            // An fb container always takes page 0. Example: du first, fb second makes
            // secondContainer fb, so primary is the fb page and secondary the du page.
            primaryContainer = firstContainer;


            if (secondContainer != null && (secondContainer.getTag() instanceof String) && ((String)secondContainer.getTag()).equalsIgnoreCase("wallfbviewtag")) {
                primaryContainer = secondContainer;
                secondaryContainer = firstContainer;
            } else {
                secondaryContainer = secondContainer;
            }

            {
                viewPager = createPager(getContext());
                PagerAdapter mPagerAdapter = getNewPagerAdapter();
                viewPager.setAdapter(mPagerAdapter);

                LayoutParams pagelp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Two pages get a 20dp indicator at bottom-centre and a 10dp bottom margin on the
                // pager; one page gets neither.
                if (secondaryContainer != null ) {
                    pageIndicator = new ViewPageIndicator(getContext());

                    LayoutParams pageIndicatorlp = new LayoutParams(LayoutParams.WRAP_CONTENT,TCommUtil.dip2px(getContext(),20) ,  Gravity.CENTER | Gravity.BOTTOM);
                    this.addView(pageIndicator, pageIndicatorlp);
                    pageIndicator.setCurrentItem(0);

                    pagelp.bottomMargin = TCommUtil.dip2px(getContext(),10);
                } else {
                    pagelp.bottomMargin = 0;
                }



                viewPager.setLayoutParams(pagelp);

                // Added after the indicator, so it is drawn above the indicator where they
                // overlap.
                this.addView(viewPager);

                mPagerAdapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * On each page selection the listener registers that page's ad and moves the indicator; scroll
     * callbacks are empty.
     */
    private ViewPager createPager(Context context){
        ViewPager newPage = new ViewPager(context);
        newPage.setOverScrollMode(View.OVER_SCROLL_NEVER);
        newPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v1, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    if (i == 0) {
                        registerAdView(primaryContainer);
                    } else if (i == 1) {
                        registerAdView(secondaryContainer);
                    }

                    if (pageIndicator != null) {
                        pageIndicator.setCurrentItem(i);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        return newPage;
    }


    /**
     * Does nothing until a pager exists.
     */
    public void registerCurrentAdView() {

        try {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 0) {
                    registerAdView(primaryContainer);
                } else if (viewPager.getCurrentItem() == 1) {
                    registerAdView(secondaryContainer);
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Chooses the ad by the container's tag. The fb ad is unregistered and then registered on the
     * whole container; the du ad gets b() and then a(view). A null view, a tag that is not a
     * String, or a missing ad changes nothing.
     */
    private void registerAdView(View view) {

        try{

            if (view != null && (view.getTag() instanceof String)) {
                if (((String)view.getTag()).equalsIgnoreCase("wallfbviewtag")) {
                    if (fbNativeAd != null) {
                        fbNativeAd.unregisterView();
                        fbNativeAd.registerViewForInteraction(view);
                    }

                } else if (((String)view.getTag()).equalsIgnoreCase("wallduviewtag")) {
                    if (baiduNativeAd != null) {
                        baiduNativeAd.b();
                        baiduNativeAd.a(view);
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The pages are the containers themselves: position 0 is primaryContainer and position 1 is
     * secondaryContainer.
     */
    private PagerAdapter getNewPagerAdapter() {
        PagerAdapter newAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // 0 without a primary, even if a secondary exists; 2 only when both containers
                // exist.
                int rCount = 0;
                if (primaryContainer != null) {
                    rCount =1;
                    if (secondaryContainer != null) {
                        rCount = 2;
                    }
                }
                return rCount;

            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // An identity test works because instantiateItem returns the container itself as
                // the page key.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try {
                    if (position == 0) {
                        if (primaryContainer != null) {
                            ((ViewPager) container).removeView(primaryContainer);
                        }

                    } else if (position == 1) {
                        if (secondaryContainer != null) {
                            ((ViewPager) container).removeView(secondaryContainer);
                        }

                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout rViewLayout = null;

                try {
                    if (position == 0) {

                        if (primaryContainer != null) {
                            ((ViewPager) container).addView(primaryContainer);

                            rViewLayout = primaryContainer;
                        }


                    } else if (position == 1) {
                        if (secondaryContainer!= null) {
                            ((ViewPager) container).addView(secondaryContainer);
                            rViewLayout = secondaryContainer;
                        }


                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }


                // Null when that position's container is missing.
                return rViewLayout;
            }
        };
        return newAdapter;
    }




    /**
     * Logs adTypeEvent() to Flurry and EventLogger: FBAndBD for two child pages, otherwise FB or
     * BD from the primary container's tag. Nothing is logged without a pager or child, and errors
     * are silently dropped.
     */
    private void reportAdType() {

        try {
            if (viewPager != null && viewPager.getChildCount() == 2) {
                Map<String, String> articleParams = new HashMap<String, String>();

                articleParams.put("value", "FBAndBD");

                FlurryAgent.logEvent( adTypeEvent(),articleParams);
                EventLogger.logEventWithAttributes(adTypeEvent(), articleParams);

            } else if (viewPager != null && viewPager.getChildCount() == 1) {
                if (primaryContainer!= null && primaryContainer.getTag() != null && primaryContainer.getTag() instanceof String) {
                    if (((String)primaryContainer.getTag()).equalsIgnoreCase("wallfbviewtag")) {
                        Map<String, String> articleParams = new HashMap<String, String>();

                        articleParams.put("value", "FB");

                        FlurryAgent.logEvent( adTypeEvent(),articleParams);
                        EventLogger.logEventWithAttributes(adTypeEvent(), articleParams);
                    } else if (((String)primaryContainer.getTag()).equalsIgnoreCase("wallduviewtag")) {
                        Map<String, String> articleParams = new HashMap<String, String>();

                        articleParams.put("value", "BD");

                        FlurryAgent.logEvent( adTypeEvent(),articleParams);
                        EventLogger.logEventWithAttributes(adTypeEvent(), articleParams);
                    }
                }
            }


        } catch (Throwable e) {

        }

    }

    /**
     * Reports before unregistering, while the pager and containers are still in place; leaving the
     * bus stops this detached view from getting later ad events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try{

            reportAdType();

            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {

        }
    }



}

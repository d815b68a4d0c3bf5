/*
 * Shows up to two native ads, an fb ad and a du ad, as pages of a ViewPager inside this
 * FrameLayout, and builds the pages as events arrive. A LockEvent on the default EventBus with tag
 * ChargeWallAd_FB or ChargeWallAd_BDU and type 0 drives onMessageEvent. That method fetches the
 * matching ad from ChargeAdManager, binds it and passes it to showAd. showAd and addAdView fill
 * firstContainer and secondContainer, and refreshPages rebuilds the pager so that an fb page, when
 * present, comes first. Each time the pager or the page changes, registerAdView registers the
 * visible page's ad on its container. On detach the view logs which mix of ads it held and leaves
 * the bus.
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
import com.brinedor.locker.ads.ChargeAdManager;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.applock.view.ViewPageIndicatorForLine;
import com.brinedor.locker.service.LockerService;
import com.brinedor.lockeryqnn.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Ad2VPChargingAdView extends FrameLayout {

    /**
     * Replaced by a new pager on every refreshPages call, so read this field fresh rather than
     * keeping an older reference.
     */
    ViewPager viewPager;
    /**
     * Reused across fb events: showAd creates it only while null, and onMessageEvent rebinds it to
     * each newly fetched fb ad.
     */
    public ChargingAdFbView fbAdView ;

    public ChargingAdBDView baiduAdView;

    /**
     * The fb ad now on screen; onMessageEvent unregisters it before overwriting it, and
     * registerAdView attaches it to the fb page's container.
     */
    NativeAd fbNativeAd;

    e baiduNativeAd;

    /**
     * Exists only while there are two pages; refreshPages drops it on every rebuild, and
     * onPageSelected moves its mark by hand.
     */
    ViewPageIndicatorForLine pageIndicator = null;

    /**
     * Pager order: primaryContainer is page 0 and secondaryContainer is page 1, both derived by
     * refreshPages from the arrival-order containers below.
     */
    FrameLayout primaryContainer = null;

    FrameLayout secondaryContainer = null;


    /**
     * Arrival order: firstContainer holds the first ad placed, and secondContainer is filled only
     * with an fb ad that comes after a non-fb first page. Each container's tag, wallfbviewtag or
     * wallduviewtag, records which ad it holds.
     */
    FrameLayout firstContainer = null;

    FrameLayout secondContainer = null;


    boolean fbShown = false;
    boolean baiduShown = false;

    public Ad2VPChargingAdView(Context context) {
        super(context);
        init();
    }

    public Ad2VPChargingAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Ad2VPChargingAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Inflates the wall layout into this view and subscribes it to the default bus; a failed
     * registration is only printed, and then no ad event reaches onMessageEvent.
     */
    public void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_charging_wall_ad, this, true);

        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only passes LockerService.current to ChargeAdManager.initAds; this view changes solely in
     * response to matching LockEvents.
     */
    public void requestAds() {

        ChargeAdManager.getInstance().initAds(LockerService.current);

    }

    /**
     * Runs on the main thread, which the view changes below need. There is no shown-once guard, so
     * every matching event is handled again and replaces the ad of that kind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockEvent event) {

        if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("ChargeWallAd_FB") ) {
            if (event.type == 0) {
                // Releases the old fb ad from its view before the field is overwritten with the
                // manager's current ad.
                if (fbNativeAd != null) {
                    fbNativeAd.unregisterView();
                }
                fbShown = true;
                fbNativeAd = ChargeAdManager.getInstance().getBatteryNativeAd();
                // This bind is what refreshes an fb page that already exists, because showAd skips
                // fb ads once either container holds an fb page.
                if (fbAdView != null && fbNativeAd != null) {
                    fbAdView.bindAd(fbNativeAd);
                }
                showAd(fbNativeAd , "wallfbviewtag");

                // Announces on the bus that this view placed an ad, with its class name as tag and
                // type 0.
                LockEvent event2 = new LockEvent();
                event2.tag = "Ad2VPChargingAdView";
                event2.type = 0;
                EventBus.getDefault().post(event2);

                // refreshPages may have just built a new pager at page 0, so the current page's ad
                // is registered again.
                registerCurrentAdView();
            }
        }

        if (!TextUtils.isEmpty(event.tag)  &&  event.tag.equalsIgnoreCase("ChargeWallAd_BDU")  ) {
            if (event.type == 0) {

                // Calls b() on the previous du ad before replacing it, at the same point where the
                // fb branch calls unregisterView.
                if (baiduNativeAd != null) {
                    baiduNativeAd.b();
                }
                baiduShown = true;
                baiduNativeAd = ChargeAdManager.getInstance().getDuapsAd();
                // As with fb, this bind updates an existing du page, since showAd places a du ad
                // only while firstContainer is still null.
                if (baiduAdView != null && baiduNativeAd != null) {
                    baiduAdView.bindAd(baiduNativeAd);
                }
                showAd(baiduNativeAd, "wallduviewtag");
                LockEvent event2 = new LockEvent();
                event2.tag  = "Ad2VPChargingAdView";
                event2.type  = 0;
                EventBus.getDefault().post(event2);

                registerCurrentAdView();

            }

        }

    }


    /**
     * Because && binds tighter than ||, the test passes when firstContainer is null, or when the
     * ad is fb, firstContainer is not fb and secondContainer holds no fb. Example: a du ad arrives
     * first and fills page one; an fb ad arriving next passes and becomes the second container. If
     * the fb ad comes first, a later du ad is never placed.
     */
    private void showAd(Object adData , String tag) {

        try{
            // place the ad on the first page, or add an fb ad next to a page that holds no fb ad yet
            if (firstContainer == null || !((String) firstContainer.getTag()).equalsIgnoreCase("wallfbviewtag")
                    && tag.equalsIgnoreCase("wallfbviewtag")
                    && (secondContainer == null || !((String) secondContainer.getTag()).equalsIgnoreCase("wallfbviewtag"))) {

                if (adData instanceof NativeAd) {
                    // add fb ad
                    if (fbAdView == null) {
                        fbAdView = new ChargingAdFbView(getContext());
                    }

                    fbAdView.bindAd((NativeAd)adData);

                    // A View can have only one parent, so the reused view leaves its old container
                    // before addAdView adds it to a new one; adding it while still attached would
                    // throw.
                    if (fbAdView.getParent() != null) {
                        ((ViewGroup)(fbAdView.getParent())).removeView(fbAdView);
                    }

                    // registerAdView reads the tag of the container, which addAdView copies from
                    // the tag argument, not this view's own tag.
                    fbAdView.setTag("wallfbviewtag");
                    addAdView(fbAdView, tag);
                } else if (adData instanceof e) {
                    // bd ad
                    if (baiduAdView == null) {
                        baiduAdView = new ChargingAdBDView(getContext());
                    }

                    baiduAdView.bindAd((e)adData);

                    if (baiduAdView.getParent() != null) {
                        ((ViewGroup)(baiduAdView.getParent())).removeView(baiduAdView);
                    }

                    baiduAdView.setTag("wallduviewtag");
                    addAdView(baiduAdView, tag);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the view in a new firstContainer if there is none yet. Otherwise it goes into a new
     * secondContainer, but only if it is fb and the first page is not fb. In any other case the
     * view is not stored, yet the pager is still rebuilt.
     */
    private void addAdView(View view , String ViewTag) {
        try {
            if (firstContainer == null) {
                firstContainer = new FrameLayout(getContext());
                firstContainer.setTag(ViewTag);
                firstContainer.addView(view);

                // When fb is first it clears any second page, so an fb ad that arrives first
                // leaves exactly one page.
                if (ViewTag.equalsIgnoreCase("wallfbviewtag")) {
                    secondContainer = null;
                }

            } else if (firstContainer != null  && ViewTag.equalsIgnoreCase("wallfbviewtag") && (firstContainer.getTag() instanceof String) && !((String)firstContainer.getTag()).equalsIgnoreCase("wallfbviewtag")) {
                secondContainer = new FrameLayout(getContext());
                secondContainer.setTag(ViewTag);
                secondContainer.addView(view);
            }

            refreshPages();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Throws away the old pager and indicator and builds new ones from the current containers.
     */
    private void refreshPages() {

        try {
            if (viewPager != null && viewPager.getParent() != null) {
                // Removing the old pager's children detaches the containers; the new adapter adds
                // them to the new pager, and a container still inside the old pager would make
                // that addView throw.
                viewPager.removeAllViews();
                ((ViewGroup)viewPager.getParent()).removeView(viewPager);
                viewPager = null;
            }


            if (pageIndicator != null && pageIndicator.getParent() != null) {
                ((ViewGroup)pageIndicator.getParent()).removeView(pageIndicator);
                pageIndicator = null;
            }

            // Any fb container becomes page 0. Example: du came first and fb second, so
            // secondContainer is fb; primary becomes the fb page and secondary the du page.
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
                // With two pages, a 20dp indicator is pinned bottom-centre and the pager gets a
                // 10dp bottom margin; with one page there is no indicator and no margin.
                if (secondaryContainer != null ) {
                    pageIndicator = new ViewPageIndicatorForLine(getContext());

                    LayoutParams pageIndicatorlp = new LayoutParams(LayoutParams.WRAP_CONTENT,TCommUtil.dip2px(getContext(),20) ,  Gravity.CENTER | Gravity.BOTTOM);
                    this.addView(pageIndicator, pageIndicatorlp);
                    pageIndicator.setCurrentItem(0);

                    pagelp.bottomMargin = TCommUtil.dip2px(getContext(),10);
                } else {
                    pagelp.bottomMargin = 0;
                }



                viewPager.setLayoutParams(pagelp);

                // The pager is added after the indicator, so the FrameLayout draws it on top
                // wherever the two overlap.
                this.addView(viewPager);

                mPagerAdapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * The pager's listener registers the newly selected page's ad and moves the indicator; scroll
     * callbacks do nothing.
     */
    private ViewPager createPager(Context context){
        ViewPager newPage = new ViewPager(context);
        newPage.setOverScrollMode(View.OVER_SCROLL_NEVER);
        newPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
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
     * Before the first pager is built this does nothing, since viewPager is still null.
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
     * Picks the ad by the container's tag. The fb ad is unregistered and then registered on the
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
                // No primary gives 0 pages, even if a secondary exists; 2 pages need both
                // containers.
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
                // An identity check is enough because instantiateItem returns the container view
                // itself as the page key.
                return view == o;
            }



            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try{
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
                try{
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


                // Returns null when the container for that position is missing.
                return rViewLayout;
            }
        };
        return newAdapter;
    }



    /**
     * Logs ChargingWallAdType to Flurry and EventLogger: FBAndBD when the pager has two child
     * pages, otherwise FB or BD from the primary container's tag. Nothing is logged when there is
     * no pager or no child, and errors are dropped silently.
     */
    private void reportAdType() {

        try {
            if (viewPager != null && viewPager.getChildCount() == 2) {
                Map<String, String> articleParams = new HashMap<String, String>();

                articleParams.put("value", "FBAndBD");

                FlurryAgent.logEvent( "ChargingWallAdType",articleParams);
                EventLogger.logEventWithAttributes("ChargingWallAdType", articleParams);

            } else if (viewPager != null && viewPager.getChildCount() == 1) {
                if (primaryContainer!= null && primaryContainer.getTag() != null && primaryContainer.getTag() instanceof String) {
                    if (((String)primaryContainer.getTag()).equalsIgnoreCase("wallfbviewtag")) {
                        Map<String, String> articleParams = new HashMap<String, String>();

                        articleParams.put("value", "FB");

                        FlurryAgent.logEvent( "ChargingWallAdType",articleParams);
                        EventLogger.logEventWithAttributes("ChargingWallAdType", articleParams);
                    } else if (((String)primaryContainer.getTag()).equalsIgnoreCase("wallduviewtag")) {
                        Map<String, String> articleParams = new HashMap<String, String>();

                        articleParams.put("value", "BD");

                        FlurryAgent.logEvent( "ChargingWallAdType",articleParams);
                        EventLogger.logEventWithAttributes("ChargingWallAdType", articleParams);
                    }
                }
            }


        } catch (Throwable e) {

        }

    }

    /**
     * The ad mix is reported before unregistering, while the pager and containers are still in
     * place; unregistering stops this detached view from getting later ad events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        try{

            reportAdType();

            EventBus.getDefault().unregister(this);
        }  catch (Throwable e) {
            e.printStackTrace();
        }

    }


}

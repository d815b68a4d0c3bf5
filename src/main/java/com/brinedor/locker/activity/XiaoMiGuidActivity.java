/*
 * Guides the user through granting three device permissions from one screen, then on to
 * MainActivity. The floating-window and auto-start rows each open a system settings screen and,
 * half a second later, launch AccessTipActivity with a key naming the permission. The notification
 * row only opens notification-access settings. The continue text starts MainActivity and finishes
 * this screen, so back does not return to it.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.Utils.AccessUtils;
import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

public class XiaoMiGuidActivity extends FullscreenActivity
{


    private RelativeLayout openWindowLayout;
    private RelativeLayout autoStartLayout;
    private RelativeLayout notificationLayout;
    private TextView goCoverMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomi_guid);
        WallPaperBlurView blurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        blurView.refreshBlur();

        // These four calls only attach click listeners and do not depend on one another; each
        // looks up its own view in the layout set above.
        setupOpenWindowItem();
        setupAutoStartItem();
        setupNotificationItem();
        setupGoCoverMainItem();

    }

    private void setupNotificationItem()
    {
        notificationLayout = (RelativeLayout) findViewById(R.id.rel_set_Notification);
        notificationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the other two rows, no tip activity follows this one and no exception is
                // caught here.
                NotificationUtils.openNotificationAccessSettings(XiaoMiGuidActivity.this);
            }
        });
    }

    private void setupAutoStartItem()
    {
        autoStartLayout = (RelativeLayout) findViewById(R.id.rel_auto_start);
        autoStartLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If openAutoStartSettings throws, the catch skips the delayed tip, so the tip
                // appears only when the settings screen was requested without error.
                try
                {
                    AccessUtils.openAutoStartSettings(XiaoMiGuidActivity.this);
                    // show the tip over the settings screen once it has opened
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // bootStartAccess is the key AccessTipActivity receives for this row;
                            // the floating-window row passes openWindowAccess instead.
                            AccessTipActivity.launch(XiaoMiGuidActivity.this, "bootStartAccess");
                        }
                    }, 500);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupOpenWindowItem()
    {
        openWindowLayout = (RelativeLayout) findViewById(R.id.rel_open_window);
        openWindowLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // This helper is given the clicked view rather than the activity; the Handler
                    // below is created on the main thread inside onClick, so the delayed tip runs
                    // there.
                    AccessUtils.openFloatWindowSettings(v);
                    // show the tip over the settings screen once it has opened
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AccessTipActivity.launch(XiaoMiGuidActivity.this, "openWindowAccess");
                        }
                    }, 500);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupGoCoverMainItem()
    {
        goCoverMainView = (TextView) findViewById(R.id.txt_go_covermain);
        goCoverMainView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

                // finish removes this guide from the back stack once MainActivity has been
                // started.
                finish();
            }
        });

    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}

/*
 * Shows one of several guide panels for a permission or system setting, chosen by the
 * operationType string in the launching intent, and closes on confirm or on touch. launch puts the
 * type in a Bundle under the same key that onCreate reads back. onCreate makes the one matching
 * panel visible. Every show method except showUsageAccess also wires that panel's confirm button
 * to finish. The confirmButton field is reassigned by whichever show method runs, so it only ever
 * holds the button of the visible panel.
 */
package com.brinedor.locker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockeryqnn.R;

public class AccessTipActivity extends FullscreenActivity {

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_tip);
        // The operationType extra must be present, as launch supplies it; without extras or that
        // key, the equals calls below throw.
        Bundle extras = getIntent().getExtras();
        String operationType = extras.getString("operationType");
        // A type that matches no branch makes no panel visible here and wires no button, so only a
        // touch or back closes the screen.
        if (operationType.equals("notificationAccess")) {
            showNotificationAccess();
        } else if (operationType.equals("openWindowAccess")) {
            showOpenWindow();
        } else if (operationType.equals("bootStartAccess")) {
            showBootStart();
        }else if (operationType.equals("developerOptionsAccess")) {
            showDeveloperOptions();
        }else if (operationType.equals("closeSysLockAccess")) {
            showCloseSysLock();
        }else if(operationType.equals("openUsageAccess")){
            showUsageAccess();
        }
    }
    /**
     * Only reveals the panel; no confirm button is wired, so this panel is closed by touch or
     * back.
     */
    private void showUsageAccess(){
        RelativeLayout usageAccessLayout = (RelativeLayout) findViewById(R.id.usage_Access_layout);
        usageAccessLayout.setVisibility(View.VISIBLE);
    }

    private void showCloseSysLock() {
        RelativeLayout closeSysLockLayout = (RelativeLayout) findViewById(R.id.close_sys_lock_layout);
        closeSysLockLayout.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_close_sys_lock_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showDeveloperOptions() {
        RelativeLayout developerOptionsLayout = (RelativeLayout) findViewById(R.id.developer_options_layout);
        developerOptionsLayout.setVisibility(View.VISIBLE);
        ImageView guide1 = (ImageView) findViewById(R.id.img_guide1);
        ImageView guide2 = (ImageView) findViewById(R.id.img_guide2);
        // Outside Chinese locales the two step images are replaced with English versions;
        // otherwise the images the layout gives stay.
        if (!TCommUtil.WTIsChinese()){
            guide1.setImageDrawable(getResources().getDrawable(R.drawable.en_disable_sys_locker_miui_step1));
            guide2.setImageDrawable(getResources().getDrawable(R.drawable.en_disable_sys_locker_miui_step2));
        }
        confirmButton = (Button) findViewById(R.id.btn_developer_options_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showBootStart() {
        RelativeLayout bootStartLayout = (RelativeLayout) findViewById(R.id.boot_start_layout);
        bootStartLayout.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_boot_start_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showOpenWindow() {
        RelativeLayout openWindowLayout = (RelativeLayout) findViewById(R.id.open_window_layout);
        openWindowLayout.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_open_window_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showNotificationAccess() {
        RelativeLayout notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        notificationLayout.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_guide_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txt_tips = (TextView) findViewById(R.id.txt_tips);
        // The app name is substituted into the select_accept_read_notify format string; the
        // isEmpty check keeps the layout's own text if formatting yields an empty string.
        String format = String.format(getResources().getString(R.string.select_accept_read_notify), getResources().getString(R.string.my_app_name));
        if (!TextUtils.isEmpty(format)) {
            txt_tips.setText(format);
        }
    }
    /**
     * The extra key written here must match the one onCreate reads. No FLAG_ACTIVITY_NEW_TASK is
     * added, and Android requires that flag when context is not an Activity.
     */
    public static void launch(Context context, String operationType) {
        Intent i = new Intent(context, AccessTipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("operationType", operationType);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Any touch that no child view consumed reaches here and closes the screen; the super call
     * only supplies the return value after finish has been requested.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}

/*
 * Screen for choosing how the lock screen is unlocked: a header offers none, number or pattern,
 * and a list below offers photo password styles. The number and pattern items open
 * PasswordDetailActivity with mode 1 or 2. "None" writes mode 0 straight to the
 * currentPasswordMode preference. A style tap opens PasswordPhotoSelectorActivity for that style's
 * template. The header icons always show the stored mode. They are refreshed on create, after
 * "none", and whenever a passwordStyleUseAction broadcast reaches the receiver registered in
 * onCreate and unregistered in onDestroy.
 */
package com.brinedor.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.locker.custom.PasswordStyleAdapter;
import com.brinedor.locker.custom.PasswordStyleModel;
import com.brinedor.locker.custom.PasswordThemeManager;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.locker.views.PasswordTypeHeaderView;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.obrora.imaging.LibraryTemplate;

import java.util.ArrayList;

public class SetPasswordActivity extends FullscreenActivity {

    private ListView styleListView;
    private ImageView backButton;
    private BroadcastReceiver receiver;
    private PasswordTypeHeaderView headerView;
    private PasswordStyleAdapter styleAdapter;
    private PasswordStyleModel selectedStyle;
    private SwitchButton fingerprintSwitch;
    /**
     * Taken from the "isFromBox" extra; when true, leaving this screen also starts MainActivity,
     * once.
     */
    private boolean fromBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password);

        ((WallPaperBlurView) this.findViewById(R.id.blur_bg)).refreshBlur();

        styleListView = (ListView) this.findViewById(R.id.list_customer_style);

        initBackButton();

        // initStyleList has to come before refreshStyleIcons, because that method uses
        // styleAdapter and headerView, which are created here.
        initStyleList();
        refreshStyleIcons();

        // Lets the icons update when a style is applied on another screen while this one is open.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.passwordStyleUseAction);
        registerReceiver(receiver, filter);

        try {
            Intent in = getIntent();
            if (in != null) {
                fromBox = in.getBooleanExtra("isFromBox", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null model or a style with no template. Otherwise it passes the
     * template's version2 field and the style id to the photo selector.
     */
    private void startPasswordPhotoSelector(PasswordStyleModel model) {
        if (model != null) {
            LibraryTemplate template = PasswordThemeManager.getInstance().getStyleTemplate(model.styleId);
            if (template != null) {
                Intent intent = new Intent(SetPasswordActivity.this, PasswordPhotoSelectorActivity.class);
                intent.putExtra("SelectedComposeInfoImageCount", template.version2);
                intent.putExtra("SelectedStyleId", model.styleId);
                SetPasswordActivity.this.startActivity(intent);
            }
        }
    }

    private void initStyleList() {
        ArrayList<PasswordStyleModel> styleModels = PasswordThemeManager.getInstance().getStyleModels();
        styleAdapter = new PasswordStyleAdapter(this, styleModels);

        styleAdapter.setStyleListener(new PasswordStyleAdapter.StyleListener() {
            @Override
            public void onStyleClick(PasswordStyleModel model) {
                if (model != null) {
                    selectedStyle = null;
                    selectedStyle = model;
                    startPasswordPhotoSelector(model);
                }
            }
        });

        headerView = new PasswordTypeHeaderView(this);
        headerView.setHeaderClick(new PasswordTypeHeaderView.HeaderClickListener() {
            @Override
            public void onPatternSelected() {
                // The launch arguments are mode 2 for this "pattern" header item, mode 1 for the
                // number item, and request code 101. The current-mode icons read 0 as none, 1 as
                // number and 2 as pattern.
                PasswordDetailActivity.launch(
                        SetPasswordActivity.this,
                        2,
                        false, 101
                );
            }

            @Override
            public void onNumberSelected() {
                //set number password
                PasswordDetailActivity.launch(
                        SetPasswordActivity.this,
                        1,
                        false, 101
                );
            }

            // Switches the on-screen fingerprint toggle off, with animation, only when the
            // ClickFingerprintUnlock preference is true and the switch exists in this layout. It
            // then stores mode 0 and redraws the icons.
            @Override
            public void onNoneSelected() {

                //close fingerprint api
                boolean fingerprintEnable = PrefsHelper.getBoolean2("ClickFingerprintUnlock", false);
                fingerprintSwitch = (SwitchButton) findViewById(R.id.fingerprint_switch_view);
                if (fingerprintEnable && fingerprintSwitch != null) {
                    fingerprintSwitch.setCheckedWithAnim(false);
                }

                // reset the password mode to none
                PrefsHelper.putInt(AppConstants.currentPasswordMode, 0);
                refreshStyleIcons();
            }
        });
        // Added as non-selectable, so the header's own click listener handles taps instead of the
        // list's item handling.
        styleListView.addHeaderView(headerView, null, false);

        // A disabled, non-selectable spacer footer whose height comes from TCommUtil.dip2px with
        // 10.0F, placed below the last style.
        LinearLayout footerLayout = new LinearLayout(this);
        int hSize = TCommUtil.dip2px(this, 10.0F);
        AbsListView.LayoutParams absparams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, hSize);
        footerLayout.setLayoutParams(absparams);
        footerLayout.setEnabled(false);
        styleListView.addFooterView(footerLayout, null, false);
        // The header and footer are added before setAdapter, which older Android versions require
        // for ListView.
        styleListView.setAdapter(styleAdapter);
    }

    private void initBackButton() {
        backButton = (ImageView) this.findViewById(R.id.btn_cancel);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetPasswordActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Finishes with the hold/fade_out transition. When opened from the box, it clears the flag and
     * starts MainActivity from the application context, which needs FLAG_ACTIVITY_NEW_TASK because
     * that context is not an activity.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
        if (fromBox) {
            try {
                fromBox = false;
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Exactly one header icon is turned on for stored modes 0, 1 and 2; for example, mode 1 lights
     * number and dims none and pattern. Any other value dims all three.
     */
    private void refreshStyleIcons() {
        styleAdapter.notifyDataSetChanged();

        int currentPasswordType = PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0);
        if (currentPasswordType == 0) {
            headerView.getNoneImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_on)
            );
            headerView.getNumberImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
            headerView.getPatternImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
        } else if (currentPasswordType == 1) {
            headerView.getNoneImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
            headerView.getNumberImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_on)
            );
            headerView.getPatternImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
        } else if (currentPasswordType == 2) {
            headerView.getNoneImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
            headerView.getNumberImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
            headerView.getPatternImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_on)
            );
        } else {
            headerView.getNoneImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
            headerView.getNumberImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
            headerView.getPatternImageView().setImageDrawable(
                    getResources().getDrawable(R.drawable.l_setting_password_off)
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as a receiver that is not registered, is
        // swallowed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is in the filter, but the check keeps other intents from triggering
            // a refresh.
            if (intent.getAction().equals(AppConstants.passwordStyleUseAction)) {
                refreshStyleIcons();
            }
        }
    }
}

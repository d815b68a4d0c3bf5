/*
 * Shows a bundled HTML help page over a blurred, darkened copy of the wallpaper, with a close
 * button. onCreate sets the layout and the background blur, then loadHelpPage picks the Chinese or
 * English asset and sets up the WebView before loading it. setupCancelButton sends taps to
 * onBackPressed, so the button and the back key close the screen the same way.
 */
package com.brinedor.locker.activity;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

public class HelpActivity extends FullscreenActivity {

    private WebView webView;
    private ImageView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        WallPaperBlurView wallPaperBlurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        // An alpha of 120 out of 255 lays a partly see-through black mask over the blur, and the
        // mask is set before refreshBlur is called.
        wallPaperBlurView.setForeMaskColor(Color.argb(120, 0, 0, 0));
        wallPaperBlurView.refreshBlur();

        loadHelpPage();
        setupCancelButton();
    }

    private void loadHelpPage() {
        String localFilePath = "file:///android_asset/help/help_v1_0_7.html";
        // Any locale that TCommUtil does not report as Chinese gets the English page.
        if (!TCommUtil.WTIsChinese()) {
            localFilePath = "file:///android_asset/help/help_english_v1_0_7.html";
        }

        webView = (WebView) findViewById(R.id.webview);

        // Transparent, so the blurred background shows through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load that hits a certificate error instead of going on with
                // it.
                handler.cancel();
            }
        });

        // Clears the WebView's cache, including files on disk, before the page is loaded.
        webView.clearCache(true);

        WebSettings webSettings = webView.getSettings();
        // If getSettings returns null, the page still loads, with default settings.
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
        }

        webView.loadUrl(localFilePath);
    }

    private void setupCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the button and the back key share one exit path.
                HelpActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish: the screen returning to the front uses the hold animation, and this
        // one fades out.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}

package com.brinedor.locker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.lockeryqnn.R;

public class TWebRedirectViewActivity extends FullscreenActivity {
    private WebView webView;

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browse);
        initWebView();
    }

    private void initWebView() {

        webView = (WebView)findViewById(R.id.web_brower);
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);

        // Passing true also clears the cache files on disk, so every page is loaded fresh.
        webView.clearCache(true);

        WebSettings webSettings = webView.getSettings();
        if (webSettings != null){
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
        }

        webView.setWebViewClient(new RedirectWebViewClient());

        Intent it = getIntent();
        if (it != null){
            url = it.getStringExtra("webUriString");
            // The activity finishes if there is no URL or if it is empty.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                finish();
            }
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, then the exit animation is set.
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    class RedirectWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v("TWebViewActivity", "TWebViewActivity onPageStarted url:" + url);
            super.onPageStarted(view,url,favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the page from loading whenever the certificate has any error.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("TWebViewActivity", "TWebViewActivity shouldOverrideUrlLoading url:" + url);
            boolean bRet = true;

            if (!TextUtils.isEmpty(url) & url.startsWith("market://")){

                boolean bv = AppUtils.isPackageInstalled(TWebRedirectViewActivity.this, "com.android.vending");
                if (bv){
                    try {
                        AppUtils.openUrlInGooglePlay(url,getApplicationContext());
                    }catch (Exception e){

                    }

                }else {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }



                // The activity closes after the store hand-off, even if that failed.
                finish();
            }else {
                bRet = false;
            }

            return bRet;
        }
    }
}

/*
 * Shows a web page, whose address comes from the webUriString extra, over a blurred wallpaper
 * background. A cancel button and the back key close it with a fade. onCreate refreshes the blur,
 * reads the URL, loads the page and then wires the cancel button.
 */
package com.brinedor.locker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

public class FeedBackActivity extends FullscreenActivity {

	private WebView webView;
	/**
	 * Stays null when the intent has no webUriString extra.
	 */
	private String webUrl = null;

	private ImageView cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		WallPaperBlurView blurView = (WallPaperBlurView) this.findViewById(R.id.blur_bg);
		blurView.refreshBlur();

		Intent intent = getIntent();
		if (intent != null) {
			webUrl = intent.getStringExtra("webUriString");
		}

		loadWebPage();

		setupCancelButton();
	}

	private void loadWebPage() {

		// With no connection, a dialog that cannot be cancelled offers only a confirm that closes
		// the screen; the page load below still runs meanwhile.
		if (!TCommUtil.checkNetWorkConnection(this)) {

			CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.tip));
			builder.setMessage(getResources().getString(R.string.network_connect_error));
			builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onBackPressed();
				}
			});

			CustomStyleDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();

		}

		webView = (WebView) this.findViewById(R.id.webview);

		webView.setBackgroundColor(0);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// Any certificate error cancels that load instead of going on with it.
				sslErrorHandler.cancel();
			}
		});

		WebSettings webSettings = webView.getSettings();

		// Scripts may run and open windows without a user gesture. Wide viewport with overview
		// mode fits the page to the screen width, and zoom is turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		 webView.loadUrl(webUrl);

	}

	private void setupCancelButton() {
		cancelButton = (ImageView) this.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The transition call must come right after finish to apply: the incoming screen holds
		// still while this one fades out.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

}

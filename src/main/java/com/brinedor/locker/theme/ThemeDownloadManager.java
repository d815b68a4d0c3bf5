/*
 * Downloads theme zip files over HTTP and passes the bytes to ThemeInfoParser.loadThemeFromZip.
 * Start, progress, success and failure are reported through a DownloadCallback given with each
 * download. Each download gets its own AsyncHttpClient, held in activeRequests from the request
 * until its success or failure handler ends. The single instance is created lazily by getInstance.
 */
package com.brinedor.locker.theme;

import android.util.Log;

import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ThemeDownloadManager {

	private static ThemeDownloadManager instance = null;
	
	/**
	 * Created on the first download, and entries are removed as requests finish.
	 */
	private ArrayList<AsyncHttpClient> activeRequests;
	
	public static ThemeDownloadManager getInstance(){
		if(instance==null){
			synchronized (ThemeDownloadManager.class) {
				if(instance==null){
					instance = new ThemeDownloadManager();
				}
			}
		}
		return instance;
	}
	
	private ThemeDownloadManager(){
		
	}
	
	public interface DownloadCallback{
		public void onStart(ThemeInfo theme);
		public void onProgress(ThemeInfo theme,float progress);
		public void onSuccess(ThemeInfo theme);
		public void onFailure(ThemeInfo theme);
	}
	
	private void removeRequest(AsyncHttpClient client){
		if(client!=null && this.activeRequests!=null && this.activeRequests.size()>0){
			if(this.activeRequests.contains(client)){
				this.activeRequests.remove(client);
			}
		}
	}

	public void downloadTheme(final ThemeInfo theme,final DownloadCallback callback) {
		final String zipUrl = theme.zipUrl;
		
		// A theme without a zip URL returns before any callback fires, so the caller gets neither
		// onStart nor onFailure.
		if(zipUrl==null || zipUrl.length() == 0) return;
		final AsyncHttpClient client = new AsyncHttpClient();
		
		if(this.activeRequests==null){
			this.activeRequests = new ArrayList<AsyncHttpClient>(3);
		}
		this.activeRequests.add(client);
		
		client.get(zipUrl, new AsyncHttpResponseHandler() {
			
			
			@Override
			public void onStart() {
				Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronStart");
				if(callback!=null){
					callback.onStart(theme);
				}
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				if(callback!=null){
					if(totalSize>0){
						// Gives a fraction from 0 to 1: 512000 of 2048000 bytes gives 0.25. A
						// non-positive totalSize reports nothing.
						float pro = (float)bytesWritten/(float)totalSize;
						if(callback!=null){
							Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronProgress:"+pro);
							callback.onProgress(theme, pro);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronFailure");
                if (callback != null) {
                    callback.onFailure(theme);
                }
                removeRequest(client);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronSuccess");
				// A null result means the zip could not be turned into a theme, and it is reported
				// as a failure with the original theme.
				ThemeInfo tempTheme = ThemeInfoParser.loadThemeFromZip(binaryData, theme);
				if (tempTheme != null) {
					// fromType 0 marks a downloaded theme, against 1 for the bundled themes in
					// DefaultThemes.
					tempTheme.fromType = 0;
					// Registered under the list's id, which names the folder it was unpacked into.
					tempTheme.themeId = theme.themeId;
					if (callback != null) {
						callback.onSuccess(tempTheme);
					}
				}else{
					if (callback != null) {
						callback.onFailure(theme);
					}
				}
				// Removal comes after the callback in both outcomes, so the client stays
				// referenced until its handler finishes.
				removeRequest(client);
			}
		});

	}
	
}

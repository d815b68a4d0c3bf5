/*
 * Lazily creates one shared AsyncHttpClient on the first call and returns that same instance on
 * every later call.
 */
package com.brinedor.locker.wallpaper;

public class HttpClientHolder {
    private static com.loopj.android.http.AsyncHttpClient client;

    public static com.loopj.android.http.AsyncHttpClient getClient() {
        if (client == null) {
            client = new com.loopj.android.http.AsyncHttpClient();
        }
        return client;
    }
}

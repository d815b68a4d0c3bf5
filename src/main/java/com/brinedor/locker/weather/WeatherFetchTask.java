package com.brinedor.locker.weather;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * GETs one URL off the main thread and hands the answer, parsed as a JSON object, to the listener
 * on the main thread: execute(url, requestType), and requestType comes back with the result. A
 * failed request or an answer that is no JSON object comes back as null.
 */
public class WeatherFetchTask extends AsyncTask<String, Void, JSONObject> {

    public interface WeatherFetchListener {
        void onWeatherFetched(JSONObject result, String requestType);
    }

    private WeatherFetchListener listener;
    private String requestType;

    public void setListener(WeatherFetchListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        requestType = params[1];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (listener != null) {
            listener.onWeatherFetched(result, requestType);
        }
    }
}

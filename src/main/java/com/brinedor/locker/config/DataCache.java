package com.brinedor.locker.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps JSON answers in files under the app's cache folder, one file per key, each with the time
 * it runs out. An entry read after that time is deleted and reads as null.
 */
public class DataCache {

    private static DataCache instance;

    private final File dir;

    private DataCache(Context context) {
        dir = new File(context.getCacheDir(), "DataCache");
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the object for lifetimeSeconds seconds.
     */
    public synchronized void putJson(String key, JSONObject value, int lifetimeSeconds) {
        long deadline = System.currentTimeMillis() + lifetimeSeconds * 1000L;
        dir.mkdirs();
        try {
            FileWriter writer = new FileWriter(new File(dir, key));
            try {
                writer.write(deadline + "\n" + value.toString());
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored object, or null when there is none, it has run out, or it can't be read.
     */
    public synchronized JSONObject getJson(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                long deadline = Long.parseLong(reader.readLine());
                if (System.currentTimeMillis() >= deadline) {
                    file.delete();
                    return null;
                }
                return new JSONObject(reader.readLine());
            } finally {
                reader.close();
            }
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        new File(dir, key).delete();
    }
}

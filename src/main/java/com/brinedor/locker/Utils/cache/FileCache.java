package com.brinedor.locker.Utils.cache;

import android.content.Context;

/**
 * The folder of the app-lock themes; the same store as CacheDir under its own name.
 */
public class FileCache extends CacheDir {

    public FileCache(Context context, String name) {
        super(context, name);
    }
}

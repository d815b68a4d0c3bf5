package com.brinedor.locker.Utils.cache;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A named folder in the app's private storage; objects are kept in it one file per key.
 */
public class CacheDir {

    private final File dir;

    public CacheDir(Context context, String name) {
        dir = context.getDir(name, Context.MODE_PRIVATE);
    }

    public String getPath() {
        return dir.getAbsolutePath();
    }

    /**
     * The object stored under the key, or null when there is none.
     */
    public Object readObject(String key, CacheDeserializer deserializer) throws IOException, ClassNotFoundException {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return deserializer.read(in);
        } finally {
            in.close();
        }
    }

    public void writeObject(String key, Object object, CacheDeserializer deserializer) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, key)));
        try {
            deserializer.write(out, object);
        } finally {
            out.close();
        }
    }
}

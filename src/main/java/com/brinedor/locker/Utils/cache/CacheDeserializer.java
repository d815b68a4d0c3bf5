/*
 * Converts objects to and from Java serialization bytes over streams the caller supplies. CacheDir
 * opens those file streams and closes them afterwards, so neither method here closes the stream it
 * is given.
 */
package com.brinedor.locker.Utils.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Turns a cached object into bytes and back, with Java serialization.
 */
public class CacheDeserializer {

    public Object read(InputStream in) throws IOException, ClassNotFoundException {
        return new ObjectInputStream(in).readObject();
    }

    public void write(OutputStream out, Object object) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        // The cast throws ClassCastException for an object that does not implement Serializable.
        oos.writeObject((Serializable) object);
        oos.flush();
    }
}

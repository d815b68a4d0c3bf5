/*
 * Describes one resource placed in a template, with geometry, state flags and an integer type
 * code, and loads the resource's picture. The predicate methods sort type codes into groups.
 * loadBitmap reads a file under the resource root and folder for NETWORK, and an asset for any
 * other type.
 */
package com.obrora.imaging;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.obrora.enumtype.EResType;

import java.io.IOException;
import java.io.InputStream;

public class ResourceEntry
{
    /**
     * Starts as ASSET; LibraryTemplate.setResourcesType can overwrite it for all of a template's
     * resources at once.
     */
    public EResType resType = EResType.ASSET; 
    public String name;
    public int index;
    public int type;
    public int flag;
    public int order;
    public String title;
    public int level;
    public String folder;
    public String tag;
    public int left, top;
    public int width;
    public float ratio;
    public RectF rect;
    public RectF bounds;
    public float rotation;
    public float scale;
    public boolean editable;
    public boolean visible;
    public boolean enabled;
    public boolean animated;
    public boolean hidden;
    public boolean selected;
    public boolean locked;
    public boolean flipped;
    
    public ResourceEntry() {

    }
    
    /**
     * Returns false for codes 1, 7, 14, 15, 16, 17, 19 and 21, which include every effect code,
     * the text code and sticker code 14. Photo codes and unlisted codes, such as the default 0,
     * return true.
     */
    public boolean isNotDecoration() {
        if (type == 1
                || type == 7
                || type == 15
                || type == 16
                || type == 17
                || type == 14
                || type == 19
                || type == 21
                ) {
            return false;
        }
        return true;
    }
    
    public boolean isTextType() {
        if (type == 19) {
            return true;
        }
        return false;
    }
    
    /**
     * Code 14 is a sticker that isNotDecoration rejects, while codes 5, 9 and 10 pass that check.
     */
    public boolean isStickerType() {
        if (type == 5
                || type == 10
                || type == 9
                || type == 14
                ) {
            return true;
        }
        return false;
    }
    
    /**
     * None of these six codes belongs to any other group.
     */
    public boolean isPhotoType() {
        if (type == 12
                || type == 6
                || type == 11
                || type == 4
                || type == 8
                || type == 13
                ) {
            return true;
        }
        return false;
    }
    
    /**
     * With the default type 0, none of the group predicates returns true.
     */
    public boolean isEffectType() {
        if (type == 7
                || type == 15
                || type == 16
                || type == 17
                ) {
            return true;
        }
        return false;
    }

    public Bitmap loadBitmap(String resourceRootPath, String imageRootPath) {
        Bitmap bitmap = null;
        if (resType == EResType.NETWORK) {
            // Joins the last path segment of imageRootPath to resourceRootPath and the folder;
            // "x/y/s.png" with "/r" and "f" gives "/r/f/s.png". Without a folder the method
            // returns null.
            String imageName = imageRootPath.substring(imageRootPath.lastIndexOf("/") + 1);
            if (folder != null && folder.length() > 0) {

                String resourceName = resourceRootPath + "/" + folder + "/" + imageName;

                bitmap = ThemeFileUtil.decodeBitmapFile(resourceName);
            }
        } else {
            AssetManager am = LockerApplication.appContext.getAssets();
            InputStream inputStream = null;
            try {
                // Opens imageRootPath as given, so it must be relative to the assets folder; an
                // IOException is logged and null is returned.
                inputStream = am.open(imageRootPath);
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closes the stream after decoding whenever it was opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return bitmap;
    }
}

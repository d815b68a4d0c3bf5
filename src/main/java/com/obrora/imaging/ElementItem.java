/*
 * Describes one element placed in a template, with position, scale, rotation, clipping, text and
 * an optional five-value list, and loads the element's picture. loadBitmap chooses the source by
 * resType: NETWORK reads a file under the resource root and the element's folder, and every other
 * type reads from the app's assets.
 */
package com.obrora.imaging;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.obrora.enumtype.EResType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ElementItem
{
    /**
     * Defaults to ASSET, so loadBitmap reads from assets until LibraryTemplate.setElementsType or
     * a caller changes it.
     */
    public EResType resType = EResType.ASSET;
    public boolean active;
    public int zOrder;
    public String tag;
    public int frames;
    public String mode;
    public boolean flipped;

    public String url;
    public String imageName;
    public String maskName;

    public String folder;

    public float alpha;
    public float rotation;
    public float posX, posY;
    public float scaleX, scaleY;
    public RectF rect;
    public RectF clipRect;
    
    public String colorHex;
    public String fontName;
    public String text;
    
    public RectF contentRect;
    
    public List<Float> values;
    
    public ElementItem() {
    }
    
    /**
     * Needs exactly five values, with entries 2, 3 and 4 all nonzero; entries 0 and 1 are not
     * checked. For example, [a, b, 10, 20, 1.5] passes and [a, b, 10, 0, 1.5] fails.
     */
    public boolean hasValidValues() {
        if (values != null && values.size() == 5) {
            float x = values.get(2);
            float y = values.get(3);
            float scale = values.get(4);
            if (x != 0 && y != 0 && scale != 0) {
                return true;
            }
        }
        return false;
    }

    public Bitmap loadBitmap(String resourceRootPath, String imageRootPath) { 
        Bitmap bitmap = null;
        if (resType == EResType.NETWORK) {  
            // Keeps only the last path segment; with no slash, lastIndexOf gives -1 and the whole
            // string is used. For example, "x/y/pic.png" with root "/r" and folder "f" reads
            // "/r/f/pic.png".
            String imageName = imageRootPath.substring(imageRootPath.lastIndexOf("/") + 1);
            // Without a folder nothing is read and null is returned.
            if (folder != null && folder.length() > 0) {
                
                String resourceName = resourceRootPath + "/" + folder + "/" + imageName;
                
                bitmap = ThemeFileUtil.decodeBitmapFile(resourceName); 
            }
        } else { 
            AssetManager am = LockerApplication.appContext.getAssets();
            InputStream inputStream = null;
            try {
                if (!TextUtils.isEmpty(imageRootPath) && imageRootPath.startsWith("assets://")) {
                    imageRootPath = imageRootPath.replace("assets://", "");
                }
                inputStream = am.open(imageRootPath);
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (IOException e) {
                // An asset that cannot be opened is logged and null is returned.
                e.printStackTrace();
            }   
            
            // Closes the stream after decoding, whether or not a bitmap was produced.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
 
        }
        
        return bitmap;
    }
}

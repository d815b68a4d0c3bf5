/*
 * A layout template holds its elements and resources along with flags for caching, locking and
 * readiness, and it loads its own pictures. Three setters assign resource types separately: one
 * for the template itself, one for each element and one for each resource. loadBitmap branches
 * only on the template's own type. Static helpers scale values and rectangles by one shared
 * factor.
 */
package com.obrora.imaging;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.obrora.enumtype.EOnlineResType;
import com.obrora.enumtype.EResType;
import com.obrora.enumtype.ObroRaType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A layout template; designWidth and designHeight select its ObroRaType, and resType is
 * inherited from MagItem.
 */
public class LibraryTemplate extends MagItem { 
    
    public int sizeType;
    public String key;
    public String path;
    public String remoteDir; // folder under the resource root for network resources
    public String folder;
    public String thumbUrl;
    public int order;
    public int pageIndex;

    public int count;
    public float designWidth;
    public float designHeight;
    public boolean premium;
    public boolean fromCache;
    public boolean locked;
    public boolean hiddenFlag;
    public boolean loaded;
    public boolean ready;
    
    public int version2;
    /** 1: the template also composes a single wallpaper (WallpaperImageShowActivity's compose button). */
    public int composeType;
    /** The number of photos the template takes, one per element (set by TemplateLoader). */
    public int k;
    public List<ElementItem> elements;
    
    public List<ResourceEntry> resources;
    
    /** Constructors */
    public LibraryTemplate() {
        // The base constructor leaves resType unset, so it stays null until setPhotosType or
        // setResType is called; a null type takes the asset branch of loadBitmap.
        super();
        fromCache = false;
        pageIndex = 0;
        /* Default width and height */
        designWidth = 320;
        // With the 320 by 480 default, getLibrarySizeType returns RECT_LIB_SIZE_TYPE.
        designHeight = 480;
        locked = false;
        hiddenFlag = false;
        ready = false;
    }
    
    /**
     * Overwrites the type of each element present now; a null or empty list is left alone, and
     * elements added later keep their own type.
     */
    public void setElementsType(EResType elementsType) {
        if (elements != null && elements.size() > 0) {
            for (int i=0; i < elements.size(); i++) {
                ElementItem item = elements.get(i);
                item.resType = elementsType;
            }
        }
    }
    
    /**
     * The type of the template's own pictures, its background (key) and foreground (path), which
     * loadBitmap reads.
     */
    public void setPhotosType(EResType photosType) {
        resType = photosType;
    }

    /**
     * The parameter shadows the inherited resType field, so only the resources change and the
     * template's own type stays as it is.
     */
    public void setResourcesType(EResType resType) {
        if (resources != null && resources.size() > 0) {
            for (int i=0; i < resources.size(); i++) {
                ResourceEntry item = resources.get(i);
                item.resType = resType;
            }
        }
    }
    
    public Bitmap loadBitmap(String resourceRootPath, String imageRootPath) { 
        Bitmap bitmap = null;
        // The network branch uses remoteDir rather than folder; root "/r", remoteDir "d" and path
        // "x/bg.png" read "/r/d/bg.png".
        if (resType == EResType.NETWORK) {  
            String imageName = imageRootPath.substring(imageRootPath.lastIndexOf("/") + 1);
            EOnlineResType type = EOnlineResType.MAG_MASK_INFO;
            if (remoteDir != null && remoteDir.length() > 0) {
                
                String resourceName = resourceRootPath + "/" + remoteDir + "/" + imageName;
                
                bitmap = ThemeFileUtil.decodeBitmapFile(resourceName); 
            }
        } else { 
            AssetManager am = LockerApplication.appContext.getAssets();
            InputStream inputStream = null;
            try {
                // The path must already be relative to the assets folder, since no scheme prefix
                // is stripped here.
                inputStream = am.open(imageRootPath);
            } catch (IOException e) {
                e.printStackTrace();
            }   
            bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                // Closes the stream only when open succeeded.
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return bitmap;
    }
    
    /**
     * Shared by every template and caller; changing it affects all later scaleValue and scaleRect
     * calls.
     */
    public static float scaleFactor = 1.0f;
    public static float scaleValue(float value) {
        return value * scaleFactor;
    }
    /**
     * Returns a new RectF with each edge multiplied by scaleFactor and leaves the input unchanged;
     * with a factor of 2, (10, 20, 30, 40) becomes (20, 40, 60, 80).
     */
    public static RectF scaleRect(RectF rect) {
        RectF scaledRect = new RectF();
        scaledRect.left = rect.left * scaleFactor;
        scaledRect.top = rect.top * scaleFactor;
        scaledRect.right = rect.right * scaleFactor;
        scaledRect.bottom = rect.bottom * scaleFactor;
        return scaledRect;
    }
    
    /**
     * Compares exact float values: a width of 320 with a height of 480, 320, 214 or 960. Any other
     * size, such as 640 by 960, falls back to RECT_LIB_SIZE_TYPE, so ALL_SIZE_TYPE is never
     * returned.
     */
    public static ObroRaType getLibrarySizeType(LibraryTemplate libraryItem) {
        ObroRaType sizeType = ObroRaType.RECT_LIB_SIZE_TYPE;
        if (libraryItem.designWidth == 320 && libraryItem.designHeight == 480) {
            sizeType = ObroRaType.RECT_LIB_SIZE_TYPE;
        } else if (libraryItem.designWidth == 320 && libraryItem.designHeight == 320) {
            sizeType = ObroRaType.SQ_LIB_SIZE_TYPE;
        } else if (libraryItem.designWidth == 320 && libraryItem.designHeight == 214) {
            sizeType = ObroRaType.LANDSCAPE_LIB_SIZE_TYPE;
        } else if (libraryItem.designWidth == 320 && libraryItem.designHeight == 960) {
            sizeType = ObroRaType.LINK_LIB_SIZE_TYPE;
        }
        return sizeType;
    }
}

/*
 * Builds Universal Image Loader display options. Each call returns a newly built options object.
 * All four variants keep disk caching on, decode to ARGB_8888, ignore EXIF orientation, and show
 * no image for empty or failed URIs.
 */
package com.brinedor.locker.Utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptions {

    /**
     * Same settings as getCachedOptions: memory and disk cache on, with images subsampled by
     * whole-number factors.
     */
    public static DisplayImageOptions getDefaultOptions(){
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .resetViewBeforeLoading(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(false)
            .cacheInMemory(true)
            .build();
        return imageOptions;
    }

    public static DisplayImageOptions getCachedOptions(){
       DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .resetViewBeforeLoading(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(false)
            .cacheInMemory(true)
            .build();
        return imageOptions;
    }

    /**
     * Differs from the cached variants only in skipping the memory cache; downloads are still kept
     * in the disk cache.
     */
    public static DisplayImageOptions getNoCacheOptions(){
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .resetViewBeforeLoading(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(false)
            .cacheInMemory(false)
            .build();
        return imageOptions;
    }

    /**
     * Uses EXACTLY scaling, so the decoded image is sized to the target view rather than only
     * subsampled by whole factors. It also sets no delay before loading.
     */
    public static DisplayImageOptions getExactOptions(){

        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading((Drawable)null)
                .showImageForEmptyUri(null)
                .delayBeforeLoading(0)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnFail(null)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(false)
                .cacheInMemory(true)
                .build();
        return imageOptions;

    }
}

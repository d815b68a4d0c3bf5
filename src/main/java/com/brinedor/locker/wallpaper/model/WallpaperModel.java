package com.brinedor.locker.wallpaper.model;

import cn.trinea.android.common.util.JSONUtils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One online wallpaper: its thumbnail, its full picture, and whether it is meant for Chinese
 * devices only.
 */
public class WallpaperModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumb_url;
    public String pic_url;
    public boolean isChina;

    /**
     * Null when the entry has no full picture.
     */
    public static WallpaperModel initWithDict(JSONObject dict) {
        if (dict == null) {
            return null;
        }
        WallpaperModel model = new WallpaperModel();
        model.pic_url = JSONUtils.getString(dict, "pic_url", null);
        if (TextUtils.isEmpty(model.pic_url)) {
            return null;
        }
        model.thumb_url = JSONUtils.getString(dict, "thumb_url", model.pic_url);
        model.isChina = JSONUtils.getBoolean(dict, "isChina", false);
        return model;
    }
}

package com.brinedor.locker.wallpaper.model;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One wallpaper category from wallpapercates.json; cateID names its list wallpaperlist<cateID>.json.
 */
public class CateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int cateID;
    public String cateName;
    public String cateNameCN;

    public static CateModel createWithDict(JSONObject dict) {
        if (dict == null) {
            return null;
        }
        CateModel model = new CateModel();
        model.cateID = JSONUtils.getInt(dict, "cateID", 0);
        model.cateName = JSONUtils.getString(dict, "cateName", "");
        model.cateNameCN = JSONUtils.getString(dict, "cateNameCN", "");
        return model;
    }

    /**
     * The Chinese name on a Chinese device, the English name elsewhere.
     */
    public String getDisplayText() {
        return TCommUtil.WTIsChinese() ? cateNameCN : cateName;
    }
}

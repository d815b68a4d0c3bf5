/*
 * Serializable description of one lock-screen theme: ids, names, download urls, file paths,
 * colors, keypad data and the list of decorate entries. The constructor gives every new instance a
 * default keypad from ThemeNumberViewInfo, and initWithDict passes JSON to ThemeInfoParser.
 * getComposeInfo loads the theme's template from either the cache directory or the assets, chosen
 * by fromType. getFolderName supplies the theme_<id> folder name that the keypad info classes also
 * use. The three has...Info methods each scan decorateInfos for one decorate type.
 */
package com.brinedor.locker.theme.views.model;

import com.brinedor.locker.obrora.TemplateLoader;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.ThemeInfoParser;
import com.obrora.enumtype.EResType;
import com.obrora.imaging.LibraryTemplate;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Theme, one theme include all the things have to show in one interface.
 * 
 *
 */
public class ThemeInfo implements Serializable {
	private static final long serialVersionUID = -5682688624760933912L;
	public int themeId;						// 主题id，必须十分惟一
	public int themeType;					// type of theme ,assert? net?
	public int fromType;					// 资源来源类型
	public String displayName;				// 中文显示名
	public String displayNameEN;			// 英文显示名
	public int magid;						// type of magic theme
	public String zipUrl;					// 磁片主题配置文件zip下载路径
	public String magZipUrl;
	/**
	 * May be null; the has...Info checks treat null and empty alike and return false.
	 */
	public List<TBaseInfo> decorateInfos;		// 存放锁屏中所有显示的元素信息，如控件
	public int blur;						// 模糊数值
	public String settingFilePath;			// 对应桌面所有控件的配置文件的SD卡保存路径
	public String toolFilePath;				// 对应主题中的toolbar的图片的SD卡保存路径
	public String userbgFilePath;			// 主题的背景图片的SD卡保存路径
	public String cameraFilePath;			// 主题的相机图片的SD卡保存路径
	public String iconUrl;
	public String version;
	public int cateId;						// 磁片所属的类型或是分类ID
	public int tLockViewType;
	public int tipTextColor;				// 在主题中的注释文本颜色
	public int cancelTextColor;				//取消按钮文本颜色
    public String passwordUrl;
    public ThemeNumberViewInfo numberInfo; // 主题数字键盘数据
    
    public int         foreMaskColor;               // 主题锁屏界面前景层（左右切换View下面，上面控件View底部之间）的颜色
    
    {
        // Sets the same 0 that Java would give; the initializer runs before the constructor body.
        foreMaskColor = 0;
    }
	
	/**
	 * init the value.
	 */
	public ThemeInfo() {
	    // Gives every new instance four indicators and ten keys, so numberInfo is non-null unless
	    // a caller replaces it later.
	    numberInfo = ThemeNumberViewInfo.createDefaultThemeNumberViewInfo();
	}
	
	/**
	 * Get composeInfo 
	 */
	public LibraryTemplate getComposeInfo() {
	    LibraryTemplate ci = null;
	    // fromType 0 reads from the cache directory and 1 reads from the bundled assets; any other
	    // value skips loading and returns null.
	    if (fromType == 0) {
            // Cached themes are read from the cache dir, for example .../theme_7/obrora_style_3
            // for magid 3.
            String themeRootPath = ThemeFileUtil.getCacheDirPath() + "/" + getFolderName(themeId);
            ci = TemplateLoader.loadFromFile(themeRootPath + "/" + String.format("obrora_style_%s", String.valueOf(magid)), magid);
        } else if (fromType == 1) {
            // The asset path is built inline with the same theme_<id> prefix that getFolderName
            // returns; themeId 7 and magid 3 give theme_7/obrora_style_3.
            ci = TemplateLoader.loadFromAsset("theme_" + String.valueOf(themeId) + "/" + String.format("obrora_style_%s", String.valueOf(magid)), magid);
            if (ci != null) {
                // Only a successfully loaded template is tagged, with its photos, resources and
                // elements all marked as asset-backed.
                ci.setPhotosType(EResType.ASSET);
                ci.setResourcesType(EResType.ASSET);
                ci.setElementsType(EResType.ASSET);
            }
        }
	    return ci;
	}

	/**
	 * @param object {@link JSONObject}
	 * @return {@link ThemeInfo}
	 */
	public static ThemeInfo initWithDict(JSONObject object) {
		// Null input returns a fresh default instance instead of calling the parser.
		if (object == null) {
			return new ThemeInfo();
		}
		return ThemeInfoParser.parseThemeInfo(object);
	}
	
	/**
	 * Get folder name
	 */
	public static String getFolderName(int themeId) {
		// themeId 12 gives theme_12, and a negative id such as -1 gives theme_-1.
		return "theme_"+String.valueOf(themeId);
	}
	
	/**
     * does theme include weather info
     */
    public boolean hasWeatherInfo() {
        boolean have = false;
        // Stops at the first TWeatherInfo, or at any subclass, since instanceof matches those too;
        // hasLocationInfo and hasSlideInfo repeat this scan for their own types.
        if (decorateInfos != null) {
            int count = decorateInfos.size();
            for (int i = 0; i < count; i++) {
                TBaseInfo subInfo = decorateInfos.get(i);
                if (subInfo instanceof TWeatherInfo) {
                    have = true;
                    break;
                }
            }
        }
        
        return have;
    }
    
    
    /**
     * does theme include location info
     */
    public boolean hasLocationInfo() {
        boolean have = false;
        if (decorateInfos != null) {
            int count = decorateInfos.size();
            for (int i = 0; i < count; i++) {
                TBaseInfo subInfo = decorateInfos.get(i);
                if (subInfo instanceof TLocationInfo) {
                    have = true;
                    break;
                }
            }
        }
        
        return have;
    }

    public boolean hasSlideInfo() {
        boolean have = false;
        if (decorateInfos != null) {
            int count = decorateInfos.size();
            for (int i = 0; i < count; i++) {
                TBaseInfo subInfo = decorateInfos.get(i);
                if (subInfo instanceof TSlideTextInfo) {
                    have = true;
                    break;
                }
            }
        }

        return have;
    }
}

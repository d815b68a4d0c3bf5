package com.brinedor.locker.obrora;

import android.util.Log;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.ThemeInfoParser;
import com.google.gson.Gson;
import com.obrora.enumtype.EResType;
import com.obrora.imaging.LibraryTemplate;

import java.io.File;
import java.io.InputStream;

/**
 * Reads an album theme's template from its obrora_style_&lt;magid&gt; folder, in a downloaded theme
 * (theme cache, theme_&lt;id&gt;/obrora_style_&lt;magid&gt;) or a bundled one (assets, same path).
 * <p>
 * The folder holds {@link #TEMPLATE_FILE} and the images it names. The file is a JSON object
 * whose keys are LibraryTemplate's field names: designWidth, designHeight, composeType, count
 * (background colour, an ARGB int), key (background image), sizeType (foreground colour), path
 * (foreground image), elements (the photo slots, ElementItem's fields: rect, clipRect,
 * contentRect, maskName, tag for the frame image, zOrder...) and resources (stickers and texts,
 * ResourceEntry's fields: type, name, rect, ratio, level, tag...). A rect is
 * {"left","top","right","bottom"} in design units. k, the number of photos the template takes, is
 * the number of its elements.
 */
public class TemplateLoader {

    public static final String TEMPLATE_FILE = "template.json";

    /**
     * A downloaded template: its images are files of the folder, read as NETWORK resources.
     * Null when the folder has no readable template.
     */
    public static LibraryTemplate loadFromFile(String folderPath, int magid) {
        File file = new File(folderPath, TEMPLATE_FILE);
        if (!file.isFile()) {
            return null;
        }
        LibraryTemplate template = null;
        try {
            template = parse(ThemeInfoParser.readFileAsString(file.getPath()));
        } catch (Exception e) {
            Log.v("TemplateLoader", "TemplateLoader loadFromFile error:" + e.toString());
        }
        if (template != null) {
            // The images sit beside the template, under the theme's folder.
            String folder = String.format("obrora_style_%s", String.valueOf(magid));
            template.remoteDir = folder;
            template.setPhotosType(EResType.NETWORK);
            if (template.elements != null) {
                for (int i = 0; i < template.elements.size(); i++) {
                    template.elements.get(i).folder = folder;
                }
            }
            if (template.resources != null) {
                for (int i = 0; i < template.resources.size(); i++) {
                    template.resources.get(i).folder = folder;
                }
            }
            template.setElementsType(EResType.NETWORK);
            template.setResourcesType(EResType.NETWORK);
        }
        return template;
    }

    /**
     * A bundled template, read from the assets folder; null when it has none.
     */
    public static LibraryTemplate loadFromAsset(String assetFolder, int magid) {
        LibraryTemplate template = null;
        InputStream is = null;
        try {
            is = LockerApplication.getAppContext().getAssets().open(assetFolder + "/" + TEMPLATE_FILE);
            template = parse(ThemeInfoParser.readStream(is));
        } catch (Exception e) {
            Log.v("TemplateLoader", "TemplateLoader loadFromAsset error:" + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return template;
    }

    private static LibraryTemplate parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        LibraryTemplate template = new Gson().fromJson(json, LibraryTemplate.class);
        if (template != null) {
            template.k = template.elements != null ? template.elements.size() : 0;
        }
        return template;
    }
}

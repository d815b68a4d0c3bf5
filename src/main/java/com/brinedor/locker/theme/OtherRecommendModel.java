/*
 * Serializable record for one recommended app: theme id, icon URL, package name and recommendation
 * URL.
 */
package com.brinedor.locker.theme;

import java.io.Serializable;

public class OtherRecommendModel implements Serializable {
    private static final long serialVersionUID = -8195509660165903066L;
    public int themeId;
    public String iconUrl;
    public String packName;
    public String recommendUrl;
}

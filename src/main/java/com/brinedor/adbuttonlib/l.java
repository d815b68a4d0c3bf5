package com.brinedor.adbuttonlib;

/**
 * One ad of the button strategy: a() the link it opens, b() its name, c() its icon URL.
 */
public class l {
    private final String url;
    private final String name;
    private final String iconUrl;

    public l(String url, String name, String iconUrl) {
        this.url = url;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String a() {
        return url;
    }

    public String b() {
        return name;
    }

    public String c() {
        return iconUrl;
    }
}

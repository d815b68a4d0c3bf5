package com.brinedor.locker.wallpaper.model;

/**
 * One gallery page: the thumbnail shown first and the full picture loaded over it.
 */
public class GRPhotoInfo {

    private String thumbUrl;
    private String imageUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

/*
 * Base class for library items. It holds descriptive metadata, flags, timestamps and share-info
 * objects, plus the resource type that LibraryTemplate branches on when it loads pictures.
 */
package com.obrora.imaging;

import com.obrora.enumtype.EResType;
import com.obrora.shareinfo.ShareAudioInfo;
import com.obrora.shareinfo.ShareCoverInfo;
import com.obrora.shareinfo.ShareImageInfo;
import com.obrora.shareinfo.ShareLinkInfo;
import com.obrora.shareinfo.ShareMetaInfo;
import com.obrora.shareinfo.ShareQrInfo;
import com.obrora.shareinfo.ShareStatsInfo;
import com.obrora.shareinfo.ShareTagInfo;
import com.obrora.shareinfo.ShareTextInfo;
import com.obrora.shareinfo.ShareVideoInfo;

public class MagItem {

    /**
     * Has no initializer, so it is null until setResType or a subclass assigns it; null is not
     * NETWORK, so LibraryTemplate.loadBitmap then reads from assets.
     */
    protected EResType resType;
    
    public String category;
    public String title;
    public String author;
    public String description;
    public String thumbnail;
    
    public int version;

    public boolean favorite;
    public boolean editable;
    public boolean hidden;
    public int sortOrder;

    public long createdTime;
    public long modifiedTime;

    /* Share Info */
    public ShareLinkInfo shareLink;
    /**
     * The share-info fields have no initializers, so each is null until it is assigned.
     */
    public ShareVideoInfo shareVideo;
    public ShareAudioInfo shareAudio;
    public ShareImageInfo shareImage;
    public ShareTextInfo shareText;
    public ShareCoverInfo shareCover;
    public ShareStatsInfo shareStats;

    public ShareMetaInfo shareMeta;
    public ShareTagInfo shareTag;
    public ShareQrInfo shareQr;
    
    public MagItem() {
    }
    
    public void setResType(EResType type) {
        resType = type;
    }

}

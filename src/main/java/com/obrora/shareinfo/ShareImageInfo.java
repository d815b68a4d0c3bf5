package com.obrora.shareinfo;

/**
 * The image share information of a template item (MagItem.shareImage); the bundled templates carry none.
 */
public class ShareImageInfo {
}

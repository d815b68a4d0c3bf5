package com.obrora.shareinfo;

/**
 * The video share information of a template item (MagItem.shareVideo); the bundled templates carry none.
 */
public class ShareVideoInfo {
}

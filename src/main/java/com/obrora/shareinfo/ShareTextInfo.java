package com.obrora.shareinfo;

/**
 * The text share information of a template item (MagItem.shareText); the bundled templates carry none.
 */
public class ShareTextInfo {
}

package com.obrora.shareinfo;

/**
 * The link share information of a template item (MagItem.shareLink); the bundled templates carry none.
 */
public class ShareLinkInfo {
}

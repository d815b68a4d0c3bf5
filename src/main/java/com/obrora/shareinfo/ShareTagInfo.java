package com.obrora.shareinfo;

/**
 * The tag share information of a template item (MagItem.shareTag); the bundled templates carry none.
 */
public class ShareTagInfo {
}

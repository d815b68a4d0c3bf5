package com.obrora.shareinfo;

/**
 * The meta share information of a template item (MagItem.shareMeta); the bundled templates carry none.
 */
public class ShareMetaInfo {
}

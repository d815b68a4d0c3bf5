package com.obrora.shareinfo;

/**
 * The cover share information of a template item (MagItem.shareCover); the bundled templates carry none.
 */
public class ShareCoverInfo {
}

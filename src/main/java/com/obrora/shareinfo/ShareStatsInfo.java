package com.obrora.shareinfo;

/**
 * The stats share information of a template item (MagItem.shareStats); the bundled templates carry none.
 */
public class ShareStatsInfo {
}

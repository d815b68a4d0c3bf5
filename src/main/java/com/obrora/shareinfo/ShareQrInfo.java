package com.obrora.shareinfo;

/**
 * The qr share information of a template item (MagItem.shareQr); the bundled templates carry none.
 */
public class ShareQrInfo {
}

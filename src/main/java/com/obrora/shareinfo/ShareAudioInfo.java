package com.obrora.shareinfo;

/**
 * The audio share information of a template item (MagItem.shareAudio); the bundled templates carry none.
 */
public class ShareAudioInfo {
}

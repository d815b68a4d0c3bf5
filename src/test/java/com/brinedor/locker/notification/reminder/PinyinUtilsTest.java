package com.brinedor.locker.notification.reminder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinUtilsTest {

    // The app lists index apps under capital letters; a Chinese name goes under the capital
    // first letter of its pinyin.
    @Test
    public void chineseCharacterIndexesUnderItsCapitalPinyinLetter() {
        assertEquals('Z', PinyinUtils.getFirstPinyinChar('中'));
        assertEquals('?', PinyinUtils.getFirstPinyinChar('a'));
    }
}

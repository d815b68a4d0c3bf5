/*
 * Static, stateless helpers used to sort or index text. One classifies a char as Chinese, digit,
 * letter or other. The other returns the uppercase initial of a character's first pinyin reading
 * through pinyin4j. The two methods do not call each other.
 */
package com.brinedor.locker.notification.reminder;

import java.lang.Character.UnicodeBlock;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/*
 * 获取拼音相关的工具类
 */
public class PinyinUtils {
    /*
     * 获取字符类型标识
     */
    public enum CharType {
        CHINESE,    // 汉字

        NUM,        // 数字

        ALPHABET,   // 字母

        ELSE        // 其他字符
    }

    /*
     * 根据字符获取字符类型
     *
     * @param c 要识别类型的字符
     *
     * @return 返回对应的字符类型
     */
    public static CharType getCharType(char c) {
        // The CJK check runs first, so fullwidth letters and digits and general punctuation such
        // as dashes and quotes count as CHINESE, not NUM or ALPHABET.
        CharType charTpye = CharType.ELSE;

        UnicodeBlock ub = UnicodeBlock.of(c);

        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == UnicodeBlock.GENERAL_PUNCTUATION) {
            charTpye = CharType.CHINESE;
        } else if (Character.isDigit(c)) {
            charTpye = CharType.NUM;
        } else if (Character.isLetter(c)) {
            charTpye = CharType.ALPHABET;
        }

        return charTpye;
    }

    /*
     * 获取字符对应的第一个拼音的首字母
     *
     * @param ch 要获取首字母的字符
     *
     * @return 提取得到首字母，无法获取时返回'?'
     */
    public static char getFirstPinyinChar(char ch) {
        // '?' is returned for any char up to 128, for example 'a' or '7', and for chars that have
        // no pinyin reading.
        char firstChar = '?';

        String[] pinyin = null;

        // Builds a new uppercase format on each call, with ü written as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        if (ch > 128) {
            try {
                // Polyphonic characters return several readings; only the first is used, and
                // non-Chinese chars above 128 return null and fall through to '?'.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // 若格式化成功
            if (pinyin != null) {
                // 直接返回第一个字符
                firstChar = pinyin[0].charAt(0);
            }

        }
        return firstChar;
    }
}

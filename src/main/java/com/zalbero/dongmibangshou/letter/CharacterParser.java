/*
 * Turns a string into pinyin one char at a time with pinyin4j, using one shared output format of
 * lowercase letters without tone marks. Chars with no reading are copied unchanged, so mixed text
 * such as "A张" becomes "Azhang".
 */
package com.zalbero.dongmibangshou.letter;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (小写, 不带声调); 非汉字原样保留
 */
public class CharacterParser {
    private static CharacterParser instance;
    /**
     * Built once in the constructor and reused for every lookup.
     */
    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Synchronized so concurrent first calls still build only one parser.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** 整句转拼音, 空串或 null 返回 "" */
    public String getSelling(String chs) {
        if (chs == null || chs.length() == 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyin = null;
            // Chars up to 127 are ASCII and skip the lookup entirely.
            if (c > 127) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyin = null;
                }
            }
            // pinyin4j returns null for chars it has no reading for, which falls through to
            // copying the char.
            if (pinyin != null && pinyin.length > 0) {
                // A char with several readings yields several strings; only the first is used.
                buffer.append(pinyin[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}

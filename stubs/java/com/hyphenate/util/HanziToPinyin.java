// Stand-in for the Hyphenate IM SDK's HanziToPinyin: hands on to pinyin4j.
package com.hyphenate.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
    private static final HanziToPinyin instance = new HanziToPinyin();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    /**
     * This gives one token per char, while the SDK's version groups runs of Latin letters into one
     * token and also fills in source and type.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (char c : input.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
            }
            tokens.add(new Token(py == null || py.length == 0 ? String.valueOf(c) : py[0]));
        }
        return tokens;
    }

    public static class Token {
        public String target;

        Token(String target) {
            this.target = target;
        }
    }
}

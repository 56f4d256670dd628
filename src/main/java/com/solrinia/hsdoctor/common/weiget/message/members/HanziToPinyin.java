/*
 * A singleton that walks the input once and returns its tokens in order. A character pinyin4j can
 * convert first flushes the pending run, then adds a PINYIN token. Any other character joins a run
 * that is flushed as one token when the kind changes between ASCII (LATIN) and non-ASCII
 * (UNKNOWN), and at the end.
 */
package com.solrinia.hsdoctor.common.weiget.message.members;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a text into tokens: each Chinese character becomes a PINYIN token whose target is its
 * pinyin (pinyin4j does the conversion), each run of other characters a LATIN or UNKNOWN token
 * that keeps its source text.
 */
public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        // The shared format is set only here, so every later lookup gives uppercase pinyin without
        // tone marks.
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /**
     * Null input gives an empty list. For example, "ab张c" gives LATIN "ab", then PINYIN "张" with
     * target "ZHANG", then LATIN "c".
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // addRun skips an empty run, so a first character of another kind switches the type
        // without adding an empty token.
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyins != null && pinyins.length > 0) {
                addRun(tokens, run, runType);
                // A character with several readings keeps only the first one.
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyins[0]));
            } else {
                // The split is at 128: ASCII characters are LATIN, and any other character with no
                // pinyin is UNKNOWN.
                int type = c < 128 ? Token.LATIN : Token.UNKNOWN;
                if (type != runType) {
                    addRun(tokens, run, runType);
                    runType = type;
                }
                run.append(c);
            }
        }
        // Flushes the run still pending when the input ends.
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new Token(type, run.toString(), run.toString()));
            run.setLength(0);
        }
    }
}

package com.ixriza.sdk.utils;

public class CharClassifier {

    public static boolean isSurrogate(char ch) {
        return Character.isSurrogate(ch);
    }

    /** Symbols and pictographs of the BMP that render as emoji. */
    public static boolean isEmoji(char ch) {
        return (ch >= 0x2600 && ch <= 0x27BF) || (ch >= 0x2B00 && ch <= 0x2BFF) || ch == 0x200D || ch == 0xFE0F;
    }

    /** ASCII punctuation and other printable non-alphanumerics. */
    public static boolean isAsciiSymbol(char ch) {
        return ch < 0x80 && !Character.isLetterOrDigit(ch);
    }
}

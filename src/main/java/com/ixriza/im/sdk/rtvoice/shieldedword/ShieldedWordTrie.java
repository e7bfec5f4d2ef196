package com.ixriza.im.sdk.rtvoice.shieldedword;

import com.ixriza.sdk.utils.CharClassifier;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Character trie of shielded words. Each node is a HashMap from Character to child node, plus the
 * String key KEY_IS_END marking where a word ends. The String key never clashes with a Character
 * key.
 */
public class ShieldedWordTrie {
    public static String KEY_IS_END = "isEnd";
    public static String VALUE_TRUE = "1";
    public static String VALUE_FALSE = "0";
    private HashMap root;

    /**
     * Words may be added in several batches. An empty word marks nothing.
     */
    public void addWords(Set<String> words) {
        if (root == null) {
            root = new HashMap();
        }

        for (String word : words) {
            Map setMap = root;
            for (int i = 0; i < word.length() ; i++) {
                char chs = word.charAt(i);
                HashMap cmap = (HashMap) setMap.get(chs);
                if (null != cmap) {
                    setMap = cmap;
                } else {
                    HashMap hsmap = new HashMap();
                    hsmap.put(KEY_IS_END, VALUE_FALSE);
                    setMap.put(chs, hsmap);
                    setMap = hsmap;
                }
                // Intermediate nodes keep VALUE_FALSE unless some other word ends there.
                if (i == (word.length() - 1)) {
                    setMap.put(KEY_IS_END, VALUE_TRUE);
                }
            }
        }
    }

    /**
     * Whether the text contains shielded words.
     */
    public boolean containsWord(String text) {
        // An empty trie never matches, because findMatch then only scans ahead.
        boolean contains = false;
        int length = text.length();
        // The head position of a word pattern.
        int pi = 0;
        while(pi < length) {
            // Bypass the special characters (such as whitespace).
            for (; pi < length && isSkippable(text.charAt(pi)); ++pi) {}
            if (pi >= length) {
                break;
            }
            // Try to match a word starting at pi.
            MatchResult result = findMatch(text, pi);
            // Find a candidate, change to next round.
            pi = result.endIndex + 1;
            // Matches a word, just break loop;
            if (result.matched) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Walks the trie from pi until a word ends right before the end of the text or a skippable character.
     * When the walk leaves the trie, the rest of the pattern up to the next skippable character is passed.
     * @return MatchResult which contains the index where the walk stopped and whether a word matched.
     */
    private MatchResult findMatch(String text, int pi) {
        // A word counts only when it covers a whole run between skippable characters. With the
        // word "ab", the run "ab" matches, but "abc" and "xab" do not.
        boolean matched;
        // The end position of the word pattern.
        int i = pi;
        int length = text.length();
        Map tempSet = root;
        while (true) {
            if (i >= length) {
                matched = false;
                break;
            }
            char c = text.charAt(i);
            if (tempSet == null) {
                // No word can match here: move on until a skippable character ends the pattern.
                if (!isSkippable(c)) {
                    i++;
                    continue;
                }
                matched = false;
            } else {
                tempSet = (Map) tempSet.get(c);
                if (tempSet == null) {
                    continue;
                }
                // A word only matches when it is followed by the end of the text or a skippable character.
                if (!VALUE_TRUE.equals(tempSet.get(KEY_IS_END)) || i < length - 1 && !isSkippable(text.charAt(i + 1))) {
                    i++;
                    continue;
                }
                matched = true;
            }
            break;
        }

        MatchResult result = new MatchResult();
        result.endIndex = i;
        result.matched = matched;
        return result;
    }

    private class MatchResult {
        /**
         * The end position of the word pattern.
         */
        int endIndex;
        /**
         * Whether we have matched a word pattern that we cared.
         */
        boolean matched;
    }

    private boolean isSkippable(char ch) {
        // Skip emoji, supplementary and symbols in ASCII Block.
        return CharClassifier.isEmoji(ch) || CharClassifier.isSurrogate(ch) || CharClassifier.isAsciiSymbol(ch);
    }

}

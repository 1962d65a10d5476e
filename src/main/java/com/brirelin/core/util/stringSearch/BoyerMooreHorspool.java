package com.brirelin.core.util.stringSearch;

/**
 * Boyer-Moore-Horspool: the pattern's last position is compared with the text, and on a mismatch
 * (or a match) the pattern moves on by the distance from the last occurrence, before the end, of
 * the text char under its last position to the pattern's end.
 */
public class BoyerMooreHorspool extends StringSearch {

    /**
     * int[256], read through index(): pattern length for bytes not in pattern[0..m-2].
     */
    public Object processBytes(byte[] pattern) {
        int[] skip = new int[256];
        int end = pattern.length - 1;
        for (int i = 0; i < 256; i++) {
            skip[i] = pattern.length;
        }
        for (int i = 0; i < end; i++) {
            skip[index(pattern[i])] = end - i;
        }
        return skip;
    }

    /**
     * A CharIntMap with the same shifts as processBytes.
     */
    public Object processChars(char[] pattern) {
        int end = pattern.length - 1;
        CharIntMap skip = createCharIntMap(pattern, pattern.length);
        for (int i = 0; i < end; i++) {
            skip.set(pattern[i], end - i);
        }
        return skip;
    }

    public int searchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed) {
        int[] skip = (int[]) processed;
        int end = pattern.length - 1;
        int i = textStart + end;
        while (i < textEnd) {
            int j = end;
            int k = i;
            while ((j >= 0) && (text[k] == pattern[j])) {
                j--;
                k--;
            }
            if (j < 0) {
                return k + 1;
            }
            i += skip[index(text[i])];
        }
        return -1;
    }

    public int searchChars(char[] text, int textStart, int textEnd, char[] pattern, Object processed) {
        CharIntMap skip = (CharIntMap) processed;
        int end = pattern.length - 1;
        int i = textStart + end;
        while (i < textEnd) {
            int j = end;
            int k = i;
            while ((j >= 0) && (text[k] == pattern[j])) {
                j--;
                k--;
            }
            if (j < 0) {
                return k + 1;
            }
            i += skip.get(text[i]);
        }
        return -1;
    }
}

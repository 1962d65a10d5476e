package com.brirelin.core.util.stringSearch;

/**
 * Shift-Or with a "don't care" char: the wildcard '?' in the pattern matches any one char
 * of the text. Each char maps to a bit mask with bit j cleared where pattern position j holds that
 * char or the wildcard; the state is shifted left per text char and or-ed with its mask, and a
 * cleared bit m-1 means a match ends there. The masks are ints, so the first 32 pattern positions
 * go through the bit state and any further ones are compared directly at each candidate.
 */
public class ShiftOrWildcards extends StringSearch {
    private static final int MAX_BITS = 32;
    private final char _wildcard = '?';

    /**
     * The mask of a char no pattern position names: only the wildcard positions cleared.
     */
    private int defaultMask(int m, boolean[] wild) {
        int mask = ~0;
        for (int j = 0; j < m; j++) {
            if (wild[j]) {
                mask &= ~(1 << j);
            }
        }
        return mask;
    }

    public Object processBytes(byte[] pattern) {
        int m = Math.min(pattern.length, MAX_BITS);
        boolean[] wild = new boolean[m];
        for (int j = 0; j < m; j++) {
            wild[j] = (pattern[j] == (byte) _wildcard);
        }
        int[] masks = new int[256];
        java.util.Arrays.fill(masks, defaultMask(m, wild));
        for (int j = 0; j < m; j++) {
            if (!wild[j]) {
                masks[index(pattern[j])] &= ~(1 << j);
            }
        }
        return masks;
    }

    public Object processChars(char[] pattern) {
        int m = Math.min(pattern.length, MAX_BITS);
        boolean[] wild = new boolean[m];
        for (int j = 0; j < m; j++) {
            wild[j] = (pattern[j] == _wildcard);
        }
        CharIntMap masks = createCharIntMap(pattern, defaultMask(m, wild));
        for (int j = 0; j < m; j++) {
            if (!wild[j]) {
                masks.set(pattern[j], masks.get(pattern[j]) & ~(1 << j));
            }
        }
        return masks;
    }

    public int searchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed) {
        if (pattern.length == 0) {
            return textStart;
        }
        int[] masks = (int[]) processed;
        int m = Math.min(pattern.length, MAX_BITS);
        int hit = 1 << (m - 1);
        int state = ~0;
        for (int i = textStart; i < textEnd; i++) {
            state = (state << 1) | masks[index(text[i])];
            if ((state & hit) == 0) {
                int start = i - m + 1;
                if (start + pattern.length <= textEnd) {
                    int j = m;
                    while ((j < pattern.length)
                            && ((pattern[j] == (byte) _wildcard) || (pattern[j] == text[start + j]))) {
                        j++;
                    }
                    if (j == pattern.length) {
                        return start;
                    }
                }
            }
        }
        return -1;
    }

    public int searchChars(char[] text, int textStart, int textEnd, char[] pattern, Object processed) {
        if (pattern.length == 0) {
            return textStart;
        }
        CharIntMap masks = (CharIntMap) processed;
        int m = Math.min(pattern.length, MAX_BITS);
        int hit = 1 << (m - 1);
        int state = ~0;
        for (int i = textStart; i < textEnd; i++) {
            state = (state << 1) | masks.get(text[i]);
            if ((state & hit) == 0) {
                int start = i - m + 1;
                if (start + pattern.length <= textEnd) {
                    int j = m;
                    while ((j < pattern.length)
                            && ((pattern[j] == _wildcard) || (pattern[j] == text[start + j]))) {
                        j++;
                    }
                    if (j == pattern.length) {
                        return start;
                    }
                }
            }
        }
        return -1;
    }
}

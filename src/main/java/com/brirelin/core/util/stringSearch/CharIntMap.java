package com.brirelin.core.util.stringSearch;

/**
 * A map from char to int for the skip and mask tables of the char searches: an int array over the
 * range of chars a pattern holds, and one default value for every char outside that range or
 * never set.
 */
public class CharIntMap {
    private final int[] _array;
    private final char _lowest;
    private final int _defaultValue;

    /**
     * @param extent the number of chars from lowest on that get a slot
     * @param lowest the lowest char with a slot
     * @param defaultValue the value of every char not set
     */
    public CharIntMap(int extent, char lowest, int defaultValue) {
        _array = new int[extent];
        _lowest = lowest;
        _defaultValue = defaultValue;
        if (defaultValue != 0) {
            java.util.Arrays.fill(_array, defaultValue);
        }
    }

    public int get(char c) {
        int i = c - _lowest;
        return ((i >= 0) && (i < _array.length)) ? _array[i] : _defaultValue;
    }

    /**
     * A char outside the range given to the constructor is ignored.
     */
    public void set(char c, int val) {
        int i = c - _lowest;
        if ((i >= 0) && (i < _array.length)) {
            _array[i] = val;
        }
    }
}

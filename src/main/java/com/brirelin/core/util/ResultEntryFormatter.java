package com.brirelin.core.util;

/**
 * Formats one data row twice: as display text through format and as an ID through formatID.
 */
public interface ResultEntryFormatter {

    /**
     * This method is used to build a specific, optionally formated result
     * string.
     * 
     * @param row
     *            data row
     * 
     * @return the formated result string.
     */
    String format(String[] row);

    /**
     * This method is used to build a specific, optionally formated ID value.
     * 
     * @param row
     *            data row
     * 
     * @return the formated ID value string.
     */
    String formatID(String[] row);
}

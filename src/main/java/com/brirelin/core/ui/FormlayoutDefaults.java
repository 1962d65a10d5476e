package com.brirelin.core.ui;

import com.brirelin.core.util.BrireLinProperties;

/**
 * Default row height and column width of form (table) layouts. Sizes follow the table layout rules: values of 1
 * and more are pixels, values below 1 a fraction of the free space, negative values special sizes (-1 fill,
 * -2 preferred). The defaults come from the properties xuiEditor.formlayout.rowDef / colDef (their first entry),
 * else a preferred row height and a filling column width.
 */
public class FormlayoutDefaults {

    public static final String DEFAULT_ROW_HEIGHT = "-2";

    public static final String DEFAULT_COL_WIDTH = "-1";

    private static FormlayoutDefaults _instance;

    private String _rowHeight;

    private String _colWidth;

    private FormlayoutDefaults() {
        BrireLinProperties properties = BrireLinProperties.getInstance();
        _rowHeight = firstSize(properties.getXuiEditorFormLayoutRowDefaults(), DEFAULT_ROW_HEIGHT);
        _colWidth = firstSize(properties.getXuiEditorFormLayoutColDefaults(), DEFAULT_COL_WIDTH);
    }

    public static synchronized FormlayoutDefaults getInstance() {
        if (_instance == null) {
            _instance = new FormlayoutDefaults();
        }
        return _instance;
    }

    public String getDefaultRowHeightAsString() {
        return _rowHeight;
    }

    public String getDefaultColWidthAsString() {
        return _colWidth;
    }

    /**
     * The definition of a row ("size[,more]") with an empty or invalid size replaced by the default row height.
     */
    public static String buildRowDefsRespectingDefaults(String rowText) {
        return buildDefs(rowText, getInstance().getDefaultRowHeightAsString());
    }

    /**
     * The definition of a column ("size[,more]") with an empty or invalid size replaced by the default column
     * width.
     */
    public static String buildColDefsRespectingDefaults(String colText) {
        return buildDefs(colText, getInstance().getDefaultColWidthAsString());
    }

    private static String buildDefs(String text, String defaultSize) {
        if (text == null) {
            return defaultSize;
        }
        int pos = text.indexOf(',');
        String size = pos == -1 ? text : text.substring(0, pos);
        String rest = pos == -1 ? "" : text.substring(pos);
        return firstSize(size, defaultSize) + rest;
    }

    private static String firstSize(String defs, String defaultSize) {
        if (defs == null) {
            return defaultSize;
        }
        int pos = defs.indexOf(',');
        String size = (pos == -1 ? defs : defs.substring(0, pos)).trim();
        try {
            Double.parseDouble(size);
            return size;
        } catch (NumberFormatException ex) {
            return defaultSize;
        }
    }
}

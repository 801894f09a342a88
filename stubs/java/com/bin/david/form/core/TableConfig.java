// Stand-in for SmartTable's TableConfig (com.github.huangyanbin:SmartTable 2.x, not on Maven Central):
// the table settings the code sets, read by SmartTable when drawing.
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

public class TableConfig {

    boolean showXSequence = true;
    boolean showYSequence = true;
    boolean fixedXSequence;
    boolean fixedYSequence;
    boolean showTableTitle = true;
    int verticalPadding = 10;
    int columnTitleVerticalPadding = 10;
    FontStyle columnTitleStyle = new FontStyle();
    BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;

    /** Whether the column letters (A, B, ...) are shown above the column titles. */
    public TableConfig setShowXSequence(boolean show) {
        showXSequence = show;
        return this;
    }

    /** Whether the row numbers (1, 2, ...) are shown left of the rows. */
    public TableConfig setShowYSequence(boolean show) {
        showYSequence = show;
        return this;
    }

    public TableConfig setFixedXSequence(boolean fixed) {
        fixedXSequence = fixed;
        return this;
    }

    public TableConfig setFixedYSequence(boolean fixed) {
        fixedYSequence = fixed;
        return this;
    }

    /** Whether the table name is shown above the table. */
    public TableConfig setShowTableTitle(boolean show) {
        showTableTitle = show;
        return this;
    }

    /** Padding above and below the text of each content cell, in px. */
    public TableConfig setVerticalPadding(int padding) {
        verticalPadding = padding;
        return this;
    }

    /** Padding above and below the column titles, in px. */
    public TableConfig setColumnTitleVerticalPadding(int padding) {
        columnTitleVerticalPadding = padding;
        return this;
    }

    public TableConfig setColumnTitleStyle(FontStyle style) {
        columnTitleStyle = style;
        return this;
    }

    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> format) {
        contentCellBackgroundFormat = format;
        return this;
    }
}

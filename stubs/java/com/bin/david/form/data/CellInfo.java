// Stand-in for SmartTable's CellInfo (com.github.huangyanbin:SmartTable 2.x, not on Maven Central):
// the cell handed to a background format (its row object, row index, column and text).
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo<T> {

    public T data;
    public int row;
    public Column<T> column;
    public String value;
}

// Stand-in for SmartTable's Column (com.github.huangyanbin:SmartTable 2.x, not on Maven Central): a
// titled column whose cells are the row objects' field named fieldName, read by reflection, or a
// parent column whose title spans its child columns.
package com.bin.david.form.data.column;

import java.lang.reflect.Field;
import java.util.List;

public class Column<T> {

    private final String columnName;
    private final String fieldName;
    private final List<Column> children;
    private boolean fixed;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.children = null;
    }

    public Column(String columnName, List<Column> children) {
        this.columnName = columnName;
        this.fieldName = null;
        this.children = children;
    }

    /** The child columns of a parent column, null for a column with cells. */
    public List<Column> getChildren() {
        return children;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** A fixed column stays in view when the table scrolls sideways. */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    /** This column's value in the row object o: its field fieldName (own or inherited). */
    @SuppressWarnings("unchecked")
    public T getData(Object o) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + o.getClass().getName());
    }

    /** The cell text for row object o ("" for null). */
    public String format(Object o) {
        Object v = getData(o);
        return v == null ? "" : v.toString();
    }
}

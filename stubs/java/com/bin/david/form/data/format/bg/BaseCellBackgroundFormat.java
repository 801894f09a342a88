// Stand-in for SmartTable's BaseCellBackgroundFormat (com.github.huangyanbin:SmartTable 2.x, not on
// Maven Central): gives each content cell a background colour (0 = none).
package com.bin.david.form.data.format.bg;

public abstract class BaseCellBackgroundFormat<T> {

    public abstract int getBackGroundColor(T t);
}

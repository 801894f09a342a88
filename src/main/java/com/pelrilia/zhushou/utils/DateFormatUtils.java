package com.pelrilia.zhushou.utils;

/**
 * The sales side's name for the farmer side's DateFormatUtils.
 */
public class DateFormatUtils extends com.alviria.kanjihui.view.dialogPicker.DateFormatUtils {
}

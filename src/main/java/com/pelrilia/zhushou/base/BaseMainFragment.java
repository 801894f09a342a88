package com.pelrilia.zhushou.base;

/**
 * The sales side's name for the farmer side's BaseMainFragment.
 */
public class BaseMainFragment extends com.alviria.kanjihui.base.BaseMainFragment {
}

package com.contrarywind.interfaces;

/**
 * Stand-in for IPickerViewData of Android-PickerView (com.contrarywind:Android-PickerView 4.1.x,
 * not on Maven Central): an option that names the text the picker shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}

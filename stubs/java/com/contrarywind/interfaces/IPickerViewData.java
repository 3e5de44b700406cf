// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves: only the members this app calls.
package com.contrarywind.interfaces;

/** An item that shows its own text in a wheel. */
public interface IPickerViewData {
    String getPickerViewText();
}

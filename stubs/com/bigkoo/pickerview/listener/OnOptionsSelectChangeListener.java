// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView): not served by the registry; called while a column turns.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}

// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView): not served by the registry; a bottom dialog with the caller's layout over one NumberPicker per option column.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final View root;
    private final NumberPicker[] columns = new NumberPicker[3];

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // With no layout set, only the number columns show here, whereas the library falls back to
        // its own layout with a title and confirm and cancel buttons.
        if (builder.layoutRes != 0) {
            layout.addView(LayoutInflater.from(builder.context).inflate(builder.layoutRes, layout, false));
        }
        LinearLayout row = new LinearLayout(builder.context);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new NumberPicker(builder.context);
            columns[i].setOnValueChangedListener((picker, oldValue, newValue) -> {
                if (this.builder.changeListener != null) {
                    this.builder.changeListener.onOptionsSelectChanged(columns[0].getValue(), columns[1].getValue(), columns[2].getValue());
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(row);
        root = layout;
        if (builder.customListener != null) {
            builder.customListener.customLayout(root);
        }
        // The picker is always a Dialog here, with isDialog choosing only its gravity, whereas the
        // library adds a non-dialog picker to the activity's decor view.
        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(builder.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
    }

    /** Three independent columns; an empty or null list leaves its column out. */
    public void setPicker(List<T> options1, List<T> options2, List<T> options3) {
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < columns.length; i++) {
            List<?> items = lists[i];
            boolean shown = items != null && !items.isEmpty();
            columns[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown) {
                continue;
            }
            String[] labels = new String[items.size()];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = String.valueOf(items.get(j));
            }
            columns[i].setDisplayedValues(null);
            columns[i].setMinValue(0);
            columns[i].setMaxValue(labels.length - 1);
            columns[i].setDisplayedValues(labels);
            columns[i].setWrapSelectorWheel(builder.cyclic);
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < columns.length; i++) {
            columns[i].setValue(options[i]);
        }
    }

    public void show() {
        dialog.show();
    }

    /** Hands the current selection to the select listener. */
    public void returnData() {
        if (builder.selectListener != null) {
            builder.selectListener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), root);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

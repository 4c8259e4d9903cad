/*
 * Builds a full-width bottom popup holding a NumberPicker over a fixed list of eight category
 * labels. The constructor wires the caller's listener to the confirm button, and that listener
 * then calls getSelectedCategory to turn the wheel's current index back into its label.
 */
package com.telnetor.android.ui.poi;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.telnetor.android.R;

/**
 * Bottom popup with a wheel of shop categories for the new-shop form. Its confirm button goes to
 * the form's click listener, which reads getSelectedCategory.
 */
public class CategoryPopupWindow extends PopupWindow {

    /**
     * The wheel's value is an index into this array, so the order here is both the order shown and
     * the order read back.
     */
    private static final String[] CATEGORIES = {"玩乐", "酒店", "美食", "购物", "景点", "机构", "展览演出", "教育培训"};

    private final NumberPicker picker;

    public CategoryPopupWindow(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.popup_shop_category, null);
        picker = view.findViewById(R.id.category_picker);
        picker.setDisplayedValues(CATEGORIES);
        picker.setMinValue(0);
        // The range 0 to length-1 keeps every picker value a valid CATEGORIES index; with eight
        // labels that is 0 to 7.
        picker.setMaxValue(CATEGORIES.length - 1);
        view.findViewById(R.id.confirmButton).setOnClickListener(clickListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public String getSelectedCategory() {
        return CATEGORIES[picker.getValue()];
    }
}

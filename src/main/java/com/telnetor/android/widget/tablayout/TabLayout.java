package com.telnetor.android.widget.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The material TabLayout with what the screens add to it: tabs as TabItem, a minimum tab width in
 * dp, a two-colour gradient indicator, a larger text size for the selected tab, and a selection
 * listener typed on TabItem.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    private int requestedTabMinWidth;
    private float selectedTextSize;
    private float normalTextSize;
    private com.google.android.material.tabs.TabLayout.OnTabSelectedListener tabItemSelectedListener;

    public TabLayout(Context context) {
        super(context);
        listenForSelection();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenForSelection();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listenForSelection();
    }

    private void listenForSelection() {
        addOnTabSelectedListener(new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                applyTextSize(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                applyTextSize(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * A tab of this layout: text, position and the tab's view.
     */
    public static class TabItem extends Tab {
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabItem tab);

        void onTabUnselected(TabItem tab);

        void onTabReselected(TabItem tab);
    }

    @NonNull
    @Override
    protected Tab createTabFromPool() {
        return new TabItem();
    }

    @Override
    public TabItem getTabAt(int index) {
        return (TabItem) super.getTabAt(index);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabExtras(tab);
    }

    public void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        if (tabItemSelectedListener != null) {
            removeOnTabSelectedListener(tabItemSelectedListener);
            tabItemSelectedListener = null;
        }
        if (listener == null) {
            return;
        }
        tabItemSelectedListener = new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelected((TabItem) tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected((TabItem) tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselected((TabItem) tab);
            }
        };
        addOnTabSelectedListener(tabItemSelectedListener);
    }

    /**
     * Minimum width of every tab, in dp.
     */
    public void setRequestedTabMinWidth(int minWidthDp) {
        requestedTabMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minWidthDp, getResources().getDisplayMetrics());
        refreshTabExtras();
    }

    /**
     * Draws the selected tab's indicator as a left-to-right gradient from startColor to endColor.
     */
    public void setSelectIndicator(int startColor, int endColor) {
        setSelectedTabIndicator(new GradientIndicator(startColor, endColor));
    }

    /**
     * A solid indicator colour replaces a gradient set by setSelectIndicator.
     */
    @Override
    public void setSelectedTabIndicatorColor(int color) {
        if (getTabSelectedIndicator() instanceof GradientIndicator) {
            setSelectedTabIndicator(null);
        }
        super.setSelectedTabIndicatorColor(color);
    }

    /**
     * Text size of the selected tab, in sp; the other tabs keep the normal size.
     */
    public void setTabSelectedTextSize(int textSizeSp) {
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        refreshTabExtras();
    }

    /**
     * Lays the tabs out again and scrolls the strip back to the selected tab.
     */
    public void refreshTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            getTabAt(i).view.requestLayout();
        }
        if (getSelectedTabPosition() >= 0) {
            setScrollPosition(getSelectedTabPosition(), 0F, true);
        }
    }

    @Override
    public void setTabMode(int mode) {
        super.setTabMode(mode);
        refreshTabExtras();
    }

    @Override
    public void setTabGravity(int gravity) {
        super.setTabGravity(gravity);
        refreshTabExtras();
    }

    @Override
    public void setTabTextColors(ColorStateList textColor) {
        super.setTabTextColors(textColor);
        for (int i = 0; i < getTabCount(); i++) {
            View label = getTabAt(i).getCustomView();
            if (label instanceof TextView && textColor != null) {
                ((TextView) label).setTextColor(textColor);
            }
        }
    }

    private void refreshTabExtras() {
        for (int i = 0; i < getTabCount(); i++) {
            applyTabExtras(getTabAt(i));
        }
    }

    private void applyTabExtras(Tab tab) {
        if (requestedTabMinWidth > 0) {
            tab.view.setMinimumWidth(requestedTabMinWidth);
        }
        if (selectedTextSize > 0 && tab.getCustomView() == null) {
            // The tab view sets its own label back to the style's size on every measure, so the
            // tab gets a label of its own whose size follows the selection.
            TextView own = findLabel(tab.view);
            if (normalTextSize <= 0 && own != null) {
                normalTextSize = own.getTextSize();
            }
            TextView label = new TextView(getContext());
            label.setId(android.R.id.text1);
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(1);
            if (getTabTextColors() != null) {
                label.setTextColor(getTabTextColors());
            }
            tab.setCustomView(label);
        }
        applyTextSize(tab);
    }

    private void applyTextSize(Tab tab) {
        View label = tab.getCustomView();
        if (selectedTextSize > 0 && label instanceof TextView) {
            float size = tab.isSelected() || normalTextSize <= 0 ? selectedTextSize : normalTextSize;
            ((TextView) label).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * The indicator tints its drawable with the indicator colour; this one keeps its gradient.
     */
    private static class GradientIndicator extends GradientDrawable {

        GradientIndicator(int startColor, int endColor) {
            super(Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        }

        @Override
        public void setTintList(ColorStateList tint) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }
    }

    private static TextView findLabel(ViewGroup tabView) {
        for (int i = 0; i < tabView.getChildCount(); i++) {
            if (tabView.getChildAt(i) instanceof TextView) {
                return (TextView) tabView.getChildAt(i);
            }
        }
        return null;
    }
}

package com.telnetor.android.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one swiped row: a SwipeListener fills it with menu items through addItem.
 */
public class SwipeEvent {

    private final List<ShareMenuItem> menuItems = new ArrayList<>();

    public void addItem(ShareMenuItem item) {
        menuItems.add(item);
    }

    public List<ShareMenuItem> getMenuItems() {
        return menuItems;
    }
}

// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
// The long-press menu: a popup listing the actions, each running its listener and closing the menu.
package com.tencent.qcloud.tuikit.tuichat.classicui.component.popmenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class ChatPopMenu {

    public static class ChatPopMenuAction {
        public interface OnClickListener {
            void onClick();
        }

        private String actionName;
        private OnClickListener actionClickListener;

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setActionClickListener(OnClickListener actionClickListener) {
            this.actionClickListener = actionClickListener;
        }
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private List<ChatPopMenuAction> actions = new ArrayList<>();

    public ChatPopMenu(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void setChatPopMenuList(List<ChatPopMenuAction> actions) {
        this.actions = actions;
    }

    public void setShowFaces(boolean showFaces) {
    }

    public void show(View anchor, int minY) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final ChatPopMenuAction action : actions) {
            TextView item = new TextView(context);
            item.setText(action.actionName);
            item.setOnClickListener(v -> {
                if (action.actionClickListener != null) {
                    action.actionClickListener.onClick();
                }
                hide();
            });
            list.addView(item);
        }
        popupWindow.setContentView(list);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public void hide() {
        popupWindow.dismiss();
    }
}

// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
// The holder builds its own frame: the variable layout (getVariableLayout) is inflated into a content
// frame under a time line, so the app's holders find their views in itemView.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {

    public TextView chatTimeText;
    public FrameLayout msgContentFrame;
    public LinearLayout msgArea;
    protected ChatPresenter presenter;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        chatTimeText = new TextView(itemView.getContext());
        msgContentFrame = new FrameLayout(itemView.getContext());
        msgArea = new LinearLayout(itemView.getContext());
        msgArea.addView(msgContentFrame);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(chatTimeText);
            ((ViewGroup) itemView).addView(msgArea);
        }
        if (getVariableLayout() != 0) {
            View.inflate(itemView.getContext(), getVariableLayout(), msgContentFrame);
        }
    }

    public abstract int getVariableLayout();

    public void layoutViews(TUIMessageBean msg, int position) {
    }
}

/*
 * Renders a list of TCChatEntity into TextViews built in code, with no layout file. The caller
 * keeps the same List instance it passed to the constructor, adds entries to it, then calls
 * notifyDataSetChanged. That redraws the rows and moves the ListView to the newest line.
 */
package com.telnetor.android.common.msg;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 直播间聊天列表：每条为「昵称：内容」，昵称另一颜色；有新消息时滚到最后一条
 */
public class TCChatMsgListAdapter extends BaseAdapter {

    private final Context context;
    private final ListView listView;
    /**
     * Held by reference, not copied, so entries the caller adds show on the next refresh.
     */
    private final List<TCChatEntity> messages;

    public TCChatMsgListAdapter(Context context, ListView listView, List<TCChatEntity> messages) {
        this.context = context;
        this.listView = listView;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one. Colour, size and padding are set
        // only on a new TextView, since a reused one already has them.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            // 4 dp in pixels: with density 3.0 the padding is 12 px on each side.
            int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        TCChatEntity entity = messages.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null or empty name drops the "name：" prefix and its colour, leaving only the content.
        if (!TextUtils.isEmpty(entity.getSenderName())) {
            text.append(entity.getSenderName()).append("：");
            // Colours from 0 to the current end, which at this point covers only the name and the
            // full-width colon. Content appended afterwards stays white because the span is
            // exclusive at its end.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD36A")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Null content is skipped rather than appended.
        if (entity.getContent() != null) {
            text.append(entity.getContent());
        }
        textView.setText(text);
        return textView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Selects the last row after the redraw so the newest message is visible. An empty list or
        // a null ListView skips the jump.
        if (listView != null && getCount() > 0) {
            listView.setSelection(getCount() - 1);
        }
    }
}

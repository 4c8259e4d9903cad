/*
 * Renders an order or product card message inside a chat bubble, with an optional header, a middle
 * block (image, title, short subtitle, tags), key/value rows, image rows and action buttons.
 * layoutVariableViews is the entry point: it calls loadOrderView, which calls loadTopView and,
 * when a bottom block exists, getDescInfo, then picks the bubble background by sender. Which
 * button lists and click action apply depends on whether the message was sent by the current user.
 * Every button, the pop menu and the card click go through onButtonAction. That method either
 * sends an IM action through the presenter, opens a URI, or shows a toast.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.OrderProductMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.OrderProductMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.component.popmenu.ChatPopMenu;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

/**
 * Relies on inherited state from MessageContentHolder: msgContentFrame receives the whole-card
 * click, msgArea receives padding and background, and presenter sends button actions. Each bind
 * resets the views it touches, because the same holder may be bound again to another message.
 */
public class OrderProductMessageHolder extends MessageContentHolder {

    public static final String TAG = "OrderProductMessageHolder";

    private final TextView textTitle;
    private final TextView textContent;
    private final ImageView imageView;
    private final TextView textButton;
    private final TextView tagsText;
    private LinearLayout itemDescLayout;
    private ImageView topIcon;
    private TextView topTitle;
    private TextView topSubTitle;
    private TextView topTime;
    private View topLayout;
    private LinearLayout btnsLayout;
    private TextView moreButton;
    /**
     * The pop menu opened by the more button; it stays set until the next tap on that button,
     * which hides it and clears the field.
     */
    private ChatPopMenu moreButtonPopMenu;
    private FrameLayout bottomLayout;
    private View divider1;
    private View divider2;

    /**
     * Looks up every child view once. The inflated item view must contain all these ids, since
     * findViewById returns null for a missing id and the later setters would then throw
     * NullPointerException.
     */
    public OrderProductMessageHolder(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.item_title);
        textContent = itemView.findViewById(R.id.item_content);
        imageView = itemView.findViewById(R.id.item_image);
        textButton = itemView.findViewById(R.id.item_button);
        tagsText = itemView.findViewById(R.id.item_price);
        itemDescLayout = itemView.findViewById(R.id.item_desc_layout);
        topIcon = itemView.findViewById(R.id.top_icon);
        topTitle = itemView.findViewById(R.id.top_title);
        topSubTitle = itemView.findViewById(R.id.top_subTitle);
        topTime = itemView.findViewById(R.id.top_time);
        topLayout = itemView.findViewById(R.id.top_layout);
        btnsLayout = itemView.findViewById(R.id.btn_layout);
        moreButton = itemView.findViewById(R.id.more_button);
        bottomLayout = itemView.findViewById(R.id.bottom_button_layout);
        divider1 = itemView.findViewById(R.id.item_divider);
        divider2 = itemView.findViewById(R.id.item_divider2);
    }

    /**
     * Fills itemDescLayout from msg.bottom, first one text row per entry in fields, then one image
     * row per entry in imageFields. The caller only invokes this when bottom is non-null, because
     * bottomDTO is dereferenced without a check.
     */
    private void getDescInfo(OrderProductMessage msg) {
        OrderProductMessage.BottomDTO bottomDTO = msg.bottom;
        // Clears the rows left by an earlier bind, otherwise rows from several messages would pile
        // up in the same layout.
        itemDescLayout.removeAllViews();
        List<OrderProductMessage.BottomDTO.FieldsDTO> fields = bottomDTO.fields;
        if (fields != null) {
            int size = fields.size();
            for (int i = 0; i < size; i++) {
                OrderProductMessage.BottomDTO.FieldsDTO field = bottomDTO.fields.get(i);
                // Inflating with the parent but attachToRoot false gives the row LinearLayout
                // params; the row is attached explicitly by addView below.
                View view = LayoutInflater.from(itemDescLayout.getContext()).inflate(R.layout.message_fields_item, itemDescLayout, false);
                TextView key = view.findViewById(R.id.key);
                TextView value = view.findViewById(R.id.value);

                // An empty or null key or value hides that TextView, so a row can show only a key,
                // only a value, or nothing.
                if (!TextUtils.isEmpty(field.key)) {
                    key.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(key, field.key);
                } else {
                    key.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(field.value)) {
                    value.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(value, field.value);
                } else {
                    value.setVisibility(View.GONE);
                }
                itemDescLayout.addView(view);
            }
        }

        List<OrderProductMessage.BottomDTO.FieldsDTO> imageFields = bottomDTO.imageFields;
        if (imageFields != null) {
            int size = imageFields.size();
            // Collects every image URL in list order and is shared by all click listeners of this
            // bind. Because the loop finishes before any tap, each listener sees the full list,
            // and position indexes into it.
            final ArrayList<String> moreImages = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                final int position = i;
                OrderProductMessage.BottomDTO.FieldsDTO field = bottomDTO.imageFields.get(i);
                View view = LayoutInflater.from(itemDescLayout.getContext()).inflate(R.layout.message_fields_image_item, itemDescLayout, false);
                TextView key = view.findViewById(R.id.key);
                ImageView image = view.findViewById(R.id.image);
                moreImages.add(field.image);

                if (!TextUtils.isEmpty(field.key)) {
                    key.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(key, field.key);
                } else {
                    key.setVisibility(View.GONE);
                }

                // Scale the image to the available width, keeping its aspect ratio when known
                int width = ScreenUtil.getScreenWidth(itemDescLayout.getContext()) - ScreenUtil.dip2px(136);
                // With no known size the image is square. Example: a screen width of 1080 px at
                // density 3 gives 1080 - 408 = 672 px wide; a field of 400 x 300 then gets 672 *
                // 300 / 400 = 504 px high.
                int height = width;
                if (field.width != 0 && field.height != 0) {
                    height = (int)(width * (((float)field.height)/field.width));
                }

                // Writes into the existing layout params rather than replacing them, so the params
                // created during inflation with a parent must be present.
                image.getLayoutParams().width = width;
                image.getLayoutParams().height = height;

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("urls", moreImages);
                        intent.putExtra("isAll", false);
                        intent.putExtra("selected", position);
                        goActionPage("telnetor://view_pager", intent);
                    }
                });
                // Loads with a 4 dp corner radius at the same pixel size just given to the view.
                GlideEngine.loadCornerImageWithoutPlaceHolder(image, field.image, ScreenUtil.dip2px(4), width, height);
                itemDescLayout.addView(view);
            }
        }
    }

    private void goActionPage(String way, Intent intent) {
        try {
            if (TextUtils.isEmpty(way)) {
                return;
            }
            if (way.startsWith("http")) {
                way = "telnetor://web?url=" + encodeUrl(way);
            }
            if (intent == null) {
                intent = new Intent();
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(way));
            // The activity is started from the application context rather than an Activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ServiceInitializer.getAppContext().startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the whole card in a fixed order: header, middle block, description rows, buttons and
     * card click, then bubble padding. With a null product message only the header reset and
     * padding run, and the other views keep what they showed before.
     */
    private void loadOrderView(final OrderProductMessageBean messageBean) {
        msgContentFrame.setClickable(true);
        loadTopView(messageBean);

        if (messageBean.getProductMessage() != null) {
            // Both dividers start hidden. divider1 appears when there is a bottom block, and it is
            // hidden again in favour of divider2 when a button bar is shown.
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            if (messageBean.getProductMessage().middle != null) {
                OrderProductMessage.MiddleDTO middleDTO = messageBean.getProductMessage().middle;
                textTitle.setText(middleDTO.title);

                if (!TextUtils.isEmpty(middleDTO.subTitle)) {
                    // Subtitles longer than 16 chars are cut with an ellipsis. For example, a
                    // 20-char subtitle shows its first 16 chars plus "…", and a 16-char one is
                    // shown whole.
                    if (middleDTO.subTitle.length() > 16) {
                        textContent.setText(middleDTO.subTitle.substring(0, 16) + "…");
                    } else {
                        textContent.setText(middleDTO.subTitle);
                    }

                } else {
                    textContent.setText("");
                }
                int radius = ScreenUtil.dip2px(10);
                GlideEngine.loadCornerImageWithoutPlaceHolder(imageView, middleDTO.img, null, radius);
                // Tags are joined with two non-breaking-space entities and rendered as HTML. For
                // example, ["A", "B", "C"] becomes "A&nbsp;&nbsp;B&nbsp;&nbsp;C", and a single tag
                // gets no separator.
                if (middleDTO.tags != null && !middleDTO.tags.isEmpty()) {
                    int size = middleDTO.tags.size();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        builder.append(middleDTO.tags.get(i));
                        if (i < (size - 1)) {
                            builder.append("&nbsp;&nbsp;");
                        }
                    }
                    ViewUtils.setHtmlText(tagsText, builder.toString());
                } else {
                    tagsText.setText("");
                }
            } else {
                // Clears the middle block so a recycled holder does not show the previous
                // message's title, tags or image.
                textTitle.setText("");
                textContent.setText("");
                tagsText.setText("");
                imageView.setImageDrawable(null);
            }

            if (messageBean.getProductMessage().bottom != null) {
                divider1.setVisibility(View.VISIBLE);
                getDescInfo(messageBean.getProductMessage());
            } else {
                itemDescLayout.removeAllViews();
            }

            final int padding = ScreenUtil.dip2px(10);
            // Hides the button bar and drops old buttons before choosing a side, so a message with
            // no button block shows no bar.
            bottomLayout.setVisibility(View.GONE);
            btnsLayout.removeAllViews();
            // A received message uses toBtns and toClick; the current user's own message uses
            // fromBtns and click. The two branches otherwise build the bar the same way.
            if (!messageBean.isSelf()) {
                if (messageBean.getProductMessage().toBtns != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.VISIBLE);
                    if (messageBean.getProductMessage().toBtns.show != null) {
                        List<OrderProductMessage.FromBtnsBean> buttons = messageBean.getProductMessage().toBtns.show;
                        int size = buttons.size();

                        btnsLayout.removeAllViews();
                        btnsLayout.setVisibility(View.VISIBLE);
                        // Only the last two buttons are shown, added from the end
                        for (int i = (size - 1); i >= 0; i--) {
                            final OrderProductMessage.FromBtnsBean buttonBean = buttons.get(i);
                            TextView textView = (TextView) LayoutInflater.from(btnsLayout.getContext()).inflate(
                                    R.layout.message_order_button, btnsLayout, false);

                            textView.setText(buttonBean.title);
                            // style 0 is plain grey text with no background, 2 is white text on a
                            // red fill, and 3 is red text with a red outline. Any other value gets
                            // black text on the default button background. All styles except 0 get
                            // a 72 dp minimum width and horizontal padding.
                            if (buttonBean.style == 0) {
                                textView.setBackground(null);
                                textView.setTextColor(Color.parseColor("#757575"));
                            } else if (buttonBean.style == 2) {
                                textView.setMinWidth(ScreenUtil.dip2px(72));
                                textView.setPadding(padding, 0, padding, 0);
                                textView.setTextColor(Color.WHITE);
                                textView.setBackgroundResource(R.drawable.message_red_button_bg);
                            } else if (buttonBean.style == 3) {
                                textView.setMinWidth(ScreenUtil.dip2px(72));
                                textView.setPadding(padding, 0, padding, 0);
                                textView.setTextColor(Color.parseColor("#ff3341"));
                                textView.setBackgroundResource(R.drawable.message_red_stroke_bg);
                            } else {
                                textView.setMinWidth(ScreenUtil.dip2px(72));
                                textView.setPadding(padding, 0, padding, 0);
                                textView.setTextColor(Color.BLACK);
                                textView.setBackgroundResource(R.drawable.chat_button_bg);
                            }
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onButtonAction(buttonBean);
                                }
                            });
                            // Inserting at index 0 while walking backwards keeps the buttons in
                            // their list order from left to right.
                            btnsLayout.addView(textView, 0);
                            if (i == (size - 2)) {
                                break;
                            }
                        }
                    }

                    // Buttons in the hide list are reachable only through the more button's pop
                    // menu, which lists all of them.
                    if (messageBean.getProductMessage().toBtns.hide != null && !messageBean.getProductMessage().toBtns.hide.isEmpty()) {
                        final List<OrderProductMessage.FromBtnsBean> hideButtons = messageBean.getProductMessage().toBtns.hide;
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMorePopMenu(v, hideButtons);
                            }
                        });
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                }

                // The card click runs toClick through onButtonAction. A null toClick removes any
                // listener left from an earlier bind.
                if (messageBean.getProductMessage().toClick != null) {
                    msgContentFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonAction(messageBean.getProductMessage().toClick);
                        }
                    });
                } else {
                    msgContentFrame.setOnClickListener(null);
                }
            } else {
                // The current user's own message: same bar logic as above, but driven by fromBtns.
                if (messageBean.getProductMessage().fromBtns != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.VISIBLE);

                    if (messageBean.getProductMessage().fromBtns.show != null) {
                        List<OrderProductMessage.FromBtnsBean> buttons = messageBean.getProductMessage().fromBtns.show;
                        int size = buttons.size();

                        btnsLayout.removeAllViews();
                        btnsLayout.setVisibility(View.VISIBLE);
                        // Only the last two buttons are shown, added from the end
                        for (int i = (size - 1); i >= 0; i--) {
                            final OrderProductMessage.FromBtnsBean buttonBean = buttons.get(i);
                            TextView textView = (TextView) LayoutInflater.from(btnsLayout.getContext()).inflate(
                                R.layout.message_order_button, btnsLayout, false);

                            textView.setText(buttonBean.title);
                            if (buttonBean.style == 0) {
                                textView.setBackground(null);
                                textView.setTextColor(Color.parseColor("#757575"));
                            } else if (buttonBean.style == 2) {
                                textView.setMinWidth(ScreenUtil.dip2px(72));
                                textView.setPadding(padding, 0, padding, 0);
                                textView.setTextColor(Color.WHITE);
                                textView.setBackgroundResource(R.drawable.message_red_button_bg);
                            } else if (buttonBean.style == 3) {
                                textView.setMinWidth(ScreenUtil.dip2px(72));
                                textView.setPadding(padding, 0, padding, 0);
                                textView.setTextColor(Color.parseColor("#ff3341"));
                                textView.setBackgroundResource(R.drawable.message_red_stroke_bg);
                            } else {
                                textView.setMinWidth(ScreenUtil.dip2px(72));
                                textView.setPadding(padding, 0, padding, 0);
                                textView.setTextColor(Color.BLACK);
                                textView.setBackgroundResource(R.drawable.chat_button_bg);
                            }
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onButtonAction(buttonBean);
                                }
                            });
                            btnsLayout.addView(textView, 0);
                            if (i == (size - 2)) {
                                break;
                            }
                        }
                    }

                    if (messageBean.getProductMessage().fromBtns.hide != null && !messageBean.getProductMessage().fromBtns.hide.isEmpty()) {
                        final List<OrderProductMessage.FromBtnsBean> hideButtons = messageBean.getProductMessage().fromBtns.hide;
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMorePopMenu(v, hideButtons);
                            }
                        });
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                }

                // The card click runs click through onButtonAction, or is cleared when absent.
                if (messageBean.getProductMessage().click != null) {
                    msgContentFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonAction(messageBean.getProductMessage().click);
                        }
                    });
                } else {
                    msgContentFrame.setOnClickListener(null);
                }
            }
        }

        // Bubble padding of 10 dp horizontally and 8 dp vertically is applied on every bind,
        // including when there is no product message.
        int paddingBottom = ScreenUtil.dip2px(8);
        int padding = ScreenUtil.dip2px(10);
        msgArea.setPadding(padding, paddingBottom, padding, paddingBottom);
    }

    /**
     * Hides the header first and shows it again only if at least one of title, rightText, subTitle
     * or leftIcon is non-empty; each of these views is shown or hidden on its own. A self-sent
     * message with fromTop uses fromTop. Any other message, including a self-sent one without
     * fromTop, falls back to top.
     */
    private void loadTopView(final OrderProductMessageBean messageBean) {
        topLayout.setVisibility(View.GONE);
        if (messageBean.getProductMessage() != null) {
            if (messageBean.isSelf() && messageBean.getProductMessage().fromTop != null) {
                OrderProductMessage.TopDTO topDTO = messageBean.getProductMessage().fromTop;
                if (!TextUtils.isEmpty(topDTO.title)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(topTitle, topDTO.title);
                } else {
                    topTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(topDTO.rightText)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTime.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(topTime, topDTO.rightText);
                } else {
                    topTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(topDTO.subTitle)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topSubTitle.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(topSubTitle, topDTO.subTitle);
                } else {
                    topSubTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(topDTO.leftIcon)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topIcon.setVisibility(View.VISIBLE);
                    // The icon is loaded only when its URL is non-empty, and is hidden otherwise.
                    GlideEngine.loadImage(topIcon, topDTO.leftIcon);
                } else {
                    topIcon.setVisibility(View.GONE);
                }
            } else if (messageBean.getProductMessage().top != null) {
                OrderProductMessage.TopDTO topDTO = messageBean.getProductMessage().top;
                if (!TextUtils.isEmpty(topDTO.title)) {
                    topLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(topTitle, topDTO.title);
                    topTitle.setVisibility(View.VISIBLE);
                } else {
                    topTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(topDTO.rightText)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTime.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(topTime, topDTO.rightText);
                } else {
                    topTime.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(topDTO.subTitle)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topSubTitle.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(topSubTitle, topDTO.subTitle);
                } else {
                    topSubTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(topDTO.leftIcon)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topIcon.setVisibility(View.VISIBLE);
                    GlideEngine.loadImage(topIcon, topDTO.leftIcon);
                } else {
                    topIcon.setVisibility(View.GONE);
                }
            } else {
                topLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type 0 sends way and param to the presenter, with an empty map standing in for a null param;
     * nothing happens when presenter is null. type 1 opens way as a URI. Any other type shows
     * message as a toast when it is non-empty.
     */
    private void onButtonAction(OrderProductMessage.FromBtnsBean btn) {
        if (btn.type == 0) {
            if (presenter != null) {
                presenter.sendImButtonAction(btn.way, btn.param == null ? new HashMap<>() : btn.param);
            }
        } else if (btn.type == 1) {
            try {
                String way = btn.way;
                if (TextUtils.isEmpty(way)) {
                    return;
                }
                // Same http wrapping as goActionPage, but with a fresh Intent, so no extras are
                // passed.
                if (way.startsWith("http")) {
                    way = "telnetor://web?url=" + encodeUrl(way);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(way));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceInitializer.getAppContext().startActivity(intent);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(btn.message)) {
            ToastUtils.show(btn.message);
        }
    }

    public String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return url;
    }

    @Override
    public void layoutVariableViews(final TUIMessageBean msg, final int position) {

        // The cast throws ClassCastException if this holder is ever bound to a message bean of
        // another type.
        OrderProductMessageBean messageBean = (OrderProductMessageBean) msg;
        loadOrderView(messageBean);
        // The background is set after loadOrderView, so it is chosen only by sender. Own messages
        // get the light white bubble and received messages the light bubble.
        if (messageBean.isSelf()) {
            msgArea.setBackgroundResource(R.drawable.chat_bubble_self_bg_light_white);
        } else {
            msgArea.setBackgroundResource(R.drawable.chat_bubble_other_bg_light);
        }
    }

    /**
     * Builds one menu action per hidden button, each routed to onButtonAction, then toggles the
     * menu. A tap that finds a menu recorded hides it, clears the field and returns without using
     * the new list. Otherwise it opens a new menu without face icons, anchored to the tapped view.
     */
    public void showMorePopMenu(View view, List<OrderProductMessage.FromBtnsBean> buttons) {
        List<ChatPopMenu.ChatPopMenuAction> datas = new ArrayList<>();
        int size = buttons.size();
        for (int i = 0; i < size; i++) {
            final OrderProductMessage.FromBtnsBean item = buttons.get(i);
            ChatPopMenu.ChatPopMenuAction action = new ChatPopMenu.ChatPopMenuAction();
            action.setActionName(item.title);
            action.setActionClickListener(new ChatPopMenu.ChatPopMenuAction.OnClickListener() {
                @Override
                public void onClick() {
                    onButtonAction(item);
                }
            });
            datas.add(action);
        }
        // A second tap on the more button closes the open menu
        if (moreButtonPopMenu != null) {
            moreButtonPopMenu.hide();
            moreButtonPopMenu = null;
            return;
        }
        moreButtonPopMenu = new ChatPopMenu(itemView.getContext());
        moreButtonPopMenu.setShowFaces(false);
        moreButtonPopMenu.setChatPopMenuList(datas);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        moreButtonPopMenu.show(view, 0);
    }

    /**
     * Supplies the content layout for this message type; its views must include the ids looked up
     * in the constructor.
     */
    @Override
    public int getVariableLayout() {
        return R.layout.message_order_product_content_item;
    }
}

/*
 * Renders a rich order or product card in the chat list. The card has an optional header row, a
 * middle block (title, shortened subtitle, rounded image and joined tags), a list of key/value
 * rows, and a bar of action buttons with an overflow menu. On each bind, layoutViews calls
 * loadTopView and then loadOrderView. Both first reset the views they touch, because a recycled
 * holder still shows the last message. Whether the current user sent the message decides which
 * header, button set and card click apply. Every button, menu entry and card click ends in
 * onButtonAction, which dispatches by type.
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
import com.tencent.qcloud.tuikit.tuichat.bean.OrderProductBigMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.OrderProductBigMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.component.popmenu.ChatPopMenu;
import com.tencent.qcloud.tuikit.tuichat.classicui.component.popmenu.ChatPopMenu.ChatPopMenuAction;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

/**
 * Extends MessageBaseHolder, so msgContentFrame and presenter are inherited, and the card body
 * comes from the layout that getVariableLayout returns.
 */
public class OrderProductBigMessageHolder extends MessageBaseHolder {

    public static final String TAG = "OrderProductBigMessageHolder";


    private final TextView textTitle;
    private final TextView textContent;
    private final ImageView imageView;
    private final TextView textButton;
    private ImageView topIcon;
    private TextView topTitle;
    private TextView topSubTitle;
    private TextView topTime;
    private View topLayout;
    private LinearLayout itemDescLayout;
    private LinearLayout btnsLayout;
    private TextView moreButton;
    /**
     * Bound to the item_price view; it shows the tag list, joined and rendered as HTML.
     */
    private final TextView tagsText;
    private final View itemUrl;
    /**
     * The overflow menu opened by the last tap, or null; showMorePopMenu uses it to toggle the
     * menu closed on the next tap.
     */
    private ChatPopMenu moreButtonPopMenu;
    private FrameLayout bottomLayout;
    private View itemDivider;

    /**
     * Looks up each child view once, so every id here must exist in the layout from
     * getVariableLayout. Later code uses these references directly.
     */
    public OrderProductBigMessageHolder(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.item_title);
        textContent = itemView.findViewById(R.id.item_content);
        imageView = itemView.findViewById(R.id.item_image);
        textButton = itemView.findViewById(R.id.item_button);
        topIcon = itemView.findViewById(R.id.top_icon);
        topTitle = itemView.findViewById(R.id.top_title);
        topSubTitle = itemView.findViewById(R.id.top_subTitle);
        topTime = itemView.findViewById(R.id.top_time);
        topLayout = itemView.findViewById(R.id.top_layout);
        itemDescLayout = itemView.findViewById(R.id.item_desc_layout);
        btnsLayout = itemView.findViewById(R.id.btn_layout);
        moreButton = itemView.findViewById(R.id.more_button);
        tagsText = itemView.findViewById(R.id.item_price);
        itemUrl = itemView.findViewById(R.id.item_url);
        bottomLayout = itemView.findViewById(R.id.bottom_button_layout);
        itemDivider = itemView.findViewById(R.id.item_divider);
    }


    /**
     * Rebuilds the key/value rows from bottom.fields in list order. It clears itemDescLayout first
     * and inflates one message_fields_item row per entry. Each side is set as HTML, or hidden when
     * empty. The caller must pass a message whose bottom is non-null. A null fields list leaves
     * the layout empty.
     */
    private void getDescInfo(OrderProductBigMessageBean msg) {
        OrderProductBigMessage.BottomDTO bottom = msg.getProductMessage().bottom;
        itemDescLayout.removeAllViews();
        if (bottom.fields != null) {
            int count = bottom.fields.size();
            for (int i = 0; i < count; i++) {
                OrderProductBigMessage.BottomDTO.FieldsDTO fieldsDTO = bottom.fields.get(i);
                // attachToRoot is false, so the parent passed here supplies only layout params;
                // the row is attached by the addView call below.
                View view = LayoutInflater.from(btnsLayout.getContext()).inflate(R.layout.message_fields_item, btnsLayout, false);
                TextView key = view.findViewById(R.id.key);
                TextView value = view.findViewById(R.id.value);
                if (!TextUtils.isEmpty(fieldsDTO.key)) {
                    key.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(key, fieldsDTO.key);
                } else {
                    key.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(fieldsDTO.value)) {
                    value.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(value, fieldsDTO.value);
                } else {
                    value.setVisibility(View.GONE);
                }
                itemDescLayout.addView(view);
            }
        }
    }


    /**
     * Fills the middle block, the field rows and the button area for one bind. The title, button
     * row, bottom bar and divider are cleared up front so nothing from a previously bound message
     * survives recycling. When getProductMessage() is null, only the title is cleared and
     * everything else keeps its old state.
     */
    private void loadOrderView(OrderProductBigMessageBean msg) {

        msgContentFrame.setClickable(true);

        textTitle.setText("");
        if (msg.getProductMessage() != null) {
            if (msg.getProductMessage().middle != null) {
                OrderProductBigMessage.MiddleDTO middle = msg.getProductMessage().middle;

                if (!TextUtils.isEmpty(middle.title)) {
                    textTitle.setText(middle.title);
                } else {
                    textTitle.setText("");
                }

                if (!TextUtils.isEmpty(middle.subTitle)) {
                    String title = "";
                    // Subtitles longer than 28 characters are cut to the first 28 plus an
                    // ellipsis. For example, a 40-character subtitle shows characters 0 to 27
                    // followed by "…". A subtitle of exactly 28 is shown whole.
                    if (middle.subTitle.length() > 28) {
                        title = middle.subTitle.substring(0, 28) + "…";
                        textContent.setText(title);
                    } else {
                        textContent.setText(middle.subTitle);
                    }
                } else {
                    textContent.setText("");
                }

                // 10dp corner radius, converted to pixels for the image engine; the image is
                // loaded with no placeholder.
                int round = ScreenUtil.dip2px(10);
                GlideEngine.loadCornerImageWithoutPlaceHolder(imageView, middle.img, null, round);

                // Tags are joined with two HTML non-breaking spaces and rendered as HTML, so
                // ["new","hot"] becomes new&nbsp;&nbsp;hot. No separator follows the last tag, and
                // an empty or null list clears the text.
                if (middle.tags != null && !middle.tags.isEmpty()) {
                    int count = middle.tags.size();
                    StringBuilder buffer = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        buffer.append(middle.tags.get(i));
                        if (i < count - 1) {
                            buffer.append("&nbsp;&nbsp;");
                        }
                    }

                    ViewUtils.setHtmlText(tagsText, buffer.toString());
                } else {
                    tagsText.setText("");
                }
            } else {
                // With no middle block, the subtitle, tags and image are cleared; the title was
                // already blanked above.
                textContent.setText("");
                tagsText.setText("");
                imageView.setImageDrawable(null);
            }
            // With no bottom block, any rows from an earlier bind are removed.
            if (msg.getProductMessage().bottom != null) {
                getDescInfo(msg);
            } else {
                itemDescLayout.removeAllViews();
            }

            // Side padding for every button style except the plain style 0.
            int padding = ScreenUtil.dip2px(10);
            // The bar and divider start hidden on every bind and turn visible only when a show or
            // hide list is non-empty.
            bottomLayout.setVisibility(View.GONE);
            itemDivider.setVisibility(View.GONE);
            btnsLayout.removeAllViews();
            // Messages from others use toBtns and toClick; the user's own messages use fromBtns
            // and click in the else branch.
            if (!msg.isSelf()) {

                if (msg.getProductMessage().toBtns != null) {

                    if (msg.getProductMessage().toBtns.show != null && !msg.getProductMessage().toBtns.show.isEmpty()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        itemDivider.setVisibility(View.VISIBLE);
                        List<OrderProductBigMessage.FromBtnsBean> dto = msg.getProductMessage().toBtns.show;
                        int count = dto.size();
                        btnsLayout.removeAllViews();
                        btnsLayout.setVisibility(View.VISIBLE);
                        // Walks the list from last to first and inserts each button at index 0, so
                        // screen order matches list order. For [A,B,C], C is inserted first, then
                        // B goes before it, then A, giving A B C.
                        for (int i = count - 1; i >= 0; i--) {
                            OrderProductBigMessage.FromBtnsBean buttonBean = dto.get(i);
                            TextView button = (TextView) LayoutInflater.from(btnsLayout.getContext()).inflate(R.layout.message_order_button, btnsLayout, false);
                            button.setText(buttonBean.title);
                            // Style 0 is grey text with no background. Style 2 is a filled red
                            // button with white text, and style 3 is a red outline with red text.
                            // Any other value gets black text on chat_button_bg. Every style
                            // except 0 also gets a 72dp minimum width and the side padding.
                            int style = buttonBean.style;
                            if (style == 0) {
                                button.setBackground(null);
                                button.setTextColor(Color.parseColor("#757575"));
                            } else if (style == 2) {
                                button.setMinWidth(ScreenUtil.dip2px(72));
                                button.setPadding(padding, 0, padding, 0);
                                button.setTextColor(Color.parseColor("#ffffff"));
                                button.setBackgroundResource(R.drawable.message_red_button_bg);
                            } else if (style == 3) {
                                button.setMinWidth(ScreenUtil.dip2px(72));
                                button.setPadding(padding, 0, padding, 0);
                                button.setTextColor(Color.parseColor("#ff3341"));
                                button.setBackgroundResource(R.drawable.message_red_stroke_bg);
                            } else {
                                button.setMinWidth(ScreenUtil.dip2px(72));
                                button.setPadding(padding, 0, padding, 0);
                                button.setTextColor(Color.parseColor("#000000"));
                                button.setBackgroundResource(R.drawable.chat_button_bg);
                            }
                            // Each listener captures its own buttonBean, so a tap dispatches the
                            // entry that created that button.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onButtonAction(buttonBean);
                                }
                            });
                            btnsLayout.addView(button, 0);
                        }
                    }

                    // Entries in hide are not laid out inline. They open from moreButton as a
                    // pop-up menu, and a non-empty hide list alone is enough to show the bottom
                    // bar.
                    if (msg.getProductMessage().toBtns.hide != null && !msg.getProductMessage().toBtns.hide.isEmpty()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        itemDivider.setVisibility(View.VISIBLE);
                        List<OrderProductBigMessage.FromBtnsBean> hide = msg.getProductMessage().toBtns.hide;
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMorePopMenu(moreButton, hide);
                            }
                        });
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                }

                // The card-level action replaces any earlier listener; setting null drops the one
                // left by a previous bind.
                if (msg.getProductMessage().toClick != null) {
                    msgContentFrame.setOnClickListener(v -> {
                        onButtonAction(msg.getProductMessage().toClick);
                    });
                } else {
                    msgContentFrame.setOnClickListener(null);
                }

            } else {
                // Same rules as the branch above, applied to fromBtns, with click as the card
                // action.
                if (msg.getProductMessage().fromBtns != null) {
                    if (msg.getProductMessage().fromBtns.show != null && !msg.getProductMessage().fromBtns.show.isEmpty()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        itemDivider.setVisibility(View.VISIBLE);
                        List<OrderProductBigMessage.FromBtnsBean> dto = msg.getProductMessage().fromBtns.show;
                        int count = dto.size();
                        btnsLayout.removeAllViews();
                        btnsLayout.setVisibility(View.VISIBLE);
                        // Same reverse walk with insertion at index 0, keeping list order on
                        // screen.
                        for (int i = count - 1; i >= 0; i--) {
                            OrderProductBigMessage.FromBtnsBean buttonBean = dto.get(i);
                            TextView button = (TextView) LayoutInflater.from(btnsLayout.getContext()).inflate(R.layout.message_order_button, btnsLayout, false);
                            button.setText(buttonBean.title);
                            int style = buttonBean.style;
                            if (style == 0) {
                                button.setBackground(null);
                                button.setTextColor(Color.parseColor("#757575"));
                            } else if (style == 2) {
                                button.setMinWidth(ScreenUtil.dip2px(72));
                                button.setPadding(padding, 0, padding, 0);
                                button.setTextColor(Color.parseColor("#ffffff"));
                                button.setBackgroundResource(R.drawable.message_red_button_bg);
                            } else if (style == 3) {
                                button.setMinWidth(ScreenUtil.dip2px(72));
                                button.setPadding(padding, 0, padding, 0);
                                button.setTextColor(Color.parseColor("#ff3341"));
                                button.setBackgroundResource(R.drawable.message_red_stroke_bg);
                            } else {
                                button.setMinWidth(ScreenUtil.dip2px(72));
                                button.setPadding(padding, 0, padding, 0);
                                button.setTextColor(Color.parseColor("#000000"));
                                button.setBackgroundResource(R.drawable.chat_button_bg);
                            }
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onButtonAction(buttonBean);
                                }
                            });
                            btnsLayout.addView(button, 0);
                        }

                    }
                    if (msg.getProductMessage().fromBtns.hide != null && !msg.getProductMessage().fromBtns.hide.isEmpty()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        itemDivider.setVisibility(View.VISIBLE);
                        List<OrderProductBigMessage.FromBtnsBean> hide = msg.getProductMessage().fromBtns.hide;
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMorePopMenu(moreButton, hide);
                            }
                        });
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                }
                if (msg.getProductMessage().click != null) {
                    msgContentFrame.setOnClickListener(v -> {
                        onButtonAction(msg.getProductMessage().click);
                    });
                } else {
                    msgContentFrame.setOnClickListener(null);
                }
            }
        }
    }


    /**
     * Shows the header row only when at least one of title, rightText, subTitle or leftIcon is
     * non-empty. The row starts hidden, and each part present turns it back on. Self messages use
     * fromTop when it is non-null. Otherwise, and for every non-self message, top is used. If
     * neither is set, the row stays hidden.
     */
    private void loadTopView(OrderProductBigMessageBean msg) {

        topLayout.setVisibility(View.GONE);

        if (msg.getProductMessage() != null) {
            if (msg.isSelf() && msg.getProductMessage().fromTop != null) {

                OrderProductBigMessage.TopDTO fromTop = msg.getProductMessage().fromTop;
                if (!TextUtils.isEmpty(fromTop.title)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTitle.setText(fromTop.title);
                    topTitle.setVisibility(View.VISIBLE);
                } else {
                    topTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(fromTop.rightText)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTime.setVisibility(View.VISIBLE);
                    topTime.setText(fromTop.rightText);
                } else {
                    topTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(fromTop.subTitle)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topSubTitle.setVisibility(View.VISIBLE);
                    topSubTitle.setText(fromTop.subTitle);
                } else {
                    topSubTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(fromTop.leftIcon)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topIcon.setVisibility(View.VISIBLE);
                    // The icon string is handed to Glide as given, with no checks of its own.
                    GlideEngine.loadImage(topIcon, fromTop.leftIcon);
                } else {
                    topIcon.setVisibility(View.GONE);
                }
            } else if (msg.getProductMessage().top != null) {
                OrderProductBigMessage.TopDTO top = msg.getProductMessage().top;
                if (!TextUtils.isEmpty(top.title)) {
                    topTitle.setText(top.title);
                    topTitle.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(top.rightText)) {
                    topTime.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    topTime.setText(top.rightText);
                } else {
                    topTime.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(top.subTitle)) {
                    topSubTitle.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    topSubTitle.setText(top.subTitle);
                } else {
                    topSubTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(top.leftIcon)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topIcon.setVisibility(View.VISIBLE);
                    GlideEngine.loadImage(topIcon, top.leftIcon);
                } else {
                    topIcon.setVisibility(View.GONE);
                }
            }
        }
    }




    /**
     * Dispatches by type. Type 0 sends way as the action name with param (an empty map if null)
     * through the presenter, and does nothing without a presenter. Type 1 opens way as a URI with
     * ACTION_VIEW, and returns early when way is empty. Any other type shows message as a toast
     * when it is non-empty.
     */
    private void onButtonAction(OrderProductBigMessage.FromBtnsBean buttonBean) {
        int type = buttonBean.type;
        if (type == 0) {
            if (presenter != null) {
                String action = buttonBean.way;
                HashMap<String, Object> param = buttonBean.param == null ? new HashMap<>() : buttonBean.param;
                presenter.sendImButtonAction(action, param);
            }
        } else if (type == 1) {
            try {
                String url = buttonBean.way;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (url.startsWith("http")) {
                    url = "telnetor://web" + "?url=" + encodeUrl(url);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceInitializer.getAppContext().startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (!TextUtils.isEmpty(buttonBean.message)) {
                ToastUtils.show(buttonBean.message);
            }
        }
    }


    /**
     * Form-encodes with UTF-8, so spaces become '+' and '/', ':', '?', '=' are percent-escaped.
     * Java requires every platform to support UTF-8, so the fallback that returns the input
     * unchanged does not run in practice.
     */
    public String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");

        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }




    /**
     * Inflated as this holder's card body; it must contain every id looked up in the constructor.
     */
    @Override
    public int getVariableLayout() {
        return R.layout.message_order_big_product_content_item;
    }

    /**
     * msg must be an OrderProductBigMessageBean, or the cast throws ClassCastException. The header
     * is filled before the card body.
     */
    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);
        // 消息处理 获取消息体 设置控件状态
        OrderProductBigMessageBean orderProductBigMessageBean = (OrderProductBigMessageBean) msg;
        loadTopView(orderProductBigMessageBean);
        loadOrderView(orderProductBigMessageBean);
    }


    /**
     * Builds one menu action per hidden button, titled by its title field, with clicks going to
     * onButtonAction. Then it toggles the menu, anchored to the given view.
     */
    public void showMorePopMenu(View position, List<OrderProductBigMessage.FromBtnsBean> hide) {
        List<ChatPopMenuAction> more = new ArrayList<>();
        int count = hide.size();
        for (int i = 0; i < count; i++) {
            OrderProductBigMessage.FromBtnsBean buttonBean = hide.get(i);
            ChatPopMenuAction chatPopMenuAction = new ChatPopMenuAction();
            chatPopMenuAction.setActionName(buttonBean.title);
            chatPopMenuAction.setActionClickListener(new ChatPopMenuAction.OnClickListener() {
                @Override
                public void onClick() {
                    onButtonAction(buttonBean);
                }
            });
            more.add(chatPopMenuAction);
        }

        // A menu from an earlier tap is hidden and released and the freshly built list is dropped.
        // The tap after that opens a new menu.
        if (moreButtonPopMenu != null) {
            moreButtonPopMenu.hide();
            moreButtonPopMenu = null;
            return;
        }

        moreButtonPopMenu = new ChatPopMenu(itemView.getContext());
        moreButtonPopMenu.setShowFaces(false);
        moreButtonPopMenu.setChatPopMenuList(more);

        int[] location = new int[2];
        position.getLocationOnScreen(location);
        moreButtonPopMenu.show(position, 0);

    }


}

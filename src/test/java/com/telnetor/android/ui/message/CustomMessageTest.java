/*
 * Checks each custom chat card of the IM UI kit. A JSON payload is wrapped in a V2TIMMessage by
 * reflection, parsed by its TUIMessageBean, and bound with show into a new holder at position 0.
 * bind parses a second payload into the same holder, the way a list reuses rows, to check that
 * nothing of the earlier card stays. Assertions read texts by view id. They also read the next
 * activity the application started: http links go out wrapped in the app's web link with the
 * address URL-encoded in its url parameter, while telnetor links go out unchanged.
 */
package com.telnetor.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.*;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** Each custom card as the IM delivers it: parsed by its bean, bound by its holder, its clicks open its links. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageTest {

    @Test
    public void commodityCardShowsAndOpensItsLinks() throws Exception {
        // A tap on the card frame opens productUrl; a tap on the button opens toBtn's way.
        CommodityMessageHolder holder = show(new CommodityMessageBean(), "{'businessID':'product','productTitle':'Lake tour',"
                + "'productPrice':'¥99','productUrl':'https://m.example.com/p?id=7',"
                + "'toBtn':{'title':'Book','type':1,'way':'telnetor://order/detail?id=7','style':'2'}}", CommodityMessageHolder::new);
        assertEquals("Lake tour", text(holder.itemView, R.id.item_title));
        assertEquals("¥99", text(holder.itemView, R.id.item_price));
        assertEquals("Book", text(holder.itemView, R.id.item_button));
        holder.msgContentFrame.performClick();
        assertEquals("telnetor://web?url=https%3A%2F%2Fm.example.com%2Fp%3Fid%3D7", nextLink().getDataString());
        holder.itemView.findViewById(R.id.item_button).performClick();
        assertEquals("telnetor://order/detail?id=7", nextLink().getDataString());
    }

    @Test
    public void recycledCommodityCardsPlainButtonRunsNoEarlierAction() throws Exception {
        CommodityMessageHolder holder = show(new CommodityMessageBean(), "{'productTitle':'Lake tour',"
                + "'toBtn':{'title':'Book','type':1,'way':'telnetor://order/detail?id=7'}}", CommodityMessageHolder::new);
        // The second payload has no toBtn, so the button falls back to its default label, 立即预订.
        bind(holder, new CommodityMessageBean(), "{'productTitle':'Hotel'}");
        assertEquals("立即预订", text(holder.itemView, R.id.item_button));
        holder.itemView.findViewById(R.id.item_button).performClick();
        // No activity starts, so the click action from the first binding was cleared when the row
        // was reused.
        assertNull(nextLink());
    }

    @Test
    public void noticeShowsItsTextAndOpensItsPage() throws Exception {
        CommonNoticeMessageHolder holder = show(new CommonSystemMessageBean(),
                "{'businessID':'strong_system_tip','text':'Update the app','url':'https://m.example.com/up'}", CommonNoticeMessageHolder::new);
        assertEquals("Update the app", text(holder.itemView, R.id.notice_message));
        holder.itemView.findViewById(R.id.common_notice).performClick();
        assertEquals("telnetor://web?url=https%3A%2F%2Fm.example.com%2Fup", nextLink().getDataString());
    }

    @Test
    public void noticeWithoutALinkStaysOnTap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device does: a link no screen takes throws
        CommonNoticeMessageHolder holder = show(new CommonSystemMessageBean(),
                "{'businessID':'strong_system_tip','text':'Update the app'}", CommonNoticeMessageHolder::new);
        // Without a url the tap must start nothing and, with activity checks on, must not throw.
        holder.itemView.findViewById(R.id.common_notice).performClick();
        assertNull(nextLink());
    }

    @Test
    public void prohibitionNoticeShowsItsContent() throws Exception {
        ErrorNoticeMessageHolder holder = show(new ErrorCommonSystemMessageBean(),
                "{'businessID':'user_prohibition_tip','form':{'content':'You are muted'}}", ErrorNoticeMessageHolder::new);
        assertEquals("You are muted", text(holder.itemView, R.id.notice_message));
    }

    @Test
    public void revokeShowsWhoRevoked() throws Exception {
        TextRevokeMessageHolder holder = show(new TextRevokeMessageBean(), "{'revokeType':'system','revokeName':'admin'}",
                TextRevokeMessageHolder::new);
        // revokeName is put into the sentence 此消息已被…撤回.
        assertEquals("此消息已被admin撤回", text(holder.itemView, R.id.msg_body_tv));
    }

    @Test
    public void orderCardListsItsLinesAndOpensItsLink() throws Exception {
        OrderMessageHolder holder = show(new OrderMessageBean(), "{'businessID':'order_detail','title':'Order 7',"
                + "'contents':['Paid','2 adults'],'url':'telnetor://order/detail?id=7'}", OrderMessageHolder::new);
        assertEquals("Order 7", text(holder.itemView, R.id.item_title));
        // The contents entries are joined with newlines in one text view.
        assertEquals("Paid\n2 adults", text(holder.itemView, R.id.item_content));
        holder.msgContentFrame.performClick();
        assertEquals("telnetor://order/detail?id=7", nextLink().getDataString());
    }

    @Test
    public void orderProductCardShowsFieldsAndButtonsOfTheReceiver() throws Exception {
        OrderProductMessageHolder holder = show(new OrderProductMessageBean(), "{'middle':{'title':'Lake tour','subTitle':'Two days'},"
                + "'bottom':{'fields':[{'key':'Date','value':'May 1'}]},'toClick':{'type':1,'way':'telnetor://order/detail?id=7'},"
                + "'toBtns':{'show':[{'title':'Cancel','type':1},{'title':'Refund','type':1,'way':'telnetor://refund?id=7'},"
                + "{'title':'Pay','type':1,'way':'https://m.example.com/pay?id=7','style':2}]}}", OrderProductMessageHolder::new);
        assertEquals("Lake tour", text(holder.itemView, R.id.item_title));
        assertEquals("May 1", text(holder.itemView, R.id.value));
        // The receiver-side button row replaces the single button, so item_button stays empty.
        assertEquals("", text(holder.itemView, R.id.item_button)); // the card carries no placeholder word
        ViewGroup buttons = holder.itemView.findViewById(R.id.btn_layout);
        assertEquals(2, buttons.getChildCount()); // the last two buttons show
        assertEquals("Refund", ((TextView) buttons.getChildAt(0)).getText().toString());
        // Pay has an http way, so it opens wrapped in the web link; the card frame opens toClick's
        // way.
        buttons.getChildAt(1).performClick();
        assertEquals("telnetor://web?url=https%3A%2F%2Fm.example.com%2Fpay%3Fid%3D7", nextLink().getDataString());
        holder.msgContentFrame.performClick();
        assertEquals("telnetor://order/detail?id=7", nextLink().getDataString());
    }

    @Test
    public void recycledOrderProductCardKeepsNothingOfTheEarlierCard() throws Exception {
        OrderProductMessageHolder holder = show(new OrderProductMessageBean(), "{'middle':{'title':'Lake tour'},"
                + "'bottom':{'fields':[{'key':'Date','value':'May 1'}]},'toClick':{'type':1,'way':'telnetor://order/detail?id=7'},"
                + "'toBtns':{'show':[{'title':'Refund','type':1,'way':'telnetor://refund?id=7'}]}}", OrderProductMessageHolder::new);
        // The second card has no middle, bottom, toClick or shown buttons, only hidden ones. Its
        // title, field rows and button row must come out empty, and the frame must open nothing.
        bind(holder, new OrderProductMessageBean(), "{'top':{'title':'Closed'},'toBtns':{'hide':[{'title':'Delete','type':1}]}}");
        assertEquals("", text(holder.itemView, R.id.item_title));
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.item_desc_layout)).getChildCount());
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.btn_layout)).getChildCount());
        holder.msgContentFrame.performClick();
        assertNull(nextLink());
    }

    @Test
    public void bigOrderProductCardShowsAndOpensItsButton() throws Exception {
        OrderProductBigMessageHolder holder = show(new OrderProductBigMessageBean(), "{'businessID':'order_service_big',"
                + "'middle':{'title':'Hotel','tags':['Breakfast']},'top':{'title':'Booked'},"
                + "'toBtns':{'show':[{'title':'See','type':1,'way':'telnetor://order/detail?id=8'}]}}", OrderProductBigMessageHolder::new);
        assertEquals("Hotel", text(holder.itemView, R.id.item_title));
        // top's title shows in top_title, separate from middle's title.
        assertEquals("Booked", text(holder.itemView, R.id.top_title));
        ((ViewGroup) holder.itemView.findViewById(R.id.btn_layout)).getChildAt(0).performClick();
        assertEquals("telnetor://order/detail?id=8", nextLink().getDataString());
    }

    @Test
    public void recycledBigOrderProductCardKeepsNothingOfTheEarlierCard() throws Exception {
        OrderProductBigMessageHolder holder = show(new OrderProductBigMessageBean(), "{'middle':{'title':'Hotel','subTitle':'Two nights',"
                + "'tags':['Breakfast']},'bottom':{'fields':[{'key':'Date','value':'May 1'}]},'toClick':{'type':1,'way':'telnetor://order/detail?id=8'},"
                + "'toBtns':{'show':[{'title':'See','type':1,'way':'telnetor://order/detail?id=8'}]}}", OrderProductBigMessageHolder::new);
        bind(holder, new OrderProductBigMessageBean(), "{'top':{'title':'Closed'},'toBtns':{'hide':[{'title':'Delete','type':1}]}}");
        // Content and price must be emptied when the new card lacks subTitle and fields.
        assertEquals("", text(holder.itemView, R.id.item_content));
        assertEquals("", text(holder.itemView, R.id.item_price));
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.item_desc_layout)).getChildCount());
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.btn_layout)).getChildCount());
        holder.msgContentFrame.performClick();
        assertNull(nextLink());
    }

    @Test
    public void orderProductDetailOpensTheReceiversButtonLink() throws Exception {
        // There is no toClick here: a tap on the card frame opens receiveButton's way.
        OrderProductDetailMessageHolder holder = show(new OrderProductDetailMessageBean(), "{'title':'Lake tour','subTitle':'Two days',"
                + "'receiveButton':{'title':'See','type':1,'way':'telnetor://product/detail?id=7'}}", OrderProductDetailMessageHolder::new);
        assertEquals("Lake tour", text(holder.itemView, R.id.item_title));
        assertEquals("See", text(holder.itemView, R.id.item_button));
        holder.msgContentFrame.performClick();
        assertEquals("telnetor://product/detail?id=7", nextLink().getDataString());
    }

    @Test
    public void voucherCardOpensItsButtonLink() throws Exception {
        VoucherMessageHolder holder = show(new VoucherMessageBean(), "{'businessID':'send_voucher','title':'¥20 off',"
                + "'button':{'title':'Use','type':1,'way':'telnetor://coupon/list'}}", VoucherMessageHolder::new);
        assertEquals("¥20 off", text(holder.itemView, R.id.item_title));
        assertEquals("Use", text(holder.itemView, R.id.item_button));
        holder.itemView.findViewById(R.id.item_button).performClick();
        assertEquals("telnetor://coupon/list", nextLink().getDataString());
    }

    @Test
    public void voucherCardOfButtonAndLinesOpensItsButton() throws Exception {
        // Each contents entry shows its key and value run together, one line per entry; an entry
        // without a key shows its value alone.
        VoucherMessageHolder holder = show(new VoucherMessageBean(), "{'contents':[{'key':'Value: ','value':'¥20'},{'value':'Until May'}],"
                + "'btn':{'title':'Claim','type':1,'way':'telnetor://coupon/list','style':2}}", VoucherMessageHolder::new);
        assertEquals("Value: ¥20\nUntil May", text(holder.itemView, R.id.item_title));
        holder.itemView.findViewById(R.id.item_button).performClick();
        assertEquals("telnetor://coupon/list", nextLink().getDataString());
    }

    @Test
    public void warningTipsShowTheReceiversSideAndOpenItsButton() throws Exception {
        // Only the to part is bound, its title in title and its button's title in link.
        WarmingTipsMessageHolder holder = show(new WarningTipsMessageBean(), "{'businessID':'tips_warning_card',"
                + "'to':{'title':'Careful','desc_att_app':'Pay only in the app',"
                + "'button':{'title':'Report','type':1,'way':'telnetor://report'}}}", WarmingTipsMessageHolder::new);
        assertEquals("Careful", text(holder.itemView, R.id.title));
        assertEquals("Report", text(holder.itemView, R.id.link));
        // The tap goes to button_layout, the button's container, and opens to.button's way.
        holder.itemView.findViewById(R.id.button_layout).performClick();
        assertEquals("telnetor://report", nextLink().getDataString());
    }

    @Test
    public void screenShareInProgressOpensTheViewer() throws Exception {
        // The viewer link is built from sessionId, conversationId, conversationType and status,
        // with role=buyer and fullscreen=1 added. The test reads it from the url parameter of the
        // started intent.
        ScreenShareMessageHolder holder = show(new ScreenShareMessageBean(), "{'businessID':'screen_share','title':'Room tour',"
                + "'status':'ACTIVE','sessionId':'s1','conversationId':'c1','conversationType':'C2C'}", ScreenShareMessageHolder::new);
        assertEquals("Room tour", text(holder.itemView, R.id.title));
        holder.itemView.findViewById(R.id.button2).performClick();
        assertEquals("https://m.shopapp.example/h5/screen-share/viewer?sessionId=s1&conversationId=c1&conversationType=C2C"
                + "&role=buyer&status=ACTIVE&fullscreen=1", nextLink().getData().getQueryParameter("url"));
    }

    @Test
    public void textImageCardShowsItsTextAndOpensItsImages() throws Exception {
        // A type 0 entry becomes a text view and a type 1 entry an image, in the order of msg.
        TextImageMessageHolder holder = show(new TextImageMessageBean(), "{'msg':[{'type':0,'contents':[{'key':'Day 1: ','value':'Lake'}]},"
                + "{'type':1,'images':[{'url':'https://img.example.com/1.jpg','width':100,'height':50}]}]}", TextImageMessageHolder::new);
        ViewGroup layout = holder.itemView.findViewById(R.id.text_image_layout);
        assertEquals("Day 1: Lake", ((TextView) layout.getChildAt(0)).getText().toString());
        // Tapping the image opens the view pager link, with the image addresses in the urls extra.
        layout.getChildAt(1).performClick();
        Intent pager = nextLink();
        assertEquals("telnetor://view_pager", pager.getDataString());
        assertEquals("https://img.example.com/1.jpg", pager.getStringArrayListExtra("urls").get(0));
    }

    @Test
    public void textImageCardShowsAnImageOfUnknownSizeSquare() throws Exception {
        // The image has no width or height, so its layout params come out square.
        TextImageMessageHolder holder = show(new TextImageMessageBean(), "{'msg':[{'type':1,'images':[{'url':'https://img.example.com/1.jpg'}]}]}",
                TextImageMessageHolder::new);
        ViewGroup.LayoutParams image = ((ViewGroup) holder.itemView.findViewById(R.id.text_image_layout)).getChildAt(0).getLayoutParams();
        assertEquals(image.width, image.height);
    }

    /** Parses a custom message (quotes written as ') with the bean, then binds it in a new holder. */
    private static <H extends MessageBaseHolder> H show(TUIMessageBean bean, String json, Function<View, H> holder) throws Exception {
        set(ServiceInitializer.class, null, "appContext", null); // the kit keeps one application a process, Robolectric makes one a test
        // The single quotes are swapped for double quotes before encoding to UTF-8, so a payload
        // here cannot hold an apostrophe inside a value.
        bean.onProcessMessage(customMessage(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
        // The holder is built from a new LinearLayout in the application context; nothing binds
        // until layoutViews runs.
        H shown = holder.apply(new LinearLayout(RuntimeEnvironment.getApplication()));
        shown.layoutViews(bean, 0);
        return shown;
    }

    /** Binds another message in a holder that showed one before, as a list recycles its rows. */
    private static void bind(MessageBaseHolder holder, TUIMessageBean bean, String json) throws Exception {
        // Reuses the holder as it stands, so whatever the earlier binding left behind shows up in
        // the assertions.
        bean.onProcessMessage(customMessage(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
        holder.layoutViews(bean, 0);
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException if the id is missing from the card's layout.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent nextLink() {
        // Reads the starts recorded on the application; null when nothing started, which the tests
        // use to show that a click opened nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A custom message as the IM SDK hands it over (the stand-in has no builder: its fields are set here). */
    private static V2TIMMessage customMessage(byte[] data) throws Exception {
        // The payload goes in the element's data field, and elemType marks the message as custom,
        // so the bean reads it as a custom element.
        V2TIMCustomElem elem = new V2TIMCustomElem();
        set(V2TIMCustomElem.class, elem, "data", data);
        V2TIMMessage message = new V2TIMMessage();
        set(V2TIMMessage.class, message, "customElem", elem);
        set(V2TIMMessage.class, message, "elemType", V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM);
        return message;
    }

    /**
     * getDeclaredField looks only in type itself, so inherited fields need their declaring class.
     * A null target sets a static field, as show does for appContext.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

package com.telnetor.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CommodityMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.CommodityMessageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A commodity card as the IM delivers it: parsed by its bean, bound by its holder, its clicks open its links. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageTest {

    @Test
    public void commodityCardShowsAndOpensItsLinks() throws Exception {
        String data = "{\"businessID\":\"product\",\"productTitle\":\"Lake tour\",\"productPrice\":\"¥99\","
                + "\"productUrl\":\"https://m.example.com/p?id=7\","
                + "\"toBtn\":{\"title\":\"Book\",\"type\":1,\"way\":\"telnetor://order/detail?id=7\",\"style\":\"2\"}}";
        CommodityMessageBean bean = new CommodityMessageBean();
        bean.onProcessMessage(customMessage(data.getBytes(StandardCharsets.UTF_8)));
        Application app = RuntimeEnvironment.getApplication();
        CommodityMessageHolder holder = new CommodityMessageHolder(new LinearLayout(app));
        holder.layoutViews(bean, 0);

        assertEquals("Lake tour", ((TextView) holder.itemView.findViewById(R.id.item_title)).getText().toString());
        assertEquals("¥99", ((TextView) holder.itemView.findViewById(R.id.item_price)).getText().toString());
        TextView button = holder.itemView.findViewById(R.id.item_button);
        assertEquals("Book", button.getText().toString());
        holder.msgContentFrame.performClick();
        assertEquals("telnetor://web?url=https%3A%2F%2Fm.example.com%2Fp%3Fid%3D7",
                shadowOf(app).getNextStartedActivity().getDataString());
        button.performClick();
        assertEquals("telnetor://order/detail?id=7", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** A custom message as the IM SDK hands it over (the stand-in has no builder: its fields are set here). */
    private static V2TIMMessage customMessage(byte[] data) throws Exception {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        set(V2TIMCustomElem.class, elem, "data", data);
        V2TIMMessage message = new V2TIMMessage();
        set(V2TIMMessage.class, message, "customElem", elem);
        set(V2TIMMessage.class, message, "elemType", V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM);
        return message;
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

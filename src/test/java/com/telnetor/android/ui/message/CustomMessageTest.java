package com.telnetor.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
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
    public void commodityCardShowsAndOpensItsLinks() {
        String data = "{\"businessID\":\"product\",\"productTitle\":\"Lake tour\",\"productPrice\":\"¥99\","
                + "\"productUrl\":\"https://m.example.com/p?id=7\","
                + "\"toBtn\":{\"title\":\"Book\",\"type\":1,\"way\":\"telnetor://order/detail?id=7\",\"style\":\"2\"}}";
        CommodityMessageBean bean = new CommodityMessageBean();
        bean.onProcessMessage(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8)));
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
}

package com.telnetor.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The share sheet from telnetor://share offers the channels it is given and sends through the
 * WeChat stand-in; WeChat's reply comes back to WXEntryActivity, which reports the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void theSheetSharesAndWechatsReplyIsReported() throws Exception {
        // The channel list goes in as an extra alongside the link, and limits the sheet to those
        // channels.
        Intent extras = new Intent().putIntegerArrayListExtra("channels", new ArrayList<>(Arrays.asList(1, 4)));
        // timestamp=42 in the link is matched below by the timestamp carried back in the
        // response's transaction.
        SNSShareActivity sheet = AppLinks.open("telnetor://share?title=Lake&shareUrl=https%3A%2F%2Fm.example%2Fp%2F1&timestamp=42", extras);

        GridView grid = sheet.findViewById(R.id.gv_share);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("微信好友", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("title"));
        assertEquals("新浪微博", ((Map<?, ?>) grid.getAdapter().getItem(1)).get("title"));
        View screen = sheet.getWindow().getDecorView();
        // Measuring and laying out at 1080x1920 makes the grid create its child rows; adapter
        // items alone create no views.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals("微信好友", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_share_text)).getText().toString());
        grid.performItemClick(null, 0, 0);
        assertTrue(sheet.isFinishing());

        // setup() takes the activity through create, start and resume before the response is
        // delivered.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A successful response built by hand, in the shape the SDK hands to onResp.
        BaseResp shared = new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        };
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // The transaction is the JSON the reply path reads for the channel type and the timestamp.
        shared.transaction = "{\"type\":\"1\",\"timestamp\":42}";
        entry.onResp(shared);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the share report; earlier ones may come from other parts of the
        // flow.
        Intent report = sent.get(sent.size() - 1);
        assertEquals("weixin.share.success.action", report.getAction());
        // The channel is reported as the string from the transaction's type, and the timestamp as
        // a long.
        assertEquals("1", report.getStringExtra("channel"));
        assertEquals(42L, report.getLongExtra("timestamp", 0));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weiboContentWithAPercentSignGoesToWeibo() throws Exception {
        // wbContent decodes to a text with a literal percent sign, since %25 is the escaped
        // percent.
        SNSShareActivity sheet = AppLinks.open("telnetor://share?title=Lake&shareUrl=https%3A%2F%2Fm.example%2Fp%2F1&wbContent=Lake%20tour%2050%25%20off", null);
        GridView grid = sheet.findViewById(R.id.gv_share);
        // Without a channels extra, the Weibo entry is at index 2.
        assertEquals("新浪微博", ((Map<?, ?>) grid.getAdapter().getItem(2)).get("title"));
        grid.performItemClick(null, 2, 2);
        // The Weibo stand-in reports Weibo as not available, so no completion closes the sheet.
        assertFalse(sheet.isFinishing());
    }
}

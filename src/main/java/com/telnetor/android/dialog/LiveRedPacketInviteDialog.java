/*
 * Reuses the red packet card with its own layout, and after the inherited initData runs it
 * replaces the user name line with a fixed thank-you text.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;

import com.telnetor.android.R;

public class LiveRedPacketInviteDialog extends LiveRedPacketDialog {

    @Override
    public int getDialogId() {
        return R.layout.live_red_packet_invite_dialog;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        userNameView.setText("谢谢帮我助力，送你1个分享红包");
    }
}

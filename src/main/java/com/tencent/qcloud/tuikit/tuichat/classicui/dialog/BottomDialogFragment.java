/*
 * Full-width bottom sheet offering a close button and five report reasons. setupView wires all six
 * views to the one click listener from the base class. Each reason gets an Integer tag from 1 to
 * 5, so the shared listener can tell which one was chosen. The close button has no tag, so a null
 * tag marks a close. The listener must be set before setupView runs; otherwise nothing responds to
 * clicks.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.dialog.BaseDialogFragment2;
import com.tencent.qcloud.tuikit.tuichat.R;

public class BottomDialogFragment extends BaseDialogFragment2 {

    @Override
    public int getDialogId() {
        return R.layout.chat_bottom_dialog_layout;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    /**
     * Reads the default display's metrics so the sheet spans the screen width in pixels. This
     * needs mActivity to be set.
     */
    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int getDialogTheme() {
        return R.style.Chat_BaseActionSheet;
    }

    @Override
    public void setupView(View v, Bundle savedInstanceState) {
        ImageView chatDialogClose = (ImageView)v.findViewById(R.id.chat_dialog_close);
        TextView reportText1 = (TextView)v.findViewById(R.id.chat_report_text1);
        TextView reportText2 = (TextView)v.findViewById(R.id.chat_report_text2);
        TextView reportText3 = (TextView)v.findViewById(R.id.chat_report_text3);
        TextView reportText4 = (TextView)v.findViewById(R.id.chat_report_text4);
        TextView reportText5 = (TextView)v.findViewById(R.id.chat_report_text5);
        // With no listener, none of the six views get a click handler, not even the close button.
        if(this.onClickListener!=null) {
            chatDialogClose.setOnClickListener(this.onClickListener);
            reportText1.setOnClickListener(this.onClickListener);
            // The tag is an autoboxed Integer, so the listener should cast getTag() to Integer;
            // for example, a tap on the third reason yields 3.
            reportText1.setTag(1);
            reportText2.setOnClickListener(this.onClickListener);
            reportText2.setTag(2);
            reportText3.setOnClickListener(this.onClickListener);
            reportText3.setTag(3);
            reportText4.setOnClickListener(this.onClickListener);
            reportText4.setTag(4);
            reportText5.setOnClickListener(this.onClickListener);
            reportText5.setTag(5);
        }
    }

    /**
     * Left empty because the layout's text and behaviour are all set in setupView.
     */
    @Override
    public void setupData(Bundle savedInstanceState) {

    }
}

/*
 * Shows a list of club member cards in a dialog pinned to the bottom of the screen at full display
 * width, and lets the user pick at most one card whose status is 1. The picked card is kept in two
 * places that stay in step: each bean's checkFlag, and the tag of the confirm button, which the
 * click listener given to the dialog can read when confirm is tapped. Tapping a card with any
 * other status opens that card's url and closes the dialog instead. setMembers must be called
 * before setupView, which hands the list to the adapter, and setupData writes to views that
 * setupView looks up, so it needs them found first.
 */
package com.telnetor.android.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.ui.pass.bean.ClubMemberCardBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.view.text.R;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.image.ImageLoader;

import java.util.ArrayList;

import com.telnetor.android.util.ViewUtils;

public class ClubCardDialog extends BaseDialogFragment {

    public TextView titleView;
    public ListView listView;
    public ImageView closeButton;
    public TextView confirmButton;
    public TextView messageView;
    public ClubMemberAdapter adapter;
    /**
     * Card beans shown by the adapter; while this is null, selectCard does nothing.
     */
    public ArrayList<ClubMemberCardBean> members;

    // the first available card is preselected only once
    public boolean defaultChecked = false;

    // toggles the card at the given position and unchecks all others
    public final void selectCard(int currentPosition) {

        int size;

        // With no list there is nothing to toggle, so the method returns without touching the
        // confirm button's tag.
        if (members != null) {
            size = members.size();
        } else {
            return;
        }

        // With three cards and card 1 checked, selectCard(1) unchecks it and clears the tag, while
        // selectCard(2) checks card 2, puts it on the tag and clears card 1, so at most one flag
        // stays true.
        for (int i = 0; i < size; i++) {

            if (currentPosition == i) {
                members.get(i).checkFlag = !members.get(i).checkFlag;

                if (!members.get(i).checkFlag) {
                    // The tag always mirrors the one checked card, so confirming after an uncheck
                    // sees null rather than the card that was just unchecked.
                    confirmButton.setTag(null);
                } else {
                    confirmButton.setTag(members.get(i));
                }
            } else {
                members.get(i).checkFlag = false;
            }
        }
    }

    @Override
    public int getDialogTheme() {
        return 2131886319;
    }

    @Override
    public int getDialogId() {
        return 2131493105;
    }

    @Override
    public int getDialogWidth() {
        final DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the host activity, so the returned width is
        // the full screen width in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

        // The arguments must be set before the dialog is shown, because they are read without a
        // null check.
        Bundle bundle = getArguments();
        String title = bundle.getString("titleTag");

        // The title is always made visible; a missing or empty "titleTag" falls back to the fixed
        // default text below.
        titleView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("请选择1个宝贝预约");
        }

        String message = bundle.getString("messageTag");

        // In this dialog "okTag" supplies the visible link text and "cancelTag" supplies the URL
        // that the link opens.
        final String linkText = bundle.getString("okTag");
        final String link = bundle.getString("cancelTag");

        // The link is added only when the message is non-empty, and it goes right after the
        // message, behind any text the view already holds.
        if (!TextUtils.isEmpty(message)) {
            messageView.append(message);

            SpannableString ss = new SpannableString(linkText);

            ClickableSpan span = new ClickableSpan() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Any exception from parsing the URL or starting the viewer is caught and
                    // dropped, so a bad link does nothing; the click is still tracked afterwards.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the default link styling is applied here; the text color comes from the
                    // separate foreground span.
                    super.updateDrawState(ds);
                }
            };

            // Both spans cover the whole link text, so every character of it can be tapped.
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, 2131099884)), 0,
                    ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.append(ss);
            // A TextView delivers taps to a ClickableSpan only when a link movement method is set.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        // The adapter is an inner class, so it can read this dialog's activity, confirm button and
        // default-selection flag.
        adapter = new ClubMemberAdapter(activity);

        listView = ViewUtils.findView(view, R.id.lvCard);
        closeButton = ViewUtils.findView(view, R.id.ivClose);
        confirmButton = ViewUtils.findView(view, R.id.btnConfirm);
        titleView = ViewUtils.findView(view, R.id.title);
        messageView = ViewUtils.findView(view, R.id.tvMessage);

        // Close and confirm share the base class listener, and they are wired only if one was
        // supplied.
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            confirmButton.setOnClickListener(onClickListener);
        }

        // Gives the adapter the list that was set through setMembers.
        adapter.setData(members);

        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Binds one row per card and turns each row tap into a change of selection or into the launch
     * of a purchase link.
     */
    public class ClubMemberAdapter extends BaseItemAdapter {


        public ClubMemberAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled: a new row stores its holder as its tag and a reused row gets it
            // back, so the child views are looked up once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(2131493106, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every item must be a ClubMemberCardBean, or this cast fails.
            final ClubMemberCardBean bean = (ClubMemberCardBean) getItem(position);

            bindCard(bean, holder, position);

            return convertView;
        }

        public final void bindCard(final ClubMemberCardBean bean, final ViewHolder holder, final int position) {

            // A null item skips all binding.
            if (bean != null) {

                ImageLoader.loadImage(activity, bean.icon, holder.iconView);

                // Empty strings are set explicitly so that a recycled row does not keep the
                // previous card's name or title.
                if (!TextUtils.isEmpty(bean.memberName)) {
                    holder.nameView.setText(bean.memberName);
                } else {
                    holder.nameView.setText("");
                }

                if (!TextUtils.isEmpty(bean.title)) {
                    holder.titleView.setText(bean.title);
                } else {
                    holder.titleView.setText("");
                }

                // Builds HTML for the note: with note "Valid", linkUrl "u" and linkText "Rules",
                // the result is Valid <a href="u">Rules</a>.
                StringBuilder noteText = new StringBuilder();

                if (!TextUtils.isEmpty(bean.note)) {
                    noteText.append(bean.note);
                }

                if (!TextUtils.isEmpty(bean.linkText)) {

                    if (!TextUtils.isEmpty(bean.linkUrl)) {
                        noteText.append(" <a href=\"");
                        noteText.append(bean.linkUrl);
                        noteText.append("\">");
                    }


                    noteText.append(bean.linkText);
                    noteText.append("</a>");
                }
                // With neither a note nor a link, the note view is hidden.
                if (!TextUtils.isEmpty(noteText.toString())) {
                    holder.noteView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(holder.noteView, noteText.toString());
                } else {
                    holder.noteView.setVisibility(View.GONE);
                }

                // The bean rides on the row layout's tag so that the click listener below can read
                // it from the tapped view.
                holder.rowLayout.setTag(bean);

                // Status 1 rows are selectable and get one check icon; every other status gets a
                // different icon, and a tap on it launches the card's url.
                if (bean.status == 1) {

                    holder.checkView.setImageResource(2131231180);

                    // The first status-1 card to be bound is checked and placed on the confirm
                    // button; nothing in this class resets the flag, so later binds keep the
                    // user's choice.
                    if (!defaultChecked) {
                        defaultChecked = true;
                        bean.checkFlag = true;
                        confirmButton.setTag(bean);
                    }

                    // The selected state of the check icon mirrors checkFlag, including a flag
                    // that was just set above.
                    holder.checkView.setSelected(bean.checkFlag);
                } else {
                    holder.checkView.setImageResource(2131232447);
                }

                // A new listener is set on every bind, so it captures this bind's position and
                // holder.
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {

                        ClubMemberCardBean cardData = (ClubMemberCardBean) v.getTag();

                        if (cardData.status == 1) {
                            selectCard(position);
                            // selectCard may clear the flags of other cards, but only this row's
                            // check view is updated directly here.
                            holder.checkView.setSelected(cardData.checkFlag);
                        } else {
                            try {
                                // The intent carries only the card's url as its data; on success
                                // the confirm tag is cleared and the dialog is dismissed, while an
                                // exception leaves the dialog open and unchanged.
                                Intent intentPurchase = new Intent();
                                intentPurchase.setData(Uri.parse(cardData.url));
                                startActivity(intentPurchase);

                                confirmButton.setTag(null);
                                dismiss();
                            } catch (Exception e) {
                            }
                        }

                        // refresh is called after either branch, because selectCard may have
                        // changed the flags of rows other than this one.
                        adapter.refresh();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        /**
         * Holds the six child views of one row, looked up once when the row is inflated.
         */
        public class ViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public TextView titleView;
            public TextView noteView;
            public ImageView checkView;
            public RelativeLayout rowLayout;

            public ViewHolder(View view) {

                iconView = ViewUtils.findView(view, 2131296979);
                nameView = ViewUtils.findView(view, R.id.name);
                titleView = ViewUtils.findView(view, 2131296968);
                noteView = ViewUtils.findView(view, R.id.note);
                checkView = ViewUtils.findView(view, R.id.check);
                rowLayout = ViewUtils.findView(view, R.id.rlRow);
            }
        }
    }

    /**
     * Stores the raw list as given, without a type check; it must be called before setupView.
     */
    public void setMembers(ArrayList members) {
        this.members = members;
    }
}

/*
 * Bottom-anchored, screen-wide dialog, 306 dp tall, that lists the children of a FamilyBeanRv
 * given through setFamilyBean() before the view is made. setupView() finds the list, the empty
 * layout and the tip text, hides both containers and calls updateViews(). updateViews() shows the
 * list with a new adapter when familyMembers is non-empty, and the empty layout otherwise. Each
 * row carries its ChildBean as the view tag and shares the dialog's onClickListener.
 */
package com.telnetor.android.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.my.bean.FamilyBeanRv;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

import java.util.List;

public class BindKidsListDialog extends BaseDialogFragment {
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public TextView tipView;
    public String cardNo;
    /**
     * Pixel margin from 15 dp, set in updateViews() before the adapter is built, because rows read
     * it when bound.
     */
    public int margin;

    public final void setupAdapter(List<ChildBean> childBeanList) {
        // A new adapter is built on each call and replaces any adapter the list already has.
        TelnetorAdapter mAdapter = new TelnetorAdapter<ChildBean>(2131493533, childBeanList) {
            @Override
            public void convert(BaseViewHolder holder, ChildBean item) {
                // One listener serves every row; the clicked child can be read back from the
                // view's tag.
                holder.itemView.setOnClickListener(BindKidsListDialog.this.onClickListener);
                holder.itemView.setTag(item);
                holder.itemView.setBackgroundResource(2131232264);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Left, top and right margins only, so rows are spaced from the sides and from
                // each other but not below the last row.
                layoutParams.setMargins(margin, margin, margin, 0);
                holder.itemView.setLayoutParams(layoutParams);
                ImageView imageView = (ImageView) holder.getView(2131298700);
                ImageLoader.loadImage(mContext, item.logo, imageView, 4);
                TextView nameView = (TextView) holder.getView(2131298701);
                holder.setText(2131298701, item.name);
                holder.setText(2131298689, item.ageInfo);
                holder.setText(2131298695, item.note);
                Drawable drawable;
                // Only the exact string "男" picks the first icon; any other value, null included,
                // picks the second, since TextUtils.equals accepts null.
                if (TextUtils.equals(item.sex, "男")) {
                    drawable = BindKidsListDialog.this.getResources().getDrawable(2131231075);
                } else {
                    drawable = BindKidsListDialog.this.getResources().getDrawable(2131231398);
                }
                // setCompoundDrawables() draws with the drawable's own bounds, so without them the
                // icon would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, drawable, null);
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Stays null until setFamilyBean(); while it is null, the empty layout is shown.
     */
    public FamilyBeanRv familyBean = null;

    @Override
    public void setupData(Bundle args) {
    }

    @Override
    public void setupView(View view, Bundle args) {
        cardNo = args.getString("cardNo");
        recyclerView = (RecyclerView) ViewUtils.findView(view, 2131299732);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        emptyLayout = (LinearLayout) ViewUtils.findView(view, 2131299608);
        // Both containers start hidden, so updateViews() alone decides which one becomes visible.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        tipView = (TextView) ViewUtils.findView(view, 2131299733);
        updateViews();
    }

    public void updateViews() {
        margin = ViewUtils.dip2px(activity, 15f);
        // The tip replaces the layout's text only when popTipText is non-empty.
        if (familyBean != null && familyBean.formInfo != null && !TextUtils.isEmpty(familyBean.formInfo.popTipText)) {
            tipView.setText(familyBean.formInfo.popTipText);
        }
        // An empty or missing member list is treated the same as a missing bean.
        if (familyBean != null && familyBean.familyMembers != null && !familyBean.familyMembers.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            setupAdapter(familyBean.familyMembers);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect only if called before the view is created, or if updateViews() is called
     * afterwards.
     */
    public void setFamilyBean(FamilyBeanRv familyBean) {
        this.familyBean = familyBean;
    }

    @Override
    public int getDialogTheme() {
        return 2131886949;
    }

    @Override
    public int getDialogId() {
        return 2131493603;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        // Fixed height of 306 dp converted to pixels for the current display.
        return ViewUtils.dip2px(activity, 306f);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }
}

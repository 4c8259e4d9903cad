/*
 * Lets the user pick a way to open a live broadcast from options fetched from the server. initView
 * finds the views and calls loadOpenWays, which posts an empty JSON body; a successful response
 * goes through bindWays, while both success and failure dismiss the loading dialog. bindWays
 * stores each option's url and forbid rule as tags on its button and loads its icon
 * asynchronously. clickView reads those tags back: a non-empty forbid rule shows a tip, otherwise
 * the url is opened and the screen finishes.
 */
package com.telnetor.android.ui.live.pusher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.live.bean.LiveTypeBean;
import com.telnetor.android.ui.live.bean.LiveTypesBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class LiveTypesActivity extends BaseActivity {
    public ImageView backButton;
    public View firstWayView;
    public View secondWayView;
    public TextView secondWayText;
    public TextView firstWayText;
    public TextView secondWayTips;
    /**
     * Icon edge in pixels (27dp), set in bindWays before any icon load starts and used by
     * setIconDrawable.
     */
    public int iconSize;

    @APIService LiveService liveService;

    /**
     * Sets the bitmap as the left compound drawable, sized iconSize square, and keeps any existing
     * right drawable; top and bottom drawables are cleared.
     */
    private void setIconDrawable(TextView textView, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        Drawable[] drawables = textView.getCompoundDrawables();
        drawable.setBounds(0, 0, iconSize, iconSize);
        if (drawables[2] != null) {
            textView.setCompoundDrawables(drawable, null, drawables[2], null);
        } else {
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public int getLayout() {
        return 2131493503;
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public void initView() {
        backButton = ViewUtils.findView(this, R.id.close_button);
        backButton.setOnClickListener(this);

        firstWayView = ViewUtils.findView(this, 2131299659);
        secondWayView = ViewUtils.findView(this, 2131296591);

        firstWayView.setOnClickListener(this);
        secondWayView.setOnClickListener(this);

        firstWayText = ViewUtils.findView(this, 2131299660);
        secondWayText = ViewUtils.findView(this, 2131296592);
        secondWayTips = ViewUtils.findView(this, 2131296593);

        loadOpenWays();
    }

    /**
     * Requests the open-way list with an empty JSON object as body.
     */
    public final void loadOpenWays() {
        RequestBody requestBody = RequestBodyFactory.create("{}");
        HttpUtil.request(this, liveService.liveOpenway(requestBody), new HttpResponse() {

            // A null bean or null ways list dismisses the dialog and binds nothing.
            public void handleBean(LiveTypesBean bodyBean) {
                dismissDialogOnSuccess(LiveTypesActivity.this);
                if (bodyBean != null && bodyBean.ways != null) {
                    bindWaysOf(LiveTypesActivity.this, bodyBean.ways);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                dismissDialogOnFailure(LiveTypesActivity.this);
            }

            @Override
            public void onSuccess(Object o) {
                handleBean((LiveTypesBean) o);
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public final void bindWays(ArrayList<LiveTypeBean> ways) {
        LiveTypeBean bean;
        iconSize = ViewUtils.dp2px(mContext, 27);
        if (!ways.isEmpty()) {
            bean = ways.get(0);
            firstWayView.setTag(bean.url);
            firstWayView.setTag(R.id.tag_first, bean.forbidRule);
            // The url goes in the default tag and the forbid rule under tag_first; clickView reads
            // both keys back.
            bindWay(bean, firstWayText);
        }
        if (ways.size() > 1) {
            bean = ways.get(1);
            secondWayView.setTag(bean.url);
            if (!TextUtils.isEmpty(bean.tips)) {
                secondWayTips.setText(bean.tips);
            }
            secondWayView.setTag(R.id.tag_first, bean.forbidRule);
            bindWay(bean, secondWayText);
        }
    }

    public final void bindWay(LiveTypeBean liveTypeBean, TextView textView) {
        textView.setText(liveTypeBean.buttonText);
        // The icon appears only when the asynchronous load calls back.
        ImageLoader.loadBitmap(mContext, liveTypeBean.icon, bitmap -> setIconDrawable(textView, bitmap));
    }

    public static void bindWaysOf(LiveTypesActivity ctx, ArrayList<LiveTypeBean> ways) {
        ctx.bindWays(ways);
    }

    public static void dismissDialogOnSuccess(LiveTypesActivity ctx) {
        ctx.dismissToastDialog();
    }

    public static void dismissDialogOnFailure(LiveTypesActivity ctx) {
        ctx.dismissToastDialog();
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // Second way: a forbid rule shows a tip and keeps the screen open; otherwise the url
            // opens with type extra 4 and the screen finishes.
            case 2131296591:
                String url = (String) view.getTag();
                String forbidRule = (String) view.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(forbidRule)) {
                    ToastUtils.showTip(forbidRule);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", 4);
                    goActionPage(url, intent);
                    mContext.finish();
                }
                break;
            case R.id.close_button:
                onBackPressed();
                break;
            // First way: this branch opens the url without the type extra and finishes the screen
            // after either outcome.
            case 2131299659:
                String url1 = (String) view.getTag();
                String forbidRule1 = (String) view.getTag(R.id.tag_first);
                if (!TextUtils.isEmpty(forbidRule1)) {
                    ToastUtils.showTip(forbidRule1);
                } else {
                    goActionPage(url1);
                }
                mContext.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default closing transition with an exit-only animation.
        overridePendingTransition(0, 2130772079);
    }
}

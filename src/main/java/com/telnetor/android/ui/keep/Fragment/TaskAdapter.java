/*
 * Binds one keep task per list row for KeepTaskListFragment, using an image size and colours fixed
 * at construction. convert chooses the parts to show by noteType, loads the first image or the
 * video cover, builds the voice data once per task and applies the kept, visible or locked state.
 * Image taps go to the owning fragment's click handler, and a video cover opens the fullscreen
 * player. Unlike the header binding in the fragment, convert also clears the image, tag and
 * listener of an image task without images and hides empty content text, since recycled rows still
 * hold the previous task's values.
 */
package com.telnetor.android.ui.keep.Fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.keep.bean.KeepTaskBean;
import com.telnetor.android.widget.ListFullPlayer;
import com.telnetor.android.widget.VoiceView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trs.app.aim_tip.R;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import com.telnetor.android.util.ViewUtils;

public class TaskAdapter extends TelnetorAdapter<KeepTaskBean> {

    /**
     * Gets image taps as their OnClickListener; it reads the task from the img_source_url tag.
     */
    private final KeepTaskListFragment owner;
    /**
     * Pixel size of every row image; the fragment passes about 960 by 515 on a 1080px screen at 3x
     * density.
     */
    private final int imageWidth;
    private final int titleColor;
    private final int subtitleColor;
    private final int disabledColor;
    private final int imageHeight;

    /**
     * imageHeight comes before imageWidth in this parameter list.
     */
    public TaskAdapter(KeepTaskListFragment fragment, int layout, int imageHeight,
                       int imageWidth, int titleColor, int subtitleColor, int disabledColor) {
        super(layout);
        this.owner = fragment;
        this.imageWidth = imageWidth;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
        this.disabledColor = disabledColor;
        this.imageHeight = imageHeight;
    }

    @Override
    public void convert(BaseViewHolder helper, KeepTaskBean item) {
        TextView dayNum = helper.getView(R.id.day_num);
        ViewUtils.setText(dayNum, item.dayNum);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.title);
        TextView tvSubTitle = helper.getView(R.id.item_title);
        tvSubTitle.setTextSize(15);
        tvSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.title_normal_color));
        // An empty or null content hides the subtitle, so it does not keep taking up space.
        if (!TextUtils.isEmpty(item.content)) {
            tvSubTitle.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_title, item.content);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }
        FrameLayout contentLayout = helper.getView(R.id.content_layout);
        if (TextUtils.equals("image", item.noteType) || TextUtils.equals("video", item.noteType)) {
            ImageView imageView = helper.getView(R.id.item_image);
            ImageView showFullView = (ImageView) helper.getView(R.id.show_full_view);
            TextView imageIndex = (TextView) helper.getView(R.id.image_index);
            contentLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            lp.height = imageHeight;
            if (item.images != null && !item.images.isEmpty()) {
                ImageLoader.loadImage(mContext, ImageUrlUtils.getSizedUrl(item.images.get(0), ImageUrlUtils.ImageSize.S640),
                        imageView, imageWidth, imageHeight);
                imageView.setTag(R.id.img_source_url, item);
                imageView.setOnClickListener(owner);
            } else {
                // Resets what a recycled row may still hold, so it shows no old image and a tap
                // does not open the old task.
                imageView.setImageDrawable(null);
                imageView.setTag(R.id.img_source_url, null);
                imageView.setOnClickListener(null);
            }
            // e.g. four images show "1/4"; one or none hides the counter.
            if (item.images != null && item.images.size() > 1) {
                imageIndex.setText("1/" + item.images.size());
                imageIndex.setVisibility(View.VISIBLE);
            } else {
                imageIndex.setVisibility(View.GONE);
            }
            if (item.visible) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            // A cover replaces the first image in the same view, and its listener replaces the one
            // sent to owner.
            if (!TextUtils.isEmpty(item.videoCoverImage)) {
                showFullView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.videoCoverImage, imageView, imageWidth, imageHeight);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Jzvd.startFullscreenDirectly(mContext, ListFullPlayer.class,
                                item.videoUrl, "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                showFullView.setVisibility(View.GONE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        VoiceView voiceView = helper.getView(R.id.voice_view);
        if (TextUtils.equals("voice", item.noteType)) {
            // Cached on the task so later binds of the same task reuse one VoiceBean;
            // voiceDuration 8 gives max 8000.
            if (item.voiceBean == null) {
                item.voiceBean = new VoiceBean();
                item.voiceBean.url = item.voiceUrl;
                item.voiceBean.max = item.voiceDuration * 1000;
            }
            if (item.visible) {
                voiceView.getmPlay().setImageResource(R.drawable.voice_play);
            } else {
                voiceView.getmPlay().setImageResource(R.drawable.task_voice_lock);
            }
            voiceView.getmPlay().setEnabled(item.visible);
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setData(item.voiceBean);
        } else {
            voiceView.setVisibility(View.GONE);
        }
        View btnKeepLayout = helper.getView(R.id.btn_keep_layout);
        ImageView btnKeep = (ImageView) helper.getView(R.id.keep_image);
        View topView = helper.getView(R.id.top_view);
        // hasKeep wins over visible; unlike the header binding, the media block is enabled or
        // disabled here along with the voice view and keep button.
        if (item.hasKeep) {
            btnKeepLayout.setEnabled(true);
            contentLayout.setEnabled(true);
            voiceView.setEnabled(true);
            tvTitle.setTextColor(titleColor);
            tvSubTitle.setTextColor(subtitleColor);
            topView.setBackgroundResource(R.color.task_bg_white);
            btnKeep.setImageResource(R.drawable.task_action_btn_checked);
        } else {
            if (item.visible) {
                tvTitle.setTextColor(titleColor);
                tvSubTitle.setTextColor(subtitleColor);
                voiceView.setEnabled(true);
                contentLayout.setEnabled(true);
                btnKeepLayout.setEnabled(true);
                topView.setBackgroundResource(R.color.task_bg_white);
                btnKeep.setImageResource(R.drawable.task_action_btn_normal);
            } else {
                voiceView.setEnabled(false);
                voiceView.setEnabled(false);
                contentLayout.setEnabled(false);
                tvTitle.setTextColor(disabledColor);
                tvSubTitle.setTextColor(disabledColor);
                btnKeepLayout.setEnabled(false);
                topView.setBackgroundResource(R.color.news_title_read);
                btnKeep.setImageResource(R.drawable.task_action_btn_disable);
            }
        }
    }
}

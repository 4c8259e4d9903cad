/*
 * Task-detail screen. initView reads taskMaterialId and requests the task, then the JSON reply is
 * parsed into a KeepTaskBean and bound by bindTaskDetail. Binding fills an optional HTML
 * description in a WebView, plus the title, subtitle and text content. It then shows an
 * image/video block or a voice player according to noteType and hides the other. Back presses go
 * to the video player first, so an open fullscreen video closes before the activity does.
 */
package com.telnetor.android.ui.keep;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.api.KeepsService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.keep.bean.KeepTaskBean;
import com.telnetor.android.widget.ListFullPlayer;
import com.telnetor.android.widget.VoiceView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import com.telnetor.android.util.ViewUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class KeepTaskDetailActivity extends BaseActivity{

    @APIService
    KeepsService keepsService;
    public String taskMaterialId;

    @Override
    public void initView() {
        setPageTitle("任务详情");
        taskMaterialId = getStringParameter("taskMaterialId");
        // The tips view is made visible whatever data is later loaded.
        ViewUtils.findView(this,R.id.tips_view).setVisibility(View.VISIBLE);
        loadTaskDetail();
    }

    @Override
    public void onBackPressed() {
        // Jzvd consumes the back press when it has a player to close; otherwise the activity
        // handles it.
        if (Jzvd.backPress()) {
            return;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_keep_task_detail;
    }

    public void loadTaskDetail() {
        HashMap<String, String> map = new HashMap<>();
        // Without an id, the request is sent with an empty map.
        if (!TextUtils.isEmpty(taskMaterialId)) {
            map.put("taskMaterialId", taskMaterialId);
        }
        HttpUtil.request(this, keepsService.keepTaskDetail(map),
                new HttpResponse<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject mModel) {
                        KeepTaskBean response = null;
                        try {
                            // Parsing is done here with the inherited gson rather than by the
                            // network layer. Any parse exception is printed and leaves response
                            // null, so nothing is bound.
                            response = gson.fromJson(mModel.toString(), KeepTaskBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response != null) {
                            bindTaskDetail(response);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });
    }

    public final void bindTaskDetail(final KeepTaskBean bean) {
        WebView webView = ViewUtils.findView(this, R.id.webView);
        // An empty or null description leaves the WebView unloaded, with its visibility as set in
        // the layout.
        if(!TextUtils.isEmpty(bean.descriptions)){
            webView.setVisibility(View.VISIBLE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The prepended style sets paragraph typography. The script runs on page load and sets
            // every img to full width with auto height, so images fit the WebView.
            final String tag = "<style type=\"text/css\">p {\n" +
                    "        font-size: 15px;\n" +
                    "        line-height: 1.65 ;\n" +
                    "        color: #666666;\n" +
                    "        font-weight: 400;\n" +
                    "        word-wrap: break-word;\n" +
                    "    }</style>" +
                    "<script type='text/javascript'> \n" +
                    "window.onload = function()\n" +
                    "{var $img = document.getElementsByTagName('img');" +
                    "for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}</script>"
                    +bean.descriptions;
            // The HTML is passed base64-encoded, and the charset comes from the MIME type.
            final String encodedTag = Base64.encodeToString(tag.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
            webView.loadData(encodedTag, "text/html; charset=UTF-8", "base64");
            JSHookAop.loadData(webView, encodedTag, "text/html; charset=UTF-8", "base64");
        }
        TextView tvTitle = ViewUtils.findView(this,R.id.title);
        tvTitle.setText(bean.title);
        TextView tvSubTitle = ViewUtils.findView(this,R.id.sub_title);
        ViewUtils.setHtmlText(tvSubTitle,bean.subTitle);
        TextView tvContent = ViewUtils.findView(this,com.tencent.qcloud.tuicore.R.id.item_content);
        if(!TextUtils.isEmpty(bean.content)){
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(bean.content);
        }
        // The media block width is the screen width minus 40dp. For example, 1080px at 3x density
        // gives 1080 - 120 = 960px, and a height of 960 × 0.53731346, which truncates to 515px.
        int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 40);
        int height = (int) (width * 0.53731346f);
        FrameLayout mLayout = ViewUtils.findView(this, R.id.layout);
        if(TextUtils.equals("image",bean.noteType)||TextUtils.equals("video",bean.noteType)){
            ImageView imageView = ViewUtils.findView(this, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
            ImageView tag = ViewUtils.findView(this, R.id.tag);
            TextView count_view = ViewUtils.findView(this, R.id.count_view);
            mLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Only the height is changed here; the width stays as the layout declares it.
            mLayoutParams.height = height;

            if(bean.images!=null && !bean.images.isEmpty()) {
                // Only the first image is loaded, requested at the S640 size and resized to the
                // computed box. The bean is stored on the view under tag_object for the click
                // handler.
                ImageLoader.loadResizedImage(mContext,ImageUrlUtils.getSizedUrl(bean.images.get(0), ImageUrlUtils.ImageSize.S640), imageView, width, height);
                imageView.setTag(R.id.tag_object, bean);
                imageView.setOnClickListener(this);
            }

            if (bean.images!=null&&bean.images.size() > 1) {
                // The counter always starts at the first image, for example "1/4" for four images,
                // because only the first image is shown here.
                count_view.setText("1/"+bean.images.size());
                count_view.setVisibility(View.VISIBLE);
            } else {
                count_view.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(bean.videoCoverImage)){
                tag.setVisibility(View.VISIBLE);
                // A video cover is loaded into the same ImageView after the first image, and this
                // listener replaces the earlier one, so for videos a tap opens the fullscreen
                // player.
                ImageLoader.loadResizedImage(mContext,bean.videoCoverImage, imageView, width,height);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        Jzvd.startFullscreenDirectly(mContext, ListFullPlayer.class,
                                bean.videoUrl, "");
                        // Reports the click to analytics after the player has been started.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else{
                tag.setVisibility(View.GONE);
            }
        }else{
            mLayout.setVisibility(View.GONE);
        }
        //语音
        VoiceView voiceView = ViewUtils.findView(this, R.id.voice);
        if(TextUtils.equals("voice",bean.noteType)){
            // The VoiceBean is built once and stored on the bean, so later binds reuse it.
            // voiceDuration is multiplied by 1000 for max, so 15 becomes 15000.
            if(bean.voiceBean==null){
                bean.voiceBean = new VoiceBean();
                bean.voiceBean.url = bean.voiceUrl;
                bean.voiceBean.max = bean.voiceDuration*1000;
            }
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setData(bean.voiceBean);
        }else{
            voiceView.setVisibility(View.GONE);
        }
    }
}

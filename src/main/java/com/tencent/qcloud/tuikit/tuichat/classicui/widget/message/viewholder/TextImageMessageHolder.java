/*
 * Renders a rich message made of text blocks and image groups into one LinearLayout.
 * layoutVariableViews hands the bean to loadCommodity, which empties the container and walks the
 * payload's msg list. A type 0 entry adds one HTML TextView, a type 1 entry adds one ImageView per
 * image, and entries of any other type add nothing. Tapping an image calls goActionPage, which
 * starts a pager activity carrying all URLs of that entry and the tapped index.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.TextImageMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextImageMessageBean;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TextImageMessageHolder extends MessageContentHolder {
    public final static String TAG = TextImageMessageHolder.class.getSimpleName();

    /**
     * Container that receives every inflated child. Its contents are rebuilt on each bind.
     */
    private LinearLayout textImageLayout;

    public TextImageMessageHolder(View itemView) {
        super(itemView);
        textImageLayout = itemView.findViewById(R.id.text_image_layout);
    }



    private static int DEFAULT_MAX_SIZE = 540;

    private LinearLayout.LayoutParams getImageParams(LinearLayout.LayoutParams params, TextImageMessage.MsgDTO.ImagesDTO ss) {
        if (ss.width != 0 && ss.height != 0) {
            if (ss.width > ss.height) {
                params.width = DEFAULT_MAX_SIZE;
                params.height = ss.height * DEFAULT_MAX_SIZE / ss.width;
            } else {
                params.width = ss.width * DEFAULT_MAX_SIZE / ss.height;
                params.height = DEFAULT_MAX_SIZE;
            }
        } else {
            params.width = DEFAULT_MAX_SIZE;
            params.height = DEFAULT_MAX_SIZE;
        }
        return params;
    }

    /**
     * Reuses the caller's intent when one is given, so extras such as the image list survive; a
     * null intent gets a fresh one. Empty input is ignored, and exceptions are printed and
     * swallowed.
     */
    private void goActionPage(String way, Intent intent) {
        try {
            if (TextUtils.isEmpty(way)) {
                return;
            }
            // An http or https address is encoded and wrapped as the url parameter of the
            // custom-scheme web link, and any other string is parsed as given.
            if (way.startsWith("http")) {
                way = "telnetor://web?url=" + encodeUrl(way);
            }
            Intent intentA = intent;
            if (intentA == null) {
                intentA = new Intent();
            }
            intentA.setAction(Intent.ACTION_VIEW);
            intentA.setData(Uri.parse(way));
            // The activity is started from the application context, so the intent needs the
            // new-task flag.
            intentA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ServiceInitializer.getAppContext().startActivity(intentA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadCommodity(TextImageMessageBean bean) {
        msgContentFrame.setClickable(true);
        //目前只处理两种样式
        textImageLayout.removeAllViews();
        if (bean.getVoucherMessage() == null) {
            return;
        }
        if (bean.getVoucherMessage().msg == null) {
            return;
        }

        int msgSize = bean.getVoucherMessage().msg.size();

        for (int i = 0; i < msgSize; i++) {
            TextImageMessage.MsgDTO msgDto = bean.getVoucherMessage().msg.get(i);
            // 文本
            if (msgDto.type == 0) {
                List<TextImageMessage.MsgDTO.ContentsDTO> contents = msgDto.contents;
                int size = contents.size();
                StringBuilder sb = new StringBuilder();
                // Each entry contributes its key, when non-empty, followed by its value, with
                // <br/> between entries but not after the last. For example, ("Price: ","5") and
                // ("","x") give "Price: 5<br/>x".
                for (int j = 0; j < size; j++) {
                    TextImageMessage.MsgDTO.ContentsDTO content = contents.get(j);
                    if (!TextUtils.isEmpty(content.key)) {
                        sb.append(content.key);
                    }
                    sb.append(content.value);
                    if (j < size - 1) {
                        sb.append("<br/>");
                    }
                }
                // The view is inflated without a parent, so the XML root's layout params are not
                // applied and addView supplies the container's defaults.
                TextView textLayout = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_text, null);
                "===sb.toString()===".concat(sb.toString());
                ViewUtils.setHtmlText(textLayout, sb.toString());
                textImageLayout.addView(textLayout);
            }

            // 图片
            if (msgDto.type == 1) {
                List<TextImageMessage.MsgDTO.ImagesDTO> images = msgDto.images;
                int size = images.size();
                for (int j = 0; j < size; j++) {
                    TextImageMessage.MsgDTO.ImagesDTO ss = images.get(j);
                    ImageView imageView = (ImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_image, null);
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Width is fixed at 150dp and height keeps the image's aspect ratio. If
                    // dip2px(150) is 450, an 800x600 image gets height 450*0.75=337 after
                    // truncation. A zero width falls back to a 450x450 square, which also avoids
                    // dividing by zero.
                    imgParams.width = ScreenUtil.dip2px(150);
                    imgParams.height = ss.width != 0 ? (int) (ScreenUtil.dip2px(150) * ((float) ss.height / ss.width)) : imgParams.width;
                    // Each image, including the first, gets an 8dp top margin.
                    if (size > 0) {
                        imgParams.topMargin = ScreenUtil.dip2px(8);
                    }
                    // The image loads with 4dp rounded corners at exactly the computed size.
                    GlideEngine.loadCornerImageWithoutPlaceHolder(imageView, ss.url, ScreenUtil.dip2px(4), imgParams.width, imgParams.height);
                    // This final copy of the loop index lets the anonymous listener report which
                    // image was tapped.
                    final int position = j;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The list is rebuilt at click time from every image of this entry, so
                            // the pager can page through them all starting at the selected one.
                            ArrayList<String> list = new ArrayList<>();
                            for (int k = 0; k < size; k++) {
                                list.add(images.get(k).url);
                            }
                            intent.putStringArrayListExtra("urls", list);
                            intent.putExtra("isAll", false);
                            intent.putExtra("selected", position);
                            goActionPage("telnetor://view_pager", intent);
                        }
                    });

                    textImageLayout.addView(imageView, imgParams);
                }
            }


        }
    }

    /**
     * Uses form encoding, so a space becomes '+' and '/' becomes %2F.
     */
    public String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // utf-8 is always supported; the url is returned unchanged
        }
        return url;
    }


    @Override
    public int getVariableLayout() {
        return R.layout.message_text_image_item;
    }

    /**
     * The cast throws ClassCastException for any other bean type. position is not used.
     */
    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {

        loadCommodity((TextImageMessageBean) msg);

    }
}

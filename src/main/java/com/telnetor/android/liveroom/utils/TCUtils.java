/*
 * Static helpers for the live room screens: elapsed-time text, circular avatars loaded with Glide,
 * and a notice that cannot be dismissed without ending the screen when the account is signed in
 * elsewhere.
 */
package com.telnetor.android.liveroom.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * 直播页的小工具：计时文字、圆形头像、被踢下线提示
 */
public class TCUtils {

    /**
     * 秒数显示为 时:分:秒
     */
    public static String formattedTime(long second) {
        // Hours are not wrapped at 24; 3725 seconds gives 3725/3600 = 1, then 125/60 = 2, then 5,
        // so "01:02:05".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }

    /**
     * 圆形头像，地址为空时显示默认图
     */
    public static void showPicWithUrl(Context context, ImageView view, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
            return;
        }
        // The default image also shows while the image loads and when loading fails.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).circleCrop().into(view);
    }

    /**
     * 帐号在别处登录，确认后关闭当前页
     */
    public static void showKickOut(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("您的帐号已在其他地方登录")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .show();
    }
}

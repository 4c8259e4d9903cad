/*
 * A horizontal banner with an icon, a one-line message, an action button and an optional close
 * button, which starts hidden and is shown only when refresh finds a usable config. refresh reads
 * the "banner" item for the bound scene from MessageGuideConfig. It shows the view only if it is
 * not covered, not dismissed, notifications are not reported as enabled, and both the text and the
 * button label are non-blank. The check runs again on bind, on attach, on regaining window focus,
 * on a real change through setCovered, and when the "message_guide_config" preference key changes
 * while attached. Tapping the banner or its button opens settings, and the close button hides it
 * for the life of this instance.
 */
package com.tencent.qcloud.tuicore.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuicore.R;
import com.tencent.qcloud.tuicore.util.MessageGuideConfig;

import org.json.JSONObject;

public class MessageGuideBanner extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set through setCovered; while true, refresh keeps the banner hidden whatever the config
     * says.
     */
    private boolean covered;
    /**
     * Set only by the close button and never reset here, so a closed banner stays hidden for this
     * instance even after config changes.
     */
    private boolean dismissed;
    /**
     * Scene key passed to MessageGuideConfig.item; it is null until bind is called.
     */
    private String scene;

    public MessageGuideBanner(Context context) {
        this(context, null);
    }

    public MessageGuideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(36));
        // Hidden from the start so nothing shows before refresh has validated a config.
        setVisibility(GONE);

        icon = new ImageView(context);
        icon.setImageResource(R.drawable.message_guide_banner_bell);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(dp(32), dp(32)));

        content = new TextView(context);
        content.setTextSize(12);
        content.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        content.setTextColor(Color.rgb(68, 68, 68));
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the message take the leftover space and ellipsize, keeping
        // the button and close icon fully visible on the right.
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setTextSize(10);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setSingleLine(true);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(46));
        button.setPadding(dp(8), 0, dp(8), 0);
        // An 11dp radius on a 22dp-tall button gives fully rounded ends.
        button.setBackground(roundedBackground(Color.rgb(255, 51, 65), 11));
        MarginLayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(22));
        buttonParams.setMarginStart(dp(5));
        addView(button, buttonParams);
        button.setOnClickListener(v -> {
            MessageGuideConfig.openSettings(getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The whole banner opens settings too; the button keeps its own listener so its taps are
        // tracked with the button as the clicked view.
        setOnClickListener(v -> {
            MessageGuideConfig.openSettings(getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        close = new ImageButton(context);
        close.setImageResource(R.drawable.message_guide_banner_close);
        close.setContentDescription("关闭");
        close.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        close.setBackground(null);
        close.setPadding(dp(4), 0, dp(4), 0);
        MarginLayoutParams closeParams = new LayoutParams(dp(24), dp(36));
        closeParams.setMarginStart(dp(4));
        addView(close, closeParams);
        // dismissed is set before hiding, so later refresh calls keep the banner gone.
        close.setOnClickListener(v -> {
            dismissed = true;
            setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * A compact surface gets 8dp corners, 4dp end padding and a visible close button; otherwise
     * the corners are square, end padding is 15dp and there is no close button. It ends with
     * refresh so the new scene applies at once.
     */
    public void bind(String scene, boolean compactSurface) {
        this.scene = scene;
        setPaddingRelative(dp(5), 0, dp(compactSurface ? 4 : 15), 0);
        setBackground(roundedBackground(Color.rgb(255, 244, 246), compactSurface ? 8 : 0));
        close.setVisibility(compactSurface ? VISIBLE : GONE);
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and undone in onDetachedFromWindow, so preference changes
        // stop reaching a detached view.
        MessageGuideConfig.preferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        MessageGuideConfig.preferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("message_guide_config".equals(key)) {
            // Only this key triggers work, and post defers refresh to the view's message queue
            // instead of running it inside the preference callback.
            post(this::refresh);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus re-checks notification state, for example after the user returns from
        // the settings screen the button opened.
        if (hasWindowFocus) {
            refresh();
        }
    }

    public void refresh() {
        JSONObject banner = MessageGuideConfig.item(getContext(), scene, "banner");
        // Boolean.TRUE.equals treats both null and false from notificationsEnabled as not enabled.
        // trim rejects labels such as "  ".
        if (covered || dismissed || banner == null
                || Boolean.TRUE.equals(MessageGuideConfig.notificationsEnabled(getContext()))
                || banner.optString("text").trim().isEmpty()
                || banner.optString("btnText").trim().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        content.setText(banner.optString("text"));
        button.setText(banner.optString("btnText"));
        // The placeholder and error drawable are both the default bell, so a missing or failed
        // icon URL leaves the bell in place.
        Glide.with(getContext())
                .load(banner.optString("icon"))
                .placeholder(R.drawable.message_guide_banner_bell)
                .error(R.drawable.message_guide_banner_bell)
                .centerCrop()
                .into(icon);
        setVisibility(VISIBLE);
    }

    public void setCovered(boolean covered) {
        // Skips the refresh when the value does not change.
        if (this.covered == covered) {
            return;
        }
        this.covered = covered;
        refresh();
    }

    private GradientDrawable roundedBackground(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    private int dp(int value) {
        // Rounds to whole pixels, e.g. dp(36) at density 2.75 gives round(99.0) = 99.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private final ImageView icon;
    private final TextView content;
    private final TextView button;
    private final ImageButton close;
}

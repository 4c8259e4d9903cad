/*
 * Builds the editor's tool strip from an inflated layout and sends every tool tap through one
 * shared listener that acts on the container held in EditView.lastContainer. Taps only get click
 * tracking unless that container is a Text. Otherwise they insert Image, TravelView or PoiView
 * containers directly after it, toggle bold, start the tag picker, or switch between the keyboard
 * and the expandable richer panel. richerOpen and keyboardShown record which of those two is
 * showing and are kept in step with the toggle and keyboard icons. setActivity or
 * setActicleActivity must run before taps, because most actions reach the host through the
 * activity field.
 */
package sun.bob.pooredit.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.FullDialog;
import com.telnetor.android.ui.qa.EditQAActivity;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.telnetor.android.store.prefs.PrefsUtils;

public class ToolBar extends LinearLayout{
    /**
     * Static, so setBoldView can update the bold icon without an instance; each ToolBar built
     * replaces it in initView with its own icon.
     */
    public static ImageView boldIcon;
    public ImageView qaIcon,imageIcon,travelTagIcon,keyboardIcon;
    public ImageView richerToggle;
    public MutipleLabelLayout tagsLayout;
    public RelativeLayout richerLayout;
    /**
     * The tags now chosen: replaced by setTagsLayout, sent to the tag picker and shrunk by a
     * chip's cancel icon.
     */
    public ArrayList tags = new ArrayList();
    /**
     * Starts closed; every path that hides richerLayout sets this back to false.
     */
    public boolean richerOpen = false;
    public Activity activity;
    public HorizontalScrollView tagsScroll;
    /**
     * Starts true, so the first keyboard-icon tap with the panel closed hides the keyboard.
     */
    public boolean keyboardShown = true;

    public OnClickListener toolClickListener =  new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The container used as the anchor: new containers are inserted just below it.
            BaseContainer tempContainer=EditView.lastContainer;
            // With no focused Text every tool is ignored, including the richer toggle and keyboard
            // icon, but the click is still tracked.
            if(tempContainer ==null||!(tempContainer instanceof  Text)){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Text tempText=(Text) tempContainer;
            // Index of the focused Text among the editor's children; inserts go to currentItemPos
            // + 1, so a Text at index 2 gets the new container at index 3.
            int currentItemPos = EditView.instance.indexOfChild(tempText);
            if (v.getId() == R.id.qa_icon) {
                richerOpen = false;
                if(getActivity(ToolBar.this) instanceof EditQAActivity){
                    ((EditQAActivity)getActivity(ToolBar.this)).showSwitchVoiceDialog();
                }
            } else if (v.getId() == R.id.image_icon) {
                ((BaseActivity)getActivity(ToolBar.this)).hideBorad();
                Image cachettImageView=new Image(getContext());
                cachettImageView.setActivity(getActivity(ToolBar.this), true);
                EditView.instance.insertContainer(cachettImageView, currentItemPos + 1);
                // Inserting an image also closes the richer panel, restoring the toggle icon that
                // setRicherLayout uses.
                richerToggle.setImageResource(2131232135);
                richerOpen = false;
                richerLayout.setVisibility(View.GONE);
            } else if (v.getId() == R.id.travel_tag_icon) {
                richerOpen = false;
                richerToggle.setImageResource(2131232135);
                richerLayout.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setData(Uri.parse("telnetor://traveltags"));
                // The current tags are attached only when there are some; an empty or null list
                // sends no extra.
                if (tags != null && !tags.isEmpty()) intent.putStringArrayListExtra("tags", tags);
                // The result goes to the host activity's onActivityResult with request code 35,
                // not to this view.
                getActivity(ToolBar.this).startActivityForResult(intent, 35);
            } else if (v.getId() == R.id.richer_toggle) {
                // Opening hides the keyboard first, then marks the panel open and shows it.
                if(!richerOpen){
                    ((BaseActivity)getActivity(ToolBar.this)).hideBorad();
                    richerOpen = true;
                    richerToggle.setImageResource(2131232136);
                    // A delayed message changes the keyboard icon 300 ms after the panel is
                    // opened.
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            keyboardIcon.setImageResource(2131231309);
                        }
                    }.sendEmptyMessageDelayed(0,300);
                    richerLayout.setVisibility(View.VISIBLE);
                }else{
                    // Closing the panel reopens the keyboard on the focused Text after 300 ms, but
                    // only if the last container is a Text when checked here.
                    if(EditView.lastContainer!=null&&EditView.lastContainer instanceof Text){
                        new Timer().schedule(new TimerTask() {
                            public void run() {
                                ((BaseActivity)getActivity(ToolBar.this)).showKeyBorad(((Text)EditView.lastContainer).editText);
                            }
                        }, 300);
                    }
                    keyboardIcon.setImageResource(2131231309);
                    richerOpen = false;
                    richerToggle.setImageResource(2131232135);
                    richerLayout.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.product_icon) {
                // Passing true makes TravelView.setActivity start its picker at once through
                // openQaTravel.
                TravelView travelCachetteView=new TravelView(getContext());
                travelCachetteView.setActivity(getActivity(ToolBar.this), true);
                EditView.instance.insertContainer(travelCachetteView, currentItemPos + 1);
            } else if (v.getId() == R.id.poi_icon) {
                PoiView poiCachetteView=new PoiView(getContext());
                poiCachetteView.setActivity(getActivity(ToolBar.this), true);
                EditView.instance.insertContainer(poiCachetteView, currentItemPos + 1);
            } else if (v.getId() == R.id.tool_bold) {
                if(tempContainer instanceof  Text){
                    Text mTempText=(Text) tempContainer;
                    new StringBuilder().append("===tempText.isBold()===").append(mTempText.isBold());
                    // Toggles by current state: a plain Text becomes bold and gets the first icon,
                    // a bold one is cleared and gets the second, the same pair setBoldView uses.
                    if(!mTempText.isBold()){
                        boldIcon.setImageResource(2131231305);
                        mTempText.setBoldText();
                    }else{
                        mTempText.setunBoldText();
                        boldIcon.setImageResource(2131231304);
                    }
                }
            } else if (v.getId() == R.id.keyboard_icon) {
                // While the richer panel is showing, this tap only hides it and leaves
                // keyboardShown unchanged.
                if(richerLayout.isShown()){
                    richerLayout.setVisibility(View.GONE);
                    keyboardIcon.setImageResource(2131231308);
                    richerToggle.setImageResource(2131232135);
                }else{
                    // Otherwise keyboardShown decides: false reopens the keyboard on the focused
                    // Text after 300 ms, true hides it.
                    if(!keyboardShown){
                        keyboardShown = true;
                        keyboardIcon.setImageResource(2131231309);
                        if(EditView.lastContainer!=null&&EditView.lastContainer instanceof Text){
                            new Timer().schedule(new TimerTask() {
                                public void run() {
                                    ((BaseActivity)getActivity(ToolBar.this)).showKeyBorad(((Text)EditView.lastContainer).editText);
                                }
                            }, 300);
                        }
                    }else{
                        ((BaseActivity)getActivity(ToolBar.this)).hideBorad();
                        keyboardShown = false;
                        keyboardIcon.setImageResource(2131231308);
                    }
                }
            }
            // Tracking runs after whichever action was taken.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToolBar(Context context) {
        super(context);
        initView();
    }

    /**
     * Changes the icon only in article mode and only after some ToolBar has set boldIcon; other
     * calls do nothing.
     */
    public static void setBoldView(boolean bold) {
        if (boldIcon != null && TextUtils.equals(PoorEdit.articleMode, PoorEdit.currentMode)) {
            if (bold) {
                boldIcon.setImageResource(2131231305);
            } else {
                boldIcon.setImageResource(2131231304);
            }
        }
    }

    public final void initView() {
        // Inflated without a parent, then added below as this layout's single child.
        View tooView = LayoutInflater.from(getContext()).inflate(2131494229, null);
        boldIcon = (ImageView) ViewUtils.findView(tooView,R.id.tool_bold);
        qaIcon = (ImageView) ViewUtils.findView(tooView,R.id.qa_icon);
        imageIcon = (ImageView) ViewUtils.findView(tooView,R.id.image_icon);
        travelTagIcon = (ImageView) ViewUtils.findView(tooView,R.id.travel_tag_icon);
        richerToggle = (ImageView) ViewUtils.findView(tooView,R.id.richer_toggle);
        richerLayout = (RelativeLayout) ViewUtils.findView(tooView,R.id.richer_layout);
        LinearLayout productIcon = (LinearLayout) ViewUtils.findView(tooView,R.id.product_icon);
        LinearLayout poiIcon = (LinearLayout) ViewUtils.findView(tooView,R.id.poi_icon);
        tagsLayout = (MutipleLabelLayout) ViewUtils.findView(tooView,R.id.tags_layout);
        tagsScroll = (HorizontalScrollView) ViewUtils.findView(tooView,R.id.tags_scroll);
        keyboardIcon = (ImageView) ViewUtils.findView(tooView,R.id.keyboard_icon);
        // All eight tools share toolClickListener, which dispatches on the view id.
        boldIcon.setOnClickListener(toolClickListener);
        keyboardIcon.setOnClickListener(toolClickListener);
        qaIcon.setOnClickListener(toolClickListener);
        imageIcon.setOnClickListener(toolClickListener);
        travelTagIcon.setOnClickListener(toolClickListener);
        richerToggle.setOnClickListener(toolClickListener);
        productIcon.setOnClickListener(toolClickListener);
        poiIcon.setOnClickListener(toolClickListener);
        addView(tooView);
    }

    /**
     * Article setup: only the bold and keyboard icons are made visible; the other tools keep the
     * visibility the layout gives them.
     */
    public void setActicleActivity(Activity activity) {
        this.activity = activity;
        boldIcon.setVisibility(VISIBLE);
        keyboardIcon.setVisibility(VISIBLE);
    }

    /**
     * Question/answer setup: shows the tag strip and the tag icon; the question icon appears only
     * when isQa is false.
     */
    public void setActivity(Activity activity, boolean isQa) {
        this.activity = activity;
        tagsScroll.setVisibility(VISIBLE);
        if (!isQa) {
            qaIcon.setVisibility(VISIBLE);
        } else {
            qaIcon.setVisibility(GONE);
        }
        travelTagIcon.setVisibility(VISIBLE);
    }

    /**
     * Used by the inner listeners; returns null until one of the activity setters has run.
     */
    public static Activity getActivity(ToolBar bar) {
        return bar.activity;
    }

    /**
     * Lets the host sync the icon and flag with the real keyboard state, so the next keyboard-icon
     * tap toggles the right way.
     */
    public void setKeybordIcon(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
        if(keyboardShown){
            keyboardIcon.setImageResource(2131231309);
        }else{
            keyboardIcon.setImageResource(2131231308);
        }
    }

    /**
     * Closes the richer panel from outside, with the same state and icon the toolbar uses when it
     * closes the panel itself.
     */
    public void setRicherLayout() {
        richerOpen = false;
        richerToggle.setImageResource(2131232135);
        richerLayout.setVisibility(View.GONE);
    }

    public void setShowCase(final int keyboardHeight) {
        // The guide is shown at most once: the preference flag is set after the first attempt.
        if (PrefsUtils.getBoolean(activity, "edit_show_case", false, null)) {
            return;
        }
        // The dialog is built 100 ms after the call.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final FullDialog dialog = new FullDialog(getActivity(ToolBar.this));
                View contentView = LayoutInflater.from(getContext()).inflate(2131493166, null);
                contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ImageView caseIcon = (ImageView) ViewUtils.findView(contentView, R.id.show_case);
                // Bottom padding lifts the image by the keyboard height plus 3, so a height of 600
                // gives 603.
                caseIcon.setPadding(0, 0, 0, 3 + keyboardHeight);
                // Showing is skipped if the host is finishing or destroyed, but the flag below is
                // still stored, so the guide is not tried again.
                if (!getActivity(ToolBar.this).isDestroyed() && !getActivity(ToolBar.this).isFinishing()) {
                    dialog.show();
                }
                dialog.setContentView(contentView);
                PrefsUtils.putBoolean(getActivity(ToolBar.this), "edit_show_case", true, null);
            }
        }.sendEmptyMessageDelayed(0,100);
    }

    /**
     * Rebuilds every chip from the given list and keeps that same list as tags, so later removals
     * also change the caller's list.
     */
    public void setTagsLayout(ArrayList<String> tags) {
        this.tags = tags;
        this.tagsLayout.removeAllViews();
        this.tagsLayout.setMList(this.tags);
        this.tagsLayout.setClickListener(tagClickListener);
        this.tagsLayout.addListChips();
    }

    public OnClickListener tagClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(final View v) {
            // Each chip carries its tag string as its view tag; the cancel handler removes by that
            // value.
            final String tag = (String) v.getTag();
            TextView tText = (TextView) v;
            LinearLayout lastLayout = (LinearLayout) tText.getParent();
            ImageView cancel = new ImageView(getContext());
            cancel.setImageResource(2131230974);
            // The MATCH_PARENT height makes the icon fill the row's height.
            LayoutParams paparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            paparams.gravity = Gravity.CENTER_VERTICAL;
            cancel.setLayoutParams(paparams);
            cancel.setPadding(0, 0, ViewUtils.dip2px(getActivity(ToolBar.this), 3), 0);
            lastLayout.addView(cancel);
            cancel.setOnClickListener( new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Removes the first entry equal to the tag, then rebuilds all chips, which
                    // also drops the cancel icon.
                    tags.remove(tag);
                    setTagsLayout(tags);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

}

/*
 * Vertical list of editor blocks (Text, Image, PoiView, TravelView) that rebuilds itself from a
 * list of BodyEntity, turns its blocks back into BodyEntity through getContents, and handles block
 * removal. Construction starts with one Text, held in mainText. setActivity must then supply the
 * Activity that the add methods hand to new blocks and that showKeyboard casts to BaseActivity.
 * loadBody and loadBodyData clear all children and insert blank Text rows around image, poi and
 * travel blocks. A static instance lets the blocks' click listeners reach the attached editor's
 * delete dialog.
 */
package sun.bob.pooredit.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.qa.bean.BodyEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditView extends LinearLayout {
    /**
     * Set in initView and on attach, and cleared on detach, so it holds the attached EditView.
     * Block click listeners open the delete dialog through it.
     */
    public static EditView instance;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding here as well as in initView means the most recently attached EditView holds
        // instance when more than one exists.
        instance = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears only when this view still owns the slot, so detaching an older editor does not
        // drop a newer attached one.
        if (instance == this) {
            instance = null;
        }
    }

    public EditView(Context context) {
        super(context);
        initView();
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Activity activity;
    public static BaseContainer lastContainer;
    /**
     * The first Text, created in initView; setActivity and setArticleActivity set its Activity and
     * hint.
     */
    public Text mainText;

    public final Text addText() {
        Text text = new Text(getContext());
        addView(text);
        return text;
    }

    public final Image addImage() {
        Image image = new Image(getContext());
        // false keeps the picker from opening. activity is whatever setActivity last stored, and
        // null before that call.
        image.setActivity(activity, false);
        addView(image);
        return image;
    }

    public final PoiView addPoi() {
        PoiView poiView = new PoiView(getContext());
        poiView.setActivity(activity, false);
        addView(poiView);
        return poiView;
    }

    public final TravelView addTravel() {
        TravelView travelView = new TravelView(getContext());
        travelView.setActivity(activity, false);
        addView(travelView);
        return travelView;
    }

    /**
     * Always appends e. onAttached is called only when the layout had at most one child
     * beforehand, for example for mainText added to the empty layout in initView.
     */
    public void addContainer(BaseContainer e) {
        BaseContainer last = (BaseContainer) getChildAt(getChildCount() - 1);
        boolean ensureText = !(getChildAt(getChildCount() - 1) instanceof Text) && getChildCount() > 1;
        if (ensureText) {
            addView(e);
        } else if (getChildCount() > 1) {
            addView(e);
        } else {
            addView(e);
            e.onAttached();
        }
    }

    /**
     * Inserts at pos only when more than one child exists, the last child is a Text and pos is
     * positive, and then pos must not exceed the child count. In every other case e is appended,
     * and onAttached runs only in the at-most-one-child case, as in addContainer.
     */
    public void insertContainer(BaseContainer e, int pos) {
        Log.e("=append==", "==e==" + e);
        Log.e("=append==", "==getChildCount==" + getChildCount());
        Log.e("=append==", "==last==" + (BaseContainer) getChildAt(getChildCount() - 1));
        boolean ensureText = !(getChildAt(getChildCount() - 1) instanceof Text) && getChildCount() > 1;
        Log.e("=append==", "==ensureText==" + ensureText);
        if (ensureText) {
            addView(e);
        } else if (getChildCount() > 1) {
            if (pos > 0) {
                addView(e, pos);
            } else {
                addView(e);
            }
        } else {
            addView(e);
            e.onAttached();
        }
        Log.e("=append==", "==getChildCount==" + getChildCount());
    }

    /**
     * Asks the user to confirm removing container. Only the buttons close it, because touches
     * outside are ignored and Back is consumed by the key listener. Confirming removes container
     * from this layout without any merge or refocus.
     */
    public void showDeleteDialog(String msg, final BaseContainer container) {
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("删除 " + msg + " ?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeView(container);
                        dialogInterface.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }

                })
                .create();
        dialog.setCanceledOnTouchOutside(false);//点击dialog之外不可取消dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks Back as handled, so the dialog's default cancel never runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();
    }

    // 1: text, 2: image, 3: poi, 4: travel
    public ArrayList getContents() {
        // Walks the children in order, so the result keeps on-screen order; every child must be a
        // BaseContainer or the cast throws. Blocks whose isEmpty is true are skipped, as are types
        // other than 1 to 4.
        ArrayList contents = new ArrayList();
        for (int i = 0; i < getChildCount(); ++i) {
            BaseContainer c = (BaseContainer) getChildAt(i);
            Text text = null;
            switch (c.getType()) {
                case 1:
                    text = (Text) c;
                    if (!text.isEmpty()) {
                        contents.add(text.getContent());
                    }
                    break;
                case 2:
                    if (!c.isEmpty()) {
                        contents.add(((Image) c).getContent());
                    }
                    break;
                case 3:
                    if (!c.isEmpty()) {
                        contents.add(((PoiView) c).getContent());
                    }
                    break;
                case 4:
                    if (!c.isEmpty()) {
                        contents.add(((TravelView) c).getContent());
                    }
                    break;
                default:
                    break;
            }
        }
        return contents;
    }

    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // 17dp side padding; Image sizes its picture to the screen width minus the same 17dp on
        // each side, so pictures fill the padded width.
        int paddingLeft = ViewUtils.dp2px(getContext(), 17.0F);
        setPadding(paddingLeft, 0, paddingLeft, 0);
        // Also set here so instance is non-null even before the view is attached.
        instance = this;
        mainText = new Text(getContext());
        addContainer(mainText);
    }

    /**
     * Replaces all children with blocks built from bodies, using codes 1 text, 2 image, 4 poi, 8
     * or 9 travel and 12 bold text; other codes add nothing. A blank Text goes first when the list
     * is empty or the first entity is not type 1 (type 12 included). A margin Text follows any
     * image, poi or travel that is last or is followed by an entity not of type 1. Example: types
     * [2, 4, 1] give Text, Image, Text, Poi, Text.
     */
    public void loadBody(List<BodyEntity> bodies) {
        this.removeAllViews();
        // Holds the most recently added Text, which gets focus and the keyboard at the end.
        Text text = null;
        if (bodies.isEmpty()) {
            text = new Text(getContext());
            addView(text);
        }
        int count = bodies.size();
        for (int i = 0; i < count; ++i) {
            BodyEntity body = bodies.get(i);
            if (i == 0) {
                if (body.type != 1) {
                    text = new Text(getContext());
                    addView(text);
                }
            }
            // null for the last entity, which makes the branches below append a trailing Text.
            BodyEntity next = i + 1 <= count - 1 ? bodies.get(i + 1) : null;
            switch (body.type) {
                case 4:
                    PoiView poiView = addPoi();
                    poiView.bindEntity(body);
                    if (next == null) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    if (next != null && next.type != 1) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    break;
                case 2:
                    Image image = addImage();
                    image.bindEntity(body);
                    if (next == null) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    if (next != null && next.type != 1) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    break;
                case 1:
                    text = addText();
                    text.setText(body.content);
                    break;

                case 8:
                case 9:
                    TravelView travel = addTravel();
                    travel.bindBody(body);
                    if (next == null) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    if (next != null && next.type != 1) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    break;
                case 12:
                    text = addText();
                    text.setBoldText();
                    text.setText(body.content);
                    break;
            }
        }
        if (text != null) {//最后一个 光标定位
            text.editText.setFocusable(true);
            text.editText.setFocusableInTouchMode(true);
            text.editText.requestFocus();
            text.editText.findFocus();
            // activity must be a BaseActivity by the time the delayed task fires.
            showKeyboard(text.editText);
        }
    }

    /**
     * Same layout rules as loadBody but with another type numbering: 1 is text read from
     * data.text, 2 image, 3 poi, 4 or 5 travel. There is no bold-text code, and focus is requested
     * without first resetting focusability.
     */
    public void loadBodyData(List<BodyEntity> bodies) {
        this.removeAllViews();
        Text text = null;
        if (bodies.isEmpty()) {
            text = new Text(getContext());
            addView(text);
        }
        int count = bodies.size();
        for (int i = 0; i < count; ++i) {
            BodyEntity body = bodies.get(i);
            if (i == 0) {
                if (body.type != 1) {
                    text = new Text(getContext());
                    addView(text);
                }
            }
            BodyEntity next = i + 1 <= count - 1 ? bodies.get(i + 1) : null;
            switch (body.type) {
                case 3:
                    PoiView poiView = addPoi();
                    poiView.bindEntity(body);
                    if (next == null) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    if (next != null && next.type != 1) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    break;
                case 2:
                    Image image = addImage();
                    image.bindEntity(body);
                    if (next == null) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    if (next != null && next.type != 1) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    break;
                case 1:
                    text = addText();
                    text.setText(body.data.text);
                    break;
                case 4:
                case 5:
                    TravelView travel = addTravel();
                    travel.bindBody(body);
                    if (next == null) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    if (next != null && next.type != 1) {
                        text = new Text(getContext());
                        text.setTextMargin();
                        addView(text);
                    }
                    break;

            }
        }
        if (text != null) {//最后一个 光标定位
            text.editText.requestFocus();
            showKeyboard(text.editText);
        }
    }

    /**
     * Handles removing c in relation to the block above it; the first child and views outside this
     * layout (indexOfChild gives -1) are ignored. Two adjacent Texts merge: c is removed and its
     * text appended to prev with the cursor at the end, so "ab" and "cd" give "abcd" with
     * selection 4. An empty Text that is not the last child is simply removed. Otherwise, if prev
     * is type 2, 3 or 4, a dialog offers to delete prev, not c; a Text above leads to nothing.
     */
    public void removeContainer(final BaseContainer c) {
        int index = indexOfChild(c);
        if (index < 1) return;
        BaseContainer prev = (BaseContainer) getChildAt(index - 1);
        if (c.getType() == prev.getType() && prev.getType() == 1) {
            this.removeView(c);
            Text prevT = (Text) prev;
            Text curT = (Text) c;
            Text.BaseText p = prevT.getBaseText();
            Text.BaseText ct = curT.getBaseText();
            p.requestFocus();
            p.setText(ViewUtils.getText(p) + ViewUtils.getText(ct));
            p.setSelection(p.getText().length());
        } else if (c.getType() == 1 && c.isEmpty() && index != getChildCount() - 1) {
            removeView(c);
        } else {
            String msg = null;
            switch (prev.getType()) {
                case 2:
                    msg = "图片";
                    break;
                case 3:
                    msg = "地点";
                    break;
                case 4:
                    msg = "玩法";
                    break;
            }
            if (msg == null) return;
            showDeleteDialog(msg, prev);
        }
    }

    /**
     * Opens the keyboard 500 ms later from the Timer's own thread, not the main thread. Cancelling
     * inside run makes the timer one-shot and ends its thread. activity must be set and be a
     * BaseActivity, or the cast fails.
     */
    public final void showKeyboard(final View view) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                BaseActivity base = (BaseActivity) activity;
                base.showKeyBorad((android.widget.EditText) view);
            }
        }, 500);
    }

    /**
     * Call before the add methods or loadBody so new blocks get a non-null Activity; it differs
     * from setArticleActivity only in mainText's hint.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.mainText.setActivity(activity);
        this.mainText.setHintText("回答越详细，越可能被采纳哦");
    }

    public void setArticleActivity(Activity activity) {
        this.activity = activity;
        this.mainText.setActivity(activity);
        this.mainText.setHintText("请输入正文");
    }

}

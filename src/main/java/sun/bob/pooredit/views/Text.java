/*
 * A paragraph block of the editor that wraps a borderless, multi-line BaseText and records whether
 * the paragraph is bold. Keystrokes edit the block list through EditView.instance: backspace at
 * the start removes the block, and enter splits it at the cursor. getContent turns the text into a
 * BodyEntity whose shape depends on PoorEdit.currentMode.
 */
package sun.bob.pooredit.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.qa.bean.AnswerDataEntity;
import com.telnetor.android.ui.qa.bean.BodyEntity;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Text extends BaseContainer {


    public String hintText;

    public boolean isBold() {
        return bold;
    }

    public boolean dirty = false;
    /**
     * Set only by setBoldText and setunBoldText, and read by getContent and by the focus listener.
     */
    public boolean bold = false;

    public Text(Context context) {super(context);}

    public Text(Context context, AttributeSet attrs) {super(context, attrs);}

    @Override
    public void onAttached() {
        editText.requestFocus();
    }

    @Override
    public boolean isEmpty() {
        // Any character counts as content, including whitespace.
        return editText.getText().length() == 0;
    }

    @Override
    public void initType() {
        type = 1;
    }

    public BaseText editText;

    public BaseText getBaseText() {
        return editText;
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Holds this block so the anonymous listeners can pass it to EditView.
     */
    public Text self;

    @Override
    public void initView() {
        try {
            self = this;
            editText = (BaseText) LayoutInflater.from(getContext()).inflate(R.layout.view_text, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                    .WRAP_CONTENT);
            // Default margins are 20 dp above and 15 dp below; setTextMargin replaces them with 5
            // dp each.
            params.topMargin = ViewUtils.dp2px(getContext(), 20F);
            params.bottomMargin = ViewUtils.dp2px(getContext(), 15F);
            editText.setLayoutParams(params);
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On gaining focus, the toolbar's bold button is synced to this block and the
                    // block becomes EditView.lastContainer.
                    if (hasFocus) {
                        ToolBar.setBoldView(isBold());
                        EditView.lastContainer = self;
                    }
                }
            });
            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down acts, so each press is handled once rather than again on
                    // key-up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // backspace at the start removes this block
                            if (editText.getSelectionStart() == 0) {
                                Log.e("=onKeyDown==", "==childCount==" + EditView.instance
                                        .getChildCount());
                                // Consuming the event stops the field's own deletion. At any other
                                // caret position the listener returns false and the character is
                                // deleted normally. An empty block has its caret at 0, so
                                // backspace removes it.
                                EditView.instance.removeContainer(self);
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            // enter splits the text at the cursor into a new block
                            int pos = editText.getSelectionStart();
                            String content = ViewUtils.getText(editText);
                            int len = content.length();
                            // Example: "hello" with the caret at 2 keeps "he" here and moves "llo"
                            // to the new block, while a caret at the end adds an empty block.
                            // Returning true keeps a newline out of the field.
                            if (pos >= len) {
                                Text text = new Text(getContext());
                                EditView.instance.addContainer(text);
                            } else {
                                editText.setText(content.substring(0, pos));

                                Text text = new Text(getContext());
                                text.setContentText(content.substring(pos, len));
                                EditView.instance.addContainer(text);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            addView(editText);
            attributes = new HashMap<>();

            // Wrapping instead of horizontal scrolling lets a paragraph grow over many lines.
            editText.setHorizontallyScrolling(false);
            editText.setSingleLine(false);
            editText.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard for this field after 500 ms, on the timer's thread. The cancel in finally
     * ends the timer after its single run even if the call throws. The activity must be a
     * BaseActivity, or the cast throws.
     */
    public void setActivity(final Activity activity) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    ((BaseActivity) activity).showKeyBorad(editText);
                } finally {
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 500);
    }

    public BodyEntity getContent() {
        BodyEntity bodyEntity = new BodyEntity();
        if (TextUtils.equals(PoorEdit.articleMode, PoorEdit.currentMode)) {
            // articles store bold paragraphs as type 12 and plain text as type 1
            if (isBold()) {
                bodyEntity.type = 12;
            } else {
                bodyEntity.type = 1;
            }
            bodyEntity.content = ViewUtils.getText(editText);
        } else {
            // Outside article mode, bold is ignored and the text goes into data.text with type 1.
            bodyEntity.type = 1;
            AnswerDataEntity dataEntity = new AnswerDataEntity();
            dataEntity.text = ViewUtils.getText(editText);
            bodyEntity.data = dataEntity;
        }


        return bodyEntity;
    }

    /**
     * Places the caret at the end of the text; content must not be null.
     */
    public void setContentText(String content) {
        editText.setText(content);
        editText.setSelection(content.length());
        editText.requestFocus();
    }

    /**
     * Bold blocks use 18 sp in black, and unbold blocks use 16 sp in black_999.
     */
    public void setBoldText() {
        editText.setTextSize(18);
        bold = true;
        editText.setTextColor(getResources().getColor(R.color.black));
    }


    public void setunBoldText() {
        editText.setTextSize(16);
        bold = false;
        editText.setTextColor(getResources().getColor(R.color.black_999));
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        editText.setHint(hintText);
        editText.requestFocus();
    }

    public HashMap attributes;

    public static class BaseText extends AppCompatEditText {
        public BaseText(Context context) {
            super(context);
            initStyle();
        }

        /**
         * Removes the edit background and anchors the text top-left, so wrapped text starts at the
         * top.
         */
        public final void initStyle() {
            setBackground(null);
            setGravity(Gravity.LEFT | Gravity.TOP);
        }

        public BaseText(Context context, AttributeSet attrs) {
            super(context, attrs);
            initStyle();
        }
    }

    /**
     * PoorEdit calls this on the Text it inserts after images, travel cards and shop cards.
     */
    public void setTextMargin() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        params.topMargin = ViewUtils.dp2px(getContext(), 5F);
        params.bottomMargin = ViewUtils.dp2px(getContext(), 5F);
        editText.setLayoutParams(params);
    }
}

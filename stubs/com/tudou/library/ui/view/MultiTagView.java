// Stand-in for the tudou MultiTagView library (com.tudou.library): an unknown library that no registry serves;
// a row of tag buttons above an input box. Tag buttons carry the app's tag_view_id and their text as tag.
package com.tudou.library.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiTagView extends LinearLayout {
    private final ArrayList<String> tags = new ArrayList<>();
    private final LinearLayout tagRow;
    private final EditText editText;
    private OnClickListener clickListener;

    public MultiTagView(Context context) {
        this(context, null);
    }

    public MultiTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tagRow = new LinearLayout(context);
        scroll.addView(tagRow);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /** Listens to taps on the tag buttons. */
    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
        refreshTags();
    }

    /** Adds a tag; an empty one takes the typed text and clears the input. */
    public void addTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = editText.getText().toString().trim();
            editText.setText("");
        }
        if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
            tags.add(tag);
            refreshTags();
        }
    }

    public void addTags(List<String> newTags) {
        for (String tag : newTags) {
            if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        refreshTags();
    }

    public void removeTag(String tag) {
        if (tags.remove(tag)) {
            refreshTags();
        }
    }

    /** Builds one button per tag again. */
    public void refreshTags() {
        tagRow.removeAllViews();
        int id = getResources().getIdentifier("tag_view_id", "id", getContext().getPackageName());
        for (String tag : tags) {
            LinearLayout holder = new LinearLayout(getContext());
            Button button = new Button(getContext());
            if (id != 0) {
                button.setId(id);
            }
            button.setTag(tag);
            button.setText(tag);
            button.setAllCaps(false);
            button.setOnClickListener(clickListener);
            holder.addView(button);
            tagRow.addView(holder);
        }
    }
}

/*
 * Lets the user edit either a group's name or its description and hands the trimmed text back to
 * the calling activity. setupContent reads the "type" extra, shows it as the title, and shows only
 * the field for that type, prefilled from the "groupName" or "groupDesc" extra. Any type other
 * than the exact group-name string, null included, takes the description branch. Tapping the right
 * button goes through clickView to saveEdit, which either shows a toast or returns the text with
 * RESULT_OK and finishes.
 */
package com.telnetor.android.biz.message;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.util.ViewUtils;

public class GroupEditActivity extends BaseActivity {
    /**
     * Set once in setupContent and compared again in saveEdit, so the field that is shown and the
     * field that is saved always agree.
     */
    String editType;
    private RelativeLayout groupNameLayout;
    private EditText groupNameEdit;

    private EditText groupDescEdit;
    private Button saveButton;
    private ImageView clearContentView;
    private TextView wordCountView;
    protected String wordCountFormat;

    @Override
    public int getLayoutId() {
        return R.layout.group_edit_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        editType = getStringParamOrNull("type");
        setTitle2(editType);
        saveButton = ViewUtils.findViewInActivity(this, R.id.right_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);
        groupNameLayout = ViewUtils.findViewInActivity(this, R.id.group_name_layout);
        groupNameEdit = ViewUtils.findViewInActivity(this, R.id.group_name);
        groupDescEdit = ViewUtils.findViewInActivity(this, R.id.group_desc);

        clearContentView = (ImageView) ViewUtils.findViewInActivity(this, R.id.clear_edit_content);
        wordCountView = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_word_count);
        // The format takes one integer, the number of characters still left.
        wordCountFormat = getResources().getString(R.string.user_info_hint_world_count);

        // The watcher is added before the prefill below, so the setText call there also fires it
        // and the count is correct from the first frame.
        groupDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = groupDescEdit.getText().toString();
                // The count is 50 minus the current length; for example, 12 typed characters show
                // 38.
                wordCountView.setText(String.format(wordCountFormat, 50 - text.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (TextUtils.equals("群名称", editType)) {
            groupDescEdit.setVisibility(View.GONE);
            groupNameEdit.setText(getStringParamOrNull("groupName"));
            groupNameLayout.setVisibility(View.VISIBLE);
        } else {
            groupDescEdit.setVisibility(View.VISIBLE);
            // Only the description mode shows the counter; the name layout has none.
            wordCountView.setVisibility(View.VISIBLE);
            groupDescEdit.setText(getStringParamOrNull("groupDesc"));
            groupNameLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.right_btn:
                forceHideKeyboard();
                saveEdit();
                break;
        }
    }

    private void saveEdit() {
        String saveStr;
        // Whichever field was shown is read, using the same string test as setupContent.
        if (TextUtils.equals("群名称", editType)) {
            saveStr = ViewUtils.getTrimmedText(groupNameEdit);
        } else {
            saveStr = ViewUtils.getTrimmedText(groupDescEdit);
        }

        // The text is trimmed first, so whitespace-only input also counts as empty and the screen
        // stays open.
        if (TextUtils.isEmpty(saveStr)) {
            ViewUtils.showToast(activity, "保存的数据不能为空");
        } else {
            Intent intent = new Intent();
            // Both modes use the same "edit" key, so the caller must remember which type it asked
            // for.
            intent.putExtra("edit", saveStr);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

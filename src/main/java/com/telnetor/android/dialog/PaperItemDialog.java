/*
 * Bottom sheet for naming a paper and choosing its subject, grade and half-year with a three-wheel
 * options picker. setupData parses a JSON-encoded PaperImageBean and the three current codes from
 * the bundle it receives. showPicker then builds the picker and preselects the entries whose codes
 * match. The trigger text view opens the picker. Confirming a choice overwrites the three codes,
 * fills an empty title with a generated one and shows the combined choice on the trigger. The
 * title input is held to 14 characters by cutting off longer text.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.snap.R;
import com.telnetor.android.ui.paper.bean.PaperImageBean;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.view.OptionsPickerView;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PaperItemDialog extends BaseDialogFragment {
    /**
     * Seeded from the bundle and overwritten in onOptionsSelect, so after a confirmed pick these
     * three codes hold the picked entries' codes.
     */
    public String halfYearCode;
    public String gradeCode;
    public String subjectCode;
    public TextView confirmView;
    public EditText titleInput;
    public TextView pickerTrigger;
    public OptionsPickerView pickerDialog;
    public ImageView closeView;

    @Override
    public void setupData(Bundle savedInstanceState) {

        // Values come from the savedInstanceState argument rather than getArguments(); "jsonData"
        // holds PaperImageBean as JSON.
        Bundle bundle = savedInstanceState;
        String jsonData = bundle.getString("jsonData");
        PaperImageBean ImageBean = JsonUtils.fromJson(jsonData, PaperImageBean.class);
        subjectCode = bundle.getString("subjectCode");
        halfYearCode = bundle.getString("halfYearCode");
        gradeCode = bundle.getString("gradeCode");
        // The codes must be assigned first, because showPicker compares them against each list to
        // choose the initial wheel positions.
        showPicker(ImageBean);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        closeView = ViewUtils.findView(view, R.id.back);
        confirmView = ViewUtils.findView(view, R.id.tv_confirm);
        titleInput = ViewUtils.findView(view, R.id.tv_desc);
        pickerTrigger = ViewUtils.findView(view, R.id.message_time);
        // pickerDialog is created by showPicker during setupData, so this click depends on that
        // having run.
        pickerTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                pickerDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Longer text, such as 20 pasted characters, is cut to the first 14 and the cursor
                // is put at the end. setText fires this watcher again, but 14 characters no longer
                // pass the check, so it does not loop.
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 14) {
                    ToastUtils.showToast("最多输入14个字符");
                    try {
                        CharSequence subSequence = charSequence.subSequence(0, 14);
                        titleInput.setText(subSequence);
                        titleInput.setSelection(14);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // With a shared listener, both close and confirm go to it. Otherwise only close gets a
        // handler, which dismisses the dialog, and confirm gets none here.
        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
            confirmView.setOnClickListener(onClickListener);
        } else {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Builds the three title lists in list order and, for each list, keeps the index of the last
     * entry whose code equals the stored code. If nothing matches, or the list is null and stays
     * empty, that index stays 0.
     */
    public final void showPicker(PaperImageBean imageBean) {
        int grade = 0;
        List<String> gradeList = new ArrayList<>();
        if (imageBean.gradeList != null) {
            int size = imageBean.gradeList.size();
            for (int i = 0; i < size; i++) {
                PaperImageBean.GradeListDTO gradeDTO = imageBean.gradeList.get(i);
                if (TextUtils.equals(gradeCode, gradeDTO.code)) {
                    grade = i;
                }
                gradeList.add(gradeDTO.title);
            }
        }
        int subject = 0;
        List<String> subjectList = new ArrayList<>();
        if (imageBean.subjectList != null) {
            int size = imageBean.subjectList.size();
            for (int i = 0; i < size; i++) {
                PaperImageBean.SubjectListDTO subjectDTO = imageBean.subjectList.get(i);
                if (TextUtils.equals(subjectCode, subjectDTO.code)) {
                    subject = i;
                }
                subjectList.add(subjectDTO.title);
            }
        }
        int halfYear = 0;
        List<String> halfYearList = new ArrayList<>();
        if (imageBean.halfYearList != null) {
            int size = imageBean.halfYearList.size();
            for (int i = 0; i < size; i++) {
                PaperImageBean.HalfYearListDTO halfYearDTO = imageBean.halfYearList.get(i);
                if (TextUtils.equals(halfYearCode, halfYearDTO.code)) {
                    halfYear = i;
                }
                halfYearList.add(halfYearDTO.title);
            }
        }
        (pickerDialog = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Wheels are ordered subject, grade, half-year by setPicker below, so options1
                // indexes subjectList and options2 indexes gradeList; for example, (2, 0, 1) picks
                // subject 2, grade 0 and half-year 1.
                gradeCode = imageBean.gradeList.get(options2).code;
                subjectCode = imageBean.subjectList.get(options1).code;
                halfYearCode = imageBean.halfYearList.get(options3).code;
                // A title the user typed is kept; only an empty input gets the generated text of
                // subject, grade and half-year titles followed by "试卷".
                if (TextUtils.isEmpty(ViewUtils.getText(titleInput))) {
                    titleInput.setText(imageBean.subjectList.get(options1).title + imageBean.gradeList.get(options2).title + imageBean.halfYearList.get(options3).title + "试卷");
                }
                // The trigger shows the three chosen titles joined with no separator.
                pickerTrigger.setText(subjectList.get(options1) + gradeList.get(options2) + halfYearList.get(options3));
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).setLayoutRes(R.layout.player_pickerview_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom picker layout supplies its own finish view, since the builder is
                // given a layout resource in place of its default one.
                TextView finishView = v.findViewById(R.id.tv_finish);
                finishView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // returnData() delivers the current selection to onOptionsSelect before the
                        // picker is hidden.
                        pickerDialog.returnData();
                        pickerDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }).setItemsVisibleCount(7).setCyclic(true).build()).setPicker(subjectList, gradeList, halfYearList);
        // Preselection uses the same subject, grade, half-year order that setPicker gave the
        // wheels, which show 7 items and wrap around because setCyclic is true.
        pickerDialog.setSelectOptions(subject, grade, halfYear);
    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseBottomDialogStyle;
    }

    @Override
    public int getDialogWidth() {
        // Together with bottom gravity, this makes the sheet span the whole screen width.
        return ViewUtils.screenWidth(activity);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return R.layout.main_dialog_fragment_paper_item;
    }


}

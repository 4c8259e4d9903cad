/*
 * A form screen for adding or editing a child or member profile: photo, name, sex and birth date.
 * initView reads the fragment arguments and the stored user info, and labels the form by bindType.
 * When a cardNo is present it loads the family list, which can replace those labels through
 * applyFormInfo and offer existing members in a list dialog. Every click, including dialog
 * buttons, is routed through clickView. Submitting either saves childForm directly or asks for
 * confirmation and then saves or binds. childForm is the shared state that the photo upload, date
 * picker, radio buttons and name field all write into before saveChild posts it.
 */
package com.telnetor.android.ui.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.BindKidsListDialog;
import com.telnetor.android.dialog.DatePopup;
import com.telnetor.android.dialog.KidsBindingDialog;
import com.telnetor.android.dialog.KidsHintDialog;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.my.bean.ChildBeanBase;
import com.telnetor.android.ui.my.bean.FamilyBeanRv;
import com.telnetor.android.ui.my.bean.FormInfo;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

/**
 * Description:
 * <p>编辑宝贝信息
 */
public class EditKidsFragment extends BaseFragment {

    /**
     * Passed by openImagePicker to the picker page and matched in onActivityResult, so the picked
     * image path is routed into the upload.
     */
    private static final int REQUEST_CODE_UPLOAD_KIDS_PHOTO = 68;
    public TextView titleText;
    public LinearLayout formLayout;
    public ImageView addPhotoView;
    public TextView photoTipText;
    public TextView photoBelowTipText;
    public TextView ageText;
    public RadioButton maleRadio;
    public RadioButton femaleRadio;
    public EditText nameEdit;
    public TextView submitButton;
    public LinearLayout datePickerLayout;
    public ImageView photoView;

    /**
     * When non-empty, initView calls loadFamilyList, and the value is sent with both the save
     * request and the bind request.
     */
    public String cardNo;
    /**
     * Defaults to 1 from the arguments; 1 picks the 宝贝/宝宝 labels and any other value picks 会员.
     * loadFamilyList later overwrites it from the server response.
     */
    public int bindType;
    public String kidLabel = "";
    public String kidTitle = "";
    /**
     * Comes from the "kidsInfo" argument or from tapping an editable member in the list dialog;
     * saveChild sends its id as familyId.
     */
    public ChildBean selectedChild = null;
    /**
     * Chooses submitBindForm or submitEditForm on submit, and after a successful save whether
     * supplementBind runs or the id is returned straight away. It stays true only when there are
     * no arguments, since getBoolean defaults to false.
     */
    public boolean isBind = true;
    /**
     * Set by a successful upload or by fillChild; both submit paths refuse to continue while it is
     * empty.
     */
    public String logoUrl;
    public String cardName;
    /**
     * Accumulates the form values (logo, sex, name, bornDate, ageInfo) and is what saveChild or
     * the binding dialog receives.
     */
    public ChildBean childForm = new ChildBean();
    public DatePopup datePopup;
    public KidsBindingDialog bindingDialog;
    public KidsHintDialog hintDialog;
    public BindKidsListDialog bindListDialog;
    /**
     * Replaced in initView by the stored user info; saveChild appends each newly saved member to
     * its childForms and persists it.
     */
    public UserInfoBean userInfo = new UserInfoBean();
    /**
     * Server-provided texts from loadFamilyList. While it is null, submitBindForm skips the photo,
     * name and birth-date checks.
     */
    public FormInfo formInfo;

    @APIService
    UserService userService;


    public boolean isCardBag = false;//是否是卡包跳过来的
    /**
     * 性别
     */
    private void onSexChanged(RadioGroup group, int checkedId) {
        // rb_boy maps to sex "1" and rb_girl to "2". Any other id leaves childForm.sex unchanged
        // but is still tracked.
        switch (checkedId) {
            case R.id.rb_boy:
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
                childForm.sex = "1";
                break;
            case R.id.rb_girl:
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
                childForm.sex = "2";
                break;
        }
        // Reports the change to analytics after the form state has been updated.
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * 显示宝贝图片上传结果
     */
    public final void showPhotoResult(boolean visible) {
        // On success shows the preview and hides the add-photo button; on failure it reverses that
        // and toasts, so the user can pick again.
        if (visible) {
            photoView.setVisibility(View.VISIBLE);
            photoView.setOnClickListener(this);
            addPhotoView.setVisibility(View.GONE);
        } else {
            ToastUtils.show("照片上传失败！");
            photoView.setVisibility(View.GONE);
            photoView.setOnClickListener(this);
            addPhotoView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Puts a non-breaking space between every pair of characters and then narrows each space. For
     * "宝贝信息" (4 chars) the text becomes 7 chars with spaces at indices 1, 3 and 5. Each space gets
     * a ScaleXSpan of (1 + scaleX) / 10, so with scaleX 1.0 each gap is 0.2 of a normal space. A
     * one-char title gets no spans. The title must not be null, because length() is called on it.
     */
    public final void showSpacedTitle(String title) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            sb.append(title.charAt(i));
            if (i + 1 < title.length()) {
                sb.append("\u00a0");
            }
        }
        SpannableString spannableString = new SpannableString(sb.toString());
        int currentLen = sb.toString().length();
        if (currentLen > 1) {
            // Stepping by 2 from index 1 hits only the inserted spaces, because the original
            // characters sit at the even indices.
            for (int i = 1; i < sb.toString().length(); i += 2) {
                ScaleXSpan scaleXSpan = new ScaleXSpan((1 + titleText.getScaleX()) / 10);
                spannableString.setSpan(scaleXSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        titleText.setText(spannableString);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_edit_kids;
    }

    /**
     * 展示是否绑定子女
     */
    public final void showBindingDialog(ChildBean child) {
        // The Bundle stays empty; the child and cardName go to the dialog directly. Because this
        // fragment is the listener, cancel_button and bindding_button arrive in clickView.
        bindingDialog = new KidsBindingDialog();
        Bundle args = new Bundle();
        bindingDialog.bindChild(child, cardName);
        bindingDialog.setCancelable(true);
        bindingDialog.setOnClickListener(this);
        showDialog(args, bindingDialog);
    }

    /**
     * 显示绑定宝贝列表Dialog
     */
    public final void showBindKidsList(FamilyBeanRv familyBeanRv) {
        // cardNo travels in the dialog arguments; item clicks come back to clickView as
        // item_layout or fragment_bp_dialog_item_action.
        Bundle args = new Bundle();
        args.putString("cardNo", cardNo);
        bindListDialog = new BindKidsListDialog();
        bindListDialog.setCancelable(true);
        bindListDialog.setOnClickListener(this);
        bindListDialog.setFamilyBean(familyBeanRv);
        showDialog(args, bindListDialog);
    }

    /**
     * 展示已存在宝贝个人信息Dialog
     */
    public final void showHintDialog(ChildBean childBean) {
        // Opened for an editable existing member; its buttons return to clickView as
        // hint_cancel_button or confirm_button.
        hintDialog = new KidsHintDialog();
        hintDialog.setCancelable(true);
        hintDialog.setOnClickListener(this);
        hintDialog.setChild(childBean);
        showDialog(new Bundle(), hintDialog);
    }


    /**
     * 出生年月
     */
    public final void showDatePicker() {
        // Anchored to the bottom of the activity's rl_include view. setPopupDismissListener must
        // run after showAtLocation, because it only shifts the form when the popup is already
        // showing.
        datePopup = new DatePopup(mContext, this, childForm.bornDate);
        datePopup.showAtLocation((View) ViewUtils.findViewInActivity(mContext, R.id.rl_include), Gravity.BOTTOM, 0, 0);
        setPopupDismissListener();
    }


    /**
     * 提交宝贝信息
     */
    public final void saveChild(final ChildBean child) {
        // Disabling submit blocks a second request. It is re-enabled only in onFailure; on success
        // the activity finishes.
        submitButton.setEnabled(false);
        showToastDialog("正在保存");
        // Only non-empty fields are sent. memberType is always "kid", since the check is on a
        // literal.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(child.name)) {
            params.put("name", child.name);
        }
        if (!TextUtils.isEmpty(child.logo)) {
            params.put("logo", child.logo);
        }
        if (!TextUtils.isEmpty(child.sex)) {
            params.put("sex", child.sex);
        }
        if (!TextUtils.isEmpty(child.bornDate)) {
            params.put("bornDate", child.bornDate);
        }
        if (!TextUtils.isEmpty("kid")) {
            params.put("memberType", "kid");
        }
        if (null != selectedChild && !TextUtils.isEmpty(selectedChild.id)) {
            params.put("familyId", selectedChild.id);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", cardNo);
        }

        HttpUtil.request(this, userService.userFillFamilyMember(params), new HttpResponse<ChildBeanBase<ChildBean>>() {
            @Override
            public void onSuccess(ChildBeanBase<ChildBean> result) {
                dismissToastDialog();
                // Tells other screens a member was added, records the returned member locally,
                // then either binds it or hands its id back.
                if (null != result) {
                    Intent intent = new Intent("com.telnetor.android.add.kids");
                    mContext.sendBroadcast(intent);

                    userInfo.childForms.add(result.result);
                    /**
                     * 保存宝贝信息
                     */
                    updateUserInfo(userInfo);
                    // In bind mode supplementBind receives the new server id, and it finishes the
                    // activity once binding succeeds.
                    if (isBind) {
                        supplementBind(result.result.id);
                    } else {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("ChildBeanId", result.result.id);
                        // The caller receives the new member's id under
                        // "ChildBeanId".
                        mContext.setResult(Activity.RESULT_OK, resultIntent);
                        mContext.finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                dismissToastDialog();
                submitButton.setEnabled(true);
                back.setEnabled(true);
            }
        });

    }


    /**
     * 更新用户信息
     */
    public void updateUserInfo(UserInfoBean userInfo) {
        // Persists through the application's user store, then broadcasts so screens showing the
        // profile can refresh. A null argument does nothing.
        if (null != userInfo) {
            CBKApplication.getInstance2().getUserStore().saveUserInfo(userInfo);
            mContext.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
        }
    }

    @Override
    public void clickView(final View v) {
        switch (v.getId()) {
            case R.id.tv_date_cancel:
                if (null != datePopup) {
                    datePopup.dismiss();
                }
                break;
            case R.id.tv_date_sure: {
                // The date picker puts the chosen date on the button tag; calculateAge parses it
                // as yyyy.MM.dd.
                String data = (String) v.getTag();
                String ageInfo = calculateAge(data);
                // calculateAge answers "0岁" only for a birth date after today. In that case the
                // popup stays open and nothing is stored.
                if (TextUtils.equals("0岁", ageInfo)) {
                    ToastUtil2.show("出生日期超过当前日期");
                } else {
                    // Stores both the raw date, which saveChild sends as bornDate, and the display
                    // text, which fillChild reuses.
                    childForm.bornDate = data;
                    if (null != ageText) {
                        ageText.setText(calculateAge(data));
                        ageText.setTextColor(getResources().getColor(R.color.black_424242));
                        childForm.ageInfo = calculateAge(data);
                    }
                    if (null != datePopup) {
                        datePopup.dismiss();
                    }
                }
            }
            break;
            case R.id.tv_submit:
                //保存宝贝信息
                if (isBind) {
                    submitBindForm();
                } else {
                    submitEditForm();
                }
                break;
            case R.id.fragment_add_edit_kids_date_picker:
                try {
                    // Hides the keyboard first so it does not overlap the popup. Any exception
                    // from the lookup or the popup is only logged.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showDatePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.cb_goto_camera:
            // Tapping the preview image also reopens the picker, so an uploaded photo can be
            // replaced.
            case R.id.iv_photo:
                openImagePicker();
                break;
            case R.id.cancel_button:
                //取消绑定
                if (null != bindingDialog) {
                    bindingDialog.dismiss();
                }
                break;
            case R.id.bindding_button:
                if (null != bindingDialog) {
                    bindingDialog.dismiss();
                }
                // An editable child is saved as a new record through saveCopiedChild and then
                // bound, because isBind drives saveChild's success path. A non-editable one is
                // bound directly by its existing id.
                ChildBean childBean = (ChildBean) v.getTag();
                if (childBean.editable) {
                    saveCopiedChild(childBean);
                } else {
                    supplementBind(childBean.id);
                }

                break;
            case R.id.hint_cancel_button:
            case R.id.confirm_button: {
                if (null != hintDialog) {
                    hintDialog.dismiss();
                }
            }
            break;
            // This id comes from another package's R class, so the case fires only when the list
            // item view carries that exact id.
            case com.tencent.qcloud.tuikit.tuiconversation.R.id.item_layout: {
                ChildBean child = (ChildBean) v.getTag();
                // A non-editable member goes straight to the binding confirmation. An editable one
                // becomes selectedChild, so a later save sends its id as familyId, and its details
                // are shown first.
                if (!child.editable) {
                    if (null != bindListDialog) {
                        bindListDialog.dismiss();
                    }
                    showBindingDialog(child);
                } else {
                    selectedChild = child;
                    showHintDialog(child);
                    if (null != bindListDialog) {
                        bindListDialog.dismiss();
                    }
                }
            }
            break;
            case R.id.fragment_bp_dialog_item_action: {
                // Copies the tapped member into the form; fillChild also closes the hint and list
                // dialogs.
                fillChild((ChildBean) v.getTag());

            }
            break;
        }
    }

    @Override
    public void initView(View contentView) {
        // Replaces the empty default so saveChild appends to the stored member list.
        userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();
        Bundle bundle = getArguments();
        if (null != bundle) {
            cardNo = bundle.getString("cardNo");
            bindType = bundle.getInt("bindType", 1);
            selectedChild = bundle.getParcelable("kidsInfo");
            // Defaults to false when the key is absent, so bind mode needs an explicit true.
            isBind = bundle.getBoolean("isBind");
            cardName = bundle.getString("cardName");
            isCardBag = bundle.getBoolean("isCardBag");
        }

        if (bindType == 1) {
            kidLabel = "宝贝";
            kidTitle = "宝宝";
        } else {
            kidLabel = "会员";
            kidTitle = "会员";
        }

        titleText = ViewUtils.findView(contentView, R.id.fragment_add_edit_kids_title);
        formLayout = ViewUtils.findView(contentView, R.id.fragment_add_edit_kids_form_layout);
        addPhotoView = ViewUtils.findView(contentView, R.id.cb_goto_camera);
        photoTipText = ViewUtils.findView(contentView, R.id.tv_form_tip);
        photoBelowTipText = ViewUtils.findView(contentView, R.id.fragment_add_edit_kids_photo_below_tip);
        // Set in both modes but only visible in bind mode, where applyFormInfo may later replace
        // it.
        photoBelowTipText.setText("否则可能会被商家拒绝入场");
        photoView = ViewUtils.findView(contentView, R.id.iv_photo);
        submitButton = ViewUtils.findView(contentView, R.id.tv_submit);
        addPhotoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // In bind mode the title comes only from formInfo through applyFormInfo; edit mode builds
        // it locally from kidLabel.
        if (isBind) {
            submitButton.setText("提交");
            photoTipText.setVisibility(View.VISIBLE);
            photoBelowTipText.setVisibility(View.VISIBLE);
        } else {
            photoTipText.setVisibility(View.GONE);
            photoBelowTipText.setVisibility(View.GONE);
            showSpacedTitle(kidLabel + "信息");
            submitButton.setText("保存");
        }
        //加载宝贝列表
        if (!TextUtils.isEmpty(cardNo)) {
            // The request is asynchronous. When it succeeds, applyFormInfo replaces the photo tip,
            // age, radio and name texts set below.
            loadFamilyList();
        }
        photoTipText.setText(getString(R.string.add_kids_clear_pic, kidLabel));
        ageText = ViewUtils.findView(contentView, R.id.fragment_add_edit_kids_age_text);
        ageText.setText(getString(R.string.kids_bp_form_born, kidLabel));
        maleRadio = ViewUtils.findView(contentView, R.id.rb_boy);
        femaleRadio = ViewUtils.findView(contentView, R.id.rb_girl);
        maleRadio.setText(getString(R.string.kids_bp_form_boy, kidTitle));
        femaleRadio.setText(getString(R.string.kids_bp_form_girl, kidTitle));
        nameEdit = ViewUtils.findView(contentView, R.id.et_name);
        nameEdit.setHint(getString(R.string.kids_bp_form_name_tip, kidLabel));
        datePickerLayout = ViewUtils.findView(contentView, R.id.fragment_add_edit_kids_date_picker);
        datePickerLayout.setOnClickListener(this);

        // Runs after every view it touches has been looked up, since fillChild writes into
        // photoView, the radios, nameEdit and ageText.
        if (null != selectedChild) {
            fillChild(selectedChild);
        }
        RadioGroup radioGroup = ViewUtils.findView(contentView, R.id.rg_sex);
        //性别
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onSexChanged(group, checkedId);
        });

    }

    /**
     * The extras configure the page opened by goActionPage. onActivityResult reads the chosen file
     * back from "image_path".
     */
    public final void openImagePicker() {
        Intent intent = new Intent();
        intent.putExtra("crop", true);
        intent.putExtra("height", 619F);
        intent.putExtra("isAll", true);
        intent.putExtra("mediaType", 1);
        goActionPage("telnetor://addTravel", intent, REQUEST_CODE_UPLOAD_KIDS_PHOTO);
    }

    /**
     * Links familyId to cardNo on the server. A non-null response is opened with goActionPage, and
     * familyId is returned as "ChildBeanId" before the activity finishes. On failure only the
     * submit button is re-enabled.
     */
    public final void supplementBind(final String familyId) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(familyId)) {
            params.put("familyId", familyId);
        }
        HttpUtil.request(this, userService.supplementBind(params), new HttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                dismissToastDialog();
                if (null != result) {
                    goActionPage(result);
                }
                Intent intent = new Intent();
                intent.putExtra("ChildBeanId", familyId);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }

            @Override
            public void onFailure(HttpCode code) {
                dismissToastDialog();
                submitButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled picks leave the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_UPLOAD_KIDS_PHOTO:
                    showToastDialog("照片上传中");
                    if (null == data) return;
                    String imagePath = data.getStringExtra("image_path");

                    // The preview uses the S640-sized variant of the uploaded URL, while the
                    // unsized URL is what gets saved as the logo.
                    FileUploader fileUploader = new FileUploader(imagePath, new UploadCallback() {
                        private void onBitmapLoaded(Bitmap bitmap) {
                            if (null != bitmap) {
                                photoView.setImageBitmap(bitmap);
                                showPhotoResult(true);
                            }
                        }

                        @Override
                        public void onSuccess(String url, int width, int height) {
                            dismissToastDialog();
                            // logoUrl is set as soon as the upload returns a URL. The preview only
                            // switches over once the bitmap loads and is non-null.
                            if (!TextUtils.isEmpty(url)) {
                                ImageLoader.loadBitmap(mContext, ImageUrlUtils.getSizedUrl(url, ImageUrlUtils.ImageSize.S640),
                                        bitmap -> onBitmapLoaded(bitmap));
                                logoUrl = url;
                                childForm.logo = logoUrl;
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            dismissToastDialog();
                            ToastUtils.show("照片上传失败");
                            showPhotoResult(false);
                        }
                    });
                    fileUploader.upload();
                    break;
            }
        }
    }

    /**
     * Checks run in this order: sex, photo, name, birth date. The first missing item shows its
     * toast and stops the submit. The name is copied into childForm before it is checked.
     */
    public final void submitEditForm() {
        String name = ViewUtils.getText(nameEdit);
        childForm.name = name;
        if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
            ToastUtils.show("请选择" + kidLabel + "性别");
            return;
        }
        // Converts the radio state into childForm.sex, which is needed when the sex came from
        // fillChild instead of the listener.
        syncSex();
        if (TextUtils.isEmpty(logoUrl)) {
            ToastUtils.show("请上传" + kidLabel + "清晰的露脸近照");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入" + kidLabel + "名字");
            return;
        }
        if (TextUtils.isEmpty(childForm.bornDate)) {
            ToastUtils.show("请输入" + kidLabel + "年龄");
            return;
        }
        saveChild(childForm);
    }

    /**
     * Only the sex check is unconditional; the other checks need formInfo and use its
     * server-provided messages. Passing them opens the binding dialog with childForm, which is not
     * saved yet.
     */
    public final void submitBindForm() {
        String name = ViewUtils.getText(nameEdit);
        childForm.name = name;
        if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
            ToastUtils.show("请选择性别");
            return;
        }
        syncSex();
        if (null != formInfo) {
            if (TextUtils.isEmpty(logoUrl)) {
                ToastUtils.show(formInfo.photoTopTipText);
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(formInfo.nameTipText);
                return;
            }
            if (TextUtils.isEmpty(childForm.bornDate)) {
                ToastUtils.show(formInfo.bornTipText);
                return;
            }
        }
        showBindingDialog(childForm);
    }


    /**
     * Overwrites bindType and formInfo from the response and applies the texts. The list dialog
     * opens only when familyMembers is non-empty.
     */
    public void loadFamilyList() {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", cardNo);
        }
        HttpUtil.request(this, userService.userFamilyList(params), new HttpResponse<FamilyBeanRv>() {
            @Override
            public void onSuccess(FamilyBeanRv result) {
                if (null != result) {
                    bindType = result.bindType;
                    formInfo = result.formInfo;
                    applyFormInfo(formInfo);

                    List<ChildBean> familyList = result.familyMembers;
                    if (null != familyList && !familyList.isEmpty()) {
                        showBindKidsList(result);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Any state other than male counts as female, so callers first make sure one radio is checked.
     */
    public final void syncSex() {
        if (maleRadio.isChecked()) {
            childForm.sex = "1";
        } else {
            childForm.sex = "2";
        }
    }

    /**
     * 计算出生日期距离当前日期的年龄
     */
    public final String calculateAge(String birthDate) {
        int age1 = 0, age2 = 0;
        StringBuilder sb = new StringBuilder();
        try {
            SimpleDateFormat formats = new SimpleDateFormat("yyyy.MM.dd");

            Date birthdays = formats.parse(birthDate);
            Calendar cal1 = Calendar.getInstance();//获取日历实例
            cal1.setTime(birthdays);
            int year1 = cal1.get(Calendar.YEAR);
            int month1 = cal1.get(Calendar.MONTH) + 1;
            int day1 = cal1.get(Calendar.DAY_OF_MONTH);
            Calendar cal = Calendar.getInstance();//获取日历实例
            int year2 = cal.get(Calendar.YEAR);
            int month2 = cal.get(Calendar.MONTH) + 1;
            int day2 = cal.get(Calendar.DAY_OF_MONTH);
            int dYear = year2 - year1;
            if (dYear == 0 && month2 == month1 && day2 == day1) {
                //当天出生不考虑
                return "未满月";
            }
            int i = 0;
            // Adds 12 months for each year of difference, which is the same as dYear * 12.
            while (i < dYear) {
                i++;
                age1 += 12;//遍历是第几岁
            }
            age1 = age1 + (month2 - month1);//遍历第几岁零几个月
            // Returning "0岁" here means a later birth year, or a later birth month in the current
            // year. clickView treats that text as a birth date after today.
            if (dYear < 0 || ((month2 - month1) < 0 && dYear == 0)) {
                return "0岁";
            }
            // If today's day of month is before the birth day, the current month is not complete
            // yet. Born on day 20 with today on day 5, two calendar months later, gives 2 - 1 = 1,
            // so 1个月.
            if ((day2 - day1) < 0) {
                // Same year and month with a later birth day is a future date and is reported as
                // "0岁".
                if (age1 == 0) {
                    return "0岁";
                }
                age1 = age1 - 1;
            }
            age2 = age1;
            age1 = age1 / 12;
            age2 = age2 % 12;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (age1 > 0) {
            sb.append(age1);
            sb.append("岁");
        }
        if (age2 > 0) {
            sb.append(age2);
            sb.append("个月");
        }
        // Covers results under a month, such as born 20 days ago in the previous month: 1 - 1 = 0,
        // giving 未满月.
        if (age1 <= 0 && age2 == 0) {
            return "未满月";
        }
        return sb.toString();
    }

    public final void setPopupDismissListener() {
        if (null == datePopup) {
            return;
        }
        if (datePopup.isShowing()) {
            // Raises the form 350 px while the popup covers the bottom of the screen. The dismiss
            // listener puts it back.
            formLayout.setTranslationY(-350);
        }
        datePopup.setOnDismissListener(() -> {
            resetLayoutTranslation();
        });
    }

    private void resetLayoutTranslation() {
        formLayout.setTranslationY(0);
    }

    /**
     * 通过复制组装宝贝信息提交到宝贝信息列表中
     */
    public final void saveCopiedChild(final ChildBean childBean) {
        // Copies only logo, name, bornDate and ageInfo, plus sex. Sex "女" or "2" becomes "2" and
        // anything else becomes "1", which matches the codes saveChild sends. The source id is not
        // copied.
        ChildBean child = new ChildBean();
        child.logo = childBean.logo;
        child.name = childBean.name;
        child.bornDate = childBean.bornDate;
        child.ageInfo = childBean.ageInfo;
        if (TextUtils.equals(childBean.sex, "女") || TextUtils.equals(childBean.sex, "2")) {
            child.sex = "2";
        } else {
            child.sex = "1";
        }
        saveChild(child);
    }

    /**
     * Writes into both the views and childForm, so a later submit sends the filled values.
     * bornDate is copied only when ageInfo is non-empty. Empty or unknown sex falls back to male.
     */
    public final void fillChild(ChildBean child) {
        if (!TextUtils.isEmpty(child.logo)) {
            ImageLoader.loadImage(getContext(), child.logo, photoView);
            photoView.setVisibility(View.VISIBLE);
            photoView.setOnClickListener(this);
            addPhotoView.setVisibility(View.GONE);
            logoUrl = child.logo;
            childForm.logo = logoUrl;
        } else {
            photoView.setVisibility(View.GONE);
            addPhotoView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(child.sex, "女") || TextUtils.equals(child.sex, "2")) {
            femaleRadio.setChecked(true);
            childForm.sex = "2";
        } else {
            maleRadio.setChecked(true);
            childForm.sex = "1";
        }
        if (!TextUtils.isEmpty(child.name)) {
            childForm.name = child.name;
            nameEdit.setText(child.name);
        }
        if (!TextUtils.isEmpty(child.ageInfo)) {
            childForm.bornDate = child.bornDate;
            childForm.ageInfo = child.ageInfo;
            ageText.setText(child.ageInfo);
            ageText.setTextColor(getResources().getColor(R.color.black_424242));
        }
        if (null != hintDialog) {
            hintDialog.dismiss();
        }
        if (null != bindListDialog) {
            bindListDialog.dismiss();
        }
    }

    /**
     * Replaces locally built labels with server texts. pageTitle goes through showSpacedTitle, so
     * it must not be null whenever formInfo is present.
     */
    public final void applyFormInfo(FormInfo formInfo) {
        if (null != formInfo) {
            showSpacedTitle(formInfo.pageTitle);
            photoTipText.setText(formInfo.photoTopTipText);
            photoBelowTipText.setText(formInfo.photoBelowTipText);
            ageText.setText(formInfo.bornTipText);
            maleRadio.setText(formInfo.maleText);
            femaleRadio.setText(formInfo.femaleText);
            nameEdit.setHint(formInfo.nameTipText);
        }
    }
}

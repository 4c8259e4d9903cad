/*
 * Edits the children stored in the cached user profile. A copy of childForms is shown as a list
 * that cannot be pulled, and each row's age and sex cells open a birthday picker or a two-option
 * bottom dialog. Tapping a cell records the row's bean and text view in currentKid and ageView or
 * sexView, and the choice made in the picker is written into both. Saving keeps only complete
 * children, runs FillUserInfoTask, and its callback caches the returned user, broadcasts a
 * profile-update intent and finishes with RESULT_OK.
 */
package com.telnetor.android.biz.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.bean.ServerBean;
import com.telnetor.android.biz.dialog.BirthdayPopupWindow;
import com.telnetor.android.biz.dialog.BottomDialogAdapter;
import com.telnetor.android.biz.dialog.BottomListDialog;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.net.FillUserInfoTask;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MyKidsActivity extends BaseListActivity<ChildBean> implements FillUserInfoTask.UserInfoCallback {

    protected UserInfoBean userInfo;

    private View footerView4;

    TextView addKidText;

    /**
     * Built in setupContent from a shallow clone of the profile's childForms. Adding rows does not
     * change the profile list, but edits to existing ChildBean objects reach the same objects the
     * profile holds.
     */
    ArrayList<ChildBean> kids = new ArrayList<>();

    BottomListDialog sexDialog;

    BirthdayPopupWindow ageDialog;

    /**
     * The age text view of the row tapped last, updated when a date is submitted.
     */
    TextView ageView;

    TextView sexView;

    /**
     * The bean of the row tapped last; the sex or age the user chooses is written into it.
     */
    ChildBean currentKid;

    /**
     * Rebuilt in each showSexDialog call; index 0 is male and index 1 is female, matching the
     * dialog rows.
     */
    List<ServerBean> sexOptions = new ArrayList<>();

    private static class KidItemHolder {

        /**
         * 年龄布局
         */
        RelativeLayout ageLayout;
        /**
         * 性别布局
         */
        RelativeLayout sexLayout;
        /**
         * 年龄
         */
        TextView ageText;
        /**
         * 性别
         */
        TextView sexText;
        /**
         * 分割线
         */
        View divider;

        public KidItemHolder(View view) {
            ageLayout = (RelativeLayout) ViewUtils.
                    findViewInView(view, R.id.kid_age_layout);
            ageText = (TextView) ViewUtils.findViewInView(view, R.id.kid_age_detail);
            sexText = (TextView) ViewUtils.findViewInView(view, R.id.kid_sex_detail);
            sexLayout = (RelativeLayout) ViewUtils.
                    findViewInView(view, R.id.kid_sex_layout);
            divider = ViewUtils.findViewInView(view, R.id.divider2);

        }
    }

    private class KidsAdapter extends ListAdapter<ChildBean> {

        public KidsAdapter(Context context) {
            super(context);
        }

        /**
         * Hides the divider only on the last row. Each cell layout is tagged under separate ids
         * with its text view and the row's bean, so clickView can find both. The tags are set
         * again on every bind because row views are recycled.
         */
        private void setItemView(KidItemHolder holder, final ChildBean childBean, final int position) {
            Logger.info("=====item==" + childBean);
            holder.ageText.setText(childBean.bornDate);
            holder.sexText.setText(childBean.sex);
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.ageLayout.setOnClickListener(MyKidsActivity.this);
            holder.ageLayout.setTag(R.id.tag_age_view, holder.ageText);
            holder.ageLayout.setTag(R.id.tag_obj_view, childBean);
            holder.sexLayout.setOnClickListener(MyKidsActivity.this);
            holder.sexLayout.setTag(R.id.tag_sex_view, holder.sexText);
            holder.sexLayout.setTag(R.id.tag_obj_view, childBean);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KidItemHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_kids_list_item_layout, null);
                holder = new KidItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (KidItemHolder) convertView.getTag();
            }
            ChildBean item = getItem(position);
            setItemView(holder, item, position);
            return convertView;
        }
    }

    AdapterView.OnItemClickListener sexClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            Logger.info("====position===" + arg2);
            Logger.info("======sexs===" + sexOptions.get(arg2).title);
            Logger.info("=====sexView==" + sexView);
            Logger.info("=====child1==" + currentKid);
            if (null != currentKid) {
                if (null != sexView) {
                    sexView.setText("" + sexOptions.get(arg2).title);
                    currentKid.sex = sexOptions.get(arg2).title;
                }

            }
            sexDialog.dismiss();
        }

    };

    /**
     * A new dialog is made for each tap, and the options are cleared first so that opening it
     * again does not duplicate the two entries.
     */
    private void showSexDialog() {
        sexDialog = new BottomListDialog();
        sexDialog.setItemClickListener(sexClickListener);
        sexOptions.clear();
        ServerBean maleBean = new ServerBean();
        maleBean.title = "男";
        sexOptions.add(maleBean);
        ServerBean femaleBean = new ServerBean();
        femaleBean.title = "女";
        sexOptions.add(femaleBean);
        BottomDialogAdapter adapter = new BottomDialogAdapter(activity);
        adapter.addAll(sexOptions);
        sexDialog.setAdapter(adapter);
        sexDialog.setCancelable(true);
        showDialog(new Bundle(), sexDialog);
    }

    private void saveKids() {
        // An empty list only shows a toast. Otherwise childForms is cleared and refilled with the
        // children that have both bornDate and sex. For example, with three children where one
        // lacks a sex, two are saved. If none are complete, a toast is shown and no task runs.
        if (kids.size() == 0) {

            ViewUtils.showToast(activity, "请添加小孩信息");
            return;
        } else {
            userInfo.childForms.clear();
            Logger.info("======userInfo===" + kids);
            for (int n = 0; n < kids.size(); ++n) {
                if (TextUtils.isEmpty(kids.get(n).bornDate) || TextUtils.isEmpty(kids.get(n).sex)) {
                    continue;
                }
                userInfo.childForms.add(kids.get(n));
            }
            if (userInfo.childForms.size() == 0) {
                ViewUtils.showToast(activity, "请添加小孩信息");
            } else {
                FillUserInfoTask task = new FillUserInfoTask(userInfo, null, null);
                task.setCallback(this);
                task.execute(new String[0]);
            }
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.my_kids_layout;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.submit: {
                // The date chosen in the birthday picker arrives as the clicked view's tag string.
                String age = (String) v.getTag();
                Logger.info("=====age===" + age);
                if (null != currentKid) {
                    if (null != ageView) {
                        ageView.setText("" + age);
                        currentKid.bornDate = age;
                    }

                }
                ageDialog.dismiss();
            }
            break;
            case R.id.right_btn: {
                //在我拥有小孩里点击保存
                forceHideKeyboard();
                saveKids();
            }
            break;
            case R.id.add_my_kid:
                // With five children, size 5 > 4 shows the limit toast, so at most five can be
                // added. After a blank child is added the list is never empty, so the label
                // becomes the "another child" text.
                if (kids != null && kids.size() > 4) {
                    ViewUtils.showToast(activity, "最多能添加5个小孩");
                    return;
                }
                kids.add(new ChildBean());
                adapter.notifyAdapter();
                if (kids != null && kids.size() == 0) {
                    addKidText.setText("添加宝贝");
                } else {
                    addKidText.setText("我还有一个宝贝");
                }
                break;
            case R.id.kid_sex_layout:
                currentKid = (ChildBean) v.getTag(R.id.tag_obj_view);
                sexView = (TextView) v.getTag(R.id.tag_sex_view);
                Logger.info("=====sexView==" + sexView);
                Logger.info("=====child1==" + currentKid);
                showSexDialog();
                break;
            case R.id.kid_age_layout:
                currentKid = (ChildBean) v.getTag(R.id.tag_obj_view);
                ageView = (TextView) v.getTag(R.id.tag_age_view);
                if (null != ageView) {
                    // Opens the picker with the row's current date text as its starting value,
                    // anchored to the bottom of the root view.
                    ageDialog = new BirthdayPopupWindow(this, this, ViewUtils.getTrimmedText(ageView));
                    ageDialog.showAtLocation((View) ViewUtils.findViewInActivity(this, R.id.root), Gravity.BOTTOM, 0, 0);
                }
                Logger.info("=====ageView==" + ageView);
                Logger.info("=====child1==" + currentKid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onUserInfoLoaded(UserInfoBean user) {
        //存储当前用户信息
        if (null != user) {
            CBKApplication.getInstance().getServiceManager().saveUserInfo(user);
            //发送user信息改变的广播，通知ui更新
            Intent intent = new Intent("com.telnetor.android.updateUserProfile");
            sendBroadcast(intent);
        }
        Logger.info("========userInfo===" + user);
        getLoadingPopup().dismiss();
        //通知用户信息更改
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        // The profile is read and kids is filled before super.setupContent() runs.
        userInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();
        kids = (ArrayList<ChildBean>) userInfo.childForms.clone();
        Logger.info("===data====" + kids);
        super.setupContent();
        setTitle2("我有小孩");
        Button saveButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);
        footerView4 = LayoutInflater.from(activity).inflate(
                R.layout.my_kids_footer_layout, null);
        listView.getRefreshableView().addFooterView(footerView4, null, false);
        LinearLayout bottomLayout = (LinearLayout) ViewUtils.findViewInView(footerView4, R.id.add_my_kid);
        bottomLayout.setOnClickListener(this);
        addKidText = (TextView) ViewUtils.findViewInView(footerView4, R.id.add_my_kid_text);


        if (kids != null && kids.size() == 0) {

            addKidText.setText("添加宝贝");
        } else {
            addKidText.setText("我还有一个宝贝");
        }
        // Pulling is disabled, because the rows come from the cached profile and no url is set for
        // loading.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    @Override
    public void init() {
        adapter = new KidsAdapter(activity);
        adapter.setItems(kids);
    }

    @Override
    public boolean isLoadBlocked() {
        return true;
    }
}

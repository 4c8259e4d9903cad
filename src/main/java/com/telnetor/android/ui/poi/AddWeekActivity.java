/*
 * Lets the user pick which weekdays are business days and returns the choice to the caller.
 * initView takes the list passed under the "weekBeans" extra, or builds seven closed days from
 * dayNames when that extra is missing or empty, and hands the list to WeekAdapter. Tapping a row
 * flips both its check box and the WeekBean's openning flag, so the list itself holds the current
 * state. The save button puts that same list back under "weekBeans" with RESULT_OK and closes the
 * screen.
 */
package com.telnetor.android.ui.poi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.poi.bean.WeekBean;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;

/**
 * 修改营业信息
 */
public class AddWeekActivity extends BaseActivity {

    public ListView weekListView;
    public CheckBox dayCheckBox;

    public String[] dayNames = {"每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"};

    /**
     * weekBeans is the list shown and returned; when the caller supplies days it is replaced by
     * that list, so edits change the received objects in place.
     */
    public ArrayList<WeekBean> weekBeans = new ArrayList();
    public ArrayList<WeekBean> savedWeekBeans = new ArrayList();

    public TextView rightButton;
    public WeekAdapter weekAdapter;
    /**
     * Only used as a scratch reference while the default week is built.
     */
    public WeekBean currentWeek;

    @Override
    public int getLayout() {
        return R.layout.activity_poi_add_week;
    }

    @Override
    public void initView() {
        setPageTitle("每周营业日");
        weekAdapter = new WeekAdapter(mContext);

        //获取营业时间列表
        savedWeekBeans = getIntent().getParcelableArrayListExtra("weekBeans");

        //如果为空，就生成一周七天的默认对象
        if (savedWeekBeans == null || savedWeekBeans.size() == 0) {
            if (savedWeekBeans == null) {
                savedWeekBeans = new ArrayList();
            }

            // Example: i = 0 gives day "每周一" with weekNum 1, and i = 6 gives "每周日" with weekNum 7;
            // every default day starts closed.
            for (int i = 0, y = dayNames.length; i < y; i++) {
                currentWeek = new WeekBean();
                currentWeek.day = dayNames[i];
                currentWeek.weekNum = i + 1;
                currentWeek.openning = false;
                weekBeans.add(currentWeek);
            }
        } else {
            weekBeans = savedWeekBeans;
        }

        // Looked up by a raw numeric id; clickView matches the same number to handle save.
        rightButton = (TextView) ViewUtils.findView(this, 2131300243);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("保存");

        weekListView = (ListView) ViewUtils.findView(this, R.id.lv_week);
        // The adapter gets the same list that getCount reads through weekBeans.
        weekAdapter.setItems(weekBeans);
        weekListView.setAdapter(weekAdapter);
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case 2131300243: {

                Intent intent = new Intent();
                // weekBeans is set in the field initializer and in initView, so after initView the
                // extra is always filled.
                if (weekBeans != null) {
                    intent.putParcelableArrayListExtra("weekBeans", weekBeans);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            break;
            // Row clicks carry their bean and check box as tags set by bindItem, so the right day
            // is changed even when rows are recycled.
            case R.id.rl_cb_parent: {
                WeekBean weekBean = (WeekBean) v.getTag(R.id.view_tag_id);
                dayCheckBox = (CheckBox) v.getTag(R.id.view_tag_id_2);
                // The check box state, not the bean, decides the new value; both are then set to
                // the opposite of it.
                if (dayCheckBox.isChecked()) {
                    dayCheckBox.setChecked(false);
                    weekBean.openning = false;
                } else {
                    dayCheckBox.setChecked(true);
                    weekBean.openning = true;
                }
            }
            break;
            default:
                break;
        }
    }


    public class WeekAdapter extends BaseItemAdapter {

        public LayoutInflater inflater;

        public WeekAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Tags are rewritten on every bind because reuse of convertView moves a row to another
         * day.
         */
        public final void bindItem(WeekBean weekBean, ViewHolder holder) {
            holder.dayText.setText(weekBean.day);
            holder.checkBox.setChecked(weekBean.openning);

            holder.itemLayout.setTag(R.id.view_tag_id, weekBean);
            holder.itemLayout.setTag(R.id.view_tag_id_2, holder.checkBox);
        }

        public class ViewHolder {
            public TextView dayText;
            public CheckBox checkBox;
            public RelativeLayout itemLayout;

            public ViewHolder(View v) {
                dayText = (TextView) ViewUtils.findChildView(v, com.tencent.qcloud.tuikit.tuichat.R.id.name);
                checkBox = (CheckBox) ViewUtils.findChildView(v, R.id.cb_active);
                itemLayout = (RelativeLayout) ViewUtils.findChildView(v, R.id.rl_cb_parent);
                // Every row sends its clicks to the activity's clickView under the rl_cb_parent
                // id.
                itemLayout.setOnClickListener(AddWeekActivity.this);
            }

        }

        @Override
        public int getCount() {
            // Counts the activity's weekBeans rather than anything stored by setItems; after
            // initView both name the same list.
            return weekBeans != null ? weekBeans.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Holder pattern: a new row is inflated and its holder cached as the tag; a reused row
            // takes the holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_poi_add_week, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            WeekBean weekBean = (WeekBean) getItem(position);
            bindItem(weekBean, viewHolder);
            return convertView;
        }
    }

}

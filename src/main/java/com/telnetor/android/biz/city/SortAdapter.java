/*
 * Backs the city ListView: each row shows the city's cname, an optional letter header and a
 * location icon, and a Filter narrows the rows by typed text. Filtering searches a copy of the
 * list taken on its first run, and publishing swaps the shown list for the result; updateListView
 * installs new data and clears that copy so the next search starts from it. As the Filter class
 * arranges, performFiltering runs on a worker thread and publishResults on the UI thread.
 */
package com.telnetor.android.biz.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.model.CityEntity;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */
public class SortAdapter extends BaseAdapter implements Filterable {
    private List<CityEntity> list = null;
    private Context mContext;
    private int normalColor;
    private  int locationColor;

    public SortAdapter(Context mContext, List<CityEntity> list) {
        this.mContext = mContext;
        this.list = list;
        normalColor=mContext.getResources().getColor(R.color.my_page_text_color);
        locationColor=mContext.getResources().getColor(R.color.list_loading_color);
    }

    /**
     * 获得匹配项函数
     */
    private String getAlpha(String str) {
        // Takes the first character after trimming and uppercases it: "beijing" gives B, a name
        // starting with a Chinese character gives #. An empty or all-blank string makes substring
        // throw StringIndexOutOfBoundsException.
        String ch = str.trim().substring(0, 1).toUpperCase();
        // 英文字母(a~z),(A~Z)
        if (ch.matches("[A-Z]")) {
            return ch;
        } else {
            // 非英文字母
            return "#";
        }
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<CityEntity> list) {
        this.list = list;
        // Dropping the snapshot makes the next filter copy the new list instead of searching old
        // data.
        this.items = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the list currently shown, which after a search is the filtered result.
        return this.list.size();
    }

    @Override
    public CityEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches of each check below set visibility, and the location check also sets the
        // text colour, because a recycled row keeps whatever the last city left on it.
        ViewHolder viewHolder = null;
        final CityEntity mContent = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.citylist_item_layout, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.locationIcon = (ImageView) ViewUtils.findViewInView(convertView,R.id.location_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //控制定位信息显示效果
        if (list.get(position).isLocation) {
            viewHolder.locationIcon.setVisibility(View.VISIBLE);
            viewHolder.titleView.setTextColor(locationColor);
        } else {
            viewHolder.locationIcon.setVisibility(View.GONE);
            viewHolder.titleView.setTextColor(normalColor);
        }
        //控制是否显示字母坐标
        if (TextUtils.isEmpty(list.get(position).letter))
            viewHolder.catalogView.setVisibility(View.GONE);
        else {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(mContent.letter);
        }
        viewHolder.titleView.setText(this.list.get(position).cname);
        return convertView;
    }

    final static class ViewHolder {
        TextView catalogView;
        TextView titleView;
        ImageView locationIcon;
          }


    /**
     * Snapshot of the full list, taken on the first filtering after each data update. Every later
     * query searches this copy, not the current list.
     */
    private List<CityEntity> items;

    @Override
    public Filter getFilter() {
        // A new Filter object is returned on each call, but all of them share this adapter's items
        // snapshot and list fields.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<CityEntity> tmpFilteredArrList = new ArrayList<CityEntity>();
                if (items == null) {
                    items = new ArrayList<CityEntity>(list);
                }
                Logger.info("====constraint===" + constraint);
                // 如果搜索框内容为空,保持原来列表
                if (constraint == null || constraint.length() == 0) {
                    results.count = items.size();
                    // An empty query hands back the snapshot itself, so every city shows again
                    // with its letter headers intact.
                    results.values = items;
                } else {
                    // Lowercased once so the prefix tests below ignore case: typing BJ becomes bj.
                    constraint = constraint.toString().toLowerCase();
                    Logger.error("==constraint==" + constraint);
                    // 遍历原来的列表,将以搜索框内的内容开头的匹对象加入到新的列表中
                    for (int i = 0; i < items.size(); i++) {
                        CityEntity cityEntity = null;
                        try {
                            // Each match is a clone, so blanking its letter below leaves the
                            // snapshot's headers untouched for the next empty query.
                            cityEntity = (CityEntity) items.get(i).clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        // Cities whose firstLetter is not a single uppercase A to Z are left out
                        // of every non-empty search.
                        boolean result = cityEntity.firstLetter.matches("[A-Z]"); // 将英文字母以及拼音存入List中,其他字符过滤

                        if (result) {// 查询按首字母或者融合查询
                            // With letter empty, getView hides the header, so search results show
                            // as a flat list.
                            cityEntity.letter = ""; // 过滤字母
                            // A city matches when its cname, pinyin or alpha, lowercased, starts
                            // with the query; with query bj, a pinyin of beijing matches.
                            if (cityEntity.cname.toLowerCase().startsWith(constraint.toString())
                                    || cityEntity.pinyin.toLowerCase().startsWith(constraint.toString())
                                    || cityEntity.alpha.toLowerCase().startsWith(constraint.toString())) {
                                tmpFilteredArrList.add(cityEntity);
                            }

                        }

                    }
                    Logger.info("==FilteredArrList====" + tmpFilteredArrList);
                    // 将新的列表传入方法并返回给调用的方法
                    results.count = tmpFilteredArrList.size();
                    results.values = tmpFilteredArrList;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list outright. updateListView later replaces it again and
                // drops the snapshot in items.
                list = ((ArrayList<CityEntity>) results.values);

                notifyDataSetChanged();
            }

        };
    }


}

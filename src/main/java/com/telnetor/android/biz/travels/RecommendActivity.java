/*
 * Shows a grid of dish names from which the user picks the ones for a shop and returns the chosen
 * names to the caller under the "foods" extra. The grid list `dishes` always ends with a "+" cell
 * that opens an input dialog for a new name. The separate list `selectedFoods` tracks which names
 * are chosen. onCreate seeds both lists from the incoming "foods" extra and then posts a
 * recommendation request. The response merges the server's names with the current selection and
 * rebuilds the grid. One click listener serves the title bar and the dialog buttons, and the
 * adapter reads `selectedFoods` to draw each cell's selected state.
 */
package com.telnetor.android.biz.travels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.bean.RecommendInfo;
import com.telnetor.android.biz.dialog.InputDialog;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecommendActivity extends BaseActivity {

    private String shopId;
    private GridView dishGrid;

    private DishsAdapter dishAdapter;

    /**
     * Grid contents; the last entry is always the "+" placeholder, so real dishes are positions 0
     * to size-2.
     */
    private ArrayList<String> dishes = new ArrayList<>();
    /**
     * Names currently chosen, in the order they were chosen; this list is what returnSelectedFoods
     * hands back.
     */
    private ArrayList<String> selectedFoods = new ArrayList<>();

    /**
     * Replaced on every showFoodNameDialog call; the dialog_ok branch reads the text field of the
     * latest instance.
     */
    private InputDialog foodDialog;


    /**
     * Keeps the first occurrence of each string and preserves order, e.g. [A, B, A, C] gives [A,
     * B, C].
     */
    private ArrayList<String> removeDuplicates(ArrayList<String> list) {
        // 创建一个 HashSet 来存储不重复的值
        Set<String> uniqueSet = new HashSet<>();

        // 创建一个新的 ArrayList 来存储结果
        ArrayList<String> resultList = new ArrayList<>();

        // 遍历列表中的每个元素
        for (String element : list) {
            // 如果 HashSet 中还没有这个元素，则将其添加到 HashSet 和结果列表中
            if (uniqueSet.add(element)) {
                resultList.add(element);
            }
        }

        return resultList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_layout);
        shopId = getStringParamOrNull("shopId");
        // A missing extra yields null, which is replaced by an empty list so later add/remove
        // calls have a list to work on.
        selectedFoods = getIntent().getStringArrayListExtra("foods");
        if (selectedFoods == null) {
            selectedFoods = new ArrayList<>();
        }
        // Shallow copy, so appending "+" to dishes leaves selectedFoods untouched; every name
        // passed in therefore starts out both shown and selected.
        dishes = (ArrayList<String>) selectedFoods.clone();
        dishes.add("+");
        Logger.info("=======selectedFoods===" + selectedFoods);
        initViews();
        Logger.info("=====shopId===" + shopId);
        // The request only completes after onCreate returns, and by then the adapter below is set
        // up for the response to refresh.
        loadRecommendations(shopId);


        dishGrid = (GridView) ViewUtils.findViewInActivity(this, R.id.recommend_dish_grid);
        dishAdapter = new DishsAdapter(this);
        dishAdapter.setItems(dishes);
        dishGrid.setAdapter(dishAdapter);

        dishGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any position before the last is a dish cell; the last one is the "+" cell
                // handled in the else branch.
                if (position < dishes.size() - 1) {
                    LinearLayout linear = (LinearLayout) view;
                    // The cell's first child is the name Button, whose selected flag doubles as
                    // the visible selection state.
                    Button item = (Button) linear.getChildAt(0);
                    Logger.info("====food.isSelected()===" + item.isSelected());
                    HashMap<String, String> map = new HashMap<>();
                    if (item.isSelected()) {
                        map.put("type", "false");
                        item.setSelected(false);
                        // remove(Object) drops the first equal entry, keeping selectedFoods in
                        // step with the toggled Button.
                        selectedFoods.remove(dishes.get(position));
                    } else {
                        map.put("type", "true");
                        item.setSelected(true);
                        selectedFoods.add(dishes.get(position));
                    }
                    // The "type" value records the new state: "true" when the dish was just
                    // selected, "false" when it was cleared.
                    trackEvent("upload_add_food_name", map);
                } else {
                    showFoodNameDialog();
                    logEvent("upload_add_new_food");
                }
            }
        });
    }


    private void initViews() {
        ((TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title)).setText("选择菜名");
        ((LFImageButton) ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left)).setOnClickListener(clickListener);

        Button rightButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_ok);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(clickListener);

        LFImageButton backBtn = (LFImageButton) ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(clickListener);
    }

    /**
     * Shared by the title-bar buttons and the input dialog's buttons, because showFoodNameDialog
     * registers this same listener on the dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_ok:
                    logEvent("upload_add_recommend_food");
                    returnSelectedFoods();
                    break;
                case R.id.lfib_navigation_bar_left:
                    onBackPressed();
                    break;

                case R.id.dialog_ok:
                    String input = foodDialog.inputEdit.getText().toString().trim();
                    // Trimmed length is checked, so whitespace-only input counts as empty and a
                    // 19-character name is rejected with the 18-character toast.
                    if (input.length() == 0) {
                        ViewUtils.showToast(RecommendActivity.this, "请输入菜名");
                    } else if (input.length() > 18) {
                        ViewUtils.showToast(RecommendActivity.this, "菜名最多可以输入18个字");
                    } else {
                        forceHideKeyboard();
                        // A name already in the grid is only marked selected, or rejected with a
                        // toast if already selected; no new cell is created, and the dialog closes
                        // in both cases.
                        if (containsFood(input, dishes)) {
                            if (!containsFood(input, selectedFoods)) {
                                selectedFoods.add(input);
                                dishAdapter.notifyAdapter();
                            } else {
                                ViewUtils.showToast(RecommendActivity.this, "添加的菜名已存在");
                            }
                            foodDialog.dismiss();
                        } else {
                            foodDialog.dismiss();
                            selectedFoods.add(input);
                            Logger.info("=====selectedFoods===" + selectedFoods);
                            //获取最后一个元素的位置
                            dishes.add(dishes.size() - 1, input);
                            Logger.info("=====foods===" + dishes);
                            dishAdapter.setItems(dishes);
                            dishAdapter.notifyAdapter();
                            Logger.info("===input===" + input);
                        }
                    }

                    break;
                case R.id.dialog_cancel:
                    foodDialog.dismiss();
                    forceHideKeyboard();
                    break;
            }
        }
    };

    private void loadRecommendations(final String shopId) {
        String endpoint = ApiEndpoints.recommendFoodPath;
        // Full address is the base URL followed by the recommend-food path, concatenated with no
        // separator added.
        String url = String.format("%s%s", ApiEndpoints.baseUrl, endpoint);
        Logger.info("=====url==" + url);
        pendingRequest = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.info("====result===" + result);
                ResponseEntity<ArrayList<RecommendInfo>> entity = gson.fromJson(result, new TypeToken<ResponseEntity<ArrayList<RecommendInfo>>>() {
                }.getType());
                // A non-200 code shows the server message when there is one; a null entity
                // (unparseable or empty body) is ignored.
                if (entity != null && entity.code != 200) {
                    if (!TextUtils.isEmpty(entity.message)) {
                        ViewUtils.showToast(RecommendActivity.this, "" + entity.message);
                    }
                } else if (entity != null) {
                    List<RecommendInfo> recommends = entity.data;
                    Logger.info("======recommends===" + recommends);
                    // Only the first RecommendInfo's list is used; with no usable list the grid
                    // keeps its current contents.
                    if (recommends == null || recommends.isEmpty() || recommends.get(0).recommend == null) {
                        return;
                    } else {
                        recommends.get(0).recommend.addAll(recommends.get(0).recommend);
                        ArrayList<String> foods = new ArrayList<>();

                        // Recommended names come first, then the current selection, and duplicates
                        // are dropped, e.g. recommend [A, B] and selected [B, C] give [A, B, C]
                        // before "+" is appended.
                        foods.addAll(recommends.get(0).recommend);
                        foods.addAll(selectedFoods);
                        dishes = removeDuplicates(foods);
                        dishes.add("+");
                        dishAdapter.setItems(dishes);
                        dishAdapter.notifyAdapter();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The loop runs once, so the body carries the single form field shopIds[0] set to
                // shopId.
                for (int i = 0; i < 1; i++) {
                    params.put("shopIds[" + i + "]", shopId);
                }
                return params;
            }
        };
        // Volley's cancelAll(tag) cancels queued requests whose tag equals url before this one is
        // queued.
        requestQueue.cancelAll(url);
        requestQueue.add(pendingRequest);
    }


    /**
     * Linear scan with TextUtils.equals, so null entries or a null name compare without throwing.
     */
    private boolean containsFood(String name, ArrayList<String> list) {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i), name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void returnSelectedFoods() {
        Intent intent = new Intent();
        // Sends back selectedFoods in selection order, which can differ from the grid order.
        intent.putStringArrayListExtra("foods", selectedFoods);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showFoodNameDialog() {
        foodDialog = new InputDialog();
        foodDialog.setCancelable(true);
        foodDialog.setShowDivider(true);
        foodDialog.setClickListener(clickListener);
        Bundle bundle = new Bundle();
        bundle.putString("okTag", "确定");
        bundle.putString("cancelTag", "取消");
        // The "okTag" and "cancelTag" bundle values supply the dialog's button labels.
        showDialog(bundle, foodDialog);
    }


    private class DishsAdapter extends ListAdapter<String> {

        public DishsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DishViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the holder is stored as the tag so recycled views
                // skip the findView lookups.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dises_item_layout, null);
                holder = new DishViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DishViewHolder) convertView.getTag();
            }

            final String food = getItem(position);
            // The last position is the "+" cell, which shows only the add icon; its item text is
            // not displayed.
            if (position == getCount() - 1) {
                holder.dishName.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.VISIBLE);
            } else {
                holder.dishName.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.dishName.setText(food);

                // Selection is recomputed from selectedFoods on every bind, so recycled cells
                // never keep a stale selected state.
                if (containsFood(food, selectedFoods)) {
                    holder.dishName.setSelected(true);
                } else {
                    holder.dishName.setSelected(false);
                }
                // Posted so getLineCount is read after the Button has been laid out with the new
                // text. Names that wrap get 13.5sp text, others 15sp. Both branches set a size
                // because a recycled view may carry the other one.
                holder.dishName.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("当前" + position + "=====" + holder.dishName.getLineCount());
                        if (holder.dishName.getLineCount() > 1) {
                            holder.dishName.setTextSize(13.5f);
                        } else {
                            holder.dishName.setTextSize(15f);

                        }
                    }
                });
            }

            return convertView;
        }


        @Override
        public void notifyAdapter() {
            notifyDataSetChanged();
        }

        class DishViewHolder {
            Button dishName;
            ImageView addIcon;

            public DishViewHolder(View itemView) {
                dishName = (Button) ViewUtils.findViewInView(itemView, R.id.dish_name);
                addIcon = (ImageView) ViewUtils.findViewInView(itemView, R.id.dish_add);
            }
        }
    }


}

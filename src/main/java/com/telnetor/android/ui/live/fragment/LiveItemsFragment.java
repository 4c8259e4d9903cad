/*
 * Hosts a three-tab pager of LiveItemFragment children for the product list, the current items and
 * the past items, and acts as the LiveItemActionListener they all report to. Ticks in tab 0 and
 * tab 2 collect in pendingAddItems and pendingRemoveItems. importSelected merges one of those
 * lists into selectedItems, switches to tab 1 and asks the children to refresh. The title-bar
 * button is visible only on tab 1. It writes selectedItems to preferences and opens a page with
 * request code 108, and that page's result moves the chosen item to the front and flags it as
 * main. Children are looked up by list position, so the order of fragments must match the tab
 * indices used in every callback.
 */
package com.telnetor.android.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * 直播带货展示
 */

public class LiveItemsFragment extends BaseFragment implements LiveItemActionListener {
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public TextView mainButton; //设置主推的按钮
    /**
     * Index 0 is the product list, 1 the current items, 2 the past items; every callback reads
     * this list by those fixed positions.
     */
    public List fragments;
    public ContentFragmentAdapter adapter;
    public ArrayList selectedItems = new ArrayList(); //已经选中的带货内容
    public ArrayList pendingAddItems = new ArrayList(); //待选状态
    public ArrayList pendingRemoveItems = new ArrayList(); //待选状态
    /**
     * Filled from the arguments in initView and forwarded to the children; jsonData goes only to
     * the current-items tab.
     */
    public String liveId, roomId, jsonData;



    @Override
    public void initView(View contentView) {

        setPageTitle("直播带货");

        // Without arguments the three fields stay null, and addIdArguments then writes nothing for
        // the children.
        Bundle extras = getArguments();

        if (extras != null) {
            liveId = extras.getString("liveId");
            roomId = extras.getString("roomId");
            jsonData = extras.getString("json_data");
        }

        tabLayout = ViewUtils.findView(contentView, R.id.tab_layout);
        viewPager = ViewUtils.findView(contentView, R.id.view_pager);

        mainButton = ViewUtils.findView(contentView, R.id.tv_title_right);
        // Hidden at start because the pager opens on tab 0. The listener below reveals it for tab
        // 1 only.
        mainButton.setVisibility(View.GONE);
        mainButton.setText("设置主推");
        mainButton.setTextColor(ContextCompat.getColor(mContext, 2131099912));
        mainButton.setOnClickListener(this);

        // Registered before initFragments, so the jump to tab 1 made there also reaches
        // onPageSelected and shows the button.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) { //当前带货
                    mainButton.setVisibility(View.VISIBLE);
                } else {
                    mainButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        initFragments();
    }

    /**
     * Only non-empty ids are copied, so a child finds the key missing rather than holding an empty
     * string.
     */
    public final void addIdArguments(Bundle bundle) {
        if (!TextUtils.isEmpty(liveId)) {
            bundle.putString("liveId", liveId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            bundle.putString("roomId", roomId);
        }
    }

    public final void initFragments() {

        fragments = new ArrayList<>();
        // Titles are assigned by index after the pager is attached, so this order must match the
        // order the fragments are added below.
        String[] titles = new String[]{"商品列表", "当前带货", "往期带货"};

        LiveItemFragment allFragment = null, currentFragment = null, beforeFragment = null;

        try {
            // Each child gets its own Bundle with a type key plus the shared ids.
            allFragment = LiveItemFragment.class.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("type", LiveItemFragment.TYPE_ALL);
            addIdArguments(bundle);
            allFragment.setArguments(bundle);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        try {
            currentFragment = LiveItemFragment.class.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("type", LiveItemFragment.TYPE_CURRENT);
            // Only the current tab receives jsonData, the preloaded selection handed in by the
            // caller.
            if (!TextUtils.isEmpty(jsonData)) {
                bundle.putString("json_data", jsonData);
            }

            addIdArguments(bundle);
            currentFragment.setArguments(bundle);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        try {
            beforeFragment= LiveItemFragment.class.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("type", LiveItemFragment.TYPE_BEFORE);

            addIdArguments(bundle);
            beforeFragment.setArguments(bundle);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        // Each child reports ticks and removals back here, since this fragment owns the shared
        // lists.
        allFragment.setSelector(this);
        currentFragment.setSelector(this);
        beforeFragment.setSelector(this);

        fragments.add(allFragment);
        fragments.add(currentFragment);
        fragments.add(beforeFragment);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, 2131099919));
        tabLayout.setTabMode(1);

        adapter = new ContentFragmentAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // The count 3 matches both titles and the number of fragments added above.
        for (int i = 0; i < 3; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }

        // Opens on the current-items tab when a live id or preloaded data exists; otherwise it
        // stays on the product list.
        if (!TextUtils.isEmpty(liveId) || !TextUtils.isEmpty(jsonData)) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Clears the main flag on the entry at index 0, then finds the entry whose itemCode and
     * itemSkuId both match, flags it and moves it to the front. Example: [A(main), B, C] with C's
     * codes becomes [C(main), A, B]. With no match, the list order is unchanged and A simply loses
     * its flag.
     */
    public final void updateMainItem(String skuId, String itemCode) {

        LiveItemBean first = null;
        for (int i = 0, size = selectedItems.size(); i < size; i++) {
            LiveItemBean bean = (LiveItemBean) selectedItems.get(i);
            if (i == 0) {
                bean.isMain = false;
            }

            if (TextUtils.equals(bean.itemCode, itemCode) && TextUtils.equals(bean.itemSkuId, skuId)) {
                bean.isMain = true;
                // Removing inside the loop is fine only because break follows at once; the entry
                // is reinserted at index 0 below.
                selectedItems.remove(i);
                first = bean;
                break;
            }
        }

        if (first != null) {
            selectedItems.add(0, first);
        }

        // Only the current-items tab shows the main flag and order, so only it is told to redraw.
        Fragment fragment = (Fragment) fragments.get(1);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }
    }


    @Override
    public void addCurrentItems(List items) {
        // A null viewPager means initView has not run yet, and the items are then ignored.
        if (viewPager != null) {
            selectedItems.addAll(items);
            // selectedItems ends up as the merged list with duplicates (by equals) dropped, keeping
            // the order of first occurrence.
            selectedItems = new ArrayList(new LinkedHashSet(selectedItems));

            viewPager.setCurrentItem(1);//显示已选商品
            Fragment fragment = (Fragment) fragments.get(1);
            if (fragment instanceof LiveItemFragment) {
                ((LiveItemFragment) fragment).refreshItems(selectedItems);
            }
        }
    }

    @Override
    public List getCurrentItems() {
        // Returns the live list, not a copy. Merges replace selectedItems with a new list, so a
        // reference kept from before a merge goes stale.
        return selectedItems;
    }


    @Override
    public List getAllSelectedItems() {
        // Holds items ticked on the product-list tab that are waiting for importSelected.
        return pendingAddItems;
    }

    @Override
    public List getBeforeSelectedItems() {
        // Holds items ticked on the past-items tab that are waiting for importSelected.
        return pendingRemoveItems;
    }

    /**
     * isAdd true imports the product-list ticks and false imports the past-items ticks. Merged
     * items are then dropped from the other pending list so an item never waits in both. Example:
     * selected [W], pendingAdd [X,Y], pendingRemove [Y,Z], isAdd true gives selected [W,X,Y],
     * pendingRemove [Z] and pendingAdd [].
     */
    @Override
    public void importSelected(boolean isAdd) {

        if (viewPager != null) {
            if (isAdd) {
                selectedItems.addAll(pendingAddItems);
                selectedItems = new ArrayList(new LinkedHashSet(selectedItems));
                pendingRemoveItems.removeAll(selectedItems);
                pendingAddItems.clear();

                viewPager.setCurrentItem(1);//显示已选商品
                Fragment currentFragment = (Fragment) fragments.get(1);
                if (currentFragment instanceof LiveItemFragment) {
                    ((LiveItemFragment) currentFragment).refreshItems(selectedItems);
                }

                // The other two tabs redraw so their ticks reflect the emptied and trimmed pending
                // lists.
                Fragment fragment = (Fragment) fragments.get(0);
                if (fragment instanceof LiveItemFragment) {
                    ((LiveItemFragment) fragment).onSelectionChanged();
                }

                fragment = (Fragment) fragments.get(2);
                if (fragment instanceof LiveItemFragment) {
                    ((LiveItemFragment) fragment).onSelectionChanged();
                }
            } else {
                // Mirror of the branch above, with the roles of the two pending lists swapped.
                selectedItems.addAll(pendingRemoveItems);
                selectedItems = new ArrayList(new LinkedHashSet(selectedItems));
                pendingAddItems.removeAll(selectedItems);
                pendingRemoveItems.clear();

                viewPager.setCurrentItem(1);//显示已选商品
                Fragment currentFragment = (Fragment) fragments.get(1);
                if (currentFragment instanceof LiveItemFragment) {
                    ((LiveItemFragment) currentFragment).refreshItems(selectedItems);
                }

                Fragment fragment = (Fragment) fragments.get(0);
                if (fragment instanceof LiveItemFragment) {
                    ((LiveItemFragment) fragment).onSelectionChanged();
                }

                fragment = (Fragment) fragments.get(2);
                if (fragment instanceof LiveItemFragment) {
                    ((LiveItemFragment) fragment).onSelectionChanged();
                }
            }
        }
    }


    @Override
    public void addAllSelected(LiveItemBean item) {
        // contains compares by equals, so the same item is queued at most once.
        if (!pendingAddItems.contains(item)) {
            pendingAddItems.add(item);
        }
    }

    @Override
    public void addBeforeSelected(LiveItemBean item) {
        if (!pendingRemoveItems.contains(item)) {
            pendingRemoveItems.add(item);
        }
    }

    @Override
    public void removeCurrentItem(LiveItemBean item) {
        // Removes the first entry equal to item. All three tabs are then notified, because the
        // list and past tabs may mark items already in the current selection.
        selectedItems.remove(item);

        Fragment fragment = (Fragment) fragments.get(1);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }

        fragment = (Fragment) fragments.get(0);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }

        fragment = (Fragment) fragments.get(2);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }
    }

    /**
     * Unticking clears the item from both pending lists, so an item ticked on either tab is no
     * longer queued after this call.
     */
    @Override
    public void onBeforeItemSelected(LiveItemBean item, boolean isSelected) {
        if (isSelected) {
            if (!pendingRemoveItems.contains(item)) {
                pendingRemoveItems.add(item);
            }
        } else {

            if (pendingRemoveItems.contains(item)) {
                pendingRemoveItems.remove(item);
            }

            if (pendingAddItems.contains(item)) {
                pendingAddItems.remove(item);
            }
        }

        // Only tabs 0 and 2 are notified here. The current-items tab is not refreshed until
        // importSelected.
        Fragment fragment = (Fragment) fragments.get(0);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }

        fragment = (Fragment) fragments.get(2);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }
    }

    /**
     * Same rules as onBeforeItemSelected, but ticks go to pendingAddItems.
     */
    @Override
    public void onAllItemSelected(LiveItemBean item, boolean isSelected) {
        if (isSelected) {
            if (!pendingAddItems.contains(item)) {
                pendingAddItems.add(item);
            }
        } else {

            if (pendingAddItems.contains(item)) {
                pendingAddItems.remove(item);
            }

            if (pendingRemoveItems.contains(item)) {
                pendingRemoveItems.remove(item);
            }
        }

        Fragment fragment = (Fragment) fragments.get(0);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }

        fragment = (Fragment) fragments.get(2);
        if (fragment instanceof LiveItemFragment) {
            ((LiveItemFragment) fragment).onSelectionChanged();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_live_items;
    }

    @Override
    public void clickView(View v) {

        int vId = v.getId();
        if (vId == R.id.tv_title_right) { //设置主推
            Intent jumpIntent = new Intent();
            List results = getCurrentItems();
            // Nothing can be made main without at least one current item, so the page is not
            // opened.
            if (results.isEmpty()) {
                ToastUtils.show("请先添加带货商品");
                return;
            }

            // The list goes through preferences under the key live_json_data. The json_data extra
            // carries that key name, not the JSON itself.
            String json = JsonUtils.toJson(results);
            PrefsUtils.save(mContext,
                    "live_json_data", json, null);

            jumpIntent.putExtra("json_data", "live_json_data");
            jumpIntent.putExtra("type", 3);
            // Request code 108 is the one onActivityResult checks before reading the chosen item.
            goActionPage("telnetor://commons", jumpIntent, 108);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result extras itemSkuId and itemCode identify the item to move to the front of
        // selectedItems.
        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            updateMainItem(data.getStringExtra("itemSkuId"), data.getStringExtra("itemCode"));
        }
    }

}

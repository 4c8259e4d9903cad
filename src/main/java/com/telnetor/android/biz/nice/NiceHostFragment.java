/*
 * Shows two fixed pages of NiceTabFragment (type 1 and type 2) in a ViewPager, with two radio
 * buttons kept in step with the current page, and records an analytics event with the stored city
 * id each time the visible page changes. The radio-group listener and the page listener each guard
 * on the other's state, so a tap or a swipe produces exactly one event. The city label comes from
 * AppPreferences. It is refreshed by a "com.telnetor.change.city" broadcast, registered at the end
 * of initView and unregistered in onDestroy, and after the city picker returns with request code
 * 42. The join button opens a web page whose address comes from the service config's h5Url map.
 */
package com.telnetor.android.biz.nice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NiceHostFragment extends BaseFragment {
    ViewPager viewPager;
    RadioButton leftButton;
    RadioButton rightButton;
    Button joinButton;
    RelativeLayout cityLayout;
    TextView cityNameView;
    NicePagerAdapter pagerAdapter;

    /**
     * Registers on activity2 rather than on the fragment, so the matching unregisterReceiver in
     * onDestroy must use the same activity2.
     */
    private void registerCityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.change.city");
        activity2.registerReceiver(cityReceiver, intentFilter);
    }

    /**
     * Rereads the city name from preferences instead of the intent extras, so the broadcast only
     * signals that the stored value changed; a missing key shows an empty label.
     */
    protected final BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("=======action====" + action);
            if (TextUtils.equals(action, "com.telnetor.change.city")) {
                String cityName = AppPreferences.getInstance(activity2).getString("cityName", "");
                cityNameView.setText(cityName);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_layout;
    }

    @Override
    protected void onViewsReady() {
    }

    @Override
    public void clickView(View view) {
        // Built on every click but only filled and sent for the join button; cityId is read up
        // front so both branches see the same stored value.
        HashMap<String, String> datas = new HashMap<>();
        String cityId = AppPreferences.getInstance(activity2).getString("cityId", "");
        switch (view.getId()) {
            case R.id.join_button:
                Map<String, String> map = null;
                // The config may be null, and the "tobeSponsor" entry may be missing or empty; in
                // any of these cases nothing opens and no event is recorded.
                if (CBKApplication.getInstance().getServiceManager().getConfig() != null) {
                    map = CBKApplication.getInstance().getServiceManager().getConfig().h5Url;
                }
                if (null != map) {
                    String url = map.get("tobeSponsor");
                    Logger.info("======url===" + url);
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
                        Logger.info("=====url===" + url);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        // The event payload omits the cityid key when no city is stored, so it
                        // serializes as {} rather than {"cityid":""}.
                        if (!TextUtils.isEmpty(cityId)) {
                            datas.put("cityid", cityId);
                        }
                        String studyJson = gson2.toJson(datas);
                        recordEvent("items_beinour", studyJson);
                        Logger.error("======ITEMS_BEINOUR======" + studyJson);
                    }
                }

                break;
            case R.id.index_city_layout:
                Intent cityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
                cityIntent.putExtra("source", "indexcity");
                // Request code 42 is matched in onActivityResult below; any other code would leave
                // the label unrefreshed after picking a city.
                startActivityForResult(cityIntent, 42);
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        leftButton = (RadioButton) ViewUtils.findViewInView(rootView, R.id.rbtnLeft);
        rightButton = (RadioButton) ViewUtils.findViewInView(rootView, R.id.rbtnRight);
        joinButton = (Button) ViewUtils.findViewInView(rootView, R.id.join_button);
        joinButton.setOnClickListener(this);
        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        pagerAdapter = new NicePagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) ViewUtils.findViewInView(rootView, R.id.view_pager);
        Logger.info("====viewPager===" + viewPager);
        Logger.info("====adapter===" + pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        cityLayout = (RelativeLayout) ViewUtils.findViewInView(rootView, R.id.index_city_layout);
        cityLayout.setOnClickListener(this);
        cityNameView = (TextView) ViewUtils.findViewInView(rootView, R.id.index_city_name);
        cityNameView.setVisibility(View.VISIBLE);
        // Falls back to the default city name when none is stored; the emptiness check only
        // matters if an empty string was saved explicitly.
        String cityName = AppPreferences.getInstance(activity2).getString("cityName", "上海");
        if (!TextUtils.isEmpty(cityName)) {
            cityNameView.setText(cityName);
        }
        // Checking the left button here happens before the group listener is attached, so the
        // initial state records no event.
        leftButton.setChecked(true);
        RadioGroup radioGroup = (RadioGroup) ViewUtils.findViewInView(rootView, R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.rbtnLeft:
                        HashMap<String, String> datas = new HashMap<>();
                        String cityId = AppPreferences.getInstance(activity2).getString("cityId", "");
                        // Already on page 0 means the check change was caused by onPageSelected
                        // after a swipe, which has already recorded the event; breaking here
                        // prevents a duplicate.
                        if (viewPager.getCurrentItem() == 0) {
                            break;
                        }
                        // By now the user's tap has already checked leftButton, so the
                        // onPageSelected callback fired by setCurrentItem(0) sees it checked and
                        // returns without recording.
                        viewPager.setCurrentItem(0);
                        leftButton.setChecked(true);
                        rightButton.setChecked(false);

                        if (!TextUtils.isEmpty(cityId)) {
                            datas.put("cityid", cityId);
                        }
                        String localJson = gson2.toJson(datas);
                        recordEvent("items_local", localJson);
                        Logger.error("======ITEMS_LOCAL======" + localJson);
                        break;
                    case R.id.rbtnRight:
                        HashMap<String, String> datas1 = new HashMap<>();
                        String cityId1 = AppPreferences.getInstance(activity2).getString("cityId", "");
                        // Same guard as the left case. For example, a swipe to page 1 makes
                        // onPageSelected check rightButton, which calls back here with
                        // getCurrentItem() already 1, so only one items_around event is recorded.
                        if (viewPager.getCurrentItem() == 1) {
                            break;
                        }
                        leftButton.setChecked(false);
                        rightButton.setChecked(true);
                        viewPager.setCurrentItem(1);
                        if (!TextUtils.isEmpty(cityId1)) {
                            datas1.put("cityid", cityId1);
                        }
                        String aroundJson = gson2.toJson(datas1);
                        recordEvent("items_around", aroundJson);
                        Logger.error("======ITEMS_AROUND======" + aroundJson);
                        break;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returns when the matching button is already checked, which happens when the page
                // change came from a radio tap that has already recorded its event.
                if ((position == 0 && leftButton.isChecked()) || (position == 1 && rightButton.isChecked())) {
                    return;
                }
                HashMap<String, String> datas = new HashMap<>();
                String cityId = AppPreferences.getInstance(activity2).getString("cityId", "");
                if (position == 0) {
                    // Checking the button here re-enters onCheckedChanged, which then stops at its
                    // current-item guard because the pager is already on this position.
                    leftButton.setChecked(true);
                    rightButton.setChecked(false);
                    if (!TextUtils.isEmpty(cityId)) {
                        datas.put("cityid", cityId);
                    }
                    String localJson = gson2.toJson(datas);
                    recordEvent("items_local", localJson);
                    Logger.error("======ITEMS_LOCAL======" + localJson);
                } else if (position == 1) {
                    rightButton.setChecked(true);
                    leftButton.setChecked(false);
                    if (!TextUtils.isEmpty(cityId)) {
                        datas.put("cityid", cityId);
                    }
                    String aroundJson = gson2.toJson(datas);
                    recordEvent("items_around", aroundJson);
                    Logger.error("======ITEMS_AROUND======" + aroundJson);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Registered once per initView call; onDestroy unregisters it, so these two calls must
        // stay paired.
        registerCityReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 42:
                    // Reads the picked city from preferences rather than from the result intent,
                    // and ignores results whose code is not RESULT_OK.
                    String cityName = AppPreferences.getInstance(activity2).getString("cityName", "");
                    cityNameView.setText(cityName);
                    showStateView(loadingLayout);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity the receiver was registered on; if
        // registerCityReceiver had not run, this call would throw.
        activity2.unregisterReceiver(cityReceiver);
    }

    /**
     * Holds a fixed list of two tab fragments created once in the constructor, so getItem returns
     * the same instances rather than building new ones per position.
     */
    private class NicePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<>();

        public NicePagerAdapter(FragmentManager fm) {
            super(fm);
            // Type 1 and type 2 map to positions 0 and 1, which the radio buttons and page
            // listener above assume.
            fragments.add(NiceTabFragment.newInstance(1));
            fragments.add(NiceTabFragment.newInstance(2));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}

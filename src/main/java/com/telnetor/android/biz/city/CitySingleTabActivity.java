/*
 * Hosts one city picker fragment, created with an empty type and the source parameter, under the
 * title 选择城市.
 */
package com.telnetor.android.biz.city;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;

/**
 * 地址选择界面
 */
public class CitySingleTabActivity extends BaseActivity {

    private String source;

    @Override
    public int getLayoutId() {
        return R.layout.city_single_tab_activity_layout;
    }
    @Override
    public void setupContent() {
        source = getStringParamOrNull("source");
        setTitle2("选择城市");

      // After recreation the fragment manager restores the tagged picker, so this check stops a
      // second one being added.
      if (getSupportFragmentManager().findFragmentByTag("tags") == null) {
      final  CityPickerFragment picker= CityPickerFragment.newInstance("", source);
             getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, picker, "tags").commitAllowingStateLoss();
      }
    }
}

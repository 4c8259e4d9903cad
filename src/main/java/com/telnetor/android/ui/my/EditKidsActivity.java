/*
 * Reads the card number, card name, bind type, child info and the isBind and isCardBag flags from
 * the launching intent. It copies them under the same keys into a Bundle and hosts
 * EditKidsFragment with it, so the fragment reads those keys.
 */
package com.telnetor.android.ui.my;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.my.fragment.EditKidsFragment;

/**
 * Description: 编辑点点卡儿童信息 <br/>
 * 
 * 新增儿童信息 <br/>
 */
public class EditKidsActivity extends BaseActivity {

    /**
     * Falls back to 0 when the intent has no bindType extra.
     */
    public int bindType;

    public String cardNo;

    /** 卡名称 **/
    public String cardName;

    /** 儿童信息 **/
    public ChildBean kidsInfo;

    /**
     * Description: 是否绑定到儿童信息
     */
    public boolean isBind = true;

    /** 是否来自卡包 **/
    public boolean isCardBag = false;

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void initView() {
        cardNo = getStringParameter("cardNo");
        cardName = getStringParameter("cardName");
        bindType = getIntParameter("bindType", 0);
        // May be null when the intent has no kidsInfo; it is passed on to the fragment as it is.
        kidsInfo = getIntent().getParcelableExtra("kidsInfo");
        // The defaults here, true and false, match the fields' initial values.
        isBind = getIntent().getBooleanExtra("isBind", true);
        isCardBag = getIntent().getBooleanExtra("isCardBag", false);
        Bundle args = new Bundle();
        args.putString("cardNo", cardNo);
        args.putInt("bindType", bindType);
        args.putParcelable("kidsInfo", kidsInfo);
        args.putBoolean("isBind", isBind);
        args.putString("cardName", cardName);
        args.putBoolean("isCardBag", isCardBag);
        showContent(EditKidsFragment.class, args);
    }
}

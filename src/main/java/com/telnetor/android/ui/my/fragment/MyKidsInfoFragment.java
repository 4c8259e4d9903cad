package com.telnetor.android.ui.my.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.FamilyBeanRv;
import com.telnetor.android.widget.MypopupWindow;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ScreenUtil2;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

/**
 * 宝宝信息
 */
public class MyKidsInfoFragment extends BaseRecyclerFragment<ChildBean> {
    /**
     * Used for both the family list request and the delete request; it is not assigned anywhere in
     * this class.
     */
    @APIService
    UserService userService;

    /**
     * Defaults to 1 until a response arrives. The value 2 selects the member wording and any other
     * value the child wording, and it is passed to the edit page.
     */
    public int bindType = 1;
    /**
     * Null until the first successful response, so the footer and empty view, which concatenate
     * it, are only built inside the response handler after it is set.
     */
    public String bindTypeName;
    /**
     * Holds the most recently shown edit popup, so that the add, edit and delete actions can
     * dismiss it.
     */
    public MypopupWindow popupWindow;
    
    public BroadcastReceiver familyListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tracking helper is called first, then only an intent whose action is the family
            // list key reloads with a pull.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals("user/familyList.html", intent.getAction())) {
                loadData(true);
            }
        }
    };
    
    /**
     * Registered from initView and unregistered in onDestroy; the filter holds the single family
     * list action.
     */
    public final void registerFamilyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("user/familyList.html");
        mContext.registerReceiver(familyListReceiver, filter);
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<FamilyBeanRv>>() {
        }.getType();
    }

    @Override
    public void requestData(boolean isPull) {
        //获取用户的家庭成员
        queryKey = "user/familyList.html";
        // paramMap is the empty map built in interceptLoad, and the isPull argument is captured by
        // the callbacks below.
        HttpUtil.request(MyKidsInfoFragment.this, userService.userFamilyList(paramMap), new HttpResponse<FamilyBeanRv>() {
            @Override
            public void onSuccess(FamilyBeanRv data) {
                // Loading ends before the data is handled, so a null body still stops the loading
                // state.
                finishLoading(isPull);
                handleResponse(data);
            }

            private void handleResponse(FamilyBeanRv data) {
                if (data != null) {
                    bindType = data.bindType;
                    if (bindType == 2) {
                        bindTypeName = "会员";
                    } else {
                        bindTypeName = "宝贝";
                    }
                    // On a pull the old rows are cleared and the adapter notified before the empty
                    // view is set. The empty view is built now, so it uses the bindTypeName just
                    // updated.
                    if (isPull) {
                        recyclerAdapter.getData().clear();
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerAdapter.setEmptyView(createEmptyView());
                    }
                    // A null or empty member list leaves the empty view in place and adds no
                    // footer.
                    if (data.familyMembers != null && !data.familyMembers.isEmpty()) {
                        recyclerAdapter.setItems(data.familyMembers);
                        recyclerAdapter.setFooterView(createFooterView());
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(isPull);
                // The error state is shown only while the fragment is still attached to its
                // activity.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.iv_edit_info:
                // The tag is the ChildBean stored on the edit icon in convert. Editable entries
                // open the popup; the others show a toast built from bindTypeName and cardName.
                ChildBean bean = (ChildBean) view.getTag();
                if (bean.editable) {
                    showEditPopup(bean, view);
                } else {
                    ToastUtil2.showToast(bindTypeName, bean.cardName);
                }

                break;
            // The footer's add row and the empty view's button both start the add flow. It passes
            // no kidsInfo extra, and request code 99 matches the check in onActivityResult.
            case R.id.btn_add_ll:
            case R.id.btn_add:
                /*添加宝宝信息*/
                Intent addIntent = new Intent();
                addIntent.putExtra("isBind", false);
                addIntent.putExtra("bindType", bindType);
                goActionPage("telnetor://edit_kids_info", addIntent, 99);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.edit_item:
                /*宝宝信息 编辑*/
                ChildBean kids = (ChildBean) view.getTag();
                Intent intent = new Intent();
                intent.putExtra("isBind", false);
                // Passing the bean as an extra requires ChildBean to be Serializable or
                // Parcelable.
                intent.putExtra("kidsInfo", kids);
                intent.putExtra("bindType", bindType);
                goActionPage("telnetor://edit_kids_info", intent, 99);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.delete_item:
                // The bean comes from the delete row's tag, set when the popup view was built.
                deleteMember((ChildBean) view.getTag());

                break;
        }
    }

    /**
     * 删除宝宝信息
     */
    public void deleteMember(ChildBean bean) {
        HashMap<String, String> param = new HashMap<>();
        // The entry's id is sent as familyId. Success reloads with a pull and closes the popup,
        // while failure leaves the list and popup unchanged.
        param.put("familyId", bean.id);
        HttpUtil.request(MyKidsInfoFragment.this, userService.userFamilMerber(param), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object data) {
                MyKidsInfoFragment.this.requestData(true);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registration here pairs with the unregister in onDestroy.
        registerFamilyReceiver();
        setPageTitle("宝宝信息");
    }

    @Override
    public int getLayout() {
        // Reuses the goods list fragment layout as its container.
        return R.layout.fragment_mygoods_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request code 99 reloads, so a cancelled add or edit leaves
        // the list as it is.
        if (Activity.RESULT_OK == resultCode && 99 == requestCode) {
            requestData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (familyListReceiver != null) {
            // Unregistering here balances the registration made in initView.
            mContext.unregisterReceiver(familyListReceiver);
        }
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter<ChildBean>(R.layout.item_kids_layout, null) {
            @Override
            public void convert(BaseViewHolder holder, ChildBean data) {
                holder.itemView.setOnClickListener(MyKidsInfoFragment.this);
                ImageView editIv = (ImageView) holder.getView(R.id.iv_edit_info);
                editIv.setVisibility(View.VISIBLE);
                editIv.setOnClickListener(MyKidsInfoFragment.this);
                // The bean is stored on the edit icon so clickView can recover which entry was
                // tapped.
                editIv.setTag(data);
                ImageView itemLogoImage = (ImageView) holder.getView(R.id.item_logo);
                ImageLoader.loadRoundImage(mContext, data.logo, itemLogoImage, 4);
                holder.setText(R.id.item_name, data.name);
                //孩子信息
                holder.setText(R.id.item_child_info, data.ageInfo);
                String note = data.note;
                holder.setText(R.id.item_member_info, note);
                Drawable nav_up;
                TextView textview = (TextView) holder.getView(R.id.item_name);
                // The value "男" selects the boy icon, and anything else, including null, the girl
                // icon.
                if (TextUtils.equals(data.sex, "男")) {
                    nav_up = MyKidsInfoFragment.this.getResources().getDrawable(R.drawable.boy_icon);
                    textview.setCompoundDrawables(null, null, nav_up, null);
                } else {
                    nav_up = MyKidsInfoFragment.this.getResources().getDrawable(R.drawable.gril_icon);
                }
                // setCompoundDrawables uses the drawable's bounds, so they are set to its
                // intrinsic minimum size before it is attached.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                textview.setCompoundDrawables(null, null, nav_up, null);
            }
        };
    }

    public View createFooterView() {
        // Inflated without a parent. Its add row routes through clickView by the btn_add_ll id,
        // and the label uses bindTypeName.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_kids_footer_view, null);
        LinearLayout addLl = (LinearLayout) ScreenUtil2.findView(view, R.id.btn_add_ll);
        addLl.setOnClickListener(this);
        TextView addTv = (TextView) ScreenUtil2.findView(view, R.id.footer_add);
        addTv.setText("添加" + bindTypeName);
        return view;
    }

    public View createEmptyView() {
        // The empty view's button uses the btn_add id, so clickView treats it like the footer's
        // add row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_kids_empty_view, null);
        TextView tv = (TextView) ScreenUtil2.findView(view, R.id.empty_title);
        tv.setText("添加" + bindTypeName + "信息");
        TextView contentTv = (TextView) ScreenUtil2.findView(view, R.id.empty_content);
        contentTv.setText("可以获得更精准的推荐");
        TextView btnAdd = (TextView) ScreenUtil2.findView(view, R.id.btn_add);
        btnAdd.setText("立即添加");
        btnAdd.setOnClickListener(this);
        return view;
    }

    public View createEditPopupView(ChildBean kids) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_kids_pop_view, null);
        LinearLayout editLl = (LinearLayout) ScreenUtil2.findView(view, R.id.edit_item);
        // Both rows carry the same bean in their tags. When the entry is not editable, the edit
        // row and the divider are hidden and only delete remains.
        editLl.setTag(kids);
        editLl.setOnClickListener(this);
        TextView editTv = (TextView) ScreenUtil2.findView(view, R.id.edit_tv);
        editTv.setText("编辑");
        LinearLayout deleteLl = (LinearLayout) ScreenUtil2.findView(view, R.id.delete_item);
        deleteLl.setOnClickListener(this);
        deleteLl.setTag(kids);
        TextView deleteTv = (TextView) ScreenUtil2.findView(view, R.id.delete_tv);
        deleteTv.setText("删除");
        View viewLine = ScreenUtil2.findView(view, R.id.view_line);
        if (kids.editable) {
            editLl.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            editLl.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean interceptLoad(boolean isPull) {
        // Each load starts with a new, empty parameter map; this list has no paging parameters.
        paramMap = new HashMap<>();
        return false;
    }

    public void showEditPopup(ChildBean bean, View view) {
        View popView = createEditPopupView(bean);
        // The popup wraps its content. It is placed from the top-left of the screen using the
        // computed position, moved 15dp further left.
        popupWindow = new MypopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popUp_down_animation);
        int [] position = calculatePopupPosition(view, popView);
        position[0] = position[0] - ScreenUtil2.dp2px(mContext, 15);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, position[0], position[1]);

    }
    
    /**
     * 计算弹窗在屏幕中的显示位置
     * @param view 触发弹窗的视图控件
     * @param popView 弹窗视图
     * @return 弹窗显示位置的x, y坐标数组
     */
    public int[] calculatePopupPosition(View view, View popView) {
        int[] position = new int[2];
        int[] viewLocation = new int[2];
        
        // 获取View在屏幕上的绝对位置坐标
        view.getLocationOnScreen(viewLocation);
        int displayHeight = ScreenUtil2.getScreenHeight(mContext);
        int displayWidth = ScreenUtil2.getScreenWidth(mContext);
        int screenEdgeOffset = ScreenUtil2.dp2px(mContext, 25);
        
        // 测量弹窗视图
        popView.measure(0, 0);
        int measuredHeight = popView.getMeasuredHeight();
        int measuredWidth = popView.getMeasuredWidth();
        
        // 根据视图位置和弹窗尺寸计算最终显示坐标
        int popupY = viewLocation[1];
        // If the space below the icon is smaller than the popup, it opens above. For example, on a
        // 2000px screen an icon at y 1850 with height 60 leaves 90px, so a 200px popup gets y
        // 1650.
        if (displayHeight - popupY - view.getHeight() < measuredHeight) {
            popupY = popupY - measuredHeight;
            position[0] = displayWidth - measuredWidth;
            position[1] = popupY;
        } else {
            // x always right-aligns the popup to the screen edge. For example, a 300px popup on a
            // 1080px screen gets x 780, before showEditPopup subtracts 15dp.
            position[0] = displayWidth - measuredWidth;
            position[1] = popupY + view.getHeight();
        }
        
        return position;
    }
}

/*
 * Shows a paged list of wrong-question paper images and lets the user pick some of them to print.
 * loadData calls interceptLoad to build paramMap for the requested page, then hands the response
 * to handleResult. Tapping the print button once enters edit mode, which shows a checkbox on each
 * row and the select-all bar. Selection lives in two parallel lists, selectList holding image URLs
 * and dataList holding the matching beans at the same index. goPrint turns dataList into JSON for
 * the print page, and resetEditMode clears the selection and leaves edit mode.
 */
package com.telnetor.android.ui.paper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.paper.MyPaperActivity;
import com.telnetor.android.ui.paper.bean.ImageBean;
import com.telnetor.android.ui.paper.bean.PaperListBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ViewUtils;

public class PaperWrongListFragment extends BaseRecyclerFragment {
    /**
     * Page index sent to the server; interceptLoad sets it before each request and a failed
     * load-more rolls it back.
     */
    public int currentPage;
    public int pageSize = 10;
    public boolean isEditMode = false;
    public boolean clickAll = false;
    /**
     * Image URLs in the order they were picked; index i here always matches the bean at index i in
     * dataList.
     */
    public ArrayList selectList = new ArrayList();
    public ArrayList<PaperListBean> dataList = new ArrayList<>();
    /**
     * Set whenever edit mode is entered or reset; nothing in this class reads it.
     */
    public boolean needReload = false;
    /**
     * Read from the "subject" argument and sent back to the server under the same "subject" key.
     */
    public String grade;
    public ImageView cbIcon;
    public LinearLayout bottomLayout;
    public TextView testBtn;
    public TextView printBtn;
    public View userTipLayout;
    public TextView addBtn2;
    @APIService
    HomeService homeService;


    /**
     * 创建 PaperWrongListFragment
     *args 参数信息
     */
    public static PaperWrongListFragment newInstance(Bundle args) {
        PaperWrongListFragment fragment = new PaperWrongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initAdapter() {
        // Each image is drawn 30dp in from both screen edges, so its width is the screen width
        // minus 60dp.
        int contentLayoutW = ViewUtils.getScreenWidth(mContext);
        int width = contentLayoutW - ViewUtils.dp2px(mContext, 30.0F) * 2;
        recyclerAdapter = new TelnetorAdapter<PaperListBean>(R.layout.fg_paper_list_item) {
            @Override
            public void convert(BaseViewHolder helper, PaperListBean item) {
                // Rows are matched to the selection by wrongImgUrl, so two rows with the same URL
                // share the same checked state.
                final int position = helper.getAbsoluteAdapterPosition();
                TextView title = helper.getView(R.id.item_title);
                TextView time = helper.getView(R.id.timeTv);
                ImageView imageView = helper.getView(R.id.item_image);
                StringBuilder paperTitle = new StringBuilder();
                if (!TextUtils.isEmpty(item.gradeTitle)) {
                    paperTitle.append(item.gradeTitle);
                }
                if (!TextUtils.isEmpty(item.halfYearTitle)) {
                    paperTitle.append(item.halfYearTitle);
                }
                title.setText(paperTitle.toString());
                if (!TextUtils.isEmpty(item.createDate)) {
                    time.setText(item.createDate);
                } else {
                    time.setText("");
                }
                // Keeps the image's aspect ratio at the fixed width: with width 900 and an
                // 800x1200 image, the height is 900 * 1.5 = 1350.
                int height = (int) ((float) width * ((float) item.height / item.width));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = height;
                ImageLoader.loadRoundImage(mContext, item.wrongImgUrl, imageView, 6, width, height);
                ImageView selectIcon = helper.getView(R.id.selectIcon);
                View checkboxLayout = helper.getView(R.id.checkboxLayout);
                TextView checkedItemIndex = helper.getView(R.id.checkedItemIndex);
                selectIcon.setVisibility(View.VISIBLE);
                // Picked rows show their 1-based pick order, so the third URL picked shows "3".
                if (selectList.contains(item.wrongImgUrl)) {
                    checkedItemIndex.setVisibility(View.VISIBLE);
                    selectIcon.setImageResource(R.drawable.list_order_check_no_bg);
                    int index = selectList.indexOf(item.wrongImgUrl);
                    checkedItemIndex.setText(index + 1 + "");
                } else {
                    checkedItemIndex.setVisibility(View.GONE);
                    selectIcon.setImageResource(R.drawable.list_order_check_noselect);
                }
                // Adding and removing work on both lists at the same index so they stay parallel;
                // removing shifts the numbers of later picks down, so every row is redrawn.
                selectIcon.setOnClickListener(v -> {
                    if (!selectList.contains(item.wrongImgUrl)) {
                        dataList.add(item);
                        selectList.add(item.wrongImgUrl);
                    } else {
                        int pickIndex = selectList.indexOf(item.wrongImgUrl);
                        selectList.remove(pickIndex);
                        dataList.remove(pickIndex);
                    }
                    refreshPrintButton(selectList.size());
                    recyclerAdapter.notifyDataSetChanged();


                });

                // The row checkbox only shows in edit mode; notifyDataSetChanged after a mode
                // change rebinds every row with the new state.
                if (isEditMode) {
                    checkboxLayout.setVisibility(View.VISIBLE);
                } else {
                    checkboxLayout.setVisibility(View.GONE);
                }
            }
        };
    }


    @Override
    public boolean interceptLoad(boolean append) {
        paramMap = new HashMap<>();
        if (append) {
            currentPage = 0;     //默认从0页第一次取1页数据
        } else {
            currentPage++;
        }
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize", pageSize + "");
        if (!TextUtils.isEmpty(grade)) {
            paramMap.put("subject", grade + "");
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.add:
            case R.id.fastPhoto2:
                goActionPage("telnetor://edu/recognize/camera?action=cut");
                break;
            // This id is the bottom select-all bar bound in initView, not the checkbox inside a
            // row.
            case R.id.checkboxLayout:
                // 全选 / 取消全选
                if (clickAll) {
                    clickAll = false;
                    selectList.clear();
                    dataList.clear();
                } else {
                    clickAll = true;
                    // Select-all covers only the rows loaded so far; URLs already picked keep
                    // their place and the rest are appended in list order.
                    for (PaperListBean data : (List<PaperListBean>) recyclerAdapter.getData()) {
                        if (!selectList.contains(data.wrongImgUrl)) {
                            selectList.add(data.wrongImgUrl);
                            dataList.add(data);
                        }
                    }
                }
                recyclerAdapter.notifyDataSetChanged();
                refreshPrintButton(selectList.size());
                break;
            case R.id.printBtn:
                // The first tap only switches to edit mode and shows a disabled button; later taps
                // print, but only when something is picked.
                if (!isEditMode) {
                    isEditMode = true;
                    testBtn.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    refreshPrintButton(0);
                    recyclerAdapter.notifyDataSetChanged();
                    if (mContext != null) {
                        needReload = true;
                        ((MyPaperActivity) mContext).setCancelButtonVisible(true);
                    }
                } else {
                    if (!selectList.isEmpty()) {
                        goPrint();
                    }
                }


                break;
        }
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        grade = getArguments().getString("subject");
        // The select-all bar and its icon are bound through the layout's checkboxLayout and
        // selectIcon ids.
        bottomLayout = (LinearLayout) ViewUtils.findView(view, R.id.checkboxLayout);
        cbIcon = (ImageView) ViewUtils.findView(view, R.id.selectIcon);
        testBtn = (TextView) ViewUtils.findView(view, R.id.add);
        printBtn = (TextView) ViewUtils.findView(view, R.id.printBtn);
        userTipLayout = ViewUtils.findView(view, R.id.userTipLayout);
        testBtn.setOnClickListener(this);
        printBtn.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // The empty-state view has its own shoot button, which clickView handles the same way as
        // the add button.
        emptyView = inflater.inflate(R.layout.fg_paper_empty, refreshLayout, false);
        if (emptyView != null) {
            addBtn2 = (TextView) ViewUtils.findView(emptyView, R.id.fastPhoto2);
            addBtn2.setOnClickListener(this);
            addBtn2.setText("去拍试卷错题");
        }

    }


    @Override
    public Type getDataType() {
        return null;
    }


    @Override
    public void loadData(final boolean isRefresh) {
        interceptLoad(isRefresh);
        HttpUtil.request(this, homeService.exampaperPaperWrongList(paramMap), new HttpResponse<UserCollections>() {
            @Override
            public void onSuccess(UserCollections data) {
                // A null body only ends the loading state and leaves the list unchanged.
                if (data == null) {
                    finishLoading(isRefresh);
                    return;
                }
                if (isRefresh) {
                    // After a refresh with results, the tip bar is shown and the list is lifted
                    // 50dp above it; an empty refresh does not hide it again.
                    if (data.result != null && !data.result.isEmpty()) {
                        userTipLayout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                        layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 50);
                    }
                }
                handleResult(data, isRefresh);

            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Undoes the page increment from interceptLoad so the next load-more asks for the
                // same page again.
                if (!isRefresh) {
                    currentPage--;
                }
                finishLoading(isRefresh);
                // Loading is ended first; the error state is only shown while the fragment is
                // still attached.
                if (!isAdded()) {
                    return;
                }
                showErrorState();
            }
        });
    }


    public void resetEditMode() {
        // Any exception here is ignored, for example if the views have not been bound yet.
        try {
            isEditMode = false;
            clickAll = false;
            needReload = true;
            testBtn.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            printBtn.setBackgroundResource(R.drawable.paper_btn);
            selectList.clear();
            dataList.clear();
            recyclerAdapter.notifyDataSetChanged();
            printBtn.setText("组卷打印");
        } catch (Exception ignored) {
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fg_paper_wrong_list;
    }

    public void goPrint() {
        List printList = new ArrayList();
        // Builds the print list in pick order, copying each image's size and URL into an
        // ImageBean.
        for (PaperListBean bean : dataList) {
            ImageBean imageBean = new ImageBean();
            imageBean.width = bean.width;
            imageBean.height = bean.height;
            imageBean.imageUrl = bean.wrongImgUrl;
            printList.add(imageBean);
        }
        String paperJson = JsonUtils.toJson(printList);
        Intent intent = new Intent();
        intent.putExtra("jsonData", paperJson);
        goActionPage("telnetor://paper/print", intent);
    }


    /**
     * The count only sets the button text and enablement style; the select-all icon follows
     * clickAll, not the count.
     */
    public final void refreshPrintButton(int selectCount) {
        if (selectCount > 0) {
            printBtn.setText("确认打印（" + selectCount + "）");
            printBtn.setBackgroundResource(R.drawable.paper_btn);
        } else {
            printBtn.setText("确认打印");
            printBtn.setBackgroundResource(R.drawable.paper_btn_no_enable);
        }
        if (clickAll) {
            cbIcon.setImageResource(R.drawable.list_order_check_select);
        } else {
            cbIcon.setImageResource(R.drawable.list_order_check_noselect);
        }
    }


}

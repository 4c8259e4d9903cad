/*
 * Lays labels out in wrapping rows. The layout itself is vertical and each row is a horizontal
 * LinearLayout added to it; a label moves to a new row once the measured widths in its row pass
 * the width given by setWidth. The older layout* methods inflate a label per item from labelList,
 * results or their argument, and each keeps its own running width. The newer label methods build
 * TextViews with newLabel and place them through appendLabel or appendToRow; these share rowWidth,
 * rowCount and firstRowUsed, which startRows resets. Callers set the width, data, listener and row
 * limit first and then call one layout method; no method removes earlier children.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.ui.discover.bean.SearchTagsEntity;
import com.telnetor.android.ui.enlighten.bean.TagsEntity;
import com.telnetor.android.ui.event.bean.CalendarBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexSortBean;
import com.telnetor.android.ui.index.bean.TagDetailBean;
import com.telnetor.android.ui.pass.bean.MyPassCardBean;
import com.telnetor.android.ui.sale.bean.FilterEntity;
import com.telnetor.android.ui.travels.bean.TravelTagBean;
import com.telnetor.android.ui.ugc.bean.LabelBaseBean;
import com.telnetor.android.biz.search.bean.DescBean;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Desc 用于自动换行,用于搜索结果页的tag标签列表
 **/
public class MutipleLabelLayout extends LinearLayout {


    private Context context;
    /**
     * Search result tags read by layoutResultTags; they come from setResults and must be set
     * before that call.
     */
    private ArrayList<DescBean> results;
    /**
     * Row width limit in px from setWidth, 0 until set. appendLabel and addTagsWithEllipsis use
     * the screen width when it is 0 or less; the older layout methods compare against it as it
     * stands.
     */
    private int width;
    /**
     * The row being filled. The older methods share it with appendLabel and appendToRow; after
     * startRows it is null until the next label opens a row.
     */
    LinearLayout currentRow;
    /**
     * Labels from the list constructor or setMList, read by layoutSelectableTags, layoutBadges,
     * layoutTextTags, layoutTravelTags and addTagsWithEllipsis. These methods need it to be
     * non-null.
     */
    private List<String> labelList;
    /**
     * Row limit for layoutResultTags, layoutTextTags, both setLabels forms that take no row count,
     * addItemTags, setReasonTags and addPassButtons; 100 unless setMaxRow changes it.
     */
    private int maxRow = 100;
    /**
     * Each label gets the listener at the moment it is built, so it must be set before the layout
     * call. The older methods also set a label's tag only when the listener is non-null.
     */
    View.OnClickListener clickListener;
    /**
     * Buttons from layoutSelectableTags and layoutFilterTags. They build up across calls and are
     * handed out live by getTags.
     */
    ArrayList<Button> tags = new ArrayList<>();
    ArrayList<ImageView> badgeImages = new ArrayList<>();
    ArrayList<TextView> textViews = new ArrayList<>();
    int buttonTextColor, buttonBg;

    public MutipleLabelLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MutipleLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Takes the labels used by the labelList-based methods; the width must still come from
     * setWidth.
     */
    public MutipleLabelLayout(Context context, List<String> labelList) {
        super(context);
        this.labelList = labelList;
        this.context = context;
    }

    //标签布局
    public void layoutResultTags() {
        // Each DescBean becomes an inflated button showing its name. Every label except the first
        // in a row gets a left margin. Rows stop at maxRow.
        setOrientation(LinearLayout.VERTICAL);

        currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(currentRow);

        int totalWidth = width;  //结果页标签的时候定义了总长度


        // Serves twice: as the allowance subtracted from the width for each label in the row, and
        // as the top margin of every row after the first.
        int padding = (int) context.getResources().getDimension(
                R.dimen.shop_detail_top_margin_size);

        int margin = (int) context.getResources().getDimension(
                R.dimen.margin_size_11);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, 0, 0);

        // Sum of the measured label widths in the current row. Margins are not added here; the
        // wrap test subtracts padding per label instead.
        int widthSum = 0;
        int currentRows = 1;
        Logger.info("========results======" + results);
        for (int i = 0; i < results.size(); i++) {
            // 进行更新当前位置操作
            View labelLayout = LayoutInflater.from(context).inflate(
                    R.layout.search_recommend_tag_button, null);
            Button labelView = (Button) ViewUtils.findViewInView(labelLayout,
                    R.id.tag_button);

            if (clickListener != null) {
                labelView.setTag(results.get(i));
                labelView.setOnClickListener(clickListener);
            }
            labelView.setText(results.get(i).name);
            String name = results.get(i).name;
            Logger.info("======results.get(i).name===" + results.get(i).name);
            Logger.info("======labelView===" + labelView.getText());
            labelView.setSingleLine();


            // The empty-row check also covers i == 0; a label that starts a row gets no left
            // margin.
            if (i == 0 || currentRow.getChildCount() == 0) {
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
            } else {
                labelLayout.setLayoutParams(params);
            }

            currentRow.addView(labelLayout);
            // measure(0, 0) means an unspecified size with no limit, so the label reports the
            // natural width of its single line of text.
            labelLayout.measure(0, 0);
            widthSum += labelLayout.getMeasuredWidth();

            // The label is added before this test, so the test also counts it. For example, with
            // totalWidth 600 and padding 20, two labels summing to 380 plus a new one of 200 give
            // 580 > 600 - 3*20 = 540, so the new label wraps.
            if (widthSum > totalWidth - currentRow.getChildCount() * padding) {
                // On the last allowed row the label that overflowed is taken out, and the
                // remaining results are not shown.
                if (currentRows == maxRow) {
                    currentRow.removeView(labelLayout);
                    break;
                } else {
                    // The label that wrapped is moved to the new row without a left margin, and
                    // its width alone starts the new sum.
                    widthSum = 0;
                    currentRows++;
                    currentRow.removeView(labelLayout);
                    currentRow = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, padding, 0, 0);
                    currentRow.setLayoutParams(layoutParams);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    addView(currentRow);
                    labelLayout
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT));

                    currentRow.addView(labelLayout);
                    labelLayout.measure(0, 0);
                    widthSum += labelLayout.getMeasuredWidth();
                }

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.info("=====canvas===");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measure(0, 0);
    }

    /**
     * 用于提供地址列表等纯文字的layout
     */
    public void layoutAddressTags(ArrayList<String> addressList) {
        // One text label per address. The wrap test compares against the full width with no
        // per-label allowance, and there is no row limit, so every address is shown.
        setOrientation(LinearLayout.VERTICAL);

        currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(currentRow);

        int totalWidth = width;  //结果页标签的时候定义了总长度


        int margin = (int) context.getResources().getDimension(
                R.dimen.margin_new_size);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, 0, 0);

        int widthSum = 0;
        int currentRows = 1;
        for (int i = 0; i < addressList.size(); i++) {
            // 进行更新当前位置操作
            View labelLayout = LayoutInflater.from(context).inflate(
                    R.layout.address_tag, null);
            TextView labelView = (TextView) ViewUtils.findViewInView(labelLayout,
                    R.id.msg_tag_button);
            textViews.add(labelView);
            // The int size is taken as sp.
            labelView.setTextSize(15);
            labelView.setText(addressList.get(i));
            labelView.setSingleLine();

            currentRow.addView(labelLayout);
            labelLayout.measure(0, 0);
            widthSum += labelLayout.getMeasuredWidth();

            // For example, with totalWidth 500 and a row at 430, a new label of 90 gives 520 >
            // 500, so that label starts the next row; rows here get no top margin.
            if (widthSum > totalWidth) {
                widthSum = 0;
                currentRows++;
                currentRow.removeView(labelLayout);
                currentRow = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                currentRow.setLayoutParams(layoutParams);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                addView(currentRow);
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));

                currentRow.addView(labelLayout);
                labelLayout.measure(0, 0);
                widthSum += labelLayout.getMeasuredWidth();

            }
        }
    }

    /**
     * 提供多选标签点击布局
     */
    public void layoutSelectableTags(List<String> list) {
        // Selectable buttons, one per labelList entry. A label starts selected when list (which
        // may be null) contains its text. Every label is shown, because this method sets no row
        // limit.
        setOrientation(LinearLayout.VERTICAL);

        currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(currentRow);

        int totalWidth = width;  //结果页标签的时候定义了总长度


        int padding = (int) context.getResources().getDimension(
                R.dimen.shop_detail_top_margin_size);

        int margin = (int) context.getResources().getDimension(
                R.dimen.margin_new_size);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, 0, 0);

        int widthSum = 0;
        int currentRows = 1;
        Logger.info("========results======" + results);
        for (int i = 0; i < labelList.size(); i++) {
            // 进行更新当前位置操作
            View labelLayout = LayoutInflater.from(context).inflate(
                    R.layout.search_recommend_tag_button, null);
            Button labelView = (Button) ViewUtils.findViewInView(labelLayout,
                    R.id.tag_button);
            // The selector background and the tag_label_text colour state list both change with
            // the selected state set below.
            labelView.setBackgroundResource(R.drawable.dish_item_selector);
            tags.add(labelView);

            if (clickListener != null) {
                // The label text is the tag, so the click listener can tell which label was
                // clicked.
                labelView.setTag(labelList.get(i));
                labelView.setOnClickListener(clickListener);
            }

            //判断原本是否已经被点击过
            if (list != null && list.contains(labelList.get(i))) {
                labelView.setSelected(true);
            }
            labelView.setTextSize(16);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.tag_label_text);
            if (colorStateList != null) {
                labelView.setTextColor(colorStateList);
            }
            labelView.setText(labelList.get(i));
            Logger.info("======labelView===" + labelView.getText());
            labelView.setSingleLine();


            if (i == 0 || currentRow.getChildCount() == 0) {
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
            } else {
                labelLayout.setLayoutParams(params);
            }

            currentRow.addView(labelLayout);
            labelLayout.measure(0, 0);
            widthSum += labelLayout.getMeasuredWidth();

            // Same per-label allowance and worked rule as in layoutResultTags, but without the
            // maxRow check, so wrapping goes on for every label.
            if (widthSum > totalWidth - currentRow.getChildCount() * padding) {


                widthSum = 0;
                currentRows++;
                currentRow.removeView(labelLayout);
                currentRow = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, padding, 0, 0);
                currentRow.setLayoutParams(layoutParams);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                addView(currentRow);
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));

                currentRow.addView(labelLayout);
                labelLayout.measure(0, 0);
                widthSum += labelLayout.getMeasuredWidth();


            }
        }

    }


    /**
     * 用于提供勋章等图片standbylayout
     */
    public void layoutBadges() {
        // One image per labelList entry, which is passed to ImageLoader as the image URI. Labels
        // sit with no margins, and the wrap test subtracts only 1 px per label in the row.
        setOrientation(LinearLayout.VERTICAL);

        currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(currentRow);

        int totalWidth = width;  //结果页标签的时候定义了总长度


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        int widthSum = 0;
        int currentRows = 1;
        Logger.info("========results======" + results);
        for (int i = 0; i < labelList.size(); i++) {
            // 进行更新当前位置操作
            View labelLayout = LayoutInflater.from(context).inflate(
                    R.layout.badge_view, null);
            ImageView labelView = (ImageView) ViewUtils.findViewInView(labelLayout,
                    R.id.badge_name_image);
            badgeImages.add(labelView);

            // The ImageLoader singleton shows the image in the view; the view is measured just
            // after this call.
            ImageLoader.getInstance().displayImage(labelList.get(i),
                    labelView);

            if (i == 0 || currentRow.getChildCount() == 0) {
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
            } else {
                labelLayout.setLayoutParams(params);
            }

            currentRow.addView(labelLayout);
            labelLayout.measure(0, 0);
            widthSum += labelLayout.getMeasuredWidth();

            // For example, with totalWidth 300, three badges of 100 give 300 > 300 - 3 = 297, so
            // the third badge wraps to the next row.
            if (widthSum > totalWidth - currentRow.getChildCount()) {


                widthSum = 0;
                currentRows++;
                currentRow.removeView(labelLayout);
                currentRow = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                currentRow.setLayoutParams(layoutParams);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                addView(currentRow);
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));

                currentRow.addView(labelLayout);
                labelLayout.measure(0, 0);
                widthSum += labelLayout.getMeasuredWidth();


            }
        }

    }

    /**
     * 用于提供筛选项的多选标签点击布局
     */

    public void layoutFilterTags(List<CalendarBean.FiltersEntity> list) {
        // Works like layoutSelectableTags but for filter beans. Each label shows the bean's key,
        // carries the bean as its tag when a listener is set, and starts unselected.
        setOrientation(LinearLayout.VERTICAL);

        currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(currentRow);

        int totalWidth = width;  //结果页标签的时候定义了总长度


        int padding = (int) context.getResources().getDimension(
                R.dimen.shop_detail_top_margin_size);

        int margin = (int) context.getResources().getDimension(
                R.dimen.margin_size_11);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, 0, 0);

        int widthSum = 0;
        int currentRows = 1;
        for (int i = 0; i < list.size(); i++) {
            // 进行更新当前位置操作
            View labelLayout = LayoutInflater.from(context).inflate(
                    R.layout.search_recommend_tag_button, null);
            Button labelView = (Button) ViewUtils.findViewInView(labelLayout,
                    R.id.tag_button);
            labelView.setBackgroundResource(R.drawable.dish_item_selector);
            tags.add(labelView);

            if (clickListener != null) {
                labelView.setTag(list.get(i));
                labelView.setOnClickListener(clickListener);
            }

            labelView.setTextSize(16);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.tag_label_text);
            if (colorStateList != null) {
                labelView.setTextColor(colorStateList);
            }
            labelView.setText(list.get(i).key);
            labelView.setSingleLine();


            if (i == 0 || currentRow.getChildCount() == 0) {
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
            } else {
                labelLayout.setLayoutParams(params);
            }

            currentRow.addView(labelLayout);
            labelLayout.measure(0, 0);
            widthSum += labelLayout.getMeasuredWidth();

            // Same allowance as layoutResultTags: the row's labels plus padding per label must fit
            // in totalWidth. New rows get padding as their top margin.
            if (widthSum > totalWidth - currentRow.getChildCount() * padding) {


                widthSum = 0;
                currentRows++;
                //当超过
                currentRow.removeView(labelLayout);
                currentRow = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, padding, 0, 0);
                currentRow.setLayoutParams(layoutParams);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                addView(currentRow);
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));

                currentRow.addView(labelLayout);
                labelLayout.measure(0, 0);
                widthSum += labelLayout.getMeasuredWidth();


            }
        }

    }

    /**
     * 用于提供点评中纯文字的标签
     */
    public void layoutTextTags() {
        // Builds text labels in a local row variable and leaves the currentRow field alone. margin
        // is used both as the horizontal padding and as the per-label allowance in the wrap test.
        // Rows stop at maxRow.
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(currentRow);

        int totalWidth = width;  //结果页标签的时候定义了总长度


        int topMargin = (int) context.getResources().getDimension(
                R.dimen.margin_size_3);

        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_size_5);

        int margin = (int) context.getResources().getDimension(
                R.dimen.margin_size_8);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, margin, 0);

        int widthSum = 0;
        int currentRows = 1;
        for (int i = 0; i < labelList.size(); i++) {
            // 进行更新当前位置操作
            TextView labelView = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.tag_text, null);

            labelView.setText(labelList.get(i));
            labelView.setSingleLine();

            if (clickListener != null) {
                labelView.setId(R.id.tag_label_id);
                labelView.setTag(labelList.get(i));
                labelView.setOnClickListener(clickListener);
            }

            // The first label in a row has no left padding; later labels have margin on both
            // sides, which keeps them apart because they carry no layout margins.
            if (i == 0 || currentRow.getChildCount() == 0) {
                //没添加一个标签就修改距离左边的间距
                labelView.setPadding(0, padding, margin, padding);
            } else {
                labelView.setPadding(margin, padding, margin, padding);
            }

            currentRow.addView(labelView);
            labelView.measure(0, 0);
            widthSum += labelView.getMeasuredWidth();

            // For example, with totalWidth 500 and margin 16, labels of 200, 220 and 90 sum to 510
            // > 500 - 3*16 = 452, so the third label wraps.
            if (widthSum > totalWidth - currentRow.getChildCount() * margin) {
                if (currentRows == maxRow) {
                    currentRow.removeView(labelView);
                    break;
                } else {
                    widthSum = 0;
                    currentRows++;
                    currentRow.removeView(labelView);
                    currentRow = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    // The label now starts a row, so its left padding is dropped. Its width is
                    // remeasured below with the new padding.
                    labelView.setPadding(0, padding, margin, padding);
                    currentRow.setLayoutParams(layoutParams);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    addView(currentRow);
                    labelView.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));

                    currentRow.addView(labelView);
                    labelView.measure(0, 0);
                    widthSum += labelView.getMeasuredWidth();

                }

            }
        }
        // Asks for a redraw through the view's message queue.
        postInvalidate();

    }

    /**
     * 旅游的标签布局
     */
    public void layoutTravelTags() {
           // Puts every labelList entry in one horizontal row with no wrapping and no width check.
           // The first label has no margin, the middle ones a left margin, and the last a left
           // margin plus a right margin of margin_size. For example, three labels get none, left,
           // and left plus right. A single label counts as first and gets no margin.
           setOrientation(LinearLayout.VERTICAL);

        LinearLayout currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(currentRow);


        int leftMargin = (int) context.getResources().getDimension(
                R.dimen.margin_size);


        int margin = (int) context.getResources().getDimension(
                R.dimen.margin_new_size);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, 0, 0);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.setMargins(margin, 0, leftMargin, 0);

        int labelSize = labelList.size();
        for (int i = 0; i < labelSize; i++) {
            // 进行更新当前位置操作
            View labelLayout = LayoutInflater.from(context).inflate(
                    R.layout.travel_tag_button, null);
            Button labelView = (Button) ViewUtils.findViewInView(labelLayout,
                    R.id.tag_button);
            labelView.setText(labelList.get(i));
            labelView.setSingleLine();

            if (clickListener != null) {
                labelView.setTag(labelList.get(i));
                labelView.setOnClickListener(clickListener);
            }

            if (currentRow.getChildCount() == 0) {
                labelLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
            } else {
                if (i == labelSize - 1) {
                    labelLayout.setLayoutParams(rightParams);
                } else {
                    labelLayout.setLayoutParams(params);
                }

            }

            currentRow.addView(labelLayout);
        }
        postInvalidate();
    }

    /** Width taken in the current row, and rows added, by the label methods below. */
    private int rowWidth, rowCount, firstRowUsed;

    /**
     * Selectable filter labels, one per bean: a FiltersEntity shows its key, a FilterEntity its
     * name, a TagsEntity its text, a String itself. A label whose value is among the
     * comma-separated selected values starts selected. Each label carries its bean as the tag
     * (a TagsEntity its text).
     */
    public void setLabels(List<?> list, String selected) {
        // A null or empty selected string gives no chosen values. Otherwise the string is split on
        // commas with no trimming, so "3,7" selects values "3" and "7", but "3, 7" would look for
        // " 7".
        List<String> chosen = Arrays.asList(TextUtils.isEmpty(selected) ? new String[0] : selected.split(","));
        int margin = (int) context.getResources().getDimension(R.dimen.margin_size_11);
        startRows();
        // list must be non-null. Each item is turned into display text, a value to match against
        // the chosen values, and a click tag.
        for (Object item : list) {
            String text;
            String value;
            Object tag = item;
            if (item instanceof CalendarBean.FiltersEntity) {
                text = ((CalendarBean.FiltersEntity) item).key;
                value = ((CalendarBean.FiltersEntity) item).value;
            } else if (item instanceof FilterEntity) {
                text = ((FilterEntity) item).name;
                value = ((FilterEntity) item).value;
            } else if (item instanceof TagsEntity) {
                // A TagsEntity uses its text three ways: as the shown text, the matched value and
                // the tag.
                text = value = ((TagsEntity) item).text;
                tag = text;
            } else {
                // Any other item is shown through String.valueOf, so a null item shows as "null".
                text = value = String.valueOf(item);
            }
            TextView label = newLabel(text, tag, R.id.tag_button, 16, R.drawable.dish_item_selector, R.color.tag_label_text);
            label.setSelected(chosen.contains(value));
            // Stops at the first label that would need a row past maxRow, so later, shorter labels
            // are not placed either.
            if (!appendLabel(label, margin, maxRow)) {
                break;
            }
        }
    }

    /**
     * Word labels (a SearchTagsEntity shows its word, a TravelTagBeanItem its key, a String
     * itself) with the given text size in sp, background and text colour, in at most maxRows
     * rows. Each label has the label id 2131300890 and carries its bean as the tag.
     */
    public void setLabels(List<?> list, int textSize, int background, int textColor, int maxRows) {
        // 8dp is both the gap between labels and the top margin of every row after the first.
        int margin = ViewUtils.dp2px(context, 8);
        startRows();
        for (Object item : list) {
            String text = item instanceof SearchTagsEntity ? ((SearchTagsEntity) item).word
                    : item instanceof TravelTagBean.TravelTagBeanItem ? ((TravelTagBean.TravelTagBeanItem) item).key
                    : String.valueOf(item);
            // background and textColor are resource ids; newLabel reads textColor as a colour
            // state list resource, not as a colour value.
            if (!appendLabel(newLabel(text, item, 2131300890, textSize, background, textColor), margin, maxRows)) {
                break;
            }
        }
    }

    /** City labels: each shows the city's name, is R.id.city_name and carries the city as the tag. */
    public void addItemTags(List<ItemsDetailEntity> items) {
        int margin = (int) context.getResources().getDimension(R.dimen.margin_size_11);
        startRows();
        for (ItemsDetailEntity item : items) {
            if (!appendLabel(newLabel(item.cname, item, R.id.city_name, 14, R.drawable.dish_item_selector, R.color.tag_label_text), margin, maxRow)) {
                break;
            }
        }
    }

    /**
     * Label beans (tag name shown, the bean as the tag, id parse_label); the first row starts
     * with firstRowUsed px already taken by the views before the layout.
     */
    public void setLabels(List<LabelBaseBean> labels, int firstRowUsed) {
        int margin = ViewUtils.dp2px(context, 10);
        startRows();
        // Must follow startRows, which clears it. appendLabel starts the first row's width at this
        // value, so with a width of 600 and firstRowUsed 120 the labels in the first row share 480
        // px.
        this.firstRowUsed = firstRowUsed;
        for (LabelBaseBean label : labels) {
            if (!appendLabel(newLabel(label.tagName, label, R.id.parse_label, 13, R.drawable.dish_item_selector, R.color.tag_label_text), margin, maxRow)) {
                break;
            }
        }
    }

    /**
     * Topic labels in one row for the horizontal scroller: the topic shown on the given
     * background, the bean as the tag and its position under R.id.tag_first, id 2131300890.
     */
    public void setSuggestTags(List<IndexRecommendBean.SuggestTags> tags, int background) {
        int margin = ViewUtils.dp2px(context, 8);
        startRows();
        // appendToRow never wraps, so the row can be wider than the layout, and no row limit
        // applies.
        for (int i = 0; i < tags.size(); i++) {
            IndexRecommendBean.SuggestTags tag = tags.get(i);
            TextView label = newLabel(tag.tag, tag, 2131300890, 13, background, R.color.tag_label_text);
            // A keyed tag stores the position beside the bean, so a click listener can read both.
            label.setTag(R.id.tag_first, i);
            appendToRow(label, margin);
        }
    }

    /** Dislike reasons to toggle: the button text on the given background, the bean as the tag, id 2131298236. */
    public void setReasonTags(List<IndexSortBean.ReasonsBean> reasons, int background) {
        int margin = ViewUtils.dp2px(context, 10);
        startRows();
        for (IndexSortBean.ReasonsBean reason : reasons) {
            if (!appendLabel(newLabel(reason.buttonText, reason, 2131298236, 13, background, R.color.tag_label_text), margin, maxRow)) {
                break;
            }
        }
    }

    /** A card's buttons (id item_button, the bean as the tag) in the given text colour. */
    public void addPassButtons(List<MyPassCardBean.ButtonBean> buttons, int textColor) {
        int margin = ViewUtils.dp2px(context, 8);
        startRows();
        for (MyPassCardBean.ButtonBean button : buttons) {
            TextView label = newLabel(button.buttonText, button, R.id.item_button, 13, R.drawable.dish_item_selector, R.color.tag_label_text);
            // Replaces the colour state list set by newLabel with this one colour value for every
            // state, so unlike setLabels this textColor is a colour, not a resource id.
            label.setTextColor(textColor);
            if (!appendLabel(label, margin, maxRow)) {
                break;
            }
        }
    }

    /**
     * Tags related to the page's tag (tagName, tagId) in one row for the horizontal scroller:
     * each shows its name on the given background, is tv_related_tag and carries its bean.
     */
    public void addRelatedTags(List<TagDetailBean.RelatedTags> tags, int background, String tagName, String tagId) {
        // Every tag goes into a single row through appendToRow, whatever its width.
        int margin = ViewUtils.dp2px(context, 8);
        startRows();
        for (TagDetailBean.RelatedTags tag : tags) {
            appendToRow(newLabel(tag.tagName, tag, R.id.tv_related_tag, 13, background, R.color.tag_label_text), margin);
        }
    }

    /**
     * The tags set with setMList (the name as the tag, label id 2131300890) at textSize sp in the
     * given colour and background; the first row starts with firstRowUsed px taken. With maxRows
     * of -1 every tag shows; otherwise the tags stop within maxRows rows, keeping moreWidth px for
     * a last "…" label whose tag, "singleAll", asks for all of them.
     */
    public void addTagsWithEllipsis(float textSize, int textColor, int background, int firstRowUsed, int moreWidth, int maxRows) {
        int margin = ViewUtils.dp2px(context, 8);
        // Uses the same fallback as appendLabel, so the room check below and appendLabel measure
        // against the same width.
        int rowLimit = width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
        // Any negative maxRows means no row limit.
        int rows = maxRows < 0 ? Integer.MAX_VALUE : maxRows;
        startRows();
        this.firstRowUsed = firstRowUsed;
        for (int i = 0; i < labelList.size(); i++) {
            String name = labelList.get(i);
            TextView label = newLabel(name, name, 2131300890, textSize, background, textColor);
            // Measured here so its width can be checked before appendLabel places it.
            label.measure(0, 0);
            boolean last = i == labelList.size() - 1;
            // On the last allowed row, a label that is not the last is placed only if the "…"
            // label still fits after it. For example, with rowWidth 400, margin 16, label 80,
            // moreWidth 40 and a limit of 550, the sum 400 + 16 + 80 + 16 + 40 = 552 passes 550,
            // so "…" is shown instead. The last label needs no "…" after it, so it is left out of
            // this check.
            boolean noRoomForMore = rowCount == rows && !last
                    && rowWidth + margin + label.getMeasuredWidth() + margin + moreWidth > rowLimit;
            if (noRoomForMore || !appendLabel(label, margin, rows)) {
                // appendToRow puts "…" at the end of the current row without a width check. With
                // maxRows of 0 no row is ever opened for labels, so "…" alone is shown.
                appendToRow(newLabel("…", "singleAll", 2131300890, textSize, background, textColor), margin);
                break;
            }
        }
    }

    /** One row of text labels within width px; the labels that do not fit are left out. */
    public void addTruncatedTags(int width, List<String> list) {
        // Stores the width for later layout calls as well as this one.
        setWidth(width);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_size_8);
        startRows();
        for (String text : list) {
            // With a limit of one row, the first label that would wrap ends the loop.
            if (!appendLabel(newLabel(text, text, R.id.tag_label_id, 12, R.drawable.dish_item_selector, R.color.tag_label_text), margin, 1)) {
                break;
            }
        }
    }

    /** The tags set with setMList as chips in one row, for a horizontal scroller. */
    public void addListChips() {
        // Uses layoutTravelTags, so labelList must be set first.
        layoutTravelTags();
    }

    /**
     * Children that are already there stay, and new rows go below them. Setting currentRow to null
     * makes the next label open a fresh row; firstRowUsed is reset, so callers set it after this
     * call.
     */
    private void startRows() {
        setOrientation(LinearLayout.VERTICAL);
        currentRow = null;
        rowCount = 0;
        firstRowUsed = 0;
    }

    /** Puts the label at the end of a single row that does not wrap. */
    private void appendToRow(View label, int margin) {
        // Opens the row on the first call after startRows; later calls keep adding to that same
        // row.
        if (currentRow == null) {
            currentRow = new LinearLayout(context);
            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            addView(currentRow);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only labels after the first get the left margin.
        if (currentRow.getChildCount() > 0) {
            params.setMargins(margin, 0, 0, 0);
        }
        currentRow.addView(label, params);
    }

    /**
     * Puts the label in the current row, or opens a new row when it would pass the width. Returns
     * false, leaving the label out, when that row would be past maxRows.
     */
    private boolean appendLabel(View label, int margin, int maxRows) {
        // Measured with no limit, so the width is that of the label's single line of text.
        label.measure(0, 0);
        int labelWidth = label.getMeasuredWidth();
        // A new row takes its first label even when that label is wider than the layout. Without
        // setWidth the rows are as wide as the screen.
        int rowLimit = width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
        // For example, with a width of 600, margin 20 and rowWidth 520, a label of 70 gives 610 >
        // 600, so a new row opens. The test runs only against an existing row, so the first label
        // of a new row is placed even when it is wider than the row.
        if (currentRow == null || rowWidth + margin + labelWidth > rowLimit) {
            // rowCount counts rows opened since startRows. The check fails only when opening a new
            // row would go past the limit; a label that still fits in the current row is placed.
            if (rowCount == maxRows) {
                return false;
            }
            currentRow = new LinearLayout(context);
            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every row after the first gets margin as its top spacing.
            rowParams.setMargins(0, rowCount == 0 ? 0 : margin, 0, 0);
            addView(currentRow, rowParams);
            // The first row starts with firstRowUsed px already counted; later rows start empty.
            rowWidth = rowCount == 0 ? firstRowUsed : 0;
            rowCount++;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (currentRow.getChildCount() > 0) {
            params.setMargins(margin, 0, 0, 0);
            // The margin counts toward the row width only once a row has a label, matching the
            // left margin set above.
            rowWidth += margin;
        }
        currentRow.addView(label, params);
        rowWidth += labelWidth;
        return true;
    }

    /**
     * textSize is in sp; background is a drawable resource and textColor a colour state list
     * resource. Padding is 8dp at the sides and 4dp at top and bottom. The tag is always set, but
     * the listener only when one has been set.
     */
    private TextView newLabel(String text, Object tag, int id, float textSize, int background, int textColor) {
        TextView label = new TextView(context);
        label.setId(id);
        label.setText(text);
        label.setTextSize(textSize);
        label.setSingleLine();
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(background);
        label.setTextColor(ContextCompat.getColorStateList(context, textColor));
        int padding = ViewUtils.dp2px(context, 8);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        label.setTag(tag);
        if (clickListener != null) {
            label.setOnClickListener(clickListener);
        }
        return label;
    }

    public int getButtonBg() {
        return buttonBg;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * Returns the live list that the selectable layouts add to.
     */
    public ArrayList<Button> getTags() {
        return tags;
    }

    public void setButtonBg(int buttonBg) {
        this.buttonBg = buttonBg;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置标签列表
     */
    public void setMList(List<String> scoreTags) {
        // Stores the caller's list itself; later layout calls read it as it is at that time.
        labelList = scoreTags;
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
    }

    /**
     * 设置结果页标签
     */
    public void setResults(ArrayList<DescBean> results) {
        this.results = results;
    }

    /**
     * Affects only later layout calls; rows already built are not laid out again.
     */
    public void setWidth(int width) {
        this.width = width;
    }


}

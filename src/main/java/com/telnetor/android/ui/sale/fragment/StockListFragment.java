package com.telnetor.android.ui.sale.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.SaleService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.BaseDialogFragment;
import com.telnetor.android.dialog.StockCalendarDialog;
import com.telnetor.android.ui.event.bean.TotalFilterBean;
import com.telnetor.android.ui.sale.bean.AgeFilterBean;
import com.telnetor.android.ui.sale.bean.FilterEntity;
import com.telnetor.android.ui.sale.bean.ItemsHotelFilterBean;
import com.telnetor.android.ui.sale.bean.RegionFilterBean;
import com.telnetor.android.ui.sale.bean.SelectedDateLinstener;
import com.telnetor.android.ui.sale.bean.StockItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.StatusBarUtils;

/**
 * Stock list page: a staggered two-column list with region, sort, age and date filters. Filters
 * are fetched once before the first list request, and every filter change reloads from the first
 * page.
 */
public class StockListFragment
  extends BaseRecyclerFragment<StockItemBean>
{
  public FilterAdapter regionAdapter;
  public View regionPopupView;
  public MypopupWindow sortPopup;
  public View sortPopupView;
  public LinearLayout sortContainer;
  public MypopupWindow agePopup;
  public View agePopupView;
  public List<ItemsHotelFilterBean.DateTagsDTO> dateTags;
  public String regionName;
  public String sortType;
  public String districtId;
  public String beginDate;
  public String endDate;
  public String tab;
  public int itemWidth;
  public ItemsHotelFilterBean filterBean;
  public StockCalendarDialog calendarDialog;
  public TextView dateFilterView;
  public TextView firstDateView;
  public TextView secondDateView;
  public TextView thirdDateView;
  public TextView fourthDateView;
  public ImageView navTitleView;
  public ImageView headerBackgroundView;
  public View regionTab;
  @APIService
  SaleService saleService;
  public View sortTab;
  public View ageTab;
  public View popupAnchor;
  public TextView regionText;
  public TextView sortText;
  public TextView ageText;
  public MypopupWindow regionPopup;
  /**
   * selectedAgeViews and selectedAges are changed together by the age labels and cleared together
   * by clearSelectedAges.
   */
  public ArrayList<TextView> selectedAgeViews = new ArrayList<>();
  public List<String> selectedAges = new ArrayList<>();
  public int minImageHeight = 0;
  public int maxImageHeight = 0;
  public TextPaint textPaint = null;
  
  public StockListFragment() {}
  
  /**
   * The chosen entry becomes the adapter's selection. Dismissing the popup runs its listener,
   * which recolours the tab from the districtId and regionName set here.
   */
  private void onRegionItemClick(RegionFilterBean paramRegionFilterBean, AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    regionText.setText(paramRegionFilterBean.regionsEntities.get(paramInt).name);
    FilterEntity localFilterEntity = paramRegionFilterBean.regionsEntities.get(paramInt);
    regionName = localFilterEntity.name;
    districtId = localFilterEntity.districtid;
    regionAdapter.setSelectedPosition(paramInt);
    regionAdapter.notifyDataSetChanged();
    regionPopup.dismiss();
    loadData(true);
    SensorsDataAutoTrackHelper.trackListView(paramAdapterView, paramView, paramInt);
  }
  
  /**
   * Does nothing unless both lists are given. Views are deselected before the lists are emptied.
   */
  public final void clearSelectedAges(ArrayList<TextView> paramArrayList, List<String> paramList)
  {
    if ((paramArrayList != null) && (paramList != null))
    {
      int i2 = paramArrayList.size();
      for (int i1 = 0; i1 < i2; i1++)
      {
        paramArrayList.get(i1).setSelected(false);
      }
      paramArrayList.clear();
      paramList.clear();
    }
  }
  
  public void loadFilters()
  {
    HashMap<String, String> localHashMap = new HashMap<>();
    // "play" is used when the fragment was opened without a tab argument.
    if (!TextUtils.isEmpty(tab))
      localHashMap.put("navitab", tab);
    else
      localHashMap.put("navitab", "play");
    HttpUtil.request(this, saleService.stockFilters(localHashMap), new HttpResponse()
    {
      public void onFiltersLoaded(ItemsHotelFilterBean paramItemsHotelFilterBean)
      {
        if (paramItemsHotelFilterBean != null)
        {
          // Filters are bound first, so the tabs and popups exist before the list reload.
          StockListFragment.this.bindFilter(paramItemsHotelFilterBean);
          // isfirstload must be cleared before loadData(true); otherwise loadData would call
          // loadFilters again instead of requesting the list.
          StockListFragment.this.isfirstload = false;
          StockListFragment.this.showOnlyView(StockListFragment.this.v_content);
          StockListFragment.this.loadData(true);
          StockListFragment.this.finishLoading(true);
        }
      }
      
      @Override
      public void onFailure(HttpCode paramHttpCode)
      {
        StockListFragment.this.finishLoading(true);
        StockListFragment.this.showOnlyView(StockListFragment.this.v_loadfailed);
      }
      
      @Override
      public void onSuccess(Object paramObject)
      {
        onFiltersLoaded((ItemsHotelFilterBean) paramObject);
      }
    });
  }
  
  /**
   * Nothing is built for a null bean, which leaves agePopup null; showPopup and the cancel and
   * confirm handlers check for that.
   */
  public final void initAgeFilter(AgeFilterBean paramAgeFilterBean)
  {
    if (paramAgeFilterBean == null)
      return;
    setArrowDrawable(ageText, 2131232272);
    agePopupView = inflater.inflate(2131493706, null);
    ViewUtils.findView(agePopupView, R.id.popup_bg_view).setOnClickListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View paramView)
      {
        StockListFragment.this.agePopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
      }
    });
    int labelWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40.0F);
    MutipleLabelLayout localLabelLayout = (MutipleLabelLayout) ViewUtils.findView(agePopupView, R.id.tag_layout);
    localLabelLayout.removeAllViews();
    if (paramAgeFilterBean.agesEntities != null)
    {
      localLabelLayout.setClickListener(new View.OnClickListener()
      {
        @Override
        @SensorsDataInstrumented
        public void onClick(View paramView)
        {
          TextView localTextView = (TextView) paramView;
          // Labels without a FilterEntity tag are only tracked, not toggled.
          FilterEntity localFilterEntity = (FilterEntity) paramView.getTag();
          if (localFilterEntity != null)
          {
            // Each tap toggles the label, adding or removing the view and its value together, so
            // clearSelectedAges can undo both.
            if (localTextView.isSelected())
            {
              StockListFragment.this.selectedAgeViews.remove(localTextView);
              if (StockListFragment.this.selectedAges.contains(localFilterEntity.value))
                StockListFragment.this.selectedAges.remove(localFilterEntity.value);
              localTextView.setSelected(false);
            }
            else
            {
              StockListFragment.this.selectedAgeViews.add(localTextView);
              StockListFragment.this.selectedAges.add(localFilterEntity.value);
              localTextView.setSelected(true);
            }
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
        }
      });
      localLabelLayout.setWidth(labelWidth);
      localLabelLayout.setLabels(paramAgeFilterBean.agesEntities, "");
    }
    TextView confirmView = (TextView) ViewUtils.findView(agePopupView, R.id.confirmbtn);
    TextView cancelView = (TextView) ViewUtils.findView(agePopupView, R.id.cancelbtn);
    confirmView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    agePopup = new MypopupWindow(agePopupView, -1, labelWidth, true);
    agePopup.setTouchable(true);
    agePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
        // The age tab keeps the selected look while at least one age is chosen.
        if (!StockListFragment.this.selectedAges.isEmpty())
        {
          StockListFragment.this.ageText.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099851));
          StockListFragment.this.setArrowDrawable(StockListFragment.this.ageText, 2131232273);
        }
        else
        {
          StockListFragment.this.ageText.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099909));
          StockListFragment.this.setArrowDrawable(StockListFragment.this.ageText, 2131232272);
        }
      }
    });
  }
  
  public final void initRegionFilter(RegionFilterBean paramRegionFilterBean)
  {
    if (paramRegionFilterBean == null)
      return;
    setArrowDrawable(regionText, 2131232272);
    regionPopupView = inflater.inflate(2131493651, null);
    ListView localListView = (ListView) ViewUtils.findView(regionPopupView, R.id.listview);
    ViewUtils.findView(regionPopupView, R.id.popup_bg_view).setOnClickListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View paramView)
      {
        StockListFragment.this.regionPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
      }
    });
    int popupHeight = ViewUtils.getScreenWidth(mContext);
    localListView.setLayoutParams(new RelativeLayout.LayoutParams(-1, popupHeight));
    regionPopup = new MypopupWindow(regionPopupView, -1, popupHeight, true);
    regionPopup.setTouchable(true);
    regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
        // The region tab returns to the idle look only when both districtId and regionName are
        // empty.
        if ((TextUtils.isEmpty(StockListFragment.this.districtId)) && (TextUtils.isEmpty(StockListFragment.this.regionName)))
        {
          StockListFragment.this.regionText.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099909));
          StockListFragment.this.setArrowDrawable(StockListFragment.this.regionText, 2131232272);
        }
        else
        {
          StockListFragment.this.regionText.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099851));
          StockListFragment.this.setArrowDrawable(StockListFragment.this.regionText, 2131232273);
        }
      }
    });
    regionAdapter = new FilterAdapter(paramRegionFilterBean.regionsEntities);
    localListView.setAdapter(regionAdapter);
    localListView.setOnItemClickListener((paramAdapterView, paramView, paramInt, paramLong) -> onRegionItemClick(paramRegionFilterBean, paramAdapterView, paramView, paramInt, paramLong));
  }
  
  public final void initSortFilter(List paramList)
  {
    setArrowDrawable(sortText, 2131232272);
    sortPopupView = inflater.inflate(2131493128, null);
    sortPopup = new MypopupWindow(sortPopupView, -1, -2, true);
    sortPopup.setTouchable(true);
    sortPopup.setAnimationStyle(2131886969);
    sortPopup.setBackgroundDrawable(new BitmapDrawable());
    sortPopup.setOutsideTouchable(true);
    sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
        // The sort tab returns to the idle look only while sortType is empty.
        if (!TextUtils.isEmpty(StockListFragment.this.sortType))
        {
          StockListFragment.this.sortText.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099851));
          StockListFragment.this.setArrowDrawable(StockListFragment.this.sortText, 2131232273);
        }
        else
        {
          StockListFragment.this.sortText.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099909));
          StockListFragment.this.setArrowDrawable(StockListFragment.this.sortText, 2131232272);
        }
      }
    });
    ViewUtils.findView(sortPopupView, R.id.popup_bg_view).setOnClickListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View paramView)
      {
        StockListFragment.this.sortPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
      }
    });
    sortContainer = (LinearLayout) ViewUtils.findView(sortPopupView, R.id.linearlayout);
    sortContainer.removeAllViews();
    ViewUtils.dp2px(mContext, 40.0F);
    int i4 = paramList != null ? paramList.size() : 0;
    int i2 = 0;
    for (int i1 = 0; i1 < i4; i1++)
    {
      TextView localTextView = (TextView) inflater.inflate(2131493726, sortContainer, false);
      ((TotalFilterBean.AgesCountEntity) paramList.get(i1)).position = i1;
      // The row matching the current sortType is highlighted and its name goes on the tab. If none
      // matches, i2 stays 0 and the first option's name is used.
      if (TextUtils.equals(sortType, ((TotalFilterBean.AgesCountEntity) paramList.get(i1)).value))
      {
        localTextView.setTextColor(ContextCompat.getColor(mContext, 2131099851));
        i2 = i1;
      }
      else
      {
        localTextView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
      }
      localTextView.setText(((TotalFilterBean.AgesCountEntity) paramList.get(i1)).name);
      localTextView.setTag(paramList.get(i1));
      localTextView.setOnClickListener(this);
      sortContainer.addView(localTextView);
    }
    if (i4 > 0)
      sortText.setText(((TotalFilterBean.AgesCountEntity) paramList.get(i2)).name);
  }
  
  public final void bindFilter(ItemsHotelFilterBean paramItemsHotelFilterBean)
  {
    if (paramItemsHotelFilterBean != null)
    {
      headerBackgroundView.setVisibility(0);
      filterBean = paramItemsHotelFilterBean;
      navTitleView.setVisibility(0);
      if (!TextUtils.isEmpty(paramItemsHotelFilterBean.navTitleImage))
      {
        ImageLoader.loadBitmap(mContext, paramItemsHotelFilterBean.navTitleImage, new ImageLoadCallback()
        {
          @Override
          public void loadImage(Bitmap localBitmap)
          {
            if (localBitmap != null)
              try
              {
                // The title image keeps its aspect ratio at a height of 18dp. A 300x90 bitmap at
                // density 3 gets width 300 / 90 * 54 = 180.
                int i = (int) ((float) localBitmap.getWidth() / localBitmap.getHeight() * ViewUtils.dp2px(StockListFragment.this.mContext, 18.0F));
                StockListFragment.this.navTitleView.getLayoutParams().width = i;
                StockListFragment.this.navTitleView.setImageBitmap(localBitmap);
              }
              catch (Exception localException)
              {
              }
          }
        });
      }
      else
      {
        // Without an image url, the bundled resource is shown instead.
        navTitleView.setImageResource(2131232285);
      }
      List<ItemsHotelFilterBean.DateTagsDTO> localList = paramItemsHotelFilterBean.dateTags;
      if ((localList != null) && (!localList.isEmpty()))
      {
        // dateTags is the same list object as the bean's, so each remove below shrinks both. Up to
        // four tags go onto the quick date views. Only the tags beyond the fourth stay in
        // dateTags, and showCalendarDialog later passes those as dateJson.
        dateTags = paramItemsHotelFilterBean.dateTags;
        ItemsHotelFilterBean.DateTagsDTO localDateTag = dateTags.get(0);
        firstDateView.setVisibility(0);
        firstDateView.setText(localDateTag.name);
        firstDateView.setTag(localDateTag);
        dateTags.remove(localDateTag);
        if (!paramItemsHotelFilterBean.dateTags.isEmpty())
        {
          ItemsHotelFilterBean.DateTagsDTO localNextTag = dateTags.get(0);
          secondDateView.setVisibility(0);
          secondDateView.setText(localNextTag.name);
          secondDateView.setTag(localNextTag);
          dateTags.remove(localNextTag);
        }
        if (!paramItemsHotelFilterBean.dateTags.isEmpty())
        {
          ItemsHotelFilterBean.DateTagsDTO localNextTag = dateTags.get(0);
          thirdDateView.setVisibility(0);
          thirdDateView.setText(localNextTag.name);
          thirdDateView.setTag(localNextTag);
          dateTags.remove(localNextTag);
        }
        if (!paramItemsHotelFilterBean.dateTags.isEmpty())
        {
          ItemsHotelFilterBean.DateTagsDTO localNextTag = dateTags.get(0);
          fourthDateView.setVisibility(0);
          fourthDateView.setText(localNextTag.name);
          fourthDateView.setTag(localNextTag);
          dateTags.remove(localNextTag);
        }
      }
      setArrowDrawable(dateFilterView, 2131232272);
      initRegionFilter(paramItemsHotelFilterBean.regionFilter);
      initSortFilter(paramItemsHotelFilterBean.sortTypes);
      initAgeFilter(paramItemsHotelFilterBean.ageFilter);
    }
  }
  
  public final void updateSortSelection(int paramInt, LinearLayout paramLinearLayout)
  {
    if (paramLinearLayout != null)
    {
      int childCount = paramLinearLayout.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        TextView localTextView = (TextView) paramLinearLayout.getChildAt(i);
        if (i == paramInt)
          localTextView.setTextColor(ContextCompat.getColor(mContext, 2131099851));
        else
          localTextView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
      }
    }
  }
  
  public final void setArrowDrawable(TextView paramTextView, int paramInt)
  {
    Drawable localDrawable = ContextCompat.getDrawable(mContext, paramInt);
    // setCompoundDrawables draws with the drawable's own bounds, so they are set to 6dp square
    // first; without them the arrow has zero size.
    localDrawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 6.0F), ViewUtils.dp2px(mContext, 6.0F));
    paramTextView.setCompoundDrawables(null, null, localDrawable, null);
  }
  
  public final void showCalendarDialog()
  {
    calendarDialog = new StockCalendarDialog();
    calendarDialog.setOnClickListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View paramView)
      {
        if (paramView.getId() == R.id.iv_close)
        {
          BaseDialogFragment localDialog = StockListFragment.this.calendarDialog;
          if (localDialog != null)
            localDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
      }
    });
    calendarDialog.selectedListener = (new SelectedDateLinstener()
    {
      @Override
      public void onSelectedRange(String paramString1, String paramString2, String paramString3)
      {
        StockListFragment.this.beginDate = paramString2;
        StockListFragment.this.endDate = paramString3;
        // a single selected day ends where it begins
        if (TextUtils.isEmpty(paramString3))
          StockListFragment.this.endDate = StockListFragment.this.beginDate;
        // paramString1 is the label for the chosen range. An empty label resets the date tab to
        // its default text and arrow.
        if (!TextUtils.isEmpty(paramString1))
        {
          StockListFragment.this.dateFilterView.setText(paramString1);
          StockListFragment.this.dateFilterView.setSelected(true);
          StockListFragment.this.setArrowDrawable(StockListFragment.this.dateFilterView, 2131232274);
        }
        else
        {
          StockListFragment.this.dateFilterView.setText("\u9009\u62e9\u65e5\u671f");
          StockListFragment.this.dateFilterView.setSelected(false);
          StockListFragment.this.setArrowDrawable(StockListFragment.this.dateFilterView, 2131232272);
        }
        // A range from the calendar replaces any quick date tag, so all four are deselected.
        StockListFragment.this.updateDateTagSelection(false, null);
        StockListFragment.this.loadData(true);
      }
    });
    Bundle localBundle = new Bundle();
    ItemsHotelFilterBean localFilterBean = filterBean;
    // Dialog arguments are filled only after filters have loaded; before that the dialog gets an
    // empty bundle.
    if (localFilterBean != null)
    {
      localBundle.putLong("currentTime", localFilterBean.currentTime);
      localBundle.putInt("maxDay", filterBean.maxDay);
      localBundle.putString("startDay", beginDate);
      localBundle.putString("endDay", endDate);
      List localList = dateTags;
      if ((localList != null) && (!localList.isEmpty()))
        localBundle.putString("dateJson", JsonUtils.toJson(dateTags));
    }
    showDialog(localBundle, calendarDialog);
  }
  
  @Override
  public void initAdapter()
  {
    // Two staggered columns: screen width less 8dp on each side and 3dp four times, halved. At
    // 1080 px and density 3: (1080 - 48 - 36) / 2 = 498.
    itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8.0F) * 2 - ViewUtils.dp2px(mContext, 3.0F) * 4) / 2;
    // Room left for the subtitle line after 16dp of padding; 498 - 48 = 450 in the example above.
    int maxTextWidth = itemWidth - ViewUtils.dp2px(mContext, 16.0F);
    int i2 = itemWidth;
    // image height is kept between these ratios of the item width
    minImageHeight = (int) (i2 * 0.74285716F);
    maxImageHeight = (int) (i2 * 1.7714286F);
    TelnetorAdapter localAdapter = new TelnetorAdapter(2131493710)
    {
      public void bindItem(BaseViewHolder paramHolder, StockItemBean paramBean)
      {
        paramHolder.itemView.setOnClickListener(StockListFragment.this);
        paramHolder.itemView.setTag(paramBean.url);
        ImageView localImageView = (ImageView) paramHolder.getView(R.id.item_image);
        ((TextView) paramHolder.getView(R.id.title)).setText(paramBean.title);
        TextView contentView = (TextView) paramHolder.getView(R.id.content);
        TextView distanceView = (TextView) paramHolder.getView(R.id.store_distance_text);
        TextView priceView = (TextView) paramHolder.getView(R.id.price);
        TextView labelView = (TextView) paramHolder.getView(R.id.price_label);
        TextView discountView = (TextView) paramHolder.getView(R.id.discount);
        TextView marketPriceView = (TextView) paramHolder.getView(R.id.old_price);
        TextView vipPriceView = (TextView) paramHolder.getView(R.id.vip_price);
        TextView saveMoneyView = (TextView) paramHolder.getView(R.id.saveMoneyText);
        ImageView logoView = (ImageView) paramHolder.getView(R.id.chameleon_logo);
        if (distanceView != null)
          if (!TextUtils.isEmpty(paramBean.distance))
          {
            distanceView.setVisibility(0);
            distanceView.setText(paramBean.distance);
          }
          else
          {
            distanceView.setVisibility(8);
          }
        if (labelView != null)
          if (!TextUtils.isEmpty(paramBean.label))
          {
            labelView.setVisibility(0);
            ViewUtils.setHtmlText(labelView, paramBean.label);
          }
          else
          {
            labelView.setVisibility(8);
          }
        // The subtitle is built once and cached in subTitleResult. An empty result is rebuilt on
        // every bind, because the check cannot tell it apart from one not yet built.
        if (TextUtils.isEmpty(paramBean.subTitleResult))
        {
          // plain text used to measure how many tags fit on one line
          StringBuilder localMeasureBuilder = new StringBuilder();
          // The distance is measured first, so the space it takes at the end of the line is
          // reserved before any tag is counted.
          if (!TextUtils.isEmpty(paramBean.distance))
            localMeasureBuilder.append(" | " + paramBean.distance);
          // The paint of the first bound content view is reused for every row, so all rows are
          // measured with that text size.
          if (StockListFragment.this.textPaint == null)
            StockListFragment.this.textPaint = contentView.getPaint();
          StringBuilder localHtmlBuilder = new StringBuilder();
          List<StockItemBean.TagsDTO> localTags = paramBean.tags;
          if ((localTags != null) && (!localTags.isEmpty()))
          {
            for (StockItemBean.TagsDTO localTagsDTO : paramBean.tags)
            {
              if (!TextUtils.isEmpty(localMeasureBuilder.toString()))
                localMeasureBuilder.append(" | ");
              localMeasureBuilder.append(localTagsDTO.text);
              // Stops at the first tag that would push the plain text past maxTextWidth; later,
              // shorter tags are not tried. Measuring uses the plain builder because the HTML
              // builder carries font markup that is not drawn.
              if ((int) StockListFragment.this.textPaint.measureText(localMeasureBuilder.toString()) > maxTextWidth)
                break;
              if (!TextUtils.isEmpty(localHtmlBuilder.toString()))
                localHtmlBuilder.append("<font color='#C9C9C9 '> | </font>");
              localHtmlBuilder.append(localTagsDTO.text);
            }
          }
          if (!TextUtils.isEmpty(paramBean.distance))
          {
            if (!TextUtils.isEmpty(localHtmlBuilder.toString()))
              localHtmlBuilder.append("<font color='#C9C9C9 '> | </font>");
            localHtmlBuilder.append(paramBean.distance);
          }
          paramBean.subTitleResult = localHtmlBuilder.toString();
          if (!TextUtils.isEmpty(paramBean.subTitleResult))
          {
            contentView.setVisibility(0);
            ViewUtils.setHtmlText(contentView, paramBean.subTitleResult);
          }
          else
          {
            contentView.setVisibility(8);
          }
        }
        else if (!TextUtils.isEmpty(paramBean.subTitleResult))
        {
          contentView.setVisibility(0);
          ViewUtils.setHtmlText(contentView, paramBean.subTitleResult);
        }
        if (logoView != null)
          if (!TextUtils.isEmpty(paramBean.shell))
          {
            logoView.setVisibility(0);
            ImageLoader.display(StockListFragment.this.getContext(), paramBean.shell, logoView);
          }
          else
          {
            logoView.setVisibility(8);
          }
        if (priceView != null)
          if (!TextUtils.isEmpty(paramBean.price))
          {
            priceView.setVisibility(0);
            ViewUtils.setHtmlText(priceView, paramBean.price);
          }
          else
          {
            priceView.setVisibility(8);
          }
        if (marketPriceView != null)
          if (!TextUtils.isEmpty(paramBean.marketPrice))
          {
            marketPriceView.setVisibility(0);
            ViewUtils.setHtmlText(marketPriceView, paramBean.marketPrice);
          }
          else
          {
            marketPriceView.setVisibility(8);
          }
        if (vipPriceView != null)
          if (!TextUtils.isEmpty(paramBean.memberPrice))
          {
            vipPriceView.setVisibility(0);
            ViewUtils.setHtmlText(vipPriceView, paramBean.memberPrice);
          }
          else
          {
            vipPriceView.setVisibility(8);
          }
        if (discountView != null)
        {
          // At most one of saveMoney, discount or memberPrice is shown here, in that order of
          // precedence.
          if (!TextUtils.isEmpty(paramBean.saveMoney))
          {
            saveMoneyView.setVisibility(0);
            discountView.setVisibility(8);
            ViewUtils.setHtmlText(saveMoneyView, paramBean.saveMoney);
          }
          else if (!TextUtils.isEmpty(paramBean.discount))
          {
            discountView.setVisibility(0);
            saveMoneyView.setVisibility(8);
            ViewUtils.setHtmlText(discountView, paramBean.discount);
          }
          else if (!TextUtils.isEmpty(paramBean.memberPrice))
          {
            discountView.setVisibility(0);
            saveMoneyView.setVisibility(8);
            ViewUtils.setHtmlText(discountView, paramBean.memberPrice);
          }
          else
          {
            saveMoneyView.setVisibility(8);
            discountView.setVisibility(8);
          }
        }
        // A height of 0 means not yet computed. The result is stored on the bean, so recycled rows
        // reuse it instead of recomputing.
        if (paramBean.height == 0)
        {
          try
          {
            // Height follows the image's aspect ratio at the column width. For example, itemWidth
            // 498 with a 750x1000 image gives 498 * 1.333 = 664. The division is float, so a zero
            // imageWidth does not throw. It yields Infinity, which casts to Integer.MAX_VALUE and
            // is clamped to max, or NaN for 0/0, which casts to 0 and is raised to min.
            paramBean.height = (int) (StockListFragment.this.itemWidth * ((float) paramBean.imageHeight / paramBean.imageWidth));
          }
          catch (Exception localException) {}
          int i1 = paramBean.height;
          int j = StockListFragment.this.maxImageHeight;
          // Clamp into [minImageHeight, maxImageHeight]; a very tall image stops at the max and a
          // very wide one is raised to the min.
          if (i1 > j)
          {
            paramBean.height = j;
          }
          else
          {
            int k = StockListFragment.this.minImageHeight;
            if (i1 <= k)
              paramBean.height = k;
          }
        }
        if (paramBean.height > 0)
          ((FrameLayout.LayoutParams) localImageView.getLayoutParams()).height = paramBean.height;
        ImageLoader.displayResized(mContext, paramBean.imageUrl, localImageView, StockListFragment.this.itemWidth, paramBean.height, "");
      }
      
      @Override
      public void convert(com.chad.library.adapter.base.BaseViewHolder paramHolder, Object paramObject)
      {
        bindItem((BaseViewHolder) paramHolder, (StockItemBean) paramObject);
      }
    };
    recyclerAdapter = localAdapter;
    recyclerView.setAdapter(localAdapter);
    int i1 = ViewUtils.dp2px(mContext, 8.0F);
    SpaceItemDecorationNew localSpaceItemDecorationNew = new SpaceItemDecorationNew(i1, ViewUtils.dp2px(mContext, 4.0F), 0);
    recyclerView.addItemDecoration(localSpaceItemDecorationNew);
  }
  
  /**
   * With false, all four quick date views are deselected. With true, exactly the given view is
   * selected, and any view that is not one of the first three is treated as the fourth.
   */
  public final void updateDateTagSelection(boolean paramBoolean, View paramView)
  {
    if (!paramBoolean)
    {
      firstDateView.setSelected(false);
      secondDateView.setSelected(false);
      thirdDateView.setSelected(false);
      fourthDateView.setSelected(false);
    }
    else
    {
      TextView localTextView = firstDateView;
      if (localTextView == paramView)
      {
        localTextView.setSelected(true);
        secondDateView.setSelected(false);
        thirdDateView.setSelected(false);
        fourthDateView.setSelected(false);
      }
      else if (secondDateView == paramView)
      {
        localTextView.setSelected(false);
        secondDateView.setSelected(true);
        thirdDateView.setSelected(false);
        fourthDateView.setSelected(false);
      }
      else if (thirdDateView == paramView)
      {
        localTextView.setSelected(false);
        thirdDateView.setSelected(true);
        secondDateView.setSelected(false);
        fourthDateView.setSelected(false);
      }
      else
      {
        localTextView.setSelected(false);
        fourthDateView.setSelected(true);
        secondDateView.setSelected(false);
        thirdDateView.setSelected(false);
      }
    }
  }
  
  @Override
  public boolean interceptLoad(boolean paramBoolean)
  {
    // pageIndex is a row offset, not a page number. With pageSize 10, start goes 0, 10, 20 and so
    // on, and a refresh resets it to 0.
    if (paramBoolean)
      pageIndex = 0;
    else
      pageIndex += pageSize;
    // A new map for every request, so filters cleared since the last request do not linger.
    paramMap = new HashMap<>();
    paramMap.put("start", "" + pageIndex);
    paramMap.put("limit", "" + pageSize);
    if (!TextUtils.isEmpty(districtId))
      paramMap.put("districtid", districtId);
    if (!TextUtils.isEmpty(sortType))
      paramMap.put("sortType", sortType);
    // Each age goes under its own indexed key in selection order, e.g. ages[0], ages[1].
    if (!selectedAges.isEmpty())
    {
      int i2 = selectedAges.size();
      for (int i1 = 0; i1 < i2; i1++)
      {
        paramMap.put("ages[" + i1 + "]", selectedAges.get(i1));
      }
    }
    if (!TextUtils.isEmpty(beginDate))
      paramMap.put("beginDate", beginDate);
    if (!TextUtils.isEmpty(endDate))
      paramMap.put("endDate", endDate);
    // Same default tab as loadFilters when no "tab" argument was given.
    if (!TextUtils.isEmpty(tab))
      paramMap.put("naviTab", tab);
    else
      paramMap.put("naviTab", "play");
    return false;
  }
  
  @Override
  public void handleResult(UserCollections paramUserCollections, boolean paramBoolean)
  {
    finishLoading(paramBoolean);
    if (paramUserCollections != null)
    {
      if (paramBoolean)
      {
        // On refresh, if both lists are present, the result list is applied last and replaces the
        // stockItemVO items.
        ArrayList localStockItems = paramUserCollections.stockItemVO;
        if (localStockItems != null)
          replaceItems(localStockItems);
        ArrayList localResult = paramUserCollections.result;
        if (localResult != null)
          replaceItems(localResult);
      }
      else
      {
        // For later pages stockItemVO takes precedence; result is appended only when stockItemVO
        // is null.
        ArrayList localStockItems = paramUserCollections.stockItemVO;
        if (localStockItems != null)
          appendItems(localStockItems);
        else
          appendItems(paramUserCollections.result);
      }
      // hasNext decides whether another page can be requested.
      setLoadMoreEnabled(paramUserCollections.hasNext);
    }
  }
  
  @Override
  public void clickView(View paramView)
  {
    switch (paramView.getId())
    {
      case R.id.filter_date:
        showCalendarDialog();
        break;
      case R.id.tv_first_date:
      case R.id.tv_second_date:
      case R.id.tv_three_date:
      case R.id.tv_four_date:
      {
        ItemsHotelFilterBean.DateTagsDTO localDateTag = (ItemsHotelFilterBean.DateTagsDTO) paramView.getTag();
        if (localDateTag != null)
        {
          dateFilterView.setText("\u9009\u62e9\u65e5\u671f");
          dateFilterView.setSelected(false);
          setArrowDrawable(dateFilterView, 2131232272);
          // Tapping the selected quick date clears the range. Tapping another one takes its range
          // and makes it the only selected tag. Either way the calendar label returns to its
          // default text, as the two ways of choosing dates exclude each other.
          if (!paramView.isSelected())
          {
            beginDate = localDateTag.beginDate;
            endDate = localDateTag.endDate;
            updateDateTagSelection(true, paramView);
          }
          else
          {
            beginDate = "";
            endDate = "";
            updateDateTagSelection(false, paramView);
          }
          loadData(true);
        }
        break;
      }
      case R.id.region_tab:
        // While a popup is open, its tab shows the open arrow and highlight colour. Each popup's
        // dismiss listener restores the look that matches whether a selection exists.
        setArrowDrawable(regionText, 2131232275);
        regionText.setTextColor(ContextCompat.getColor(mContext, 2131099851));
        showPopup(regionPopup, popupAnchor);
        break;
      case R.id.sort_tab:
        setArrowDrawable(sortText, 2131232275);
        sortText.setTextColor(ContextCompat.getColor(mContext, 2131099851));
        showPopup(sortPopup, popupAnchor);
        break;
      case R.id.tab3:
        setArrowDrawable(ageText, 2131232275);
        ageText.setTextColor(ContextCompat.getColor(mContext, 2131099851));
        showPopup(agePopup, popupAnchor);
        break;
      case 2131298511:
        // The tag is cast to String and opened as an action page; item views carry their url as
        // tag.
        goActionPage((String) paramView.getTag());
        break;
      case R.id.cancelbtn:
      {
        // Cancel drops every chosen age and reloads without the age filter.
        clearSelectedAges(selectedAgeViews, selectedAges);
        loadData(true);
        PopupWindow localPopupWindow = agePopup;
        if ((localPopupWindow != null) && (localPopupWindow.isShowing()))
          agePopup.dismiss();
        break;
      }
      case 2131300212:
        if (filterBean == null)
        {
          isfirstload = true;
          showOnlyView(v_loading);
          loadData(true);
          break;
        }
        loadData(true);
        break;
      case R.id.confirmbtn:
      {
        // Ages are already updated by the label taps, so confirming only reloads and closes.
        loadData(true);
        PopupWindow localPopupWindow = agePopup;
        if ((localPopupWindow != null) && (localPopupWindow.isShowing()))
          agePopup.dismiss();
        break;
      }
      case 2131300731:
      {
        TotalFilterBean.AgesCountEntity localEntity = (TotalFilterBean.AgesCountEntity) paramView.getTag();
        // These views are tagged with their sort entity, whose position indexes the row in
        // sortContainer.
        if ((localEntity != null) && (!TextUtils.equals(sortType, localEntity.value)))
        {
          sortType = localEntity.value;
          sortText.setText(localEntity.name);
          sortText.setSelected(true);
          updateSortSelection(localEntity.position, sortContainer);
          loadData(true);
        }
        PopupWindow localPopupWindow = sortPopup;
        if (localPopupWindow != null)
          localPopupWindow.dismiss();
        break;
      }
      default:
        break;
    }
  }
  
  @Override
  public void loadData(boolean paramBoolean)
  {
    // Until filters arrive, every load turns into a filter request, and the list is then loaded
    // from the filter callback.
    if (isfirstload)
    {
      loadFilters();
      return;
    }
    // On refresh the old rows are dropped at once and a blank view becomes the empty view, so
    // stale items and the previous empty state are not shown while the new page loads.
    if ((paramBoolean) && (recyclerAdapter != null))
    {
      // Posted 50 ms later, after the data below has been cleared.
      refreshLayout.postDelayed(() -> afterReload(), 50L);
      recyclerAdapter.getData().clear();
      recyclerAdapter.notifyDataSetChanged();
      recyclerAdapter.setEmptyView(new View(mContext));
    }
    super.loadData(paramBoolean);
  }
  
  public final void initStatus()
  {
    StatusBarUtils.setStatusBar(mContext, null);
    int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
    ((FrameLayout.LayoutParams) v_content.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 50.0F) + statusBarHeight;
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) back.getLayoutParams();
    localLayoutParams.topMargin = statusBarHeight;
    back.setLayoutParams(localLayoutParams);
    ((FrameLayout.LayoutParams) navTitleView.getLayoutParams()).topMargin = statusBarHeight;
  }
  
  @Override
  public void initView(View paramView)
  {
    super.initView(paramView);
    // Must be set before the first load, since interceptLoad uses it both as the limit and as the
    // offset step.
    pageSize = 10;
    tab = getArguments().getString("tab");
    dateFilterView = (TextView) ViewUtils.findView(paramView, R.id.filter_date);
    firstDateView = (TextView) ViewUtils.findView(paramView, R.id.tv_first_date);
    secondDateView = (TextView) ViewUtils.findView(paramView, R.id.tv_second_date);
    thirdDateView = (TextView) ViewUtils.findView(paramView, R.id.tv_three_date);
    fourthDateView = (TextView) ViewUtils.findView(paramView, R.id.tv_four_date);
    dateFilterView.setOnClickListener(this);
    firstDateView.setOnClickListener(this);
    secondDateView.setOnClickListener(this);
    thirdDateView.setOnClickListener(this);
    fourthDateView.setOnClickListener(this);
    navTitleView = (ImageView) ViewUtils.findView(paramView, R.id.nav_title);
    popupAnchor = ViewUtils.findView(paramView, R.id.popuwindow_anchor);
    regionTab = ViewUtils.findView(paramView, R.id.region_tab);
    sortTab = ViewUtils.findView(paramView, R.id.sort_tab);
    ageTab = ViewUtils.findView(paramView, R.id.tab3);
    regionText = (TextView) ViewUtils.findView(paramView, R.id.tv_region);
    sortText = (TextView) ViewUtils.findView(paramView, R.id.tv_sort);
    ageText = (TextView) ViewUtils.findView(paramView, R.id.tv_age);
    headerBackgroundView = (ImageView) ViewUtils.findView(paramView, R.id.header_backgroundview);
    regionTab.setOnClickListener(this);
    sortTab.setOnClickListener(this);
    ageTab.setOnClickListener(this);
    initStatus();
    // The loading view stays until filters arrive in loadFilters.
    showOnlyView(v_loading);
  }
  
  private void afterReload()
  {
    refreshLayout.autoRefreshAnimationOnly();
  }
  
  @Override
  public Type getDataType()
  {
    return null;
  }
  
  @Override
  public void requestData(boolean paramBoolean)
  {
    HttpUtil.request(this, saleService.stockList(paramMap), new HttpResponse()
    {
      @Override
      public void onFailure(HttpCode paramHttpCode)
      {
        StockListFragment.this.finishLoading(paramBoolean);
        // The failure view is only shown while the fragment is still attached.
        if (StockListFragment.this.isAdded())
          StockListFragment.this.showErrorState();
      }
      
      public void onListLoaded(UserCollections paramUserCollections)
      {
        if (paramUserCollections != null)
          StockListFragment.this.handleResult(paramUserCollections, paramBoolean);
      }
      
      @Override
      public void onSuccess(Object paramObject)
      {
        onListLoaded((UserCollections) paramObject);
      }
    });
  }
  
  /**
   * Skips a popup that was never built, e.g. when its filter was missing from the response.
   */
  public final void showPopup(MypopupWindow paramMypopupWindow, View paramView)
  {
    if (paramMypopupWindow != null)
      paramMypopupWindow.showAsDropDown(paramView);
  }
  
  @Override
  public void preInitView()
  {
    // Two columns laid out vertically (1 is StaggeredGridLayoutManager.VERTICAL).
    layoutManager = new StaggeredGridLayoutManager(2, 1);
  }
  
  @Override
  public int getLayout()
  {
    return 2131493709;
  }
  
  public class FilterAdapter
    extends BaseAdapter
  {
    public int selectedPosition = 0;
    public List entities;
    
    public FilterAdapter(List paramList)
    {
      entities = paramList;
    }
    
    @Override
    public int getCount()
    {
      List localList = entities;
      return localList != null ? localList.size() : 0;
    }
    
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      CampListFragment.FilterViewHolder localFilterViewHolder;
      // Rows are reused through the view holder kept in the row's tag.
      if (paramView == null)
      {
        paramView = StockListFragment.this.inflater.inflate(2131493650, paramViewGroup, false);
        localFilterViewHolder = new CampListFragment.FilterViewHolder(paramView);
        paramView.setTag(localFilterViewHolder);
      }
      else
      {
        localFilterViewHolder = (CampListFragment.FilterViewHolder) paramView.getTag();
      }
      localFilterViewHolder.nameView.setPadding(ViewUtils.dp2px(StockListFragment.this.mContext, 20.0F), 0, 0, 0);
      FilterEntity localFilterEntity = getItem(paramInt);
      // The first entry is highlighted until a region is picked, because selectedPosition starts
      // at 0.
      if (selectedPosition == paramInt)
        localFilterViewHolder.nameView.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099851));
      else
        localFilterViewHolder.nameView.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099909));
      // Entries with a positive count show it in brackets, e.g. "name(12)"; other entries show the
      // bare name.
      if (localFilterEntity.count > 0)
        localFilterViewHolder.nameView.setText(localFilterEntity.name + "(" + localFilterEntity.count + ")");
      else
        localFilterViewHolder.nameView.setText(localFilterEntity.name);
      return paramView;
    }
    
    @Override
    public FilterEntity getItem(int paramInt)
    {
      return (FilterEntity) entities.get(paramInt);
    }
    
    public void setSelectedPosition(int paramInt)
    {
      selectedPosition = paramInt;
    }
    
    @Override
    public long getItemId(int paramInt)
    {
      return paramInt;
    }
  }
}

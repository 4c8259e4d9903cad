/*
 * Shows a two-column staggered grid of stock items that can be filtered by date, region, sort
 * order and age, and builds every filter control from one filter response fetched before the first
 * list request. While isfirstload is set, loadData calls loadFilters. Its callback calls
 * bindFilter, which fills the date tags and creates the region, sort and age popups. It then
 * clears isfirstload and refreshes the list. Every filter change writes shared fields such as
 * districtId, sortType, selectedAges, beginDate and endDate, then calls loadData(true).
 * interceptLoad copies those fields into paramMap, and requestData sends paramMap and hands the
 * response to handleResult.
 */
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
 * Relies on BaseRecyclerFragment for the page fields, the loading views, the refresh layout and
 * the click dispatch. This class registers itself as the click listener for many views and routes
 * each one through clickView by view id.
 */
public class StockListFragment
  extends BaseRecyclerFragment<StockItemBean>
{
  /**
   * Created in initRegionFilter; its selectedPosition drives which region row is highlighted.
   */
  public FilterAdapter regionAdapter;
  public View regionPopupView;
  /**
   * Stays null until initSortFilter runs, so showPopup and the sort-row click both check for null
   * first.
   */
  public MypopupWindow sortPopup;
  public View sortPopupView;
  public LinearLayout sortContainer;
  /**
   * Stays null when the filter response has no age filter; showPopup then shows nothing for the
   * age tab.
   */
  public MypopupWindow agePopup;
  public View agePopupView;
  /**
   * Holds the same list object as filterBean.dateTags. After bindFilter it contains only the tags
   * left over once the four date views have taken theirs, and those leftovers are passed to the
   * calendar dialog.
   */
  public List<ItemsHotelFilterBean.DateTagsDTO> dateTags;
  public String regionName;
  /**
   * Value of the chosen sort option. It is empty until the user picks one, and it is sent as
   * sortType only when it is non-empty.
   */
  public String sortType;
  /**
   * District chosen in the region popup. Together with regionName it decides whether the region
   * tab is drawn as active when the popup closes.
   */
  public String districtId;
  /**
   * beginDate and endDate hold the active date range, set either from a date tag or from the
   * calendar dialog. An empty value means no date constraint in interceptLoad.
   */
  public String beginDate;
  public String endDate;
  /**
   * Comes from the fragment arguments. When it is empty, both the filter request and the list
   * request send "play".
   */
  public String tab;
  /**
   * Pixel width of one grid column, computed in initAdapter. It is used for the image height and
   * for the size that images are loaded at.
   */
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
   * Parallel to selectedAges. It keeps the label views that are toggled on, so that
   * clearSelectedAges can unselect them without walking the label layout.
   */
  public ArrayList<TextView> selectedAgeViews = new ArrayList<>();
  public List<String> selectedAges = new ArrayList<>();
  /**
   * Bounds for item image heights, derived from itemWidth in initAdapter. They stay 0 until the
   * adapter is built.
   */
  public int minImageHeight = 0;
  public int maxImageHeight = 0;
  /**
   * Taken from the first content TextView that is bound. It is then reused to measure every
   * subtitle, so all measurements assume that view's text size.
   */
  public TextPaint textPaint = null;
  
  public StockListFragment() {}
  
  /**
   * Handles a tap on a region row. districtId and regionName are assigned before dismiss() so that
   * the dismiss listener sees the new values and colors the tab as active. The list is then
   * refreshed with the new district.
   */
  private void onRegionItemClick(RegionFilterBean regionFilter, AdapterView parent, View view, int position, long id)
  {
    regionText.setText(regionFilter.regionsEntities.get(position).name);
    FilterEntity entity = regionFilter.regionsEntities.get(position);
    regionName = entity.name;
    districtId = entity.districtid;
    regionAdapter.setSelectedPosition(position);
    regionAdapter.notifyDataSetChanged();
    regionPopup.dismiss();
    loadData(true);
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
  }
  
  /**
   * Unselects every tracked age label and empties both lists. Nothing happens if either list is
   * null. The caller must reload for the cleared selection to reach a request.
   */
  public final void clearSelectedAges(ArrayList<TextView> views, List<String> values)
  {
    if ((views != null) && (values != null))
    {
      int count = views.size();
      for (int i = 0; i < count; i++)
      {
        views.get(i).setSelected(false);
      }
      views.clear();
      values.clear();
    }
  }
  
  /**
   * Fetches the filter definitions once, tagged with the current tab or "play". On success it
   * builds the filters and starts the first list load; on failure it shows the load-failed view,
   * which offers the retry path in clickView.
   */
  public void loadFilters()
  {
    HashMap<String, String> params = new HashMap<>();
    if (!TextUtils.isEmpty(tab))
      params.put("navitab", tab);
    else
      params.put("navitab", "play");
    // The response is cast to ItemsHotelFilterBean inside onSuccess. getDataType returns null, so
    // no type is supplied here.
    HttpUtil.request(this, saleService.stockFilters(params), new HttpResponse()
    {
      // isfirstload must be cleared before loadData(true). Otherwise loadData would call
      // loadFilters again instead of loading the list. A null response does nothing, so the
      // loading view stays on screen.
      public void onFiltersLoaded(ItemsHotelFilterBean filters)
      {
        if (filters != null)
        {
          StockListFragment.this.bindFilter(filters);
          StockListFragment.this.isfirstload = false;
          StockListFragment.this.showOnlyView(StockListFragment.this.v_content);
          StockListFragment.this.loadData(true);
          StockListFragment.this.finishLoading(true);
        }
      }
      
      @Override
      public void onFailure(HttpCode code)
      {
        StockListFragment.this.finishLoading(true);
        StockListFragment.this.showOnlyView(StockListFragment.this.v_loadfailed);
      }
      
      @Override
      public void onSuccess(Object data)
      {
        onFiltersLoaded((ItemsHotelFilterBean) data);
      }
    });
  }
  
  /**
   * Builds the age popup as a wrapping layout of toggle labels. Label taps only change
   * selectedAges and selectedAgeViews. The list reloads only when the confirm or cancel button is
   * handled in clickView.
   */
  public final void initAgeFilter(AgeFilterBean ageFilter)
  {
    if (ageFilter == null)
      return;
    // The tab starts with the inactive arrow. Opening the popup swaps in a different arrow, and
    // onDismiss picks the final one.
    setArrowDrawable(ageText, 2131232272);
    agePopupView = inflater.inflate(2131493706, null);
    ViewUtils.findView(agePopupView, R.id.popup_bg_view).setOnClickListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view)
      {
        StockListFragment.this.agePopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    // Screen width minus 40dp. It serves as both the label wrap width and the popup height.
    int labelWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40.0F);
    MutipleLabelLayout labelLayout = (MutipleLabelLayout) ViewUtils.findView(agePopupView, R.id.tag_layout);
    labelLayout.removeAllViews();
    if (ageFilter.agesEntities != null)
    {
      // Each label's tag is read as a FilterEntity, and labels without one only get tracked. A tap
      // toggles membership in both selection lists together, so they stay in step. Example:
      // tapping an unselected label for value "3" adds the view and "3", and tapping it again
      // removes both.
      labelLayout.setClickListener(new View.OnClickListener()
      {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view)
        {
          TextView textView = (TextView) view;
          FilterEntity entity = (FilterEntity) view.getTag();
          if (entity != null)
          {
            if (textView.isSelected())
            {
              StockListFragment.this.selectedAgeViews.remove(textView);
              if (StockListFragment.this.selectedAges.contains(entity.value))
                StockListFragment.this.selectedAges.remove(entity.value);
              textView.setSelected(false);
            }
            else
            {
              StockListFragment.this.selectedAgeViews.add(textView);
              StockListFragment.this.selectedAges.add(entity.value);
              textView.setSelected(true);
            }
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
      // The width is set before setLabels, presumably so the layout can wrap labels at that width.
      labelLayout.setWidth(labelWidth);
      labelLayout.setLabels(ageFilter.agesEntities, "");
    }
    // Confirm and cancel go through clickView. Confirm reloads with the current selection, and
    // cancel clears it first.
    TextView confirmView = (TextView) ViewUtils.findView(agePopupView, R.id.confirmbtn);
    TextView cancelView = (TextView) ViewUtils.findView(agePopupView, R.id.cancelbtn);
    confirmView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    // Width -1 is MATCH_PARENT; the height is labelWidth computed above.
    agePopup = new MypopupWindow(agePopupView, -1, labelWidth, true);
    agePopup.setTouchable(true);
    // When the popup closes, the age tab is colored as active if any age is selected and as
    // inactive otherwise, whichever button closed it.
    agePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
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
  
  /**
   * Builds the region popup as a ListView of FilterEntity rows. Nothing is built when the response
   * has no region filter, and regionPopup then stays null.
   */
  public final void initRegionFilter(RegionFilterBean regionFilter)
  {
    if (regionFilter == null)
      return;
    setArrowDrawable(regionText, 2131232272);
    regionPopupView = inflater.inflate(2131493651, null);
    ListView listView = (ListView) ViewUtils.findView(regionPopupView, R.id.listview);
    ViewUtils.findView(regionPopupView, R.id.popup_bg_view).setOnClickListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view)
      {
        StockListFragment.this.regionPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    // Both the list height and the popup height are set to the screen width in pixels.
    int popupHeight = ViewUtils.getScreenWidth(mContext);
    listView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight));
    regionPopup = new MypopupWindow(regionPopupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
    regionPopup.setTouchable(true);
    // The tab reverts to the inactive look only when both districtId and regionName are empty.
    regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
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
    // The adapter starts with row 0 highlighted, before anything is picked.
    regionAdapter = new FilterAdapter(regionFilter.regionsEntities);
    listView.setAdapter(regionAdapter);
    // The lambda captures regionFilter so the click handler can read the tapped entity by
    // position.
    listView.setOnItemClickListener((parent, view, position, id) -> onRegionItemClick(regionFilter, parent, view, position, id));
  }
  
  /**
   * Builds one TextView row per sort option and tags each row with its entity. A click on a row
   * lands in clickView, which reads that tag back. The list is treated as
   * TotalFilterBean.AgesCountEntity, and a null list yields no rows.
   */
  public final void initSortFilter(List sortTypes)
  {
    setArrowDrawable(sortText, 2131232272);
    sortPopupView = inflater.inflate(2131493128, null);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT for width and height.
    sortPopup = new MypopupWindow(sortPopupView, -1, -2, true);
    sortPopup.setTouchable(true);
    sortPopup.setAnimationStyle(2131886969);
    // A background drawable is set together with outside-touchable so that taps outside the popup
    // close it.
    sortPopup.setBackgroundDrawable(new BitmapDrawable());
    sortPopup.setOutsideTouchable(true);
    sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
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
      public void onClick(View view)
      {
        StockListFragment.this.sortPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    // The container is cleared first, so calling this again does not duplicate rows.
    sortContainer = (LinearLayout) ViewUtils.findView(sortPopupView, R.id.linearlayout);
    sortContainer.removeAllViews();
    ViewUtils.dp2px(mContext, 40.0F);
    int count = sortTypes != null ? sortTypes.size() : 0;
    int selectedIndex = 0;
    for (int i = 0; i < count; i++)
    {
      // Each entity records its own index. A later click can then recolor the rows through
      // updateSortSelection without searching for the entity.
      TextView textView = (TextView) inflater.inflate(2131493726, sortContainer, false);
      ((TotalFilterBean.AgesCountEntity) sortTypes.get(i)).position = i;
      // The row matching the current sortType is highlighted and its name goes on the tab. If none
      // matches, selectedIndex stays 0 and the first option's name is used.
      if (TextUtils.equals(sortType, ((TotalFilterBean.AgesCountEntity) sortTypes.get(i)).value))
      {
        textView.setTextColor(ContextCompat.getColor(mContext, 2131099851));
        selectedIndex = i;
      }
      else
      {
        textView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
      }
      textView.setText(((TotalFilterBean.AgesCountEntity) sortTypes.get(i)).name);
      textView.setTag(sortTypes.get(i));
      textView.setOnClickListener(this);
      sortContainer.addView(textView);
    }
    // The tab shows the matched option's name. It falls back to the first option when sortType is
    // empty or matches nothing.
    if (count > 0)
      sortText.setText(((TotalFilterBean.AgesCountEntity) sortTypes.get(selectedIndex)).name);
  }
  
  /**
   * Applies the filter response: the title image, up to four quick date tags, the date tab arrow,
   * and then the region, sort and age popups. It keeps the response in filterBean, which
   * showCalendarDialog reads and whose presence retryLoad checks.
   */
  public final void bindFilter(ItemsHotelFilterBean filters)
  {
    if (filters != null)
    {
      headerBackgroundView.setVisibility(View.VISIBLE);
      filterBean = filters;
      navTitleView.setVisibility(View.VISIBLE);
      // When the response has no title image URL, a bundled drawable is shown instead.
      if (!TextUtils.isEmpty(filters.navTitleImage))
      {
        ImageLoader.loadBitmap(mContext, filters.navTitleImage, new ImageLoadCallback()
        {
          @Override
          public void loadImage(Bitmap bitmap)
          {
            if (bitmap != null)
              try
              {
                // Width is the bitmap's width-to-height ratio times 18dp. Example: a 200x50 bitmap
                // with dp2px(18) at 54 gives 4 * 54 = 216 pixels. Any exception while applying the
                // bitmap is swallowed, and the view keeps its old width.
                int i = (int) ((float) bitmap.getWidth() / bitmap.getHeight() * ViewUtils.dp2px(StockListFragment.this.mContext, 18.0F));
                StockListFragment.this.navTitleView.getLayoutParams().width = i;
                StockListFragment.this.navTitleView.setImageBitmap(bitmap);
              }
              catch (Exception e)
              {
              }
          }
        });
      }
      else
      {
        navTitleView.setImageResource(2131232285);
      }
      // Each shown tag is removed from the shared list, and the next view takes the new head.
      // Because dateTags and filters.dateTags are the same list, the isEmpty checks see those
      // removals. Example: six tags fill all four views and leave two for the calendar dialog; two
      // tags fill the first two views and leave none.
      List<ItemsHotelFilterBean.DateTagsDTO> tags = filters.dateTags;
      if ((tags != null) && (!tags.isEmpty()))
      {
        dateTags = filters.dateTags;
        ItemsHotelFilterBean.DateTagsDTO dateTag = dateTags.get(0);
        firstDateView.setVisibility(View.VISIBLE);
        firstDateView.setText(dateTag.name);
        firstDateView.setTag(dateTag);
        dateTags.remove(dateTag);
        if (!filters.dateTags.isEmpty())
        {
          ItemsHotelFilterBean.DateTagsDTO nextTag = dateTags.get(0);
          secondDateView.setVisibility(View.VISIBLE);
          secondDateView.setText(nextTag.name);
          secondDateView.setTag(nextTag);
          dateTags.remove(nextTag);
        }
        if (!filters.dateTags.isEmpty())
        {
          ItemsHotelFilterBean.DateTagsDTO nextTag = dateTags.get(0);
          thirdDateView.setVisibility(View.VISIBLE);
          thirdDateView.setText(nextTag.name);
          thirdDateView.setTag(nextTag);
          dateTags.remove(nextTag);
        }
        if (!filters.dateTags.isEmpty())
        {
          ItemsHotelFilterBean.DateTagsDTO nextTag = dateTags.get(0);
          fourthDateView.setVisibility(View.VISIBLE);
          fourthDateView.setText(nextTag.name);
          fourthDateView.setTag(nextTag);
          dateTags.remove(nextTag);
        }
      }
      // The region, sort and age popups are built only after the views they color were found in
      // initView.
      setArrowDrawable(dateFilterView, 2131232272);
      initRegionFilter(filters.regionFilter);
      initSortFilter(filters.sortTypes);
      initAgeFilter(filters.ageFilter);
    }
  }
  
  /**
   * Colors the row at position as active and every other child row as inactive. A position outside
   * the range leaves all rows inactive.
   */
  public final void updateSortSelection(int position, LinearLayout container)
  {
    if (container != null)
    {
      int childCount = container.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        TextView textView = (TextView) container.getChildAt(i);
        if (i == position)
          textView.setTextColor(ContextCompat.getColor(mContext, 2131099851));
        else
          textView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
      }
    }
  }
  
  /**
   * setCompoundDrawables draws nothing without bounds, so each arrow is given a 6dp square before
   * it is set as the right-hand drawable.
   */
  public final void setArrowDrawable(TextView textView, int resId)
  {
    Drawable drawable = ContextCompat.getDrawable(mContext, resId);
    drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 6.0F), ViewUtils.dp2px(mContext, 6.0F));
    textView.setCompoundDrawables(null, null, drawable, null);
  }
  
  /**
   * Opens a new calendar dialog each time, seeded from filterBean and the current range. A chosen
   * range overrides the quick date tags.
   */
  public final void showCalendarDialog()
  {
    calendarDialog = new StockCalendarDialog();
    calendarDialog.setOnClickListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view)
      {
        if (view.getId() == R.id.iv_close)
        {
          BaseDialogFragment dialog = StockListFragment.this.calendarDialog;
          if (dialog != null)
            dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    // The chosen range replaces any tag-based range: updateDateTagSelection(false, null) unselects
    // all four tags before the refresh.
    calendarDialog.selectedListener = (new SelectedDateLinstener()
    {
      @Override
      public void onSelectedRange(String label, String begin, String end)
      {
        StockListFragment.this.beginDate = begin;
        StockListFragment.this.endDate = end;
        // a single selected day ends where it begins
        if (TextUtils.isEmpty(end))
          StockListFragment.this.endDate = StockListFragment.this.beginDate;
        // label names the chosen range. An empty label resets the date tab to
        // its default text and arrow.
        if (!TextUtils.isEmpty(label))
        {
          StockListFragment.this.dateFilterView.setText(label);
          StockListFragment.this.dateFilterView.setSelected(true);
          StockListFragment.this.setArrowDrawable(StockListFragment.this.dateFilterView, 2131232274);
        }
        else
        {
          StockListFragment.this.dateFilterView.setText("\u9009\u62e9\u65e5\u671f");
          StockListFragment.this.dateFilterView.setSelected(false);
          StockListFragment.this.setArrowDrawable(StockListFragment.this.dateFilterView, 2131232272);
        }
        StockListFragment.this.updateDateTagSelection(false, null);
        StockListFragment.this.loadData(true);
      }
    });
    // With no filterBean the bundle stays empty. Otherwise the bundle carries the server time,
    // maxDay, the current begin and end days and the leftover date tags as JSON, which is added
    // only when some remain.
    Bundle bundle = new Bundle();
    ItemsHotelFilterBean filters = filterBean;
    if (filters != null)
    {
      bundle.putLong("currentTime", filters.currentTime);
      bundle.putInt("maxDay", filterBean.maxDay);
      bundle.putString("startDay", beginDate);
      bundle.putString("endDay", endDate);
      List tags = dateTags;
      if ((tags != null) && (!tags.isEmpty()))
        bundle.putString("dateJson", JsonUtils.toJson(dateTags));
    }
    showDialog(bundle, calendarDialog);
  }
  
  /**
   * Sizes columns for the two-column grid set up in preInitView, and binds each StockItemBean to
   * the item layout. Derived values such as the subtitle and the image height are cached on the
   * item, so later binds reuse them.
   */
  @Override
  public void initAdapter()
  {
    // Screen width minus twice 8dp and four times 3dp, halved. Example: with a 1080-pixel screen
    // where dp2px gives 24 and 9, (1080 - 48 - 36) / 2 = 498. That gives a minimum image height of
    // 369 and a maximum of 882.
    itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8.0F) * 2 - ViewUtils.dp2px(mContext, 3.0F) * 4) / 2;
    int maxTextWidth = itemWidth - ViewUtils.dp2px(mContext, 16.0F);
    int width = itemWidth;
    // image height is kept between these ratios of the item width
    minImageHeight = (int) (width * 0.74285716F);
    maxImageHeight = (int) (width * 1.7714286F);
    TelnetorAdapter stockAdapter = new TelnetorAdapter(2131493710)
    {
      public void bindItem(BaseViewHolder holder, StockItemBean item)
      {
        // The item's URL is stored as the view tag, and clickView passes a view's tag string to
        // goActionPage.
        holder.itemView.setOnClickListener(StockListFragment.this);
        holder.itemView.setTag(item.url);
        ImageView imageView = (ImageView) holder.getView(R.id.item_image);
        ((TextView) holder.getView(R.id.title)).setText(item.title);
        TextView contentView = (TextView) holder.getView(R.id.content);
        TextView distanceView = (TextView) holder.getView(R.id.store_distance_text);
        TextView priceView = (TextView) holder.getView(R.id.price);
        TextView labelView = (TextView) holder.getView(R.id.price_label);
        TextView discountView = (TextView) holder.getView(R.id.discount);
        TextView marketPriceView = (TextView) holder.getView(R.id.old_price);
        TextView vipPriceView = (TextView) holder.getView(R.id.vip_price);
        TextView saveMoneyView = (TextView) holder.getView(R.id.saveMoneyText);
        ImageView logoView = (ImageView) holder.getView(R.id.chameleon_logo);
        // Optional views are checked for null, so the same binder works with layouts that lack
        // them. Each optional field is hidden when its text is empty.
        if (distanceView != null)
          if (!TextUtils.isEmpty(item.distance))
          {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(item.distance);
          }
          else
          {
            distanceView.setVisibility(View.GONE);
          }
        if (labelView != null)
          if (!TextUtils.isEmpty(item.label))
          {
            labelView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(labelView, item.label);
          }
          else
          {
            labelView.setVisibility(View.GONE);
          }
        // The subtitle is built only while subTitleResult is empty and then cached on the item. An
        // item whose result ends up empty is rebuilt on every bind.
        if (TextUtils.isEmpty(item.subTitleResult))
        {
          // plain text used to measure how many tags fit on one line
          StringBuilder measureBuilder = new StringBuilder();
          // The measured text starts with the distance because the distance is appended last in
          // the HTML. Its width is reserved before any tag is counted.
          if (!TextUtils.isEmpty(item.distance))
            measureBuilder.append(" | " + item.distance);
          if (StockListFragment.this.textPaint == null)
            StockListFragment.this.textPaint = contentView.getPaint();
          StringBuilder htmlBuilder = new StringBuilder();
          List<StockItemBean.TagsDTO> tags = item.tags;
          if ((tags != null) && (!tags.isEmpty()))
          {
            // Tags are added in order until the measured text would exceed maxTextWidth; the tag
            // that overflows and every tag after it are dropped. Example: with tags A, B, C and
            // distance 1km, if " | 1km | A | B | C" is too wide, the HTML becomes A | B | 1km with
            // grey separators.
            for (StockItemBean.TagsDTO tag : item.tags)
            {
              if (!TextUtils.isEmpty(measureBuilder.toString()))
                measureBuilder.append(" | ");
              measureBuilder.append(tag.text);
              if ((int) StockListFragment.this.textPaint.measureText(measureBuilder.toString()) > maxTextWidth)
                break;
              if (!TextUtils.isEmpty(htmlBuilder.toString()))
                htmlBuilder.append("<font color='#C9C9C9 '> | </font>");
              htmlBuilder.append(tag.text);
            }
          }
          if (!TextUtils.isEmpty(item.distance))
          {
            if (!TextUtils.isEmpty(htmlBuilder.toString()))
              htmlBuilder.append("<font color='#C9C9C9 '> | </font>");
            htmlBuilder.append(item.distance);
          }
          item.subTitleResult = htmlBuilder.toString();
          if (!TextUtils.isEmpty(item.subTitleResult))
          {
            contentView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(contentView, item.subTitleResult);
          }
          else
          {
            contentView.setVisibility(View.GONE);
          }
        }
        else if (!TextUtils.isEmpty(item.subTitleResult))
        {
          contentView.setVisibility(View.VISIBLE);
          ViewUtils.setHtmlText(contentView, item.subTitleResult);
        }
        if (logoView != null)
          if (!TextUtils.isEmpty(item.shell))
          {
            logoView.setVisibility(View.VISIBLE);
            ImageLoader.display(StockListFragment.this.getContext(), item.shell, logoView);
          }
          else
          {
            logoView.setVisibility(View.GONE);
          }
        if (priceView != null)
          if (!TextUtils.isEmpty(item.price))
          {
            priceView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(priceView, item.price);
          }
          else
          {
            priceView.setVisibility(View.GONE);
          }
        if (marketPriceView != null)
          if (!TextUtils.isEmpty(item.marketPrice))
          {
            marketPriceView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(marketPriceView, item.marketPrice);
          }
          else
          {
            marketPriceView.setVisibility(View.GONE);
          }
        if (vipPriceView != null)
          if (!TextUtils.isEmpty(item.memberPrice))
          {
            vipPriceView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(vipPriceView, item.memberPrice);
          }
          else
          {
            vipPriceView.setVisibility(View.GONE);
          }
        // Only one of the two badge views is shown. saveMoney takes priority, then discount, then
        // memberPrice, and the discount view shows whichever of the last two is present.
        // saveMoneyView is reached only when discountView exists.
        if (discountView != null)
        {
          if (!TextUtils.isEmpty(item.saveMoney))
          {
            saveMoneyView.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.GONE);
            ViewUtils.setHtmlText(saveMoneyView, item.saveMoney);
          }
          else if (!TextUtils.isEmpty(item.discount))
          {
            discountView.setVisibility(View.VISIBLE);
            saveMoneyView.setVisibility(View.GONE);
            ViewUtils.setHtmlText(discountView, item.discount);
          }
          else if (!TextUtils.isEmpty(item.memberPrice))
          {
            discountView.setVisibility(View.VISIBLE);
            saveMoneyView.setVisibility(View.GONE);
            ViewUtils.setHtmlText(discountView, item.memberPrice);
          }
          else
          {
            saveMoneyView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
          }
        }
        // The height is computed once per item from the image's aspect ratio and then clamped to
        // [minImageHeight, maxImageHeight]. Example: with itemWidth 498, an 800-high by 600-wide
        // image gives 664 and is kept. A 200-high by 1000-wide image gives 99 and is raised to
        // 369. If the computation throws, the height stays 0 and is raised to the minimum.
        if (item.height == 0)
        {
          try
          {
            item.height = (int) (StockListFragment.this.itemWidth * ((float) item.imageHeight / item.imageWidth));
          }
          catch (Exception e) {}
          int height = item.height;
          int maxHeight = StockListFragment.this.maxImageHeight;
          if (height > maxHeight)
          {
            item.height = maxHeight;
          }
          else
          {
            int minHeight = StockListFragment.this.minImageHeight;
            if (height <= minHeight)
              item.height = minHeight;
          }
        }
        // The image is loaded at the column width and the cached height, so the request matches
        // the slot it fills.
        if (item.height > 0)
          ((FrameLayout.LayoutParams) imageView.getLayoutParams()).height = item.height;
        ImageLoader.displayResized(mContext, item.imageUrl, imageView, StockListFragment.this.itemWidth, item.height, "");
      }
      
      // Adapts the base adapter's untyped callback to bindItem.
      @Override
      public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item)
      {
        bindItem((BaseViewHolder) holder, (StockItemBean) item);
      }
    };
    recyclerAdapter = stockAdapter;
    recyclerView.setAdapter(stockAdapter);
    // The decoration spaces items 8dp and 4dp apart; what each argument controls belongs to
    // SpaceItemDecorationNew.
    int space = ViewUtils.dp2px(mContext, 8.0F);
    SpaceItemDecorationNew decoration = new SpaceItemDecorationNew(space, ViewUtils.dp2px(mContext, 4.0F), 0);
    recyclerView.addItemDecoration(decoration);
  }
  
  /**
   * Keeps at most one date tag selected. With selected false, all four are cleared. Otherwise the
   * matching view is selected, and any view other than the first three selects the fourth.
   */
  public final void updateDateTagSelection(boolean selected, View view)
  {
    if (!selected)
    {
      firstDateView.setSelected(false);
      secondDateView.setSelected(false);
      thirdDateView.setSelected(false);
      fourthDateView.setSelected(false);
    }
    else
    {
      TextView textView = firstDateView;
      if (textView == view)
      {
        textView.setSelected(true);
        secondDateView.setSelected(false);
        thirdDateView.setSelected(false);
        fourthDateView.setSelected(false);
      }
      else if (secondDateView == view)
      {
        textView.setSelected(false);
        secondDateView.setSelected(true);
        thirdDateView.setSelected(false);
        fourthDateView.setSelected(false);
      }
      else if (thirdDateView == view)
      {
        textView.setSelected(false);
        thirdDateView.setSelected(true);
        secondDateView.setSelected(false);
        fourthDateView.setSelected(false);
      }
      else
      {
        textView.setSelected(false);
        fourthDateView.setSelected(true);
        secondDateView.setSelected(false);
        thirdDateView.setSelected(false);
      }
    }
  }
  
  /**
   * Rebuilds paramMap from the current filter fields before each list request, so a cleared filter
   * does not linger from the previous request.
   */
  @Override
  public boolean interceptLoad(boolean isRefresh)
  {
    // start is an item offset, not a page number. With pageSize 10, a refresh sends start=0 and
    // each load-more adds 10, giving 10, 20 and so on.
    if (isRefresh)
      pageIndex = 0;
    else
      pageIndex += pageSize;
    paramMap = new HashMap<>();
    paramMap.put("start", "" + pageIndex);
    paramMap.put("limit", "" + pageSize);
    if (!TextUtils.isEmpty(districtId))
      paramMap.put("districtid", districtId);
    if (!TextUtils.isEmpty(sortType))
      paramMap.put("sortType", sortType);
    // Each selected age becomes an indexed key. Example: ["2", "5"] yields ages[0]=2 and
    // ages[1]=5.
    if (!selectedAges.isEmpty())
    {
      int count = selectedAges.size();
      for (int i = 0; i < count; i++)
      {
        paramMap.put("ages[" + i + "]", selectedAges.get(i));
      }
    }
    if (!TextUtils.isEmpty(beginDate))
      paramMap.put("beginDate", beginDate);
    if (!TextUtils.isEmpty(endDate))
      paramMap.put("endDate", endDate);
    // The list request uses the key naviTab, while loadFilters uses navitab. Both default to
    // "play".
    if (!TextUtils.isEmpty(tab))
      paramMap.put("naviTab", tab);
    else
      paramMap.put("naviTab", "play");
    return false;
  }
  
  /**
   * A refresh replaces the items with stockItemVO and then with result, each only when non-null. A
   * load-more appends stockItemVO, or result when stockItemVO is null. hasNext then controls
   * whether more pages can be loaded.
   */
  @Override
  public void handleResult(UserCollections data, boolean isRefresh)
  {
    finishLoading(isRefresh);
    if (data != null)
    {
      if (isRefresh)
      {
        ArrayList stockItems = data.stockItemVO;
        if (stockItems != null)
          replaceItems(stockItems);
        ArrayList result = data.result;
        if (result != null)
          replaceItems(result);
      }
      else
      {
        ArrayList stockItems = data.stockItemVO;
        if (stockItems != null)
          appendItems(stockItems);
        else
          appendItems(data.result);
      }
      setLoadMoreEnabled(data.hasNext);
    }
  }
  
  /**
   * Central click handler for the tabs, the date views, the popup buttons, the sort rows and the
   * grid items, which all register this fragment as their listener.
   */
  @Override
  public void clickView(View view)
  {
    switch (view.getId())
    {
      case R.id.filter_date:
        showCalendarDialog();
        break;
      // A date tag resets the calendar tab to its default label. Tapping an unselected tag applies
      // its range; tapping the selected one clears the range and unselects all tags. Either way
      // the list refreshes.
      case R.id.tv_first_date:
      case R.id.tv_second_date:
      case R.id.tv_three_date:
      case R.id.tv_four_date:
      {
        ItemsHotelFilterBean.DateTagsDTO dateTag = (ItemsHotelFilterBean.DateTagsDTO) view.getTag();
        if (dateTag != null)
        {
          dateFilterView.setText("\u9009\u62e9\u65e5\u671f");
          dateFilterView.setSelected(false);
          setArrowDrawable(dateFilterView, 2131232272);
          if (!view.isSelected())
          {
            beginDate = dateTag.beginDate;
            endDate = dateTag.endDate;
            updateDateTagSelection(true, view);
          }
          else
          {
            beginDate = "";
            endDate = "";
            updateDateTagSelection(false, view);
          }
          loadData(true);
        }
        break;
      }
      // Each tab is shown as open before its popup appears, and the popup's dismiss listener
      // restores the proper look. A null popup, when the response lacked that filter, leaves the
      // tab recolored but shows nothing.
      case R.id.region_tab:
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
      // The clicked view's tag is read as a string and passed to goActionPage.
      case 2131298511:
        goActionPage((String) view.getTag());
        break;
      // Clears every age selection and reloads before closing the popup. The dismiss listener then
      // sees no ages and draws the tab as inactive.
      case R.id.cancelbtn:
      {
        clearSelectedAges(selectedAgeViews, selectedAges);
        loadData(true);
        PopupWindow popup = agePopup;
        if ((popup != null) && (popup.isShowing()))
          agePopup.dismiss();
        break;
      }
      // With no filterBean, the filter request failed. The fragment is put back into first-load
      // mode so that loadData fetches the filters again instead of the list.
      case R.id.retryLoad:
        if (filterBean == null)
        {
          isfirstload = true;
          showOnlyView(v_loading);
          loadData(true);
          break;
        }
        loadData(true);
        break;
      // Selections were already recorded as labels were tapped, so confirming only reloads with
      // them and closes the popup.
      case R.id.confirmbtn:
      {
        loadData(true);
        PopupWindow popup = agePopup;
        if ((popup != null) && (popup.isShowing()))
          agePopup.dismiss();
        break;
      }
      // The tag is read as a sort option. Choosing the value that is already active only closes
      // the popup, with no reload.
      case 2131300731:
      {
        TotalFilterBean.AgesCountEntity entity = (TotalFilterBean.AgesCountEntity) view.getTag();
        if ((entity != null) && (!TextUtils.equals(sortType, entity.value)))
        {
          sortType = entity.value;
          sortText.setText(entity.name);
          sortText.setSelected(true);
          updateSortSelection(entity.position, sortContainer);
          loadData(true);
        }
        PopupWindow popup = sortPopup;
        if (popup != null)
          popup.dismiss();
        break;
      }
      default:
        break;
    }
  }
  
  /**
   * Routes the first load to loadFilters. A refresh clears the shown items and sets a blank empty
   * view before the base class fetches data. The refresh animation is started 50 ms later.
   */
  @Override
  public void loadData(boolean isRefresh)
  {
    if (isfirstload)
    {
      loadFilters();
      return;
    }
    if ((isRefresh) && (recyclerAdapter != null))
    {
      refreshLayout.postDelayed(() -> afterReload(), 50L);
      recyclerAdapter.getData().clear();
      recyclerAdapter.notifyDataSetChanged();
      recyclerAdapter.setEmptyView(new View(mContext));
    }
    super.loadData(isRefresh);
  }
  
  /**
   * Shifts the content down by 50dp plus the status bar height, and moves the back button and the
   * title image below the status bar.
   */
  public final void initStatus()
  {
    StatusBarUtils.setStatusBar(mContext, null);
    int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
    ((FrameLayout.LayoutParams) v_content.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 50.0F) + statusBarHeight;
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) back.getLayoutParams();
    layoutParams.topMargin = statusBarHeight;
    back.setLayoutParams(layoutParams);
    ((FrameLayout.LayoutParams) navTitleView.getLayoutParams()).topMargin = statusBarHeight;
  }
  
  /**
   * Finds and wires the filter views, then shows the loading view. getArguments must be non-null
   * here; the tab argument inside it may be absent.
   */
  @Override
  public void initView(View view)
  {
    super.initView(view);
    // Set before any request, because interceptLoad sends pageSize as both the limit and the
    // offset step.
    pageSize = 10;
    tab = getArguments().getString("tab");
    dateFilterView = (TextView) ViewUtils.findView(view, R.id.filter_date);
    firstDateView = (TextView) ViewUtils.findView(view, R.id.tv_first_date);
    secondDateView = (TextView) ViewUtils.findView(view, R.id.tv_second_date);
    thirdDateView = (TextView) ViewUtils.findView(view, R.id.tv_three_date);
    fourthDateView = (TextView) ViewUtils.findView(view, R.id.tv_four_date);
    dateFilterView.setOnClickListener(this);
    firstDateView.setOnClickListener(this);
    secondDateView.setOnClickListener(this);
    thirdDateView.setOnClickListener(this);
    fourthDateView.setOnClickListener(this);
    navTitleView = (ImageView) ViewUtils.findView(view, R.id.nav_title);
    popupAnchor = ViewUtils.findView(view, R.id.popuwindow_anchor);
    regionTab = ViewUtils.findView(view, R.id.region_tab);
    sortTab = ViewUtils.findView(view, R.id.sort_tab);
    ageTab = ViewUtils.findView(view, R.id.tab3);
    regionText = (TextView) ViewUtils.findView(view, R.id.tv_region);
    sortText = (TextView) ViewUtils.findView(view, R.id.tv_sort);
    ageText = (TextView) ViewUtils.findView(view, R.id.tv_age);
    headerBackgroundView = (ImageView) ViewUtils.findView(view, R.id.header_backgroundview);
    regionTab.setOnClickListener(this);
    sortTab.setOnClickListener(this);
    ageTab.setOnClickListener(this);
    initStatus();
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
  
  /**
   * Sends the paramMap built by interceptLoad. Failures end the loading state, and the error state
   * is shown only while the fragment is still attached.
   */
  @Override
  public void requestData(boolean isRefresh)
  {
    HttpUtil.request(this, saleService.stockList(paramMap), new HttpResponse()
    {
      @Override
      public void onFailure(HttpCode code)
      {
        StockListFragment.this.finishLoading(isRefresh);
        if (StockListFragment.this.isAdded())
          StockListFragment.this.showErrorState();
      }
      
      public void onListLoaded(UserCollections data)
      {
        if (data != null)
          StockListFragment.this.handleResult(data, isRefresh);
      }
      
      @Override
      public void onSuccess(Object data)
      {
        onListLoaded((UserCollections) data);
      }
    });
  }
  
  /**
   * Shows the popup below the anchor view; a null popup is ignored.
   */
  public final void showPopup(MypopupWindow popup, View view)
  {
    if (popup != null)
      popup.showAsDropDown(view);
  }
  
  /**
   * Two vertical columns, which matches the halved itemWidth in initAdapter.
   */
  @Override
  public void preInitView()
  {
    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
  }
  
  @Override
  public int getLayout()
  {
    return 2131493709;
  }
  
  /**
   * Adapter for the region list. selectedPosition is set from onRegionItemClick and decides which
   * row gets the active color.
   */
  public class FilterAdapter
    extends BaseAdapter
  {
    public int selectedPosition = 0;
    public List entities;
    
    public FilterAdapter(List items)
    {
      entities = items;
    }
    
    @Override
    public int getCount()
    {
      List list = entities;
      return list != null ? list.size() : 0;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
      // Rows reuse CampListFragment.FilterViewHolder, which is stored as the view tag so that
      // recycled rows skip another lookup.
      CampListFragment.FilterViewHolder holder;
      if (view == null)
      {
        view = StockListFragment.this.inflater.inflate(2131493650, parent, false);
        holder = new CampListFragment.FilterViewHolder(view);
        view.setTag(holder);
      }
      else
      {
        holder = (CampListFragment.FilterViewHolder) view.getTag();
      }
      holder.nameView.setPadding(ViewUtils.dp2px(StockListFragment.this.mContext, 20.0F), 0, 0, 0);
      FilterEntity entity = getItem(position);
      if (selectedPosition == position)
        holder.nameView.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099851));
      else
        holder.nameView.setTextColor(ContextCompat.getColor(StockListFragment.this.mContext, 2131099909));
      // A positive count is appended in parentheses. Example: name East with count 12 shows
      // East(12), and a count of 0 shows East alone.
      if (entity.count > 0)
        holder.nameView.setText(entity.name + "(" + entity.count + ")");
      else
        holder.nameView.setText(entity.name);
      return view;
    }
    
    @Override
    public FilterEntity getItem(int position)
    {
      return (FilterEntity) entities.get(position);
    }
    
    public void setSelectedPosition(int position)
    {
      selectedPosition = position;
    }
    
    @Override
    public long getItemId(int position)
    {
      return position;
    }
  }
}

/*
 * Shows a city picker list for one city type, either "inland" or any other value for foreign, and
 * routes the chosen city according to a source key from the arguments. initView reads the
 * arguments and opens the matching history DAO before any request runs. Each request sends the
 * stored lat/lng to an aggregate endpoint, and onLoadSuccess then builds a header (current
 * location, up to three recent picks, hot cities) and fills the adapter with province or continent
 * rows. Label and location clicks go through clickView to onCitySelected and saveHistory. Row
 * clicks open a detail page with request code 79, whose result comes back through onActivityResult
 * to the same two methods.
 */
package com.telnetor.android.ui.city.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.CityService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.city.model.CityEntity;
import com.telnetor.android.ui.city.model.CityTable;
import com.telnetor.android.ui.city.model.CountryTable;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.ui.city.model.ItemsEntity;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.annotation.APIService;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.biz.database.TelnetorDbHelper;

import com.telnetor.android.biz.database.HistoryDaoProvider;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

public class CitylistFragment extends BaseListFragment
{
    /**
     * Set only by initInlandDao; stays null until initDataSource or saveHistory opens it for the
     * "inland" type.
     */
    public RuntimeExceptionDao inlandDao;
    public RuntimeExceptionDao foreignDao;
    public String source;// 来源，作为key给标识城市，以提交到指定的地方，取值是：（首页、个人信息。。。）
    /**
     * Only the exact value "inland" selects the domestic branches throughout; any other value,
     * null included, selects the foreign branches.
     */
    public String cityType;
    /**
     * A single instance reused by every inland saveHistory call; its fields are overwritten before
     * each createOrUpdate.
     */
    public CityTable cityTable = new CityTable();
    public CountryTable countryTable = new CountryTable();
    /**
     * Replaced on every addHeaderViews call; the fill methods look up their views inside it, so it
     * must be set before they run.
     */
    public View headerView;

    @APIService
    CityService cityService;

    /**
     * The "type" and "source" arguments stored here are read back in initView and initDataSource.
     */
    public static CitylistFragment newInstance(String type, String source)
    {
        Bundle bundle = new Bundle();
        CitylistFragment fragment = new CitylistFragment();
        bundle.putString("type", type);
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always returns false, so the request goes ahead; before that it sets the endpoint through
     * onBeforeRequest and rebuilds paramMap from the stored "lat" and "lng" prefs, which default
     * to "".
     */
    @Override
    public boolean isRequestBlocked()
    {
        onBeforeRequest();
        paramMap = new HashMap<>();
        paramMap.put("lat", "" + PrefsUtils.getString(mContext, "lat", "", null));
        paramMap.put("lng", "" + PrefsUtils.getString(mContext, "lng", "", null));
        return false;
    }

    @Override
    public void onBeforeRequest()
    {
        queryText = "city/v3/aggregateCityList.html";
    }

    /**
     * After a failure only the failed view is shown; the retry_load case in clickView switches to
     * the loading view and requests again.
     */
    @Override
    public void onLoadFailed(int errorCode, String errorMsg)
    {
        super.onLoadFailed(errorCode, errorMsg);
        showOnlyView(v_loadfailed);
    }

    @Override
    public void onLoadSuccess(String sourceData)
    {
        super.onLoadSuccess(sourceData);
        // The TypeToken keeps the generic type, so data is parsed as a CityEntity rather than a
        // raw map.
        ResponseEntity<CityEntity> mCityResponceEntity = gson.fromJson(sourceData, new TypeToken<ResponseEntity<CityEntity>>() {}.getType());
        // The content is shown and the refresh spinner ended before the null check, so a response
        // that parses to null still stops the refresh.
        showOnlyView(v_content);
        refreshView.onRefreshComplete();
        if (null == mCityResponceEntity) return;
        // On a non-200 code the page index is rolled back by pageSize during a pull-down refresh
        // and the code is toasted; the data field is still processed below.
        if (mCityResponceEntity.code != 200)
        {
            if (isPullDownRefresh)// 如果正好是下拉查询 那就恢复原来的pageIndex
            {
                pageIndex = pageIndex - pageSize;
            }
            ToastUtils.show(mCityResponceEntity.code + "");
        }
        CityEntity mCityEntity = mCityResponceEntity.data;
        if (null != mCityEntity)
        {
            // The header is built before the items are added, and each successful load adds a
            // freshly inflated header to the list.
            addHeaderViews(mCityEntity);
            // Clearing first makes the list hold only this response's items.
            adapter.clear();
            // With type "inland" and no inland block, the else branch is skipped too, so the list
            // stays empty.
            if (TextUtils.equals(cityType, "inland") && mCityEntity.inland != null)
            {
                adapter.addItems(mCityEntity.inland.items);
            }
            else
            {
                if (!TextUtils.equals(cityType, "inland") && null != mCityEntity.foreign)
                {
                    adapter.addItems(mCityEntity.foreign.items);
                }
            }
            ((ListView) refreshView.getRefreshableView()).addFooterView(footerView, null, false);
        }
    }

    /** 初始化国外数据库 */
    public final void initForeignDao(Class clazz)
    {
        // queryForAll serves as a probe: any exception from it is taken as a sign that the table
        // for clazz must be created. A failed creation is ignored and the DAO field stays set.
        foreignDao = HistoryDaoProvider.getCountryDao(mContext);
        // 创建数据库
        try
        {
            foreignDao.queryForAll();
        }
        catch (Exception e)
        {
            ConnectionSource connectionSource = TelnetorDbHelper.getInstance(mContext).getConnectionSource();
            try
            {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
            catch (SQLException sqlException)
            {}
        }
    }

    /** 初始化国内数据库 */
    public final void initInlandDao(Class clazz)
    {
        // Same probe-then-create steps as initForeignDao, applied to the inland DAO and the given
        // table class.
        inlandDao = HistoryDaoProvider.getCityDao(mContext);
        // 创建数据库
        try
        {
            inlandDao.queryForAll();
        }
        catch (Exception e)
        {
            ConnectionSource connectionSource = TelnetorDbHelper.getInstance(mContext).getConnectionSource();
            try
            {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
            catch (SQLException sqlException)
            {}
        }
    }

    /**
     * Returns at most three rows ordered by "time" descending, so the newest picks come first. Any
     * exception, including one from a null foreignDao, yields null, which fillHistoryLabels treats
     * like an empty list.
     */
    public final List queryForeignHistory()
    {
        List historyList = null;
        int historyCount = 3;// 最多只显示3个历史记录
        try
        {

            QueryBuilder builder = foreignDao.queryBuilder();
            builder.orderBy("time", false);
            // QueryBuilder.limit takes a Long, hence the boxing of the int count.
            builder.limit(Long.valueOf(historyCount));
            historyList = builder.query();
        }
        catch (Exception e)
        {}
        return historyList;
    }

    /**
     * Inland counterpart of queryForeignHistory: newest three rows by "time", or null on any
     * exception.
     */
    public final List queryInlandHistory()
    {
        List historyList = null;
        int historyCount = 3;// 最多只显示3个历史记录
        try
        {

            QueryBuilder builder = inlandDao.queryBuilder();
            builder.orderBy("time", false);
            builder.limit(Long.valueOf(historyCount));
            historyList = builder.query();
        }
        catch (Exception e)
        {}
        return historyList;
    }

    /**
     * Handles three ids: the city label, the retry button and a list row; any other id is ignored.
     */
    @Override
    public void clickView(View v)
    {
        switch (v.getId())
        {
            // 选中的城市标签
            case R.id.city_name:
                // The location text view carries its entity as a tag from fillLocation. With a
                // null tag nothing is selected or saved, but the activity below still finishes.
                ItemsDetailEntity item = (ItemsDetailEntity) v.getTag();
                if (null != item)
                {
                    onCitySelected(item.cid, item.cname);
                    saveHistory(cityType, item);
                }
                // Finishing here applies the slide-out-up animation whether or not onCitySelected
                // already called finish.
                mContext.finish();
                mContext.overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
                break;
            // 重新加载
            case R.id.retry_load:
                showOnlyView(v_loading);
                requestData();
                break;
            case R.id.item:
                // Inland province rows and foreign country rows both use the id item. An inland
                // row carries its ItemsEntity as the plain tag and no second tag, so country is
                // null. A country row carries only tag_second, so province is null.
                ItemsEntity provinceEntity = (ItemsEntity) v.getTag();
                ItemsDetailEntity countryEntity = (ItemsDetailEntity) v.getTag(R.id.tag_second);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("province", provinceEntity);
                bundle.putParcelable("country", countryEntity);
                bundle.putString("type", cityType);
                intent.putExtras(bundle);
                // Request code 79 is the one onActivityResult accepts; the chosen city comes back
                // under the "city" extra.
                goActionPage("telnetor://city_detail", intent, 79);
                mContext.overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
                break;

        }
    }

    /**
     * Screen width is measured once and handed to both label layouts; location is filled first,
     * then history, then hot cities, all inside the new header.
     */
    public void addHeaderViews(CityEntity cityEntity)
    {
        int mScreenWidth = ViewUtils.getScreenWidth(mContext);
        headerView = inflater.inflate(R.layout.header_city, null);
        ((ListView) refreshView.getRefreshableView()).addHeaderView(headerView);
        fillLocation(cityEntity);
        fillHistoryLabels(cityType, mScreenWidth);
        fillHotCities(cityEntity, cityType, mScreenWidth);

    }

    /**
     * Opens the home screen through its URI with ACTION_VIEW, then closes the hosting activity.
     */
    public final void goHome()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://home"));
        startActivity(intent);
        mContext.finish();
    }

    /**
     * Pull-to-refresh is turned off, so the list loads only through requestData. Only the DAO
     * matching the type is opened; the other stays null until saveHistory opens it.
     */
    public final void initDataSource()
    {
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        source = getArguments().getString("source");
        cityType = getArguments().getString("type");
        if (TextUtils.equals(cityType, "inland"))
        {
            // 国内历史记录
            initInlandDao(CityTable.class);
        }
        else
        {
            // 国外历史记录
            initForeignDao(CountryTable.class);
        }
    }

    /** 填充历史label */
    public final void fillHistoryLabels(String cityType, final int screenWidth)
    {
        // The history block is hidden when the query yields null or no rows.
        LinearLayout historyFrom = (LinearLayout) ViewUtils.findView(headerView, R.id.history_city_from);
        if (TextUtils.equals(cityType, "inland"))
        {
            List historyList = queryInlandHistory();
            if (null == historyList || historyList.isEmpty())
            {
                historyFrom.setVisibility(View.GONE);
            }
            else
            {
                historyFrom.setVisibility(View.VISIBLE);
                List<ItemsDetailEntity> lable = new ArrayList<ItemsDetailEntity>();
                ItemsDetailEntity i = null;
                MutipleLabelLayout historyLayout = (MutipleLabelLayout) ViewUtils.findView(headerView, R.id.history_city_list);
                // Each stored row becomes a label entity carrying only its name and cid.
                for (int j = 0, size = historyList.size(); j < size; j++)
                {

                    i = new ItemsDetailEntity();
                    i.cname = ((CityTable) historyList.get(j)).getName();
                    i.cid = (((CityTable) historyList.get(j)).getCid());
                    lable.add(i);
                }
                // Labels are added only to an empty layout, so a header whose layout already has
                // children is not filled a second time.
                if (historyLayout.getChildCount() == 0 && lable.size() > 0)
                {
                    historyLayout.setWidth(screenWidth);
                    historyLayout.setClickListener(this);
                    historyLayout.addItemTags(lable);
                }
            }
        }
        else
        {
            // Foreign mirror of the inland branch, reading CountryTable rows instead.
            List historyList = queryForeignHistory();
            if (null == historyList || historyList.isEmpty())
            {
                historyFrom.setVisibility(View.GONE);
            }
            else
            {
                historyFrom.setVisibility(View.VISIBLE);
                List<ItemsDetailEntity> lable = new ArrayList<ItemsDetailEntity>();
                ItemsDetailEntity i = null;
                MutipleLabelLayout historyLayout = (MutipleLabelLayout) ViewUtils.findView(headerView, R.id.history_city_list);
                for (int j = 0, size = historyList.size(); j < size; j++)
                {

                    i = new ItemsDetailEntity();
                    i.cname = ((CountryTable) historyList.get(j)).getName();
                    i.cid = (((CountryTable) historyList.get(j)).getCid());
                    lable.add(i);
                }
                if (historyLayout.getChildCount() == 0 && lable.size() > 0)
                {
                    historyLayout.setWidth(screenWidth);
                    historyLayout.setClickListener(this);
                    historyLayout.addItemTags(lable);
                }
            }
        }
    }

    /** 填充所在城市 */
    public final void fillLocation(CityEntity cityEntity)
    {
        // The location entity itself is the tag, and clickView casts it back to ItemsDetailEntity;
        // with no location the whole block is hidden.
        LinearLayout selectCity = (LinearLayout) ViewUtils.findView(headerView, R.id.location_city_from);
        if (cityEntity.location != null)
        {
            selectCity.setVisibility(View.VISIBLE);
            TextView text = (TextView) ViewUtils.findView(headerView, R.id.city_name);
            text.setText(cityEntity.location.cname);
            text.setTag(cityEntity.location);
            text.setOnClickListener(this);
        }
        else
        {
            selectCity.setVisibility(View.GONE);
        }
    }

    /** 填充热门城市 */
    public final void fillHotCities(CityEntity cityEntity, String cityType, int screenWidth)
    {
        // The section is shown whenever the matching inland or foreign block exists. If that
        // block's hotCityList is null or empty, the section stays visible with no labels added.
        LinearLayout hotCityFrom = (LinearLayout) ViewUtils.findView(headerView, R.id.hot_city_from);
        MutipleLabelLayout hotCitiesLayout = (MutipleLabelLayout) ViewUtils.findView(headerView, R.id.hot_city_list);
        List<ItemsDetailEntity> citys = new ArrayList<ItemsDetailEntity>();
        if (TextUtils.equals(cityType, "inland"))// 国内的
        {
            if (null != cityEntity.inland)
            {
                hotCityFrom.setVisibility(View.VISIBLE);
                citys = cityEntity.inland.hotCityList;
            }
            else
            {
                hotCityFrom.setVisibility(View.GONE);
            }
        }
        else
        {// 国外的
            if (null != cityEntity.foreign)
            {
                hotCityFrom.setVisibility(View.VISIBLE);
                citys = cityEntity.foreign.hotCityList;
            }
            else
            {
                hotCityFrom.setVisibility(View.GONE);
            }
        }
        // As with history, labels go only into an empty layout.
        if (hotCitiesLayout.getChildCount() == 0 && citys != null && citys.size() > 0)
        {
            hotCitiesLayout.setWidth(screenWidth); // 默认屏幕宽度
            hotCitiesLayout.setClickListener(this);
            hotCitiesLayout.addItemTags(citys);
        }
    }

    /**
     * 城市被选择了
     * 
     * @param cid
     * @param cityName
     */
    public void onCitySelected(String cid, String cityName)
    {
        // A null or empty source sets the app-wide city prefs and goes home; cityEnName receives
        // the same cityName value. Each named source below either returns a result or starts a
        // page. For an unknown source nothing happens here: clickView still finishes afterwards,
        // but onActivityResult does not.
        if (TextUtils.isEmpty(source))
        {
            PrefsUtils.putString(mContext, "cityId", cid, null);
            PrefsUtils.putString(mContext, "cityName", cityName, null);
            PrefsUtils.putString(mContext, "cityEnName", cityName, null);
            goHome();
            mContext.finish();
        }
        else if ("userinfo".equals(source))
        {
            // The caller gets the name and id back as extras.
            Intent intent = new Intent();
            intent.putExtra("cityName", cityName);
            intent.putExtra("cityId", cid);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
        else if ("search_shop".equals(source))
        {
            // Unlike the other result branches, this one also returns cityType.
            Intent intent = new Intent();
            intent.putExtra("cityId", cid);
            intent.putExtra("cityName", cityName);
            intent.putExtra("cityType", cityType);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
        else if ("apply_author".equals(source))
        {
            // Returns the id and name like userinfo, in the opposite put order, which has no
            // effect on the extras.
            Intent intent = new Intent();
            intent.putExtra("cityId", cid);
            intent.putExtra("cityName", cityName);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
        // 搜索
        else if (TextUtils.equals("search", source))
        {
            // The search page receives the id under the lowercase key "cityid", not "cityId".
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://searchList"));
            intent.putExtra("cityid", cid);
            startActivity(intent);
            mContext.finish();
        }
        else if ("niceCity".equals(source))
        {
            // Here the city goes into the prefs, and the returned intent carries no extras.
            Intent intent = new Intent();
            PrefsUtils.putString(mContext, "cityId", cid, null);
            PrefsUtils.putString(mContext, "cityName", cityName, null);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
        // 首页选择城市跳转
        else if (TextUtils.equals("indexcity", source))
        {
            // The prefs, broadcast and result change only for a new city. With stored cityId "12"
            // and cid "12", nothing is written or sent and no result is set; the activity just
            // finishes.
            if (!TextUtils.equals(PrefsUtils.getString(mContext, "cityId", "", null), cid))
            {
                Intent intent = new Intent();
                PrefsUtils.putString(mContext, "cityId", cid, null);
                PrefsUtils.putString(mContext, "cityName", cityName, null);
                // Other screens can listen for "com.telnetor.change.city" to react to the new city
                // stored in prefs just above.
                mContext.sendBroadcast(new Intent("com.telnetor.change.city"));
                mContext.setResult(Activity.RESULT_OK, intent);
            }
            mContext.finish();
        }
        else if ("selectCity".equals(source))
        {
            // Same extras as userinfo, returned for the selectCity source.
            Intent intent = new Intent();
            intent.putExtra("cityName", cityName);
            intent.putExtra("cityId", cid);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }

    }

    /** 保存城市历史 */
    public void saveHistory(String cityType, ItemsDetailEntity item)
    {
        // The DAO is opened lazily when initDataSource did not open it for this type. The saved
        // "time" is the current millis, which the history queries sort on, so the latest pick
        // shows first among the three.
        if (TextUtils.equals(cityType, "inland"))
        {
            // 国内
            if (null == inlandDao)
            {
                initInlandDao(CityTable.class);
            }
            if (null != inlandDao && null != item)
            {
                // Type and field are fixed strings; name and value both take cname.
                cityTable.setTime(System.currentTimeMillis());
                cityTable.setType("input_keyword_suggest");
                cityTable.setField("keyword");
                cityTable.setName(item.cname);
                cityTable.setCid(item.cid);
                cityTable.setValue(item.cname);
                inlandDao.createOrUpdate(cityTable);
            }
        }
        else
        {
            // 国外
            if (null == foreignDao)
            {
                initInlandDao(CountryTable.class);
            }
            if (null != foreignDao)
            {
                countryTable.setTime(System.currentTimeMillis());
                countryTable.setType("input_keyword_suggest");
                countryTable.setField("keyword");
                countryTable.setName(item.cname);
                countryTable.setValue(item.cname);
                countryTable.setCid(item.cid);
                foreignDao.createOrUpdate(countryTable);
            }
        }
    }

    /**
     * Rows handle their own clicks through listeners set in bindItem, so list item clicks are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // do nothing

    }

    /**
     * Only an OK result for request 79 is handled, and data is used without a null check. The type
     * saved to history comes from the result extras, not from this fragment's cityType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 79)
        {
            Bundle city = data.getExtras();
            ItemsDetailEntity item = (ItemsDetailEntity) city.getParcelable("city");
            String cityType = city.getString("type");
            if (null != item)
            {
                onCitySelected(item.cid, item.cname);
                saveHistory(cityType, item);
            }

        }
    }

    /** 供内部适配器取得宿主Activity */
    public static BaseActivity getHostActivity(CitylistFragment fragment)
    {
        return fragment.mContext;
    }

    /**
     * Layout used by the base class to build the root view.
     */
    @Override
    public int getLayout()
    {
        return R.layout.frag_citylist;
    }

    /**
     * super runs first so the base views, refreshView among them, exist before initDataSource uses
     * them.
     */
    @Override
    public void initView(View rootView)
    {
        // 传递数据
        super.initView(rootView);
        source = getArguments().getString("source");
        cityType = getArguments().getString("type");
        initDataSource();
    }

    /**
     * The adapter is created here, before any load result adds items to it.
     */
    @Override
    public void setupViews()
    {
        adapter = new CityAdapter(mContext);

    }

    /**
     * Each item is an ItemsEntity. Inland rows show a province name, and foreign rows show a
     * continent with nested country rows built on each bind.
     */
    public class CityAdapter extends BaseItemAdapter
    {

        public CityAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Standard holder reuse: a new row is inflated only when no recycled view is offered,
            // and its holder rides in the view's tag.
            ViewHolder holder = null;
            if (null == convertView)
            {
                convertView = layoutInflater.inflate(R.layout.item_citylist, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            ItemsEntity entity = (ItemsEntity) getItem(position);
            bindItem(holder, entity);
            return convertView;
        }

        public final void bindItem(ViewHolder holder, ItemsEntity entity)
        {
            // An inland row carries its entity as a tag so clickView's item case can read it as
            // the province.
            if (TextUtils.equals(cityType, "inland"))
            {
                holder.foreignLayout.setVisibility(View.GONE);
                holder.inlandLayout.setVisibility(View.VISIBLE);
                holder.provinceName.setText(entity.province);
                holder.inlandLayout.setTag(entity);
                holder.inlandLayout.setOnClickListener(CitylistFragment.this);
            }
            else
            {
                holder.inlandLayout.setVisibility(View.GONE);
                holder.foreignLayout.setVisibility(View.VISIBLE);
                holder.continentName.setText(entity.continentName);
                List<ItemsDetailEntity> itemEntities = entity.items;
                // A recycled row still holds the previous continent's countries, so it is emptied
                // first; without this step, rows would pile up on each bind.
                holder.itemsContainer.removeAllViews();
                if (null != itemEntities)
                {
                    int size = itemEntities.size();
                    for (int i = 0; i < size; i++)
                    {
                        View v = layoutInflater.inflate(R.layout.item_span_citylist, null);
                        RelativeLayout item = (RelativeLayout) ViewUtils.findView(v, R.id.item);
                        TextView countryName = (TextView) ViewUtils.findView(v, R.id.country_name);
                        // Each country row is 50 dp tall, converted to pixels through
                        // ViewUtils.dip2px with the host activity.
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(
                                getHostActivity(CitylistFragment.this), 50.0F));
                        item.setLayoutParams(lp);
                        // Only the second tag is set, so clickView sees a null province and this
                        // country entity.
                        item.setTag(R.id.tag_second, entity.items.get(i));
                        item.setOnClickListener(CitylistFragment.this);
                        countryName.setText(entity.items.get(i).countryName);
                        holder.itemsContainer.addView(v);
                    }
                }

            }
        }

        /**
         * Looks up both row variants in one layout; the inland row and its name use the same ids,
         * item and country_name, as the country rows.
         */
        public class ViewHolder
        {
            public RelativeLayout inlandLayout;
            public RelativeLayout foreignLayout;
            public TextView provinceName;
            public TextView continentName;
            public LinearLayout itemsContainer;

            public ViewHolder(View root)
            {
                this.inlandLayout = (RelativeLayout) ViewUtils.findView(root, R.id.item);
                this.foreignLayout = (RelativeLayout) ViewUtils.findView(root, R.id.international_item);
                this.provinceName = (TextView) ViewUtils.findView(root, R.id.country_name);
                this.continentName = (TextView) ViewUtils.findView(root, R.id.continent_name);
                this.itemsContainer = (LinearLayout) ViewUtils.findView(root, R.id.countries);
            }
        }
    }

}

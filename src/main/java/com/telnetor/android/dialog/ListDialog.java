/*
 * Lets the user choose which albums a piece of content belongs to, and create new albums, inside a
 * fixed 320x460dp dialog. setupView reads the ids from the arguments and the bundle, requests the
 * user's albums, and builds a RecyclerView whose header holds the new-album button; each tap on a
 * row toggles an AlbumUpdateBean in selectedUpdates. A second mode, switched by updateMode, shows
 * a name input whose confirm creates an album locally once the server accepts the name. The bottom
 * bar carries selectedUpdates as its tag and reports to the inherited onClickListener, so that
 * listener receives the pending changes.
 */
package com.telnetor.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.album.bean.AlbumBean;
import com.telnetor.android.ui.bean.AlbumNameBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"deprecation", "unchecked"})
public class ListDialog extends BaseDialogFragment implements View.OnClickListener {
    public TextView subtitleView;
    public TextView tipView;
    public View bottomBar;
    // Holds the pending changes, one AlbumUpdateBean per touched album; the same list object is
    // tagged on bottomBar, so later edits are visible through that tag.
    public List selectedUpdates = new ArrayList();
    public UserService userService;
    // Backs the adapter: loaded albums are appended, and created ones are inserted at index 0.
    public ArrayList albumList = new ArrayList();
    public TelnetorAdapter adapter;
    public RecyclerView recyclerView;
    public View headerView;
    public View searchPanel;
    public View defaultPanel;
    public View newAlbumButton;
    public Animation enterDefaultAnim;
    public Animation exitDefaultAnim;
    public Animation enterSearchAnim;
    public Animation exitSearchAnim;
    public String contentId;
    public String contentType;
    public EditText searchInput;
    public ImageView clearButton;
    public View cancelButton;
    public TextView titleView;
    public ArrayList placeIds;
    public boolean isArticle;

    // Asks the server whether title is free through albumCheckName, sending only the non-empty
    // fields; a failure does nothing.
    public final void createAlbum(final String title) {
        HashMap paramMap = new HashMap();
        if (!TextUtils.isEmpty(title)) {
            paramMap.put("title", title);
        }

        if (!TextUtils.isEmpty(contentId)) {
            paramMap.put("contentId", contentId);
        }

        if (!TextUtils.isEmpty(contentType)) {
            paramMap.put("contentType", contentType);
        }
        HttpUtil.request(this, userService.albumCheckName(paramMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode code) {

            }

            @Override
            public void onSuccess(Object result) {
                handleCheckResult((AlbumNameBean) result);
            }

            public void handleCheckResult(AlbumNameBean result) {
                // The keyboard is hidden on every success response, before the result is checked.
                hideBorad();
                if (result != null) {
                    // When the name is free, the album is added locally as already selected with
                    // one place, and a type 1 update goes straight into selectedUpdates; no album
                    // id is set here.
                    if (result.result) {
                        AlbumBean albumBean = new AlbumBean();
                        albumBean.title = title;
                        albumBean.image = result.image;
                        albumBean.placeCount = 1;
                        albumBean.selected = true;
                        AlbumUpdateBean updateBean = new AlbumUpdateBean();
                        updateBean.type = 1;
                        updateBean.title = albumBean.title;
                        updateBean.contentId = contentId;
                        updateBean.contentType = contentType;
                        albumBean.updateBean = updateBean;
                        selectedUpdates.add(updateBean);
                        albumList.add(0, albumBean);
                        // The header takes the first adapter positions, so data index 0 shows at
                        // getHeaderLayoutCount(); with one header that is position 1.
                        adapter.notifyItemInserted(adapter.getHeaderLayoutCount());
                        recyclerView.smoothScrollToPosition(0);
                        // Edit mode is left only on success; a taken name keeps the input open and
                        // shows a toast.
                        updateMode(false);
                    } else {
                        ToastUtils.showToast("采集单名称已存在");
                    }
                }
            }
        });

    }

    // Sends each place id under an indexed key, so ids a and b become placeIds[0] and placeIds[1];
    // contentId and contentType are added only when non-empty.
    public final void loadAlbums(List placeIds, String contentId, String contentType) {
        HashMap paramMap = new HashMap();
        if (placeIds != null) {
            for (int i = 0; i < placeIds.size(); i++) {
                paramMap.put("placeIds[" + i + "" + "]", placeIds.get(i));
            }
        }

        if (!TextUtils.isEmpty(contentId)) {
            paramMap.put("contentId", contentId);
        }

        if (!TextUtils.isEmpty(contentType)) {
            paramMap.put("contentType", contentType);
        }

        // handleAlbums uses albumList and adapter, and setupView assigns adapter only after it has
        // called this method.
        HttpUtil.request(this, userService.albumUserAlbums(paramMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode code) {

            }

            @Override
            public void onSuccess(Object result) {
                handleAlbums((UserCollections) result);
            }

            public void handleAlbums(UserCollections result) {
                if (result != null) {
                    if (result.result != null && !result.result.isEmpty()) {
                        // Results are appended, so calling this twice lists the albums twice; an
                        // empty result still pushes the current list to the adapter.
                        albumList.addAll(result.result);
                    }
                    adapter.setItems(albumList);
                }
            }
        });
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // placeIds and the article flag come from the fragment arguments, while contentId and
        // contentType come from the savedInstanceState bundle.
        Bundle arguments = getArguments();
        userService = RetrofitUtil.createService(UserService.class);
        placeIds = arguments.getStringArrayList("placeIds");
        isArticle = arguments.getBoolean("article", false);
        contentId = savedInstanceState.getString("contentId");
        contentType = savedInstanceState.getString("contentType");
        enterDefaultAnim = AnimationUtils.loadAnimation(activity, R.anim.select_cancel_enter);
        enterSearchAnim = AnimationUtils.loadAnimation(activity, R.anim.select_search_enter);
        exitDefaultAnim = AnimationUtils.loadAnimation(activity, R.anim.select_cancel_leave);
        exitSearchAnim = AnimationUtils.loadAnimation(activity, R.anim.select_search_leave);

        // The title id comes from a different R class than the other views.
        titleView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuichat.R.id.dialog_title);
        bottomBar = ViewUtils.findView(view, R.id.bottom_bar);
        tipView = ViewUtils.findView(view, R.id.tip_button);
        subtitleView = ViewUtils.findView(view, R.id.subtitle_button);
        // Travel and article content get the tip view, a 110dp bottom bar and a 15dp subtitle top
        // margin; bindAlbum checks the same two types to lock collected rows.
        if (TextUtils.equals("travel", contentType) || TextUtils.equals("article", contentType)) {
            tipView.setVisibility(View.VISIBLE);
            bottomBar.getLayoutParams().height = ViewUtils.dip2px(activity, 110);
            ((FrameLayout.LayoutParams) subtitleView.getLayoutParams()).topMargin = ViewUtils.dip2px(activity, 15);
        }

        loadAlbums(placeIds, contentId, contentType);
        recyclerView = ViewUtils.findView(view, R.id.recycler_view);
        searchPanel = ViewUtils.findView(view, R.id.layout_search_panel);
        defaultPanel = ViewUtils.findView(view, R.id.layout_default_panel);
        searchInput = ViewUtils.findView(view, R.id.et_alcum_name2);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The action icon serves as confirm while text is present and as cancel when the
                // field is empty.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setImageResource(R.drawable.creat_album_confirm);
                } else {
                    clearButton.setImageResource(R.drawable.creat_album_cancel);
                }
            }
        });
        cancelButton = ViewUtils.findView(view, R.id.cancel_search);
        cancelButton.setOnClickListener(this);
        // Inflated against the dialog root without being attached, so it takes layout params from
        // that parent and is added only through addHeaderView.
        headerView = inflater.inflate(R.layout.album_dialog_header_view, (ViewGroup) view, false);

        newAlbumButton = ViewUtils.findView(headerView, R.id.new_album_button);
        adapter = new TelnetorAdapter(R.layout.album_list_item, albumList) {
            public void bindAlbum(BaseViewHolder helper, AlbumBean item) {
                if (item != null) {
                    // listPosition records the adapter position, which includes the header offset.
                    item.listPosition = helper.getAdapterPosition();
                    ImageView imageView = helper.getView(R.id.album_cover_image);
                    TextView textView = helper.getView(R.id.album_title_view);
                    RelativeLayout selectLayout = helper.getView(R.id.select_button);
                    ImageView selectedButton = helper.getView(R.id.select_icon);
                    ImageView collectedImage = helper.getView(R.id.collected_icon);
                    TextView countView = helper.getView(R.id.album_count_view);
                    // Shows three places as x3, and leaves the count blank for zero or less.
                    if (item.placeCount > 0) {
                        countView.setText("x" + item.placeCount);
                    } else {
                        countView.setText("");
                    }

                    // collectedStatus 1 shows the star icon, 2 shows the mark icon, and any other
                    // value hides the badge.
                    if (item.collectedStatus == 1) {
                        collectedImage.setImageResource(R.drawable.album_horizontal_selected_star);
                        collectedImage.setVisibility(View.VISIBLE);
                    } else if (item.collectedStatus == 2) {
                        collectedImage.setVisibility(View.VISIBLE);
                        collectedImage.setImageResource(R.drawable.album_icon_mark);
                    } else {
                        collectedImage.setVisibility(View.GONE);
                    }

                    // Selection takes priority over collection; a collected but unselected row is
                    // disabled with the light icon for travel and article content, and shown as
                    // selected otherwise.
                    if (item.selected) {
                        selectLayout.setEnabled(true);
                        selectedButton.setImageResource(R.drawable.album_icon_selected);
                    } else if (item.isCollected) {
                        if (TextUtils.equals("travel", contentType) || TextUtils.equals("article", contentType)) {
                            selectLayout.setEnabled(false);
                            selectedButton.setImageResource(R.drawable.album_icon_light_selected);
                        } else {
                            selectLayout.setEnabled(true);
                            selectedButton.setImageResource(R.drawable.album_icon_selected);
                        }
                    } else {
                        selectLayout.setEnabled(true);
                        selectedButton.setImageResource(R.drawable.album_icon_normal);
                    }
                    // The select layout carries its AlbumBean as the tag so that onClick can read
                    // it back.
                    selectLayout.setOnClickListener(ListDialog.this);
                    selectLayout.setTag(item);
                    // An empty title leaves the text view unchanged.
                    if (!TextUtils.isEmpty(item.title)) {
                        ViewUtils.setText(textView, item.title);
                    }

                    if (!TextUtils.isEmpty(item.image)) {
                        ImageLoader.displayImage(activity, item.image, imageView);
                    } else {
                        imageView.setImageResource(R.drawable.telnetor_icon);
                    }
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Casts each item to AlbumBean, so albumList must hold only AlbumBean objects.
                bindAlbum((BaseViewHolder) holder, (AlbumBean) item);
            }
        };

        adapter.addHeaderView(headerView);
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        clearButton = ViewUtils.findView(view, R.id.iv_select_btn2);

        // The bottom bar is wired only when the inherited onClickListener is non-null.
        if (onClickListener != null) {
            bottomBar.setTag(selectedUpdates);
            bottomBar.setOnClickListener(onClickListener);
        }
        newAlbumButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public int getDialogId() {
        return R.layout.album_dialog;
    }

    @Override
    public int getDialogTheme() {
        return R.style.loadingdialog_style_base;
    }

    @Override
    public int getDialogWidth() {
        // Fixed dip sizes are converted to pixels for the current density.
        return ViewUtils.dip2px(activity, 320);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.dip2px(activity, 460);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_button:
                AlbumBean albumBean = (AlbumBean) v.getTag();
                if (albumBean != null) {
                    // On the first tap an update bean is built and selected is seeded from
                    // isCollected, so a collected album starts out as selected.
                    if (albumBean.updateBean == null) {
                        albumBean.selected = albumBean.isCollected;
                        albumBean.updateBean = new AlbumUpdateBean();
                        albumBean.updateBean.albumId = albumBean.albumId;
                        albumBean.updateBean.contentId = contentId;
                        albumBean.updateBean.contentType = contentType;
                    }
                    // Type 1 marks a newly created album and is never overwritten; otherwise a
                    // currently selected album gets type 3 and an unselected one gets type 2,
                    // decided before selected is flipped below.
                    if (albumBean.selected) {
                        if (albumBean.updateBean.type != 1) {
                            albumBean.updateBean.type = 3;
                        }
                    } else {
                        if (albumBean.updateBean.type != 1) {
                            albumBean.updateBean.type = 2;
                        }
                    }
                    // Each tap toggles membership whatever the type. Example: a collected album's
                    // first tap sets type 3, adds the bean and ends unselected; the next tap sets
                    // type 2, removes the bean and ends selected.
                    if(!selectedUpdates.contains(albumBean.updateBean)){
                        selectedUpdates.add(albumBean.updateBean);
                    }else{
                        selectedUpdates.remove(albumBean.updateBean);
                    }
                    // isCollected is cleared after the first tap, so bindAlbum no longer shows the
                    // locked light state and later taps only flip selected.
                    albumBean.isCollected = false;
                    albumBean.selected = !albumBean.selected;
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.cancel_search:
                hideBorad();
                updateMode(false);
                break;

            case R.id.new_album_button:
                updateMode(true);
                break;
            // In search mode this button confirms a non-empty name and does nothing for an empty
            // one; in the default mode it closes the dialog.
            case R.id.iv_select_btn2:
                if (searchPanel.isShown()) {
                    String albumName = ViewUtils.getText(searchInput);
                    if (!TextUtils.isEmpty(albumName)) {
                        createAlbum(albumName);
                    }
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    // Hides the soft keyboard only while searchInput is attached to a window; any exception is
    // printed and swallowed.
    public void hideBorad() {
        try {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  // 隐藏软键盘
            if (searchInput.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);/**隐藏软键盘 **/
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    // true switches to the name-input panel with a cleared field, and false switches back to the
    // album list; the title and the action icon follow the mode.
    public final void updateMode(boolean editMode) {
        if (editMode) {
            titleView.setText(R.string.album_title);
            clearButton.setImageResource(R.drawable.creat_album_cancel);
            defaultPanel.setVisibility(View.GONE);
            // Clearing the text fires afterTextChanged, which sets the same cancel icon as the
            // line above.
            searchInput.setText("");
            searchInput.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
            // Enter animations start after the visibility changes, while exit animations start
            // before the panels are hidden below.
            defaultPanel.startAnimation(enterDefaultAnim);
            searchPanel.startAnimation(enterSearchAnim);
        } else {
            searchPanel.startAnimation(exitSearchAnim);
            defaultPanel.startAnimation(exitDefaultAnim);
            defaultPanel.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.GONE);
            searchInput.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            titleView.setText(R.string.select_album);
            clearButton.setImageResource(R.drawable.guide_close);
        }
    }

}

/*
 * Shows a user's profile page. It reads the author name and id from the launch parameters, shows a
 * loading view, and posts them to the user-properties endpoint. A good reply is stored in
 * userProperty and handed to the handler, which fills the header, waits for the header's first
 * layout, and then builds a two-tab pager of list fragments. Scroll events from the visible list
 * slide the header up to a fixed limit. The follow button and the group icon send their own
 * requests and update the stored profile and the UI in place. userProperty must be loaded before
 * the pager adapter is built, because the adapter reads counts and the id from it.
 */
package com.telnetor.android.biz.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.telnetor.android.util.ViewPropertyHelper;
import com.telnetor.android.ui.index.fragment.IndexScrollListener;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.biz.model.ChildBean;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.biz.my.bean.UserPropertyEntity;
import com.telnetor.android.biz.my.fragment.GridListFragment;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the page-change listener for the tab strip and as the scroll listener the list fragments
 * report to, so header movement is driven from here.
 */
public class UserCenterActivity extends BaseActivity implements OnPageChangeListener, IndexScrollListener {

	protected CircleImageView avatarView;
	/**
	 * Holds the content, loading and failed views, filled in setupContent; showStateView hides all
	 * of them and shows one.
	 */
	protected ArrayList<View> stateViews3;
	private Button followButton, retryButton4;
	private View headerView, loadingView, failedView, contentView3;
	View titleDivider, groupFollowLayout;
	private MutipleLabelLayout badgesLayout;// 名称后边的徽章布局
	private RelativeLayout navBar;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	/**
	 * Set once the header has been laid out, by initTabsAndPager; scrollRange is the header height
	 * minus the bar height, and minTranslation is the lowest header translation onScroll allows.
	 */
	private int headerHeight, scrollRange, minTranslation;
	private UserCenterPagerAdapter pagerAdapter;
	/**
	 * followState is "0" when not following and "1" when following; it is sent as the type of the
	 * follow request and flipped only when that request succeeds.
	 */
	private String authorName, authorId, followState = "0";
	private HttpResultDialog messageDialog;
	/**
	 * Set in setupContent by comparing the logged-in nickname with the authorName parameter, then
	 * set again in updateUI against the loaded nickname.
	 */
	protected boolean isMyself = false;
	private UserInfoBean currentUser;// 当前登陆用户

	@Override
	public int getLayoutId() {
		return R.layout.new_user_center_layout;
	}

	/**
	 * Estimates how far a list has scrolled from its first visible child: pos is the first visible
	 * position minus one, and a full headerHeight is added once pos reaches 1. Example with first
	 * visible 3, child top -50, child height 200 and headerHeight 600: pos 2, so page 0 gives
	 * 50+400+600=1050, and any other page counts half the rows, 600+50+200=850. First visible 0
	 * gives pos -1, which subtracts one child height.
	 */
	public int computeScrollY(AbsListView view, int position) {
		View c = null;
		int pos = 0, top = 0, scrollY = 0;
		try {
			c = view.getChildAt(0);
			if (c == null) {
				// A list with no children reports 0, which leaves the header untranslated.
				return scrollY;
			}
			pos = view.getFirstVisiblePosition() - 1;
			top = c.getTop();
			if (pos >= 1) {
				scrollY = headerHeight;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int fullScrollY = -top + c.getHeight() * pos + scrollY;

		if (position > 0) {
			scrollY = (int) (scrollY + (-top + pos / 2.0f * c.getHeight()));
		} else {
			scrollY = fullScrollY;
		}
		return scrollY;

	}

	/**
	 * Nothing happens here; header offsets are only pushed to the fragments, in onPageSelected.
	 */
	@Override
	public void onHeaderOffset(int headerOffset) {
	}

	@Override
	protected void showStateView(View stateView) {
		// A null view leaves every state view as it is.
		if (stateView != null) {
			for (View view : stateViews3) {
				view.setVisibility(View.GONE);
			}
			stateView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int position) {
		// Only the page currently shown moves the header, because offscreen fragments may also
		// report scrolls. Math.max clamps the value: with minTranslation -360, a scrollY of 1050
		// gives -360 and a scrollY of 100 gives -100.
		if (pager.getCurrentItem() == position) {
			int scrollY = computeScrollY(view, position);
			ViewPropertyHelper.setTranslationY(headerView,
					Math.max(-scrollY, minTranslation));
		}
	}

	@Override
	public void onInitComplete() {
	}

	/**
	 * Runs on first setup and from the retry button, so every load starts from the loading view.
	 */
	private void init() {
		showStateView(loadingView);
		initViews();
	}

	private UserPropertyEntity userProperty;

	/**
	 * Loads the profile. userId and authorName are sent only when they are non-empty.
	 */
	private void initViews() {
		String path = ApiEndpoints.userPropertiesPath;
		final String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
		AppStringRequest request = new AppStringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info("=====response===" + response);
						ResponseEntity<UserPropertyEntity> result = gson
								.fromJson(
										response,
										new TypeToken<ResponseEntity<UserPropertyEntity>>() {
										}.getType());
						// A reply that can't be parsed or has a code other than 200 shows the
						// failed view; a 200 reply with null data leaves the current state view
						// unchanged.
						if (result == null || result.code != 200) {
							showStateView(failedView);
						} else {
							UserPropertyEntity data = result.data;
							if (data != null) {
								userProperty = data;
								// Message 0 does the UI work: it shows the content, fills the
								// header and builds the tabs.
								handler.sendEmptyMessage(0);
							}
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showStateView(failedView);
					}
				});
		HashMap<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(authorId))
			map.put("userId", authorId);
		if (!TextUtils.isEmpty(authorName))
			map.put("authorName", authorName);
		Logger.info("=======map===" + map.toString());
		request.setParams(map);
		Logger.info("===url=====" + url);
		// cancelAll is called with the url as the tag before the new request is queued.
		requestQueue.cancelAll(url);
		requestQueue.add(request);
	}

	/**
	 * Message 0 follows a successful load; 3 and 4, sent from updateUI, show or hide the group
	 * icon and attach its click listener.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取属性成功(也就填充用户数据)
				showStateView(contentView3);
				updateUI();
				// The pager needs the real header height for the scroll limits and for the
				// fragments. The listener removes itself on its first call, so initTabsAndPager
				// runs once per registration.
				headerView.getViewTreeObserver().addOnGlobalLayoutListener(
						new OnGlobalLayoutListener() {
							@SuppressWarnings("deprecation")
							@SuppressLint("NewApi")
							public void onGlobalLayout() {
								headerView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								int heightHeader = headerView.getHeight();
								Logger.error("=====height===" + heightHeader);
								initTabsAndPager(heightHeader);
							}
						});

				break;
			case 3:
				ImageView groupView = (ImageView) ViewUtils.findViewInActivity(
						UserCenterActivity.this, R.id.user_group);
				groupView.setOnClickListener(UserCenterActivity.this);
				groupView.setVisibility(View.VISIBLE);
				break;
			case 4:
				((ImageView) ViewUtils.findViewInActivity(
						UserCenterActivity.this, R.id.user_group))
						.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	private ImGroupBean imGroup;

	private void joinGroup(ImGroupBean group) {

		String path = ApiEndpoints.joinGroupPath;
		final String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
		AppStringRequest request = new AppStringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info("=====response===" + response);
						ResponseEntity<String> result = gson.fromJson(
								response,
								new TypeToken<ResponseEntity<String>>() {
								}.getType());
						if (result != null && result.code != 200) {
							if (result.code == 302) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("telnetor://chat_group"));
								intent.putExtra("groupId", group.groupId);
								intent.putExtra("groupName", group.groupName);
								startActivity(intent);
							} else if (result.code == 301 || result.code == 303) {
								showMessageDialog(result.message);
							} else {
								ViewUtils.showToast(activity, result.message
										+ "");
							}
						} else {
							if (result != null && result.data != null) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("telnetor://chat_group"));
								intent.putExtra("groupId", group.groupId);
								intent.putExtra("groupName", group.groupName);
								startActivity(intent);
							}
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.info("===volleyError===" + volleyError);
						ViewUtils.showToast(activity, "加入失败");
					}
				});
		HashMap<String, String> map = new HashMap<>();
		map.put("groupId", group.groupId);
		Logger.info("=======map===" + map.toString());
		request.setParams(map);
		requestQueue.cancelAll(url);
		requestQueue.add(request);
	}

	/**
	 * Fills the header from userProperty and decides between follow controls and own-profile mode.
	 * isMyself is worked out again here from the loaded nickname.
	 */
	private void updateUI() {
		Logger.info("===updateUI===");
		getLoadingPopup().dismiss();
		if (userProperty != null) {
			updateFansText();
			isMyself = currentUser == null ? false : TextUtils.equals(
					currentUser.nickname, userProperty.nickname);

			String imageUrl = BitmapUtils.buildImageUrl(userProperty.icon,
					BitmapUtils.ImageSize.C300);
			avatarView.setImageUrl(imageUrl,
					ImageLoaderManager.getInstance().getDisplayOptions());
			Logger.info("=====isMyself===" + isMyself);
			// 名称
			TextView nameTv = (TextView) ViewUtils.findViewInActivity(this,
					R.id.user_name);
			if (!TextUtils.isEmpty(userProperty.nickname)) {
				nameTv.setText(userProperty.nickname);
				nameTv.setVisibility(View.VISIBLE);
			}
			Logger.error("======id=======" + userProperty.id);
			if (null != userProperty.badgeEntities
					&& userProperty.badgeEntities.size() > 0) {
				// authorId takes the loaded id only when badges exist; the badge click reads it to
				// open BadgeActivity.
				authorId = userProperty.id;
				ArrayList<String> urlList = new ArrayList<String>();
				int badgelistCount = userProperty.badgeEntities.size();
				for (int i = 0; i < badgelistCount; i++) {
					urlList.add(userProperty.badgeEntities.get(i).badgeUrl);
				}
				// measure(0,0) uses unspecified specs, so the avatar's natural width is known
				// before layout. Badges get the screen width minus the avatar and 60dp: for
				// example 1080 - (180 + 180) = 720px at density 3.
				avatarView.measure(0, 0);
				int width = ViewUtils.getScreenWidth(activity)
						- (avatarView.getMeasuredWidth() + ViewUtils.dpToPx(
								activity, 60.0f));
				badgesLayout.setWidth(width);
				badgesLayout.setMList(urlList);
				badgesLayout.layoutBadges();
			} else {
				badgesLayout.setVisibility(View.GONE);
			}
			String childStr = "";
			List<ChildBean> children = userProperty.childForms;
			if (null != children && !children.isEmpty()) {
				// With more than one child only the count is shown; a single child is shown with
				// sex and age.
				if (children.size() > 1) {
					childStr = children.size() + "个小孩";
				} else {
					ChildBean childBean = children.get(0);
					String sex = childBean.sex;
					String birth = childBean.bornDate;
					// Age is the number of days divided by 365. Two years or more shows floored
					// years (800 days gives 2.19, so 2岁); less shows truncated months (500 days
					// gives 1.37×12=16.4, so 16个月).
					long days = DateUtils.daysSince(birth);
					double year = (double) days / 365;
					if (year >= 2) {
						int age = (int) Math.floor(year);
						childStr = sex + "娃" + age + "岁";
					} else {
						int months = (int) (12 * year);
						childStr = sex + "娃" + months + "个月";
					}
				}
			}

			TextView introduce = (TextView) ViewUtils.findViewInActivity(this,
					R.id.user_introduce);
			introduce.setVisibility(View.VISIBLE);
			// A city gets the location icon and the child text after two spaces. With no city the
			// child text is shown alone, and with neither the view is hidden.
			if (!TextUtils.isEmpty(userProperty.city)) {
				String city = userProperty.city;
				if (!TextUtils.isEmpty(childStr)) {
					city = city + "  " + childStr;
				}
				introduce.setText(ViewUtils.appendRequiredMark(this, " " + city,
						R.drawable.user_location_icon, 0, introduce));
			} else {
				if (!TextUtils.isEmpty(childStr)) {
					introduce.setText(childStr);
				} else {
					introduce.setVisibility(View.GONE);
				}
			}

			// 个人介绍
			TextView introduceTv = (TextView) ViewUtils.findViewInActivity(
					this, R.id.user_introduce_text);
			if (!TextUtils.isEmpty(userProperty.introduction)) {
				// Carriage returns and line feeds are stripped so the signature shows as a single
				// line.
				introduceTv.setText(userProperty.introduction.replaceAll(
						"\r|\n", ""));
			} else {
				introduceTv.setText("TA的签名，即将如约而至。");
			}

			followButton = (Button) ViewUtils.findViewInActivity(this,
					R.id.user_follow);
			// On another user's page the group icon is shown or hidden through the handler, and
			// the follow button takes its state from hasFollowed. On the user's own page the whole
			// follow and group layout is hidden.
			if (!isMyself) {
				if (userProperty.imGroup != null) {
					imGroup = userProperty.imGroup;
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
				followButton.setVisibility(View.VISIBLE);
				if (!userProperty.hasFollowed) {
					followButton.setSelected(false);
					followButton.setText("+ 关注");
					followState = "0";
				} else {
					followButton.setSelected(true);
					followButton.setText("已关注");
					followState = "1";
				}
				followButton.setOnClickListener(this);
			} else {
				groupFollowLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Builds the counts line. Fans 5 and focus 3 give "5个粉丝，3个关注"; fans 5 and focus 0 give "5个粉丝";
	 * fans 0 always shows the focus count, even "0个关注".
	 */
	private void updateFansText() {
		// 更新粉丝数量和关注数量
		final TextView vipText = (TextView) ViewUtils.findViewInActivity(this,
				R.id.user_vip_layout_text);
		StringBuilder fanText = new StringBuilder();
		int[] nums = { userProperty.fansNum, userProperty.focusNum };
		if (userProperty.fansNum != 0) {
			fanText.append(userProperty.fansNum + "个粉丝");
			if (userProperty.focusNum != 0) {
				fanText.append("，" + userProperty.focusNum + "个关注");
			}
		} else {
			fanText.append(userProperty.focusNum + "个关注");
		}

		vipText.setText(fanText.toString());

	}

	/**
	 * A single-button dialog; only the OK button's id dismisses it.
	 */
	private void showMessageDialog(String message) {
		messageDialog = new HttpResultDialog();
		messageDialog.setCancelable(true);
		messageDialog.setShowDivider(true);
		messageDialog.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.http_result_ok:
					messageDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		Bundle args = new Bundle();
		args.putString("messageTag", message);
		String okTag = "确定";
		args.putString("okTag", okTag);
		showDialog(args, messageDialog);
	}

	/**
	 * Handles the retry, badge, follow and group views, which were given this activity as their
	 * click listener.
	 */
	@Override
	public void clickView(View view) {
		super.clickView(view);
		switch (view.getId()) {

		case R.id.retry_load:
			init();
			break;
		case R.id.badges_layout:
			try {
				if (authorId != null) {
					Intent intent = new Intent(activity,
							BadgeActivity.class);
					intent.putExtra("userId", authorId);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.user_follow:
			// 关注操作
			HashMap<String, String> eventParam = new HashMap<>();
			// The event is tracked with the follow state as it was before the toggle.
			eventParam.put("type", followState);
			trackEvent("ta_focus", eventParam);
			Logger.info("====((AccountService)getService(ACCOUNT_SERVICE)).hasLogin()=="
					+ ((AccountService) getService("account"))
							.hasLogin());
			// A user who isn't logged in is sent to the login link, and no request is made.
			if (!((AccountService) getService("account")).hasLogin()) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("telnetor://login"));
				startActivity(intent);
			} else {
				// Both branches send the current state as the type and disable the button; it is
				// enabled again only in the success or error callback, so a second tap can't send
				// another request meanwhile.
				if (TextUtils.equals("0", followState)) {
					toggleFocus(followState);
					followButton.setEnabled(false);
				} else {
					toggleFocus(followState);
					followButton.setEnabled(false);
				}
			}
			break;

		case R.id.user_group:
			// 加入组操作
			if (!((AccountService) getService("account")).hasLogin()) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("telnetor://login"));
				startActivity(intent);
			} else {
				if (imGroup != null)
					joinGroup(imGroup);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a follow or unfollow request to user/focusUser.html. On success the local state flips
	 * according to followState at reply time, and the fan count changes by one rather than being
	 * reloaded.
	 */
	private void toggleFocus(String type) {
		Logger.info("======type===" + followState);
		HashMap<String, String> map = new HashMap<>();
		map.put("authorName", authorName);
		map.put("type", type);
		RequestBuilder builder = RequestBuilder.create(this);
		builder.setResponseClass(Object.class)
				.setMethod(RequestBuilder.HttpMethod.POST)
				.setListener(new Listener<Object>() {
					@Override
					public void onResponse(Object result) {
						Logger.info("====result===" + result);
						if (TextUtils.equals("1", followState)) {
							userProperty.fansNum = userProperty.fansNum - 1;
							followButton.setText("+ 关注");
							userProperty.hasFollowed = false;
							followState = "0";
							updateFansText();
							followButton.setSelected(false);
						} else {
							userProperty.fansNum = userProperty.fansNum + 1;
							updateFansText();
							userProperty.hasFollowed = true;
							followButton.setText("已关注");
							followState = "1";
							followButton.setSelected(true);
						}
						followButton.setEnabled(true);
					}
				}).setErrorCallback(new GsonRequest.ErrorCallback() {
					@Override
					public void onError(VolleyError error) {
						// An ApiError with a code other than 200 shows its message; any other
						// error shows a generic network-error toast. The button is enabled again
						// in every case.
						if (error instanceof ApiError) {
							ApiError apiError = (ApiError) error;
							if (apiError.getCode() != 200) {
								ViewUtils.showToast(activity,
										error.getMessage());
							}
						} else {
							ViewUtils.showToast(activity, "网络错误");
						}
						followButton.setEnabled(true);
					}
				}).setParams(map).setPath("user/focusUser.html");
		GsonRequest request = builder.build();
		requestQueue.add(request);
	}

	/**
	 * Header 600px with a 120px bar gives scrollRange 480 and minTranslation -360, so the header
	 * can rise by at most 360px. The header height is passed into the adapter as its listType.
	 */
	private void initTabsAndPager(int height) {
		headerHeight = height;
		int barHeight = getResources().getDimensionPixelSize(
				R.dimen.bar_height);
		scrollRange = headerHeight - barHeight;
		minTranslation = -scrollRange + barHeight;

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setShouldExpand(true);
		tabStrip.setTabColorStateList(getResources().getColorStateList(
				R.color.deep_green_btn_color));
		tabStrip.setDividerColorResource(R.color.clear);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.text_size_normal));
		tabStrip.setIndicatorColorResource(R.color.index_buton_color_selected);
		tabStrip.setUnderlineColorResource(R.color.title_divider_color);
		tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(
				R.dimen.recommend_divider));
		pager = (ViewPager) findViewById(R.id.pager);
		// An offscreen limit of 4 is more than the two pages, so both fragments are kept alive.
		pager.setOffscreenPageLimit(4);
		pagerAdapter = new UserCenterPagerAdapter(getSupportFragmentManager(),
				headerHeight);
		pagerAdapter.setHeaderCallback(UserCenterActivity.this);
		pager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(this);

	}

	/**
	 * Two tabs whose titles show the travel and album counts from userProperty; the titles array's
	 * length fixes the page count at two.
	 */
	public class UserCenterPagerAdapter extends FragmentStatePagerAdapter {

		private SpannableString[] titles = new SpannableString[2];
		private IndexScrollListener headerCallback;
		/**
		 * Fragments by position, so onPageSelected can push the header offset to each one.
		 */
		private SparseArrayCompat<IndexScrollListener> fragments = new SparseArrayCompat<IndexScrollListener>();
		private int listType;

		public UserCenterPagerAdapter(FragmentManager fm, int listType) {
			super(fm);
			this.listType = listType;
			// Reading userProperty here is the reason the adapter can only be built after a
			// successful load.
			String playTitle = "玩法×" + userProperty.travelNum;
			String listTitle = "行程单×" + userProperty.albumNum;
			titles[0] = ViewUtils.setSize(playTitle, 16, 0, 2, 12);
			titles[1] = ViewUtils.setSize(listTitle, 16, 0, 3, 12);
		}

		public SparseArrayCompat<IndexScrollListener> getFragments() {
			return fragments;
		}

		public SpannableString getTitle(int position) {
			return titles[position];
		}

		public void setHeaderCallback(IndexScrollListener c) {
			headerCallback = c;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * Both positions build a GridListFragment with their own position, the header height, the
		 * loaded id and the author name. Each is registered and, when a callback is set, wired to
		 * report its scrolls back to the activity.
		 */
		@Override
		public Fragment getItem(int position) {
			PtrListFragment fragment;
			if (position == 0) {
				fragment = GridListFragment.newInstance(position, listType,
						userProperty.id, authorName);
				fragments.put(position, fragment);
				if (headerCallback != null) {
					fragment.setScrollListener(headerCallback);
				}
			} else {
				fragment = GridListFragment.newInstance(position, listType,
						userProperty.id, authorName);
				fragments.put(position, fragment);
				if (headerCallback != null) {
					fragment.setScrollListener(headerCallback);
				}
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			fragment.getTag();
			Logger.info("===Fragment===" + fragment + "=====position==="
					+ position);
			return super.instantiateItem(container, position);
		}

	}

	/**
	 * Reads the launch parameters and binds the header views. The three state views are registered
	 * before init, because init's first step iterates them.
	 */
	@Override
	public void setupContent() {
		authorName = getStringParamOrNull("authorName");
		authorId = getStringParamOrNull("authorId");
		TextView tvTitle = (TextView) ViewUtils.findViewInActivity(this,
				R.id.my_title);
		tvTitle.setText("个人主页");
		currentUser = CBKApplication.getInstance().getServiceManager()
				.getCurrentUser();
		isMyself = currentUser == null ? false : TextUtils.equals(
				currentUser.nickname, authorName);
		headerView = ViewUtils.findViewInActivity(this, R.id.header);
		badgesLayout = (MutipleLabelLayout) ViewUtils.findViewInActivity(this,
				R.id.badges_layout);
		badgesLayout.setOnClickListener(this);
		titleDivider = ViewUtils.findViewInActivity(this, R.id.title_divider);
		navBar = (RelativeLayout) ViewUtils.findViewInActivity(this,
				R.id.rl_nav_bar);
		avatarView = (CircleImageView) ViewUtils.findViewInActivity(this,
				R.id.user_image);

		stateViews3 = new ArrayList<View>();
		contentView3 = ViewUtils.findViewInActivity(this, R.id.content);
		loadingView = ViewUtils.findViewInActivity(this, R.id.loading_layout);
		failedView = ViewUtils.findViewInActivity(this, R.id.failed_layout);
		retryButton4 = (Button) ViewUtils.findViewInActivity(this,
				R.id.retry_load);
		retryButton4.setOnClickListener(this);
		stateViews3.add(contentView3);
		stateViews3.add(loadingView);
		stateViews3.add(failedView);
		groupFollowLayout = ViewUtils.findViewInActivity(this,
				R.id.user_group_follow_layout);
		init();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Reads the header's current translation and passes it to every registered fragment through
	 * onHeaderOffset.
	 */
	@Override
	public void onPageSelected(int position) {
		int heightHeader = (int) (ViewPropertyHelper
				.getTranslationY(headerView));
		SparseArrayCompat<IndexScrollListener> fragments = pagerAdapter
				.getFragments();
		for (int i = 0; i < fragments.size(); i++) {
			IndexScrollListener fragment = fragments.valueAt(i);
			Logger.info("======positon====i==="
					+ i + "======heightHeader===" + heightHeader);
			fragment.onHeaderOffset(heightHeader);
		}
	}

}

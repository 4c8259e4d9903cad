/*
 * Shows a paged pull-to-refresh list of followed users and lets each row follow or unfollow its
 * user. Before each load, hasNoMoreData builds the start and limit parameters and moves the
 * offset. onResponseString replaces the rows on a fresh load or appends them on pull-up, then sets
 * the pull mode and footer from the server's hasNext flag. onRequestError rolls the offset back,
 * and refreshHandler ends the refresh animation after a delay. Each follow button carries its
 * row's UserInfoBean as a tag; clickView reads it to send a follow or unfollow request, and
 * success flips both the bean and the button.
 */
package com.telnetor.android.biz.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FocusUserListFragment extends BaseListFragment<UserInfoBean> {

	/**
	 * Button of the latest follow click; followUser gets the button as a parameter, so its
	 * callbacks do not read this field.
	 */
	private Button selectedFollowButton;
	/**
	 * Holds only the last page received; the adapter holds every row shown.
	 */
	ArrayList<UserInfoBean> users = new ArrayList<>();

	/**
	 * Handler keyed by msg.what: 0 ends a pull-up that found nothing more; 1 and 2 show the
	 * content view and stop the spinner; 3 also refreshes the adapter. Senders post these with a
	 * 1.5 to 2 second delay, so the refresh indicator stays visible briefly.
	 */
	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ViewUtils.showToast(activity2, "没有更多数据了");
				listView.onRefreshComplete();
				// After the last page only pull-from-start is allowed, so the user can still
				// refresh but cannot page further.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case 1:
				showStateView(contentView);
				listView.onRefreshComplete();
				break;
			case 2:
				showStateView(contentView);
				listView.onRefreshComplete();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				showStateView(contentView);
				listView.onRefreshComplete();
			default:
				break;
			}
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.focus_list_user_layout;
	}



	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		// A failed pull-up undoes the advance made in hasNoMoreData, so a retry asks for the same
		// page; offset 20 with pageSize 10 returns to 10.
		if (pullUp) {
			offset -= pageSize;
		}
		// Keeps the loading view up for 1.5 seconds, then stops the spinner and swaps in the
		// failed view.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listView.onRefreshComplete();
				showStateView(failedLayout);
			}

		};

		handler.sendEmptyMessageDelayed(0, 1500);
		showStateView(loadingLayout);
		request3 = null;
	}

	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		// Queues message 1, which shows the content view again after 1.5 seconds whatever the
		// parse result below.
		refreshHandler.sendEmptyMessageDelayed(1, 1500);
		Type responseType = new TypeToken<ResponseEntity<UserCollections<UserInfoBean>>>() {
		}.getType();
		ResponseEntity<UserCollections<UserInfoBean>> responseEntity = gson2.fromJson(response, responseType);
		showStateView(contentView);
		listView.onRefreshComplete();
		// A non-200 code rolls back a pull-up offset and toasts the server message, but any data
		// in the entity is still applied below. A null entity skips both this step and the row
		// update.
		if (responseEntity != null && responseEntity.code != 200) {
			if (pullUp) {
				offset -= pageSize;
			}

			ViewUtils.showToast(activity2, "" + responseEntity.message);
		}
		UserCollections<UserInfoBean> data = responseEntity != null ? responseEntity.data : null;
		if (null != data) {
			// A fresh load replaces all rows, while a pull-up appends the new page to the existing
			// ones.
			if (!pullUp) {
				adapter.clear();
				users = data.result;
				adapter.setItems(users);
				if (adapter == null) {
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}

			} else {
				if (data.result != null) {
					if (data.result.size() > 0) {
						users = data.result;
						adapter.addAll(users);
					} else {
						// An empty page on pull-up triggers the no-more-data message after 2
						// seconds.
						refreshHandler.sendEmptyMessageDelayed(0, 2000);
					}
				}
			}

			if (adapter.isEmpty()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			// With hasNext true, both pull directions are allowed and the footer is hidden. With
			// false, only pull-down is allowed and the footer is shown as a non-selectable end
			// marker. The footer is removed before each add, so it is never attached twice.
			enableRefresh = data.hasNext;
			if (enableRefresh) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				listView.getRefreshableView().removeFooterView(footerView);
			}else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listView.getRefreshableView().removeFooterView(footerView);
				listView.getRefreshableView().addFooterView(footerView, null, false);
			}
		}
	}

	@Override
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.retry_load:
			firstLoad = true;
			showStateView(loadingLayout);
			loadPage();
			break;
		case R.id.focus_follow_button:
			// Users who are not logged in are sent to the login screen instead of following.
			if (!((AccountService) activity2.getService("account")).isLoggedIn()) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
				break;
			}
			UserInfoBean user = (UserInfoBean) v.getTag();
			selectedFollowButton = (Button) v;
			if (user != null && selectedFollowButton != null) {
				// Type "0" asks to follow and "1" asks to unfollow, chosen from the bean's current
				// state.
				if (!user.hasFollowed) {
					followUser("0", user, selectedFollowButton);
				} else {
					followUser("1", user, selectedFollowButton);
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Posts authorName and type to user/focusUser.html. The button is disabled while the request
	 * runs and re-enabled on success or failure, which blocks repeated taps. On success,
	 * hasFollowed and the button's selected state and label flip together, so recycled rows redraw
	 * to match.
	 */
	private void followUser(String type, final UserInfoBean user, final Button followButton) {

		HashMap<String, String> map = new HashMap<>();
		map.put("authorName", user.nickname);
		map.put("type", type);

		RequestBuilder builder = RequestBuilder.create(activity2);

		builder.setResponseClass(Object.class).setMethod(RequestBuilder.HttpMethod.POST).
				setListener(new Response.Listener<Object>() {

					@Override
					public void onResponse(Object response) {
						if (!user.hasFollowed) {
							followButton.setSelected(true);
							followButton.setText("已关注");
							user.hasFollowed = true;
						} else {
							followButton.setSelected(false);
							followButton.setText("关注");
							user.hasFollowed = false;

						}
						followButton.setEnabled(true);
					}

				}).setErrorCallback(new GsonRequest.ErrorCallback() {

					@Override
					public void onError(VolleyError error) {
					
						// An ApiError with a non-200 code shows the server's message, and any
						// other error shows a generic network toast. The bean stays unchanged
						// either way.
						if (error instanceof ApiError) {
							if (((ApiError) error).getCode() != 200) {
								ViewUtils.showToast(activity2, error.getMessage());
							}
						}else {
							ViewUtils.showToast(activity2,"网络错误");
						}
						followButton.setEnabled(true);
					}

				}).setParams(map).setPath("user/focusUser.html");

		GsonRequest<Object> request = builder.build();

		followButton.setEnabled(false);
		requestQueue2.add(request);
	}
	/**
	 * Returns true only when a pull-up has no further pages, after queueing the no-more-data
	 * message. Otherwise a pull-up advances offset by one page, or resets it to 0 if the adapter
	 * is empty. With offset 0 and pageSize 10, the pull-up sends start=10. A pull-down resets
	 * offset to 0 and allows both pull directions.
	 */
	@Override
	public boolean hasNoMoreData() {
		url = ApiEndpoints.myFocusUsersPath;
		paramMap = new HashMap<>();
		if (pullUp) {
			if (!enableRefresh) {
				refreshHandler.sendEmptyMessageDelayed(0, 2000);
				return true;
			}
			offset += pageSize;
			if (adapter.getCount() == 0)
				offset = 0;

		} else {
			enableRefresh = true;
			if (enableRefresh) {
				offset = 0;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		// start is the zero-based row offset and limit the page size, both sent as strings.
		paramMap.put("start", offset + "");
		paramMap.put("limit", pageSize + "");

		return false;
	}

	@Override
	public void initData() {
		adapter = new FocusUserFragmentAdapter(activity2);

	}

	@Override
	protected void initView(View v) {
		super.initView(v);

		showStateView(loadingLayout);
		((TextView) ViewUtils.findViewInView(v, R.id.empty_user_text)).setText("你还没有关注用户");
		footerButton = (Button) ViewUtils.findViewInView(v, R.id.retry_load);
		
		footerButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// List positions count header views, so the header count is subtracted to get the adapter
		// index. The nickname is then URL-encoded into the author page link.
		int foot = listView.getRefreshableView().getHeaderViewsCount();
		String url = String.format("telnetor://authorInfo?authorName=%s", Uri.encode(adapter.getItem(position - foot).nickname));
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Adapter for followed-user rows that recycles views through a FocusUserViewHolder kept in
	 * each row's tag.
	 */
	public class FocusUserFragmentAdapter extends ListAdapter<UserInfoBean> {

		private LayoutInflater layoutInflater;

		public FocusUserFragmentAdapter(Context context) {
			super(context);
			layoutInflater = LayoutInflater.from(activity2);
		}

		@Override
		public UserInfoBean getItem(int i) {

			return super.getItem(i);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FocusUserViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.focus_list_item_user_layout, null);
				viewHolder = new FocusUserViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FocusUserViewHolder) convertView.getTag();
			}
			setItemView(viewHolder, getItem(position), position);
			return convertView;
		}

		private void setItemView(final FocusUserViewHolder holder, final UserInfoBean user, int position) {

			holder.nameText.setText(user.nickname);

			// Builds the stats line from non-zero counts only. travelNum 3 with fansNum 0 gives
			// "3玩法", and both zero gives empty text. Two counts are joined by a full-width comma.
			StringBuilder introString = new StringBuilder();
			if (user.travelNum != 0) {
				introString.append(user.travelNum + "玩法");
				if (user.fansNum != 0) {
					introString.append("，" + user.fansNum + "粉丝");
				}
			} else if (user.fansNum != 0) {
				introString.append(user.fansNum + "粉丝");
			}

			holder.introText.setText(introString.toString());
			
			if (user.hasFollowed) {
			holder.followButton.setText("已关注");
			} else {
			holder.followButton.setText("关注");
			}

			// The bean in the tag is what clickView reads. It also marks which user a recycled row
			// currently shows.
			holder.followButton.setTag(user);
			holder.followButton.setSelected(user.hasFollowed);
			holder.followButton.setOnClickListener(FocusUserListFragment.this);
			// The default avatar is set first, so a recycled row does not show the previous user's
			// picture while the new one loads.
			holder.avatarImage.setImageResource(R.drawable.head_default_icon);
			if (!TextUtils.isEmpty(user.icon)) {
				ImageLoaderManager.getInstance().getImageLoader().get(user.icon, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// The identity check on the button tag drops a bitmap that arrives after
						// the row was rebound to another user.
						if (response != null && response.getBitmap() != null && holder.followButton.getTag() == user) {
							holder.avatarImage.setImageBitmap(response.getBitmap());
						}

					}

				});
			}

		}

		private class FocusUserViewHolder {
			CircleImageView avatarImage;
			TextView nameText;
			TextView introText;
			Button followButton;

			public FocusUserViewHolder(View convertView) {
				avatarImage = (CircleImageView) ViewUtils.findViewInView(convertView, R.id.head_image);
				nameText = (TextView) ViewUtils.findViewInView(convertView, R.id.head_name);
				introText = (TextView) ViewUtils.findViewInView(convertView, R.id.head_introduce);
				followButton = (Button) ViewUtils.findViewInView(convertView, R.id.focus_follow_button);
			}

		}

	}

}

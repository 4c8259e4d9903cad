/*
 * Lists the user's chat groups from the server so a link passed in through the launch parameters
 * can be shared into one of them as a RongIM rich-content message. isLoadBlocked sets the request
 * URL and paging parameters, and onResponseString stores the returned groups in myGroups. It then
 * posts to refreshHandler, whose loadGroupStatus fills in each group's unread count, last message
 * and time, and refreshGroupList sorts the list and hands it to the adapter. A tap stores
 * selectedGroup and opens the share dialog, whose OK button calls sendGroupMessage. A successful
 * send records the message in GroupsPreferences, broadcasts the change and opens the success
 * dialog, whose buttons finish the activity or open the group chat.
 */
package com.telnetor.android.biz.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.dialog.MessageSuccessDialog;
import com.telnetor.android.biz.dialog.ShareLinkDialog;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.biz.message.bean.MessageTotalBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.GroupsPreferences;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 群列表
 */
public class GroupListActivity extends BaseListActivity<ImGroupBean> {
    /**
     * Replaced as a whole by each non-empty response, then reordered in place by refreshGroupList
     * and given to the adapter as the same list object.
     */
    private ArrayList<ImGroupBean> myGroups = new ArrayList<>();

    /**
     * The four share fields are read from the launch parameters in setupContent and feed both
     * dialogs and the sent message.
     */
    protected String shareUrl;
    protected String shareTitle;
    protected String shareDesc;
    protected String shareIconUrl;
    private long shareTimestamp;
    /**
     * When non-empty, this is used as the message extra instead of shareUrl.
     */
    private String nativeUrl;
    /**
     * Set only by onItemClick, and read by the OK buttons of both dialogs, so those buttons assume
     * a row was tapped first.
     */
    private com.telnetor.android.biz.message.bean.ImGroupBean selectedGroup;

    /**
     * Scratch slot that refreshGroupList uses to pin the owned group to the top.
     */
    private com.telnetor.android.biz.message.bean.ImGroupBean ownerGroup;
    ShareLinkDialog shareDialog;
    MessageSuccessDialog successDialog;


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; loadGroupStatus therefore runs from that queue after the response
     * is handled.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadGroupStatus();
        }

    };

    /**
     * Does nothing when RongIM has no instance. Otherwise it sends to the GROUP conversation whose
     * target is group.groupId, and only a successful send leads on to the success dialog.
     */
    private void sendGroupMessage(com.telnetor.android.biz.message.bean.ImGroupBean group) {
        Logger.info("=======group+====" + group.toString());
        if (RongIM.getInstance() != null) {

            // An empty or missing description is replaced by a single space, so the message
            // content is never empty.
            String content = !TextUtils.isEmpty(shareDesc) ? shareDesc : (" ");
            String titleText = "" + (shareTitle);

            String imageUrl = shareIconUrl;
            RichContentMessage message = new RichContentMessage(titleText, content, imageUrl);
            // The extra carries the link the receiver opens: nativeUrl if present, else shareUrl.
            if (!TextUtils.isEmpty(nativeUrl)) {
                message.setExtra(nativeUrl);
            } else {
                message.setExtra(shareUrl);
            }
            RongIM.getInstance().sendMessage(RongIMClient.ConversationType.GROUP, group.groupId, message, new RongIMClient.SendMessageCallback() {

                @Override
                public void onError(int arg0, RongIMClient.SendMessageCallback.ErrorCode arg1) {
                    Logger.info("===onError===");
                    ViewUtils.showToast(activity, "分享失败");
                }

                @Override
                public void onProgress(int arg0, int arg1) {
                    Logger.info("===onProgress===");

                }

                @Override
                public void onSuccess(int arg0) {
                    Logger.info("===onSuccess===" + arg0);

                    Intent intent = new Intent();
                    GroupsPreferences.getInstance(activity).putLong2(group.groupId + "time", System.currentTimeMillis());
                    GroupsPreferences.getInstance(activity).putString2(group.groupId + "message", "[图文消息]");
                    intent.setAction("telnetor.message.action");
                    intent.putExtra("targetId", "" + group.groupId);
                    intent.putExtra("rongCloud", RongIM.getInstance().getTotalUnreadCount());
                    activity.sendBroadcast(intent);
                    showInviteDialog();
                }
            });
        }
    }

    /**
     * For each group, reads the last time (default 0) and last message (default empty) stored
     * under groupId + "time" and groupId + "message", plus RongIM's unread count. It then re-sorts
     * the list through refreshGroupList, so myGroups must already hold the new data.
     */
    private void loadGroupStatus() {
        for (int i = 0; i < myGroups.size(); i++) {
            com.telnetor.android.biz.message.bean.ImGroupBean groupEntity = myGroups.get(i);
            long time = GroupsPreferences.getInstance(activity).getLong(groupEntity.groupId + "time", 0L);
            String message = GroupsPreferences.getInstance(activity).getString(groupEntity.groupId + "message", "");
            if (RongIM.getInstance() != null) {
                // When RongIM has no instance, messageCount keeps whatever value the bean already
                // had.
                groupEntity.messageCount = RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.GROUP, groupEntity.groupId);
            }
            groupEntity.message = message;
            groupEntity.receivedTime = time;
        }
        refreshGroupList();
    }

    /**
     * Removes only the first group the user owns and keeps it in ownerGroup. It returns right
     * after the removal, so the index shift caused by remove never affects the loop. Example: [A,
     * B(owner), C] leaves ownerGroup = B and myGroups = [A, C].
     */
    private void extractOwnerGroup() {
        if (myGroups == null || myGroups.isEmpty()) {
            return;
        }

        for (int i = 0; i < myGroups.size(); i++) {
            com.telnetor.android.biz.message.bean.ImGroupBean groupEntity = myGroups.get(i);
            if (groupEntity.isGroupOwner) {
                ownerGroup = myGroups.get(i);
                myGroups.remove(i);
                return;
            }
        }
    }

    private void refreshGroupList() {
        // Cleared first so that an owner group from an earlier pass is not reinserted when the
        // current list has none.
        ownerGroup = null;
        extractOwnerGroup();
        // Sorts by ImGroupBean's natural ordering and then reverses it, giving descending order.
        // The owner group, if any, is then put back at index 0, e.g. [A, C] sorted then reversed
        // to [C, A] becomes [B, C, A].
        Collections.sort(myGroups);
        Collections.reverse(myGroups);
        if (ownerGroup != null) {
            myGroups.add(0, ownerGroup);
        }
        Logger.info("====myGroups===" + myGroups);
        adapter.setItems(myGroups);
    }

    /**
     * The dialog's buttons report back through clickView, since this activity is set as its click
     * listener. The bundle is both set as arguments and passed to showDialog.
     */
    private void showShareDialog() {
        shareDialog = new ShareLinkDialog();
        shareDialog.setClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", shareTitle);
        bundle.putString("messageTag", shareDesc);
        bundle.putString("imageUrl", shareIconUrl);
        // Tapping outside does not close it, so the user has to choose cancel or OK.
        shareDialog.setOutsideDismiss(false);
        Logger.info("===webDialog====" + shareDialog);
        Logger.info("===bundle====" + bundle);
        shareDialog.setArguments(bundle);
        showDialog(bundle, shareDialog);
    }

    /**
     * Shown only from the onSuccess callback of sendGroupMessage. Its buttons use the ids ending
     * in 2 in clickView.
     */
    private void showInviteDialog() {
        successDialog = new MessageSuccessDialog();
        successDialog.setClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", shareTitle);
        bundle.putString("messageTag", shareDesc);
        bundle.putString("imageUrl", shareIconUrl);
        successDialog.setOutsideDismiss(false);
        Logger.info("===webDialog====" + shareDialog);
        Logger.info("===bundle====" + bundle);
        successDialog.setArguments(bundle);
        showDialog(bundle, successDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_common_activity_layout;
    }

    @Override
    protected void onRequestError(VolleyError volleyError) {
        super.onRequestError(volleyError);
    }


    @Override
    protected void onResponseString(String response) {
        super.onResponseString(response);
        ResponseEntity<MessageTotalBean> entity = gson.fromJson(response, (new TypeToken<ResponseEntity<MessageTotalBean>>() {
        }).getType());
        // The content view is shown and the refresh spinner stopped before the code is checked, so
        // this happens for every response.
        showStateView(contentView);
        listView.onRefreshComplete();
        if (null == entity || entity.code == 200) {
            MessageTotalBean messageTotalBeab = entity != null ? entity.data : null;
            // A missing or empty group list returns early, leaving myGroups and the adapter as
            // they were, so the no-data view text set in setupContent applies.
            if (null == messageTotalBeab || messageTotalBeab.imGroupEntityList == null || messageTotalBeab.imGroupEntityList.isEmpty()) {
                return;
            } else {
                myGroups = messageTotalBeab.imGroupEntityList;
            }
            // The status lookup and sort are deferred to refreshHandler rather than run inline
            // here.
            refreshHandler.sendEmptyMessage(0);

        } else if (201 != entity.code) {
            ViewUtils.showToast(activity, "" + entity.message);
        } else {
            adapter.clear();
        }
    }

    @Override
    public void setupContent() {
        super.setupContent();
        setTitle2("我的群");
        // Pull-to-refresh is disabled, so the list is not reloaded by pulling.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        shareUrl = getStringParam("shareUrl");
        shareTitle = getStringParam("title");
        shareDesc = getStringParam("desc");
        shareIconUrl = getStringParam("iconUrl");
        shareTimestamp = (getLongParam("timestamp", 0L));
        nativeUrl = getStringParam("nativeUrl");

        // This text is shown when no groups are listed.
        TextView noDataTextView = (TextView) ViewUtils.findViewInActivity(GroupListActivity.this,
                R.id.no_data_text);
        noDataTextView.setText("你还没有加入星海群");
        Logger.info("====shareUrl====" + shareUrl);
        Logger.info("====title====" + shareTitle);
        Logger.info("====desc====" + shareDesc);
        Logger.info("====iconUrl====" + shareIconUrl);
        Logger.info("====timestamp====" + shareTimestamp);
        Logger.info("====nativeUrl====" + nativeUrl);

    }


    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The back button and onBackPressed both return RESULT_CANCELED. Every path after
                // a successful send returns RESULT_OK instead.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.http_result_cancel:
                shareDialog.dismiss();
                break;
            case R.id.http_result_ok:
                shareDialog.dismiss();
                // The share dialog is dismissed before sending, so a failed send leaves the user
                // on the list with only a toast.
                sendGroupMessage(selectedGroup);
                break;
            case R.id.http_result_cancel2:
                successDialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.http_result_ok2:
                successDialog.dismiss();
                Uri uri = Uri.parse("telnetor://chat_group");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("groupId", selectedGroup.groupId);
                intent.putExtra("groupName", selectedGroup.groupName);
                intent.putExtra("authorId", selectedGroup.groupOwner);
                startActivity(intent);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        // The adapter is created here, before any response arrives, so setItems and clear in the
        // response path always have a target.
        adapter = new GroupsAdapter(activity);
    }

    @Override
    public boolean isLoadBlocked() {
        // Builds the request URL and paging parameters from the base class's offset and limit as a
        // side effect. Returning false lets the load go ahead.
        url = ApiEndpoints.myTotalListInfoPath;
        paramMap = new HashMap<String, String>();
        paramMap.put("start", offset + "");
        paramMap.put("limit", limit + "");

        return false;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
       }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted to get the
        // adapter index. Example: with one header, position 1 maps to item 0.
        int start = listView.getRefreshableView().getHeaderViewsCount();
        com.telnetor.android.biz.message.bean.ImGroupBean group = adapter.getItem(position - start);
        if (group != null) {
            selectedGroup = group;
            showShareDialog();
        }
    }

    /**
     * Binds each group row to groups_list_item_layout and reuses recycled rows through a view
     * holder.
     */
    class GroupsAdapter extends ListAdapter<ImGroupBean> {

        public GroupsAdapter(Context context) {
            super(context);
        }


        private void setItemView(GroupItemHolder holder, com.telnetor.android.biz.message.bean.ImGroupBean group) {

            holder.headImage.setImageUrl(group.groupPortraitUri, ImageLoaderManager.getInstance().getImageLoader());
            // Rows for groups the user owns get a highlight color for the name, and all other rows
            // get the normal text color.
            if (group.isGroupOwner) {
                holder.nameView.setTextColor(getResources().getColor(R.color.index_buton_color_selected));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.my_page_text_color));
            }
            holder.nameView.setText(group.groupName);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            GroupItemHolder holder;
            // A new row is inflated and tagged with its holder only when there is no recycled
            // view. Otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.groups_list_item_layout,
                        null);
                holder = new GroupItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GroupItemHolder) convertView.getTag();
            }

            ImGroupBean group = getItem(position);

            setItemView(holder, group);
            return view;
        }

        /**
         * Caches the row's child views so each recycled row is searched for them only once.
         */
        private class GroupItemHolder {
            CircleImageView headImage;
            TextView nameView;
            TextView introView;

            public GroupItemHolder(View view) {
                headImage = (CircleImageView) ViewUtils.findViewInView(view, R.id.head_image);
                nameView = (TextView) ViewUtils.findViewInView(view, R.id.head_name);
                introView = (TextView) ViewUtils.findViewInView(view, R.id.head_introduce);
            }
        }
    }
}

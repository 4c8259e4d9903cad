/*
 * Shows an instant-messaging group's profile and member grid, either as a blank form for creating
 * a group or as a view of an existing group fetched from the server, chosen by the "isCreate"
 * launch parameter. setupContent binds the views and, for an existing group, calls loadGroupInfo;
 * a successful response is stored in groupBean and passed to updateGroupInfo, which switches
 * between owner and member controls and fills the member adapter. clickView routes taps to create,
 * save, quit, member removal, the edit screens and the photo picker. Results from those screens
 * come back through onActivityResult with request codes 9, 26 and 27. The portrait URL is kept as
 * headImage's tag, and both save and create read the portrait from that tag.
 */
package com.telnetor.android.biz.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.biz.message.bean.ImUserBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.ImageUploadTask;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.GroupsPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CBKGridView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields such as request, requestQueue, gson and activity are not declared in this class and come
 * from BaseActivity; each network method overwrites the shared request field before queueing it.
 */
public class GroupInfoActivity extends BaseActivity {

    /**
     * Content, loading and failed panes; exactly one of them is meant to be visible, switched
     * through showStateView.
     */
    View contentView2;
    View loadingView;
    View failedView;
    /**
     * Filled in setupContent with the three state panes; showStateView hides everything in this
     * list before it shows the chosen pane.
     */
    ArrayList<View> viewList = new ArrayList<>();

    private TextView groupNameText;
    private TextView groupDescText;
    private TextView clearInfoText;
    private CircleImageView headImage;
    private RelativeLayout headImageLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout descLayout;
    private ImageView arrow1;
    private ImageView arrow2;
    private ImageView arrow3;
    private Button rightButton;
    private Button bottomButton;
    private HttpResultDialog messageDialog;
    private HttpResultDialog clearDialog;
    private HttpResultDialog quitDialog;
    /**
     * Member picked for removal, set when that member's delete icon is tapped and read when the
     * confirm dialog is answered in clickView.
     */
    ImUserBean userBean;
    private String groupId;
    /**
     * Set only by a successful loadGroupInfo response, so it stays null in create mode and while
     * loading; removeMember, saveGroupInfo and quitGroup check for null before they build a
     * request.
     */
    ImGroupBean groupBean;
    private CBKGridView memberGrid;
    private GroupMemberAdapter memberAdapter;
    /**
     * Read once from the launch parameters; it decides the initial layout and whether the main
     * button creates a group or saves or quits one.
     */
    private boolean isCreate;
    private LinearLayout memberLayout;
    /**
     * 成员点击监听事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.info("========position=====" + position);
            ImUserBean userBean = memberAdapter.getItem(position);
            Logger.info("======userBean===" + userBean);
            if (userBean != null) {
                // The member's profile is opened through a custom-scheme view intent built from
                // userId, rather than by naming an activity class.
                String uri = String.format("telnetor://authorInfo?authorId=%s", userBean.userId);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }
        }
    };


    /**
     * Applies a loaded group to the screen: toggles owner or member controls, fills the text
     * fields and portrait, and hands the member list to the grid adapter. A null group changes
     * nothing.
     */
    private void updateGroupInfo(final ImGroupBean ig) {
        if (ig != null) {
            bottomButton.setVisibility(View.VISIBLE);
            Logger.info("===imgroup.isGroupOwner==" + ig.isGroupOwner);
            // Owners edit through rightButton and the three rows with arrows, so the bottom button
            // is hidden. Members get a red quit button, and the rows are disabled so that they
            // cannot open the edit screens.
            if (ig.isGroupOwner) {
                bottomButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("提交修改");
                arrow1.setVisibility(View.VISIBLE);
                arrow2.setVisibility(View.VISIBLE);
                arrow3.setVisibility(View.VISIBLE);
                nameLayout.setEnabled(true);
                descLayout.setEnabled(true);
                headImageLayout.setEnabled(true);
            } else {
                bottomButton.setText("我要退群");
                bottomButton.setBackgroundResource(R.drawable.red_button_bg);
                nameLayout.setEnabled(false);
                descLayout.setEnabled(false);
                headImageLayout.setEnabled(false);
            }

            // Empty name or description leaves the field and title as they were, and it does not
            // clear them.
            if (!TextUtils.isEmpty(ig.groupName)) {
                groupNameText.setText(ig.groupName);
                setTitle2(ig.groupName);
            }

            if (!TextUtils.isEmpty(ig.groupDesc)) {
                groupDescText.setText(ig.groupDesc);
            }

            if (!TextUtils.isEmpty(ig.groupPortraitUri)) {
                // headImage's tag is set only once a bitmap actually arrives. Until then,
                // saveGroupInfo treats the portrait as unset and refuses to submit.
                ImageLoaderManager.getInstance().loadImage(ig.groupPortraitUri,
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer container, boolean b) {
                                if (container.getBitmap() != null) {
                                    headImage.setImageBitmap(container.getBitmap());
                                    headImage.setTag(ig.groupPortraitUri);
                                }
                            }
                        });

            }

            // The count is taken before the owner's extra entry is appended, so the header shows
            // the real member count. For example, five members give "群成员(5人)" even though an
            // owner's list then holds six items.
            int num = ig.imUserEntities.size();
            // For owners one blank ImUserBean is appended to the end of the list, and the adapter
            // draws the last entry as the delete tile while isDelete is still false.
            if (ig.isGroupOwner) {
                ImUserBean userBean = new ImUserBean();
                userBean.userName = "删除";
                ig.imUserEntities.add(new ImUserBean());
            }

            TextView textView = (TextView) ViewUtils.findViewInActivity(this, R.id.group_info_count);
            textView.setText("群成员(" + num + "人)");
            // The adapter gets groupBean's member list. init later edits groupBean.imUserEntities
            // and only calls notifyAdapter, without calling setItems again.
            memberAdapter.setItems(ig.imUserEntities);
            memberAdapter.notifyAdapter();
        }
    }

    /**
     * 请求踢人 user
     */
    private void removeMember(ImUserBean user) {
        if (groupBean == null) {
            Logger.info("数据出错，请重新打开页面");
        } else {
            String api = ApiEndpoints.kickUserOutGroupPath;
            String url = String.format("%s%s", ApiEndpoints.baseUrl, api);
            request = new AppStringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Logger.info("=====response===" + s);
                            ResponseEntity<Boolean> resp = gson.fromJson(s,
                                    new TypeToken<ResponseEntity<Boolean>>() {
                                    }.getType());
                            // A non-200 code shows the server message. A 200 code counts as
                            // success only when data is Boolean TRUE, and a null or FALSE data
                            // shows "操作失败". A null parsed response also falls through to that
                            // failure toast.
                            if (resp != null && resp.code != 200) {
                                ViewUtils.showToast(activity, "" + resp.message);
                            } else {
                                if (resp != null && Boolean.TRUE.equals(resp.data)) {
                                    ViewUtils.showToast(activity, "踢人成功");
                                    Logger.info("==groupBean===" + groupBean);
                                    finish();
                                } else {
                                    ViewUtils.showToast(activity, "操作失败");
                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.info("===volleyError===" + volleyError);
                            ViewUtils.showToast(activity, "踢人失败，服务器开小差了，稍后再试");
                            // Only the error path clears the shared request field; the success
                            // path leaves it set.
                            request = null;
                        }
                    });

            Logger.info("===url=====" + url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("groupId", groupBean.groupId);
            map.put("userId", user.userId);

            Logger.info("===map===" + map.toString());
            request.setParams(map);
            // Volley's cancelAll drops pending requests whose tag equals the url before the new
            // request is queued.
            requestQueue.cancelAll(url);
            requestQueue.add(request);
        }
    }

    /**
     * 显示dialog
     */
    private void showConfirmDialog(String messageTag) {
        messageDialog = new HttpResultDialog();
        messageDialog.setCancelable(true);
        messageDialog.setShowDivider(true);
        messageDialog.setClickListener(GroupInfoActivity.this);
        Bundle args = new Bundle();
        args.putString("messageTag", messageTag);
        args.putString("okTag", "算了");
        args.putString("cancelTag", "继续");
        showDialog(args, messageDialog);
    }

    /**
     * 显示清空聊天记录的dialog
     */
    private void showClearMessagesDialog(String messageTag) {
        clearDialog = new HttpResultDialog();
        clearDialog.setCancelable(true);
        clearDialog.setShowDivider(true);
        clearDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_cancel: {
                        clearDialog.dismiss();
                        break;
                    }
                    case R.id.http_result_ok: {
                        clearDialog.dismiss();
                        // The success toast is shown before the clearing calls run; their results
                        // are not checked.
                        ViewUtils.showToast(activity, "群消息清空成功");
                        //删除这个群在本地的消息记录
                        GroupsPreferences.getInstance(activity).putLong2(groupId + "time", 0);
                        GroupsPreferences.getInstance(activity).putString2(groupId + "message", "");

                        RongIM.getInstance().clearMessages(
                                activity,
                                RongIMClient.ConversationType.GROUP, groupId);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        args.putString("messageTag", messageTag);
        args.putString("okTag", "清空");
        args.putString("cancelTag", "取消");
        showDialog(args, clearDialog);
    }

    /**
     * 显示退出群的dialog
     */
    private void showQuitDialog(String messageTag) {
        quitDialog = new HttpResultDialog();
        quitDialog.setCancelable(true);
        quitDialog.setShowDivider(true);
        quitDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok: {
                        quitDialog.dismiss();
                        quitGroup();
                        break;
                    }
                    case R.id.http_result_cancel: {
                        quitDialog.dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        args.putString("messageTag", messageTag);
        args.putString("okTag", "退出");
        args.putString("cancelTag", "取消");
        showDialog(args, quitDialog);
    }


    /**
     * 去掉末尾的删除按钮，把成员切换到可删除状态
     */
    private void init() {
        if (groupBean != null && !groupBean.imUserEntities.isEmpty()) {
            groupBean.imUserEntities.remove(groupBean.imUserEntities.size() - 1);
            for (int i = 0; i < groupBean.imUserEntities.size(); i++) {
                groupBean.imUserEntities.get(i).isDelete = true;
            }
            memberAdapter.notifyAdapter();
        }

    }

    /**
     * 启动相册
     */
    private void initViews() {
        Intent intent = new Intent();
        intent.setClass(GroupInfoActivity.this, ImageGridActivity.class);
        intent.putExtra("crop", true);
        intent.putExtra("height", 619.0f);
        startActivityForResult(intent, 9);
    }


    /**
     * Grid adapter for group members. It draws either a member tile or the owner's delete tile and
     * reads the outer groupBean and click handlers directly.
     */
    private class GroupMemberAdapter extends ListAdapter<ImUserBean> {
        private Context context;
        private String type;

        public GroupMemberAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_info_user_item_layut,
                        parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImUserBean bean = getItem(position);
            setItemView(viewHolder, bean, position);
            return convertView;
        }

        private void setItemView(ViewHolder viewHolder, final ImUserBean bean, int position) {
            // The delete tile is drawn only for the last position, only before delete mode is on,
            // and only for owners. groupBean is not null-checked here, since items reach the
            // adapter only through updateGroupInfo after groupBean is set.
            if (position == getCount() - 1 && !bean.isDelete && groupBean.isGroupOwner) {
                viewHolder.avatar.setClickable(true);
                // The avatar view has the net_image id, so a tap on it reaches clickView and runs
                // init.
                viewHolder.avatar.setOnClickListener(GroupInfoActivity.this);
                viewHolder.avatar.setVisibility(View.VISIBLE);
                viewHolder.avatar.setImageResource(R.drawable.delete_group_member);
                viewHolder.deleteImage.setVisibility(View.GONE);
                viewHolder.nameText.setVisibility(View.GONE);

            } else {
                if (bean != null) {
                    viewHolder.avatar.setClickable(false);
                    viewHolder.avatar.setPressedFlag(true);
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                    // In delete mode the owner's own tile never shows the delete icon, so the
                    // owner cannot pick themselves for removal; every other member's tile shows
                    // it.
                    if (groupBean != null && groupBean.isGroupOwner && bean.isDelete) {
                        if (bean.isGroupOwner) {
                            viewHolder.deleteImage.setVisibility(View.GONE);
                        } else {
                            viewHolder.deleteImage.setVisibility(View.VISIBLE);
                        }
                    }

                    if (bean.isGroupOwner) {
                        viewHolder.nameText.setTextColor(getResources().getColor(R.color.index_buton_color_selected));
                    } else {
                        viewHolder.nameText.setTextColor(getResources().getColor(R.color.my_page_text_color));
                    }

                    if (!TextUtils.isEmpty(bean.userName)) {
                        viewHolder.nameText.setText(bean.userName);
                    } else {
                        viewHolder.nameText.setText("");
                    }

                    // Remembers which member was tapped in the activity field userBean, because
                    // clickView later reads it when the confirm dialog is answered.
                    viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userBean = bean;
                            showConfirmDialog("确定移除" + bean.userName + "吗?移除后ta不能再加入群");
                        }
                    });
                    // The placeholder is set first so that a recycled view does not keep showing
                    // the previous member's avatar while this one loads; the listener then writes
                    // into the captured view.
                    viewHolder.avatar.setImageResource(R.drawable.placeholder_loading);
                    final ImageView avatarImage = viewHolder.avatar;
                    ImageLoaderManager.getInstance().getImageLoader().get(bean.portraitUri,
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                                    if (container.getBitmap() != null) {
                                        avatarImage.setImageBitmap(container.getBitmap());
                                    }
                                }
                            });
                }
            }
        }

        /**
         * Sizes each avatar as a square so that four avatars fit across the screen after the outer
         * margins and the gaps between them.
         */
        class ViewHolder {
            CircleImageView avatar;
            ImageView deleteImage;
            TextView nameText;

            public ViewHolder(View view) {
                int screenWidth = ViewUtils.getScreenWidth((Activity) context);
                int margin_size = (int) context.getResources().getDimension(R.dimen.margin_size);
                int margin_size_20 = (int) context.getResources().getDimension(R.dimen.margin_size_20);
                int margin = (int) context.getResources().getDimension(R.dimen.margin_size);
                // Four columns share the width left after two outer margins and three gaps, and
                // one more margin is taken from each. For example, with a width of 1080 and
                // dimensions of 20 and 40 px, (1080 - 40 - 120) / 4 - 20 = 210 px.
                int itemWidth = (screenWidth - margin_size * 2 - margin_size_20 * 3) / 4 - margin;
                avatar = (CircleImageView) ViewUtils.findViewInView(view, R.id.net_image);
                avatar.setScaleType(ImageView.ScaleType.CENTER);
                deleteImage = (ImageView) ViewUtils.findViewInView(view, R.id.delete_image);
                nameText = (TextView) ViewUtils.findViewInView(view, R.id.user_name);
                RelativeLayout.LayoutParams clparams = new RelativeLayout.LayoutParams(itemWidth,
                        itemWidth);
                clparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                avatar.setLayoutParams(clparams);
            }
        }
    }

    /**
     * Fetches the full group record by id. The loading pane stays up until the response either
     * fills the screen through updateGroupInfo or switches to the failed pane.
     */
    private void loadGroupInfo() {
        String api = ApiEndpoints.groupTotalInfoPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, api);
        this.request = new AppStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Logger.info("=====response===" + s);
                        ResponseEntity<ImGroupBean> resp = gson.fromJson(s,
                                new TypeToken<ResponseEntity<ImGroupBean>>() {
                                }.getType());
                        // A null parse or a non-200 code both end on the failed pane, and only the
                        // non-200 case also shows the server message. A 200 response with null
                        // data leaves the loading pane showing.
                        if (resp == null) {
                            showStateView(failedView);
                        } else if (resp.code != 200) {
                            ViewUtils.showToast(activity, "" + resp.message);
                            showStateView(failedView);
                        } else {
                            groupBean = resp.data;
                            if (groupBean != null) {
                                Logger.info("==groupBean===" + groupBean.toString());
                                updateGroupInfo(groupBean);
                                showStateView(contentView2);
                                if (groupBean.isGroupOwner) {
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                showStateView(failedView);
                request = null;
            }
        });

        Logger.info("===url=====" + url);

        Map<String, String> map = new HashMap<String, String>();

        // With no groupId parameter, the request falls back to a fixed group id.
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        } else {
            Logger.info("======默认群====");
            map.put("groupId", "5552f3190cf23baf44de4cff");
        }
        request.setParams(map);
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    /**
     * Sends the owner's edits. The request is built first, then name, description and portrait tag
     * are checked in that order. The first empty one shows a toast and the request is not queued.
     * On success the trimmed name is returned to the caller with RESULT_OK.
     */
    private void saveGroupInfo() {

        if (groupBean == null) {
            Logger.info("还没创建群");
        } else {
            String api = ApiEndpoints.updateGroupPath;
            String url = String.format("%s%s", ApiEndpoints.baseUrl, api);
            request = new AppStringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Logger.info("=====response===" + s);
                            ResponseEntity<Boolean> resp = gson.fromJson(s,
                                    new TypeToken<ResponseEntity<Boolean>>() {
                                    }.getType());
                            if (resp != null && resp.code != 200) {
                                ViewUtils.showToast(activity, "" + resp.message);
                            } else {
                                if (resp != null && Boolean.TRUE.equals(resp.data)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("groupName", ViewUtils.getTrimmedText(groupNameText));
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    ViewUtils.showToast(activity, "保存失败");
                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.info("===volleyError===" + volleyError);

                            // The error path only logs and clears request; the user gets no toast.
                            request = null;
                        }
                    });

            Logger.info("===url=====" + url);
            Map<String, String> map = new HashMap<String, String>();
            String groupName = ViewUtils.getTrimmedText(groupNameText);
            if (TextUtils.isEmpty(groupName)) {
                ViewUtils.showToast(activity, "请填写群名称");
            } else {
                map.put("groupId", groupBean.groupId);
                map.put("groupName", groupName);

                String groupDesc = ViewUtils.getTrimmedText(groupDescText);
                Logger.info("====groupDescText===" + groupDesc);
                if (TextUtils.isEmpty(groupDesc)) {
                    ViewUtils.showToast(activity, "请填写群简介");
                } else {
                    map.put("groupDesc", groupDesc);


                    // The portrait counts only once it exists as a URL in the tag. A picked photo
                    // that has not finished uploading still has the old tag, or none.
                    String head = (String) (headImage.getTag());
                    if (TextUtils.isEmpty(head)) {
                        ViewUtils.showToast(activity, "请选择群头像");
                    } else {
                        map.put("groupPortraitUri", head);
                        Logger.info("===map===" + map.toString());
                        request.setParams(map);
                        requestQueue.cancelAll(url);
                        requestQueue.add(request);
                    }

                }
            }

        }
    }

    //退群
    private void quitGroup() {
        if (groupBean == null) {
            Logger.info("数据出错，请重新打开页面");
        } else {
            String api = ApiEndpoints.quitGroupPath;
            String url = String.format("%s%s", ApiEndpoints.baseUrl, api);
            request = new AppStringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Logger.info("=====response===" + s);
                            ResponseEntity<Boolean> resp = gson.fromJson(s,
                                    new TypeToken<ResponseEntity<Boolean>>() {
                                    }.getType());
                            if (resp != null && resp.code != 200) {
                                ViewUtils.showToast(activity, "" + resp.message);
                            } else {
                                if (resp != null && Boolean.TRUE.equals(resp.data)) {
                                    ViewUtils.showToast(activity, "退群成功");
                                    // finish only schedules the close, so the log line after it
                                    // still runs.
                                    finish();
                                    Logger.info("==groupBean===" + groupBean);
                                } else {
                                    ViewUtils.showToast(activity, "退群失败");
                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.info("===volleyError===" + volleyError);
                            request = null;
                        }
                    });

            Logger.info("===url=====" + url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("groupId", groupBean.groupId);
            Logger.info("===map===" + map.toString());
            request.setParams(map);
            requestQueue.cancelAll(url);
            requestQueue.add(request);
        }

    }

    //创建群
    private void createGroup() {
        String api = ApiEndpoints.createGroupPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, api);
        request = new AppStringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.info("=====response===" + s);
                        ResponseEntity<String> resp = gson.fromJson(s,
                                new TypeToken<ResponseEntity<String>>() {
                                }.getType());
                        if (resp != null && resp.code != 200) {
                            ViewUtils.showToast(activity, "" + resp.message);
                        } else {
                            // A null parsed response reaches this branch, gives a null id and does
                            // nothing, so the screen stays open with no message.
                            String groupId = resp != null ? resp.data : null;
                            if (groupId != null) {
                                Intent intent = new Intent();
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("groupName", ViewUtils.getTrimmedText(groupNameText));
                                // The caller receives the new id and the trimmed name in the
                                // result intent.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.info("===volleyError===" + volleyError);
                        request = null;
                    }
                });
        Map<String, String> map = new HashMap<String, String>();
        String groupName = ViewUtils.getTrimmedText(groupNameText);

        if (TextUtils.isEmpty(groupName)) {
            ViewUtils.showToast(activity, "请填写群名称");
        } else {
            map.put("groupName", groupName);
            String groupDesc = ViewUtils.getTrimmedText(groupDescText);
            if (TextUtils.isEmpty(groupDesc)) {
                ViewUtils.showToast(activity, "请填写群简介");
            } else {
                map.put("groupDesc", groupDesc);
                String head = (String) (headImage.getTag());

                if (TextUtils.isEmpty(head)) {
                    ViewUtils.showToast(activity, "请选择群头像");
                } else {
                    map.put("groupPortraitUri", head);
                    Logger.info("===map===" + map.toString());
                    request.setParams(map);
                    requestQueue.cancelAll(url);
                    requestQueue.add(request);
                }

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_info_layout;
    }

    /**
     * A null pane is ignored and the current visibility is kept; otherwise every pane in viewList
     * is hidden before the chosen one is shown.
     */
    @Override
    protected void showStateView(View stateView) {
        Logger.info("====view========" + stateView);
        if (stateView != null) {
            for (View v : viewList) {
                v.setVisibility(View.GONE);
            }

            stateView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onInitComplete() {

    }

    /**
     * Reads the launch parameters before binding views, and binds every view before the mode
     * branch because both branches touch them. memberAdapter exists before loadGroupInfo runs,
     * since updateGroupInfo uses it.
     */
    @Override
    public void setupContent() {
        groupId = getStringParamOrNull("groupId");
        isCreate = getBoolParam("isCreate", false);

        Logger.info("===groupId====" + groupId);
        Logger.info("===isCreate====" + isCreate);
        contentView2 = ViewUtils.findViewInActivity(this, R.id.v_content);
        loadingView = ViewUtils.findViewInActivity(this, R.id.loading_layout);
        failedView = ViewUtils.findViewInActivity(this, R.id.failed_layout);

        viewList.add(contentView2);
        viewList.add(loadingView);
        viewList.add(failedView);

        groupNameText = (TextView) ViewUtils.findViewInActivity(this, R.id.group_name_edit);
        groupDescText = (TextView) ViewUtils.findViewInActivity(this, R.id.group_desc_edit);
        headImage = (CircleImageView) ViewUtils.findViewInActivity(this, R.id.group_headimage);
        headImageLayout = (RelativeLayout)ViewUtils.findViewInActivity(this, R.id.group_headimage_layout);
        nameLayout = (RelativeLayout)ViewUtils.findViewInActivity(this, R.id.group_name_layout);
        descLayout = (RelativeLayout)ViewUtils.findViewInActivity(this, R.id.group_desc_layout);
        headImageLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);


        rightButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_btn);
        rightButton.setText("");
        rightButton.setOnClickListener(this);
        bottomButton = (Button) ViewUtils.findViewInActivity(this, R.id.bottom_button);
        bottomButton.setOnClickListener(this);
        clearInfoText = (TextView) ViewUtils.findViewInActivity(this, R.id.clear_group_info);
        clearInfoText.setOnClickListener(this);

        memberLayout = (LinearLayout) ViewUtils.findViewInActivity(this, R.id.group_member_layout);
        memberGrid = (CBKGridView) ViewUtils.findViewInActivity(this, R.id.group_members);
        memberGrid.setOnItemClickListener(onItemClickListener);

        arrow1 = (ImageView) ViewUtils.findViewInActivity(this, R.id.arrow1);
        arrow2 = (ImageView) ViewUtils.findViewInActivity(this, R.id.arrow2);
        arrow3 = (ImageView) ViewUtils.findViewInActivity(this, R.id.arrow3);

        memberAdapter = new GroupMemberAdapter(activity);
        memberGrid.setAdapter(memberAdapter);

        // Create mode needs no server call: the form shows at once with editable rows, and the
        // member section is hidden because a new group has no members yet.
        if (isCreate) {
            setTitle2("开通我的群");
            bottomButton.setText("开通我的群");
            showStateView(contentView2);
            bottomButton.setBackgroundResource(R.drawable.green_button_bg);
            nameLayout.setEnabled(true);
            descLayout.setEnabled(true);
            headImageLayout.setEnabled(true);
            memberLayout.setVisibility(View.GONE);
        } else {
            bottomButton.setVisibility(View.GONE);
            setTitle2("群消息");
            showStateView(loadingView);
            arrow1.setVisibility(View.GONE);
            arrow2.setVisibility(View.GONE);
            arrow3.setVisibility(View.GONE);
            loadGroupInfo();
        }

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // The edit-screen intent is built for every click but is used only by the name and
        // description cases.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String uri = "telnetor://edit_group";
        intent.setData(Uri.parse(uri));
        switch (v.getId()) {
            // Both buttons share one path: owners only see rightButton and members only see
            // bottomButton, and in create mode the bottom button creates the group. A tap before
            // groupBean has loaded does nothing.
            case R.id.right_btn:
            case R.id.bottom_button:
                forceHideKeyboard();
                if (isCreate) {
                    createGroup();
                } else {
                    if (groupBean != null) {
                        if (groupBean.isGroupOwner) {
                            saveGroupInfo();
                        } else {
                            showQuitDialog("退出后不在接收此群消息，确定要退出吗?");
                        }
                    }
                }
                break;
            // Only the delete tile registers this activity on its net_image avatar, so this case
            // means the owner has entered delete mode.
            case R.id.net_image:
                init();
                break;
            case R.id.group_name_layout:
                // The edit screen gets a label in "type" plus the current trimmed text; its "edit"
                // result is handled under request code 26 for the name and 27 for the description.
                intent.putExtra("type", "群名称");
                if (groupBean != null) {
                    intent.putExtra("groupName", ViewUtils.getTrimmedText(groupNameText));
                }
                startActivityForResult(intent, 26);
                break;
            case R.id.group_headimage_layout:
                initViews();
                break;
            case R.id.group_desc_layout:
                intent.putExtra("type", "群简介");
                if (groupBean != null) {
                    intent.putExtra("groupDesc", ViewUtils.getTrimmedText(groupDescText));
                }
                startActivityForResult(intent, 27);
                break;
            case R.id.clear_group_info:
                showClearMessagesDialog("确定删除群的聊天记录吗？");
                break;
            // This is the removal dialog's "继续" button, so the removal runs here; the "算了" button
            // under http_result_ok only dismisses the dialog.
            case R.id.http_result_cancel:
                if (userBean != null) {
                    removeMember(userBean);
                }
                messageDialog.dismiss();
                break;
            case R.id.http_result_ok:
                messageDialog.dismiss();
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 9 shows a local preview of the cropped file and
     * starts the upload, while 26 and 27 copy the "edit" extra into the name or description field.
     * Only code 9 checks for null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                if (data == null) {
                    return;
                }
                final String filePath = data.getStringExtra("crop_path");
                try {
                    // The decode options aim at roughly 300 by 300 for the preview. An
                    // OutOfMemoryError is caught so that the upload below still starts, even
                    // without a preview.
                    Bitmap bm = BitmapFactory.decodeFile(filePath,
                            BitmapUtils.getDecodeOptions(filePath, 300, 300));
                    headImage.setImageBitmap(bm);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                Logger.info("======filePath===" + filePath);
                // Only the upload callback sets headImage's tag, so the preview alone does not
                // count as a portrait for save or create.
                new AvatarUploadTask(filePath, requestQueue).start2();
            }
            if (requestCode == 26) {
                String nameStr = data.getStringExtra("edit");
                Logger.info("===editStr===" + nameStr);
                groupNameText.setText(nameStr);
            }

            if (requestCode == 27) {
                String descStr = data.getStringExtra("edit");
                Logger.info("===editStr===" + descStr);
                groupDescText.setText(descStr);
            }

        }
    }

    /**
     * Only delegates to the superclass; the edits are not saved.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uploads the cropped portrait and shows a loading popup anchored to headImage. Popup calls
     * are posted with runOnUiThread so they work from whichever thread the upload reports on.
     */
    private class AvatarUploadTask extends ImageUploadTask {

        public AvatarUploadTask(String filePath, RequestQueue requestQueue) {
            super(filePath, requestQueue);
        }

        @Override
        protected void onPrepare() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLoadingPopup().show2(headImage);
                }
            });
        }

        @Override
        protected void onUploadSuccess(Bitmap mPhoto, final String mImageUrl) {
            Logger.info("=======上传成功");
            // An empty URL skips the image load, so the tag stays unchanged and later save or
            // create calls still ask for a portrait.
            if (!TextUtils.isEmpty(mImageUrl)) {
                ImageLoaderManager.getInstance().getImageLoader().get(
                        mImageUrl,
                        new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError arg0) {

                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer container,
                                                   boolean isImmediate) {
                                if (container.getBitmap() != null) {
                                    headImage.setImageBitmap(container
                                            .getBitmap());
                                    // The uploaded URL becomes the tag only after the image loader
                                    // returns a bitmap for it; this is the value sent as
                                    // groupPortraitUri.
                                    headImage.setTag(mImageUrl);
                                }
                            }
                        }
                );
            }

            // The task's own bitmap is recycled once the image loader takes over; the preview
            // shown on headImage came from a separate decode.
            if (mPhoto != null && !mPhoto.isRecycled()) {
                mPhoto.recycle();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLoadingPopup().dismiss();
                }
            });
        }

        @Override
        protected void onUploadError(String msg) {
            Message message = new Message();
            message.obj = msg;
            Logger.info("=======上传失败");

            // Failure only logs and closes the popup, so the local preview stays on headImage
            // while the tag keeps its earlier value.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLoadingPopup().dismiss();
                }
            });
        }
    }


}

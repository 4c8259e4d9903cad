/*
 * Shows a course's content entries, read from a cached detail object, in a RecyclerView where one
 * row is marked selected and possibly playing, and reports row and play-icon taps to a host
 * listener. initView reads the cached bean, clears every entry's flags except the one matching
 * currentContent, builds the adapter and scrolls to that row. clickView routes taps using the tags
 * that bindView attached to each view. updatePlayingState lets the host push play status back.
 * selectedIndex and the per-entry isSelected/isPlaying flags are the state these paths share, and
 * every redraw re-reads those flags.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class EnlightenCourseFragment extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Holds the same entry objects as detailBean.contents, so flag changes made through
     * detailBean.contents show up in the adapter after notifyDataSetChanged.
     */
    public List contentList;
    public EnlightenDetailBean detailBean;
    public ContentActionListener contentListener;
    public TelnetorAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Becomes true once a row is bound as selected; after that, matching currentContent no longer
     * forces a row to look selected, and only each entry's isSelected flag decides.
     */
    public boolean userSelected = false;
    /**
     * Index into detailBean.contents of the selected entry; it is compared with the adapter
     * positions stored in view tags.
     */
    public int selectedIndex = 0;

    public interface ContentActionListener {
        void onPlayStateChange(EnlightenContentsEntity entity, boolean isRecyclePlayer);
        void onContentClick(EnlightenContentsEntity entity);
    }

    /**
     * Marks only the entry at selectedIndex as selected, with the given play state, and clears
     * every other entry. For example, selectedIndex 2 and true leaves entry 2 playing and the rest
     * idle; the redraw then caches entry 2 as the playing entity in bindView.
     */
    public void updatePlayingState(boolean isPlaying) {
        if(detailBean != null && detailBean.contents != null && detailBean.contents.size() > 0) {
            for (int i = 0; i < detailBean.contents.size(); i++) {
                if(selectedIndex == i) {
                    detailBean.contents.get(i).isPlaying = isPlaying;
                    detailBean.contents.get(i).isSelected = true;
                } else {
                    detailBean.contents.get(i).isPlaying = false;
                    detailBean.contents.get(i).isSelected = false;
                }
            }

            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_enlighten_course_detail;
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.recycler_view);

        contentList = new ArrayList();
        // If nothing is cached under this key, no adapter is created and the list stays empty.
        detailBean = (EnlightenDetailBean) CacheUtils.get("TAG_ENLIGHTEN_COURSE_ID");
        if(detailBean != null && detailBean.contents != null) {
            for (int i = 0; i < detailBean.contents.size() ; i++) {
                // When currentContent is null, no entry is selected and selectedIndex stays 0, so
                // the list scrolls to the top.
                if(detailBean.currentContent != null
                        && detailBean.currentContent.id == detailBean.contents.get(i).id) {
                    selectedIndex = i;
                    detailBean.contents.get(i).isSelected = true;
                    // Every entry starts as not playing, so icons show the idle state until
                    // updatePlayingState is called.
                    detailBean.contents.get(i).isPlaying = false;
                } else {
                    detailBean.contents.get(i).isSelected = false;
                    detailBean.contents.get(i).isPlaying = false;
                }
            }
            contentList.addAll(detailBean.contents);

            adapter = new TelnetorAdapter (R.layout.item_enlighten_course_list, contentList) {
                public void bindView(BaseViewHolder holder, EnlightenContentsEntity entity) {

                    //标题
                    ((TextView) holder.getView(R.id.item_title)).setText(entity.title);
                    ImageView ivPlayerB = (ImageView) holder.getView(R.id.iv_play_icon_b);
                    ivPlayerB.setVisibility(View.VISIBLE);

                    // A row counts as selected either as the first bind of the currentContent
                    // entry before any selection happened, or because its isSelected flag is set.
                    if((detailBean.currentContent != null
                            && detailBean.currentContent.id == entity.id && !userSelected) ||
                            entity.isSelected) {

                        // Setting this on the first selected bind means later redraws follow
                        // isSelected only, so a row the user picked is not overridden by
                        // currentContent.
                        userSelected = true;
                        if(entity.isPlaying) {
                            ivPlayerB.setActivated(true);
                            // Records the playing entry under the play key; clickView clears this
                            // key when a non-audio item's icon is tapped.
                            CacheUtils.put("TAG_ENLIGHTEN_COURSE_PLAY_ID", entity);
                        } else {
                            ivPlayerB.setActivated(false);
                        }

                        holder.itemView.setSelected(true);
                    } else {
                        holder.itemView.setSelected(false);
                        ivPlayerB.setActivated(false);
                    }

                    // The row and its play icon both send taps to clickView, which tells them
                    // apart by view id and reads the tags set below.
                    holder.itemView.setOnClickListener(EnlightenCourseFragment.this);
                    holder.itemView.setTag(R.id.course_detail_bean,detailBean);
                    holder.itemView.setTag(R.id.course_content_bean,entity);
                    // The bind-time position is what clickView takes as the new selectedIndex.
                    holder.itemView.setTag(R.id.course_current_position,holder.getAdapterPosition());

                    // Joins orderNumText, language and duration with " | ", skipping empty parts.
                    // For example, "Lesson 1", empty, "05:00" gives "Lesson 1 | 05:00".
                    StringBuilder description = new StringBuilder();
                    if(!TextUtils.isEmpty(entity.orderNumText)) {
                        description.append(entity.orderNumText);
                    }
                    TextView positionInfo = (TextView) holder.getView(R.id.tv_position_info);
                    if (!TextUtils.isEmpty(entity.lastPlay)) {
                        positionInfo.setVisibility(View.VISIBLE);
                        positionInfo.setText(entity.lastPlay);
                    } else {
                        positionInfo.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(entity.language)) {
                        if(!TextUtils.isEmpty(description.toString())) {
                            description.append(" | ");
                        }
                        description.append(entity.language);
                    }
                    if(!TextUtils.isEmpty(entity.duration)) {
                        if(!TextUtils.isEmpty(description.toString())) {
                            description.append(" | ");
                        }
                        description.append(entity.duration);
                    }
                    ((TextView) holder.getView(R.id.item_des)).setText(description.toString());

                    TextView tvTips = (TextView) holder.getView(R.id.tv_tips);
                    if(!TextUtils.isEmpty(entity.usedTitle)) {
                        tvTips.setText(entity.usedTitle);
                        tvTips.setVisibility(View.VISIBLE);
                    } else {
                        tvTips.setVisibility(View.GONE);
                    }

                   //播放点击
                    ivPlayerB.setOnClickListener(EnlightenCourseFragment.this);
                    // The untyped tag holds the id, while keyed tags carry the album code,
                    // seconds, position, detail bean and entity for the click handler.
                    ivPlayerB.setTag(entity.id);
                    ivPlayerB.setTag(R.id.course_detail_bean,detailBean.albumCode);
                    ivPlayerB.setTag(R.id.course_content_bean,entity.seconds);
                    ivPlayerB.setTag(R.id.course_current_position,holder.getAdapterPosition());
                    ivPlayerB.setTag(R.id.course_player_detail_bean,detailBean);
                    ivPlayerB.setTag(R.id.course_player_content_bean,entity);

                 }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    bindView((BaseViewHolder) holder, (EnlightenContentsEntity) item);
                }
            };

            layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Brings the preselected row into view on first display.
            recyclerView.scrollToPosition(selectedIndex);

        }
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {

            case R.id.iv_play_icon_b:

                // Becomes true only when the tapped icon belongs to a row other than the current
                // selection, telling the listener a different entry was chosen; tapping the
                // selected row's icon passes false.
                boolean isRecyclerPlayer = false;

                // Unboxes the position stored in bindView, so the tag must be present on the icon.
                int position = (Integer) view.getTag(R.id.course_current_position);
                // selectedIndex changes here even if no listener is set.
                if(selectedIndex != position) {
                    selectedIndex = position;
                    isRecyclerPlayer = true;
                }

                EnlightenContentsEntity entity = (EnlightenContentsEntity) view.getTag(R.id.course_player_content_bean);
                if(contentListener != null) {
                    contentListener.onPlayStateChange(entity,isRecyclerPlayer);
                }

                // For any non-audio entry, including a null mediaType, the cached playing entity
                // is removed.
                if(!"audio".equals(entity.mediaType)) {
                    CacheUtils.put("TAG_ENLIGHTEN_COURSE_PLAY_ID", null);
                }

                break;

            case R.id.item_layout:

                 EnlightenContentsEntity contentBean = (EnlightenContentsEntity) view.getTag(R.id.course_content_bean);
                int index = (Integer) view.getTag(R.id.course_current_position);
                // Without a listener, a row tap changes neither the selection nor the flags.
                if(contentListener != null) {
                    userSelected = true;
                    selectedIndex = index;
                    contentListener.onContentClick(contentBean);
                    // Leaves only the tapped row selected and nothing playing, then redraws so
                    // icons return to idle until the host reports play state again.
                    if(detailBean != null && detailBean.contents != null && detailBean.contents.size() > 0) {
                        for (int i = 0; i < detailBean.contents.size(); i++) {
                            if(index == i) {
                                detailBean.contents.get(i).isSelected = true;
                                detailBean.contents.get(i).isPlaying = false;
                            } else {
                                detailBean.contents.get(i).isSelected = false;
                                detailBean.contents.get(i).isPlaying = false;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }


                break;

            default:
                break;
        }

    }

    /**
     * Should be set before the user taps, since row taps are ignored while this is null.
     */
    public void setContentListener(ContentActionListener contentListener) {
        this.contentListener = contentListener;
    }
}

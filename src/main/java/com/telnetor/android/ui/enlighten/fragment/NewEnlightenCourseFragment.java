/*
 * Shows a course's contents as a RecyclerView list and keeps one highlighted row in step with
 * playback. The course comes either from setCourseDetail or, in initView, from CacheUtils. Both
 * paths clear every entry's isPlaying, mark the entry whose id equals currentContent.id as
 * selected, and store its index in selectedIndex. Row and play-icon clicks go through clickView to
 * the CourseListener. updatePlayingState lets the host push the playing state back, so the
 * highlighted row can show an active play icon. Row state is kept on the entity objects themselves
 * (isSelected, isPlaying, position), so changes made here show in the course bean's contents list.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程 > 课程目录
 */
public class NewEnlightenCourseFragment extends BaseFragment {

    //课程信息
    public EnlightenDetailBean courseDetail;
    //当前选择的状态
    public boolean purchaseSelected = false;
    /**
     * Index of the highlighted entry in courseDetail.contents. It is compared with each entity's
     * position, which bindItem fills from the adapter position, so both count from 0 in list
     * order.
     */
    public int selectedIndex = 0;
    /**
     * Raw list of EnlightenContentsEntity rows passed to the adapter in initView. setCourseDetail
     * clears and refills it in place, and whichever of the two methods runs first creates it.
     */
    public List items;
    public TelnetorAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Receives click events. While it is null, a row click changes nothing but focus, and a
     * play-icon click only moves selectedIndex.
     */
    public CourseListener listener;
    /**
     * Lets bindItem show each entry's lastPlay label. It is cleared on the first row click, and
     * from then on no rebind shows the label.
     */
    public boolean showLastPlay = true;

    /**
     * Replaces the shown rows with the course's contents and works out the selection from
     * currentContent. If the adapter already exists it is refreshed; otherwise initView builds it
     * later. Example: ids [7, 9, 12] with currentContent.id 9 give selectedIndex 1, only the
     * middle entry is selected, and all three have isPlaying false. If no id matches,
     * selectedIndex keeps its previous value.
     */
    public void setCourseDetail(EnlightenDetailBean courseDetail) {
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();
        for (int i = 0; i < courseDetail.contents.size(); i++) {
            if (courseDetail.currentContent != null && courseDetail.currentContent.id == courseDetail.contents.get(i).id) {
                selectedIndex = i;
                courseDetail.contents.get(i).isSelected = true;
                courseDetail.contents.get(i).isPlaying = false;
                this.courseDetail = courseDetail;
            } else {
                courseDetail.contents.get(i).isSelected = false;
                courseDetail.contents.get(i).isPlaying = false;
            }
        }
        // items takes the same entity objects, so the flags set above are what bindItem reads.
        items.addAll(courseDetail.contents);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCourseListener(CourseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return 2131493649;
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // Row click: the row carries its entity and the course as tags set in bindItem. An
            // entry that is not purchased only calls onPlayToggle with isLockSelected true and
            // leaves the selection alone. A purchased entry becomes the selection: it is reported
            // through onContentSelected, then onPlayToggle with shouldReset true, and every entry
            // is re-flagged so only it is selected and none is playing.
            case 2131298511:
                // Hides the lastPlay labels from the next rebind on.
                showLastPlay = false;
                EnlightenContentsEntity content = (EnlightenContentsEntity) v.getTag(2131300899);
                EnlightenDetailBean courseInfo = (EnlightenDetailBean) v.getTag(R.id.tag_first);
                if (courseInfo != null && listener != null) {
                    if (!content.purchased) {
                        listener.onPlayToggle(content, true, true);
                    } else {
                        // Records that an explicit choice exists, so bindItem stops highlighting
                        // currentContent on its own.
                        purchaseSelected = true;
                        selectedIndex = content.position;
                        listener.onContentSelected(content);
                        listener.onPlayToggle(content, true, false);
                        if (courseDetail != null && courseDetail.contents != null && courseDetail.contents.size() > 0) {
                            for (int i = 0; i < courseDetail.contents.size(); i++) {
                                if (content.position == i) {
                                    courseDetail.contents.get(i).isSelected = true;
                                    courseDetail.contents.get(i).isPlaying = false;
                                } else {
                                    courseDetail.contents.get(i).isSelected = false;
                                    courseDetail.contents.get(i).isPlaying = false;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs on every row click, even when the listener or the course tag is missing.
                recyclerView.clearFocus();
                break;
            // Play-icon click: the icon's default tag is the entity and its keyed tag is the
            // course, both set in bindItem.
            case 2131298428:
                EnlightenDetailBean detailBean = (EnlightenDetailBean) v.getTag(2131300882);
                EnlightenContentsEntity contentsEntity = (EnlightenContentsEntity) v.getTag();
                //点击的不是当前选中的资源时需要重新播放
                boolean shouldReset = false;
                // shouldReset is true only when the tapped entry differs from the selection.
                // Example: with selectedIndex 2, a tap on the entry at position 5 moves
                // selectedIndex to 5 and passes true; a second tap on it passes false. Row flags
                // are not changed here; they follow selectedIndex when the host calls
                // updatePlayingState.
                if (contentsEntity != null && selectedIndex != contentsEntity.position) {
                    selectedIndex = contentsEntity.position;
                    shouldReset = true;
                }

                if (listener != null) {
                    listener.onPlayToggle(contentsEntity, shouldReset, false);
                }

                // For any mediaType other than "audio", this clears the cached playing entry that
                // bindItem stores.
                if (!TextUtils.equals("audio", contentsEntity.mediaType)) {
                    CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID", null);
                }
                break;
        }
    }

    @Override
    public void initView(View view) {
        // Pull-to-refresh and load-more are both turned off, so the list never pages.
        RefreshLayout refreshLayout = (RefreshLayout) ViewUtils.findView(view, 2131300135);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) ViewUtils.findView(view, 2131300120);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        if (items == null) {
            items = new ArrayList();
        }
        // The initial course is the one already given to setCourseDetail, otherwise the cached one.
        // If it is absent or has no contents, no adapter is created, and later calls only update
        // items.
        EnlightenDetailBean courseInfo = courseDetail != null ? courseDetail
                : (EnlightenDetailBean) CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_ID");
        courseDetail = courseInfo;
        if (courseInfo == null || courseInfo.contents == null) {
            return;
        }
        // Same selection pass as in setCourseDetail, so a course taken from the cache also starts
        // with its current entry highlighted.
        for (int i = 0; i < courseInfo.contents.size(); i++) {
            if (courseInfo.currentContent != null && courseInfo.currentContent.id == courseInfo.contents.get(i).id) {
                selectedIndex = i;
                courseInfo.contents.get(i).isSelected = true;
                courseInfo.contents.get(i).isPlaying = false;
            } else {
                courseInfo.contents.get(i).isSelected = false;
                courseInfo.contents.get(i).isPlaying = false;
            }
        }
        items.clear();
        items.addAll(courseInfo.contents);
        // The adapter is created only here, so calling setCourseDetail before initView just fills
        // items.
        adapter = new TelnetorAdapter(2131493549, items) {
            public void bindItem(BaseViewHolder holder, EnlightenContentsEntity item) {
                TextView title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
                title.setText(item.title);

                ImageView play = (ImageView) holder.getView(2131298428);
                // A row is highlighted if it is the current entry and no explicit choice has been
                // made yet, or if its isSelected flag is set. Because purchaseSelected is set
                // here, the currentContent rule applies only until the first highlighted row
                // binds; after that, highlighting follows isSelected alone.
                if ((courseDetail.currentContent != null
                        && courseDetail.currentContent.id == item.id && !purchaseSelected) || item.isSelected) {
                    purchaseSelected = true;
                    // The play icon is visible and activated only for the highlighted entry while
                    // isPlaying is set. That entry is also cached as the playing one, which
                    // clickView clears for non-audio media.
                    if (item.isPlaying) {
                        play.setVisibility(View.VISIBLE);
                        play.setActivated(true);
                        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID", item);
                    } else {
                        play.setActivated(false);
                        play.setVisibility(View.GONE);
                    }
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                    play.setActivated(false);
                    play.setVisibility(View.GONE);
                }

                ImageView lock = (ImageView) holder.getView(2131298431);
                // The lock marks entries that are not purchased; clicking such a row makes
                // clickView report isLockSelected.
                if (item.purchased) {
                    lock.setVisibility(View.GONE);
                } else {
                    lock.setVisibility(View.VISIBLE);
                }

                holder.itemView.setOnClickListener(NewEnlightenCourseFragment.this);
                // position is refreshed on every bind, so the indices used by clickView and
                // updatePlayingState match the adapter order.
                item.position = holder.getAdapterPosition();
                holder.itemView.setTag(R.id.tag_first, courseDetail);
                holder.itemView.setTag(2131300899, item);

                TextView index = (TextView) holder.getView(2131299639);
                index.setText("" + item.orderNum);

                StringBuilder subText = new StringBuilder();
                TextView lastPlay = (TextView) holder.getView(2131298386);
                // The label is shown once: lastPlay is emptied after display, so a later rebind of
                // the same row hides it.
                if (!TextUtils.isEmpty(item.lastPlay) && showLastPlay) {
                    lastPlay.setVisibility(View.VISIBLE);
                    lastPlay.setText(item.lastPlay);
                    item.lastPlay = "";
                } else {
                    lastPlay.setVisibility(View.GONE);
                }

                // Joins language and duration with " | " only when both exist. "English" and
                // "12:30" give "English | 12:30"; only a duration gives "12:30"; neither gives an
                // empty line.
                if (!TextUtils.isEmpty(item.language)) {
                    subText.append(item.language);
                }
                if (!TextUtils.isEmpty(item.duration)) {
                    if (!TextUtils.isEmpty(subText.toString())) {
                        subText.append(" | ");
                    }

                    subText.append(item.duration);
                }
                TextView subTextView = (TextView) holder.getView(2131298467);
                subTextView.setText(subText.toString());

                TextView state = (TextView) holder.getView(2131298425);
                if (!TextUtils.isEmpty(item.usedTitle)) {
                    state.setText(item.usedTitle);
                    state.setVisibility(View.VISIBLE);
                } else {
                    state.setVisibility(View.GONE);
                }

                // Uses the same click handler as the row; clickView tells them apart by view id.
                play.setOnClickListener(NewEnlightenCourseFragment.this);
                item.position = holder.getAdapterPosition();
                play.setTag(2131300882, courseDetail);
                play.setTag(item);

            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                bindItem((BaseViewHolder) holder, (EnlightenContentsEntity) o);
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Opens the list scrolled to the selected entry.
        recyclerView.scrollToPosition(this.selectedIndex);
    }

    /**
     * Re-flags the contents around selectedIndex: that entry becomes selected with the given
     * playing state, and every other entry becomes unselected and not playing. The adapter is then
     * refreshed if it exists. Nothing happens without a course or with empty contents. Example:
     * selectedIndex 3 with true makes the fourth row show an activated play icon after the rebind.
     */
    public void updatePlayingState(boolean isPlaying) {
        if (courseDetail != null) {
            List<EnlightenContentsEntity> contents = courseDetail.contents;
            if (contents != null && contents.size() > 0) {
                for (int i = 0; i < courseDetail.contents.size(); i++) {
                    if (selectedIndex == i) {
                        courseDetail.contents.get(i).isPlaying = isPlaying;
                        courseDetail.contents.get(i).isSelected = true;
                    } else {
                        courseDetail.contents.get(i).isPlaying = false;
                        courseDetail.contents.get(i).isSelected = false;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Callbacks for the host. On a purchased row, onContentSelected comes before onPlayToggle;
     * isLockSelected is true only for rows that are not purchased.
     */
    public interface CourseListener {
        void onContentSelected(EnlightenContentsEntity selected);

        void onPlayToggle(EnlightenContentsEntity contentsEntity, boolean shouldReset, boolean isLockSelected);
    }
}

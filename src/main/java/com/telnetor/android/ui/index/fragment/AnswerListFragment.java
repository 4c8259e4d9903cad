/*
 * Shows a paged list of question entries in a RecyclerView, with a header built from the same
 * server response. Before each request, interceptLoad fills paramMap with a start offset and a
 * limit. loadData sends paramMap through the injected service, gives the question list to
 * handleResult and, on refresh only, rebuilds the header through bindHeader, which also calls
 * bindTopContent and bindTopModule and fills a horizontal topic list. Rows, header parts and the
 * ask button register this fragment as their click listener. clickView turns the ids it knows into
 * a goActionPage call with the URL string held in the view's tag.
 */
package com.telnetor.android.ui.index.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.TopicsActivity;
import com.telnetor.android.ui.index.bean.QuestionModuleBean;
import com.telnetor.android.ui.index.bean.QuestionsBean;
import com.telnetor.android.ui.index.bean.TopicItemBean;
import com.telnetor.android.ui.keep.bean.TopContentBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.ButtonScrollListener;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

/**
 * TopicItemBean serves as the item type for the main rows and also for the header's topic cards
 * and top module. The main rows come from questionModule.questionList in the response.
 */
public class AnswerListFragment extends BaseRecyclerFragment<TopicItemBean> {

    /**
     * Gives the base class the full generic response type, built with a Gson TypeToken.
     */
    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass captures the nested generic arguments, which would
        // otherwise be lost to erasure.
        return new TypeToken<ResponseEntity<UserCollections<TopicItemBean>>>() {
        }.getType();
    }

    /**
     * Injected through the APIService annotation. loadData calls it directly, so it must be set
     * before the first load.
     */
    @APIService
    HomeService homeService;

    @Override
    public void initAdapter() {
        queryKey = "discussion/list.html";
        // Starts with null data; rows arrive later through handleResult.
        recyclerAdapter = new TelnetorAdapter<TopicItemBean>(R.layout.adapter_question_list, null) {
            @Override
            public void convert(BaseViewHolder viewHolder, TopicItemBean dataBean) {
                viewHolder.setText(R.id.item_title, dataBean.questionContent);
                TextView query_location = viewHolder.getView(R.id.query_location);
                // Hides the location label when it has no text, so the row leaves no blank gap.
                if (!TextUtils.isEmpty(dataBean.locationName)) {
                    query_location.setVisibility(View.VISIBLE);
                    ViewUtils.setText(query_location, dataBean.locationName);
                } else {
                    query_location.setVisibility(View.GONE);
                }
                TextView item_count = viewHolder.getView(R.id.item_count);
                if (!TextUtils.isEmpty(dataBean.questionDesc)) {
                    item_count.setVisibility(View.VISIBLE);
                    ViewUtils.setText(item_count, dataBean.questionDesc);
                } else {
                    item_count.setVisibility(View.GONE);
                }
                // Whether userName is empty decides which setGone call runs on the answer block.
                // The author, avatar and answer body are filled only when userName is non-empty.
                if (!TextUtils.isEmpty(dataBean.userName)) {
                    viewHolder.setGone(R.id.item_answer, true);
                    viewHolder.setText(R.id.item_username, dataBean.userName);
                    CircleImageView imageView = viewHolder.getView(R.id.item_logo);
                    ImageLoader.loadImage(mContext, dataBean.userLogo, imageView);
                    ImageView contentView = viewHolder.getView(R.id.item_image);
                    TextView itemQa = viewHolder.getView(R.id.item_qa);
                    TextView item_sound = viewHolder.getView(R.id.item_sound);
                    // Type 1 shows the text answer and an optional image. Any other type hides
                    // both and shows the media length followed by a double quote, so a mediaLength
                    // of 12 reads 12".
                    if (dataBean.type == 1) {
                        itemQa.setVisibility(View.VISIBLE);
                        item_sound.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(dataBean.content)) {
                            itemQa.setText(dataBean.content);
                        } else {
                            // Rows are recycled, so the text is cleared explicitly; otherwise an
                            // earlier row's answer would stay visible.
                            itemQa.setText("");
                        }
                        if (!TextUtils.isEmpty(dataBean.imageUrl)) {
                            contentView.setVisibility(View.VISIBLE);
                            ImageLoader.loadContentImage(mContext, dataBean.imageUrl, contentView);
                        } else {
                            contentView.setVisibility(View.GONE);
                        }
                    } else {
                        itemQa.setVisibility(View.GONE);
                        contentView.setVisibility(View.GONE);
                        item_sound.setVisibility(View.VISIBLE);
                        item_sound.setText(dataBean.mediaLength + "\"");
                    }
                } else {
                    viewHolder.setGone(R.id.item_answer, false);
                }
                viewHolder.itemView.setOnClickListener(AnswerListFragment.this);
                // The row's tag holds its questionUrl, for the click handling registered on the
                // line above.
                viewHolder.itemView.setTag(dataBean.questionUrl);
            }
        };
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_background));
        // Both callbacks start an animation on askButton, which initView assigns. They read the
        // field only when a callback fires, not when the listener is added.
        recyclerView.addOnScrollListener(new ButtonScrollListener(new ButtonScrollListener.OnButtonVisibilityListener() {
            @Override
            public void onShow() {
                askButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.leave_to_bottom));
            }

            @Override
            public void onHide() {
                askButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_bottom));
            }
        }));

    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A fresh map on every call, so no key from an earlier request carries over.
        paramMap = new HashMap<>();
        if (isRefresh) {
            // pageIndex is an item offset, not a page number. With pageSize 20, a refresh sends
            // start 0, and each later load sends 20, then 40.
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        // Always returns false, after only preparing the parameters.
        return false;
    }

    /**
     * Set in initView from the fragment layout, not from the header. bindHeader stores askUrl in
     * its tag, and clickView reads that tag for btn_ask.
     */
    public Button askButton;
    /**
     * Inflated on the first bindHeader call that has a discussion module, then reused by every
     * later refresh.
     */
    public View headerView;

    @Override
    public void clickView(View view) {
        // Runs the base handling first, then routes the ids listed below.
        super.clickView(view);
        switch (view.getId()) {
            case R.id.btn_ask:
            case R.id.top_module:
            case R.id.entry:
            case R.id.item_title:
            // This literal numeric id takes the same path as the resource ids around it: its tag
            // is read as a URL.
            case 2131298511:
            case R.id.question_module:
                // Each of these ids gets its tag set to a String in this class, so the cast holds.
                // A view whose tag was never set passes null.
                goActionPage((String) view.getTag());
                break;
            case R.id.top_image:
                // The top image keeps its URL under the keyed tag R.id.listItemClick, set in
                // bindTopContent, so the plain tag is not read here.
                goActionPage((String) view.getTag(R.id.listItemClick));
                break;
        }
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        askButton = ViewUtils.findView(parent, R.id.btn_ask);
        askButton.setOnClickListener(this);
        // Adds a second scroll listener that sums dy into a running offset. For example, scrolls
        // of +30, +50 and -20 give 60.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int scrollAnchor = 0;
            public int scrollDistance = 0;
            public float scrollRatio = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance += dy;

                // The offset is reported only when the host context is a TopicsActivity. In any
                // other host it is counted but goes nowhere.
                if (mContext instanceof TopicsActivity) {
                    ((TopicsActivity) mContext).onScrollChanged(scrollDistance);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only delegates to the default behaviour.
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 使列表向下滚动 scrollY + 1 个像素。
     */
    public void scrollListDown() {
        // recyclerView comes from the base class and may not exist yet, so the call does nothing
        // in that case.
        if (null != recyclerView) {
            int scrollY = recyclerView.getScrollY();
            // The scroll goes through RecyclerView.scrollBy, so the listeners added in initAdapter
            // and initView receive the moved distance in onScrolled.
            recyclerView.scrollBy(0, scrollY + 1);
        }
    }

    /**
     * Does nothing at all when discussionModule is null, and leaves whatever header was bound
     * before in place.
     */
    public final void bindHeader(QuestionsBean bean) {
        if (bean.discussionModule != null) {
            // Inflated without a parent; the adapter attaches it as a header below.
            if (headerView == null) {
                headerView = inflater.inflate(R.layout.question_header, null);
            }
            // Removing before adding keeps exactly one copy of the header when refreshes call this
            // repeatedly.
            recyclerAdapter.removeHeaderView(headerView);
            recyclerAdapter.addHeaderView(headerView);

            //置顶文章。
            bindTopContent(bean.topContent);
            //置顶用户信息。
            bindTopModule(bean.topModule);

            // The entry label and the notice title are wired and shown only when the topic list
            // has items. Otherwise they keep their state from the layout.
            List<TopicItemBean> discussionList = bean.discussionModule.discussionList;
            if (discussionList != null && !discussionList.isEmpty()) {
                //话题列表。
                TextView leftTips = ViewUtils.findView(headerView, R.id.entry);
                TextView noticeTips = ViewUtils.findView(headerView, R.id.item_title);
                noticeTips.setOnClickListener(this);
                // The notice view's tag holds noticeUrl and the entry's tag holds leftTipsUrl;
                // clickView reads them under item_title and entry.
                noticeTips.setTag(bean.discussionModule.noticeUrl);
                leftTips.setOnClickListener(this);
                leftTips.setText(bean.discussionModule.leftTips);
                leftTips.setTag(bean.discussionModule.leftTipsUrl);
                leftTips.setVisibility(View.VISIBLE);
                ((TextView) ViewUtils.findView(headerView, R.id.item_title)).setVisibility(View.VISIBLE);
            }

            // The question block is shown only when its title is non-empty, and is hidden when the
            // module is missing or untitled.
            View questionView = ViewUtils.findView(headerView, R.id.question_module);
            if (bean.questionModule != null) {
                if (!TextUtils.isEmpty(bean.questionModule.title)) {
                    questionView.setVisibility(View.VISIBLE);
                    TextView module_title = ViewUtils.findView(headerView, R.id.module_title);
                    TextView question_content = ViewUtils.findView(headerView, R.id.question_content);
                    TextView question_left_tips = ViewUtils.findView(headerView, R.id.question_left_tips);
                    module_title.setText(bean.questionModule.title);
                    question_left_tips.setText(bean.questionModule.leftTips);
                    question_content.setText(bean.questionModule.desc);
                    questionView.setOnClickListener(this);
                    questionView.setTag(bean.questionModule.leftTipsUrl);
                    // Only place where askButton is made visible. Its tag takes askUrl for
                    // clickView, and the enter animation plays on every refresh that reaches here.
                    askButton.setVisibility(View.VISIBLE);
                    askButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_bottom));
                    askButton.setText(bean.questionModule.buttonText);
                    askButton.setTag(bean.questionModule.askUrl);
                } else {
                    questionView.setVisibility(View.GONE);
                }
            } else {
                questionView.setVisibility(View.GONE);
            }

            RecyclerView topicView = ViewUtils.findView(headerView, R.id.topic_module);
            // Turns off nested scrolling on the inner horizontal list, so it takes no part in the
            // outer list's nested scroll.
            topicView.setNestedScrollingEnabled(false);
            LinearLayoutManager linearManager = new LinearLayoutManager(getContext());
            linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topicView.setLayoutManager(linearManager);
            // Uses discussionList directly as its data, including the case where that list is null
            // or empty and the block above was skipped.
            TelnetorAdapter<TopicItemBean> topicAdapter = new TelnetorAdapter<TopicItemBean>(R.layout.adapter_module, bean.discussionModule.discussionList) {
                @Override
                public void convert(BaseViewHolder viewHolder, TopicItemBean dataBean) {
                    viewHolder.itemView.setTag(dataBean.url);
                    viewHolder.itemView.setOnClickListener(AnswerListFragment.this);

                    TextView topic_item_title = viewHolder.getView(R.id.item_title);
                    // The combined title is built once and cached in topicImageTitle, so later
                    // binds of the same bean reuse it. A tag A with a title B gives "[A] B", a
                    // title alone gives "B", and neither gives "".
                    if (TextUtils.isEmpty(dataBean.topicImageTitle)) {
                        StringBuilder titleBuild = new StringBuilder();
                        if (!TextUtils.isEmpty(dataBean.topicTag)) {
                            titleBuild.append("[").append(dataBean.topicTag).append("]");
                        }
                        if (!TextUtils.isEmpty(dataBean.topicTitle)) {
                            if (!TextUtils.isEmpty(titleBuild.toString())) {
                                titleBuild.append(" ");
                            }
                            titleBuild.append(dataBean.topicTitle);
                        }
                        dataBean.topicImageTitle = titleBuild.toString();
                    }
                    ViewUtils.setTextWithImage(topic_item_title, dataBean.topicImageTitle, ViewUtils.dp2px(mContext, 31));

                    CircleImageView topic_avatar_one = viewHolder.getView(R.id.topic_avatar_one);
                    CircleImageView topic_avatar_two = viewHolder.getView(R.id.topic_avatar_two);
                    CircleImageView topic_avatar_three = viewHolder.getView(R.id.topic_avatar_three);
                    CircleImageView topic_avatar_four = viewHolder.getView(R.id.topic_avatar_four);
                    // Avatar slot i is shown only when the list has more than i entries. A list of
                    // two fills slots one and two and hides three and four. A null list hides all
                    // four.
                    if (dataBean.participantsIcon != null) {
                        if (dataBean.participantsIcon.size() > 0) {
                            topic_avatar_one.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, dataBean.participantsIcon.get(0), topic_avatar_one);
                        } else {
                            topic_avatar_one.setVisibility(View.GONE);
                        }
                        if (dataBean.participantsIcon.size() > 1) {
                            topic_avatar_two.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, dataBean.participantsIcon.get(1), topic_avatar_two);
                        } else {
                            topic_avatar_two.setVisibility(View.GONE);
                        }
                        if (dataBean.participantsIcon.size() > 2) {
                            topic_avatar_three.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, dataBean.participantsIcon.get(2), topic_avatar_three);
                        } else {
                            topic_avatar_three.setVisibility(View.GONE);
                        }
                        if (dataBean.participantsIcon.size() > 3) {
                            topic_avatar_four.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, dataBean.participantsIcon.get(3), topic_avatar_four);
                        } else {
                            topic_avatar_four.setVisibility(View.GONE);
                        }
                    } else {
                        topic_avatar_one.setVisibility(View.GONE);
                        topic_avatar_two.setVisibility(View.GONE);
                        topic_avatar_three.setVisibility(View.GONE);
                        topic_avatar_four.setVisibility(View.GONE);
                    }

                    TextView topic_count = viewHolder.getView(R.id.item_count);
                    if (!TextUtils.isEmpty(dataBean.participantsText)) {
                        ViewUtils.setText(topic_count, dataBean.participantsText);
                    } else {
                        // Cleared explicitly so a recycled card does not keep another topic's
                        // count.
                        topic_count.setText("");
                    }

                    // Assumes RecyclerView.LayoutParams. Vertical margins are 15dp. The first card
                    // gets 10dp left and 5dp right, the last card gets 5dp left and 10dp right,
                    // and the rest get 5dp on each side. The result is 10dp at both edges and 10dp
                    // between neighbouring cards.
                    ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                    if (viewHolder.getLayoutPosition() == 0) {
                        params.setMargins(ViewUtils.dp2px(mContext, 10), ViewUtils.dp2px(mContext, 15), ViewUtils.dp2px(mContext, 5), ViewUtils.dp2px(mContext, 15));
                    } else if (viewHolder.getLayoutPosition() == getItemCount() - 1) {
                        params.setMargins(ViewUtils.dp2px(mContext, 5), ViewUtils.dp2px(mContext, 15), ViewUtils.dp2px(mContext, 10), ViewUtils.dp2px(mContext, 15));
                    } else {
                        params.setMargins(ViewUtils.dp2px(mContext, 5), ViewUtils.dp2px(mContext, 15), ViewUtils.dp2px(mContext, 5), ViewUtils.dp2px(mContext, 15));
                    }
                }
            };

            topicView.setAdapter(topicAdapter);
        }
    }

    /**
     * Needs headerView to be inflated already, which bindHeader ensures. When topContent is null,
     * no view is changed or hidden.
     */
    public void bindTopContent(TopContentBean topContent) {
        ImageView topImage = ViewUtils.findView(headerView, R.id.top_image);
        if (topContent != null) {
            ImageLoader.loadImage(mContext, topContent.imageUrl, topImage);
            // The URL goes under a keyed tag, which clickView reads for top_image.
            topImage.setTag(R.id.listItemClick, topContent.url);
            topImage.setOnClickListener(this);

            TextView top_title = ViewUtils.findView(headerView, R.id.top_title);
            if (!TextUtils.isEmpty(topContent.title)) {
                top_title.setVisibility(View.VISIBLE);
                top_title.setText(topContent.title);
            } else {
                top_title.setVisibility(View.GONE);
            }

            TextView iconName = ViewUtils.findView(headerView, R.id.iconName);
            if (!TextUtils.isEmpty(topContent.iconName)) {
                iconName.setText(topContent.iconName);
                iconName.setVisibility(View.VISIBLE);
            } else {
                iconName.setVisibility(View.GONE);
            }

            TextView item_count = ViewUtils.findView(headerView, R.id.item_count);
            if (!TextUtils.isEmpty(topContent.contributeText)) {
                ViewUtils.setText(item_count, topContent.contributeText);
            } else {
                // Cleared rather than hidden, so the view keeps its layout space but shows no
                // stale text.
                item_count.setText("");
            }

            LinearLayout avatar_container = ViewUtils.findView(headerView, R.id.avatar_container);
            CircleImageView avatar_first = ViewUtils.findView(headerView, R.id.topic_avatar_one);
            CircleImageView avatar_second = ViewUtils.findView(headerView, R.id.topic_avatar_two);
            CircleImageView avatar_thred = ViewUtils.findView(headerView, R.id.topic_avatar_three);
            // Shows up to three contributor avatars. A null or empty list hides the container and
            // all three slots; otherwise slot i is shown only when the list has more than i
            // entries.
            if (topContent.contributorIcons != null && !topContent.contributorIcons.isEmpty()) {
                avatar_container.setVisibility(View.VISIBLE);
                if (topContent.contributorIcons.size() > 0) {
                    avatar_first.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, topContent.contributorIcons.get(0), avatar_first);
                } else {
                    avatar_first.setVisibility(View.GONE);
                }
                if (topContent.contributorIcons.size() > 1) {
                    avatar_second.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, topContent.contributorIcons.get(1), avatar_second);
                } else {
                    avatar_second.setVisibility(View.GONE);
                }
                if (topContent.contributorIcons.size() > 2) {
                    avatar_thred.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, topContent.contributorIcons.get(2), avatar_thred);
                } else {
                    avatar_thred.setVisibility(View.GONE);
                }
            } else {
                avatar_container.setVisibility(View.GONE);
                avatar_first.setVisibility(View.GONE);
                avatar_second.setVisibility(View.GONE);
                avatar_thred.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the whole module when topModule is null. When it is present, the user name, logo and
     * content are written only if non-empty, so an empty value leaves the earlier text or image in
     * place.
     */
    public void bindTopModule(TopicItemBean topModule) {
        View top_module = ViewUtils.findView(headerView, R.id.top_module);
        if (topModule != null) {
            top_module.setVisibility(View.VISIBLE);
            // The tag holds the module URL, which clickView passes on for top_module.
            top_module.setTag(topModule.url);
            top_module.setOnClickListener(this);

            TextView module_top = ViewUtils.findView(headerView, R.id.module_top);
            if (!TextUtils.isEmpty(topModule.countTitle)) {
                module_top.setVisibility(View.VISIBLE);
                ViewUtils.setText(module_top, topModule.countTitle);
            } else {
                module_top.setVisibility(View.GONE);
            }

            ImageView top_icon = ViewUtils.findView(headerView, R.id.top_icon);
            if (!TextUtils.isEmpty(topModule.topIcon)) {
                top_icon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, topModule.topIcon, top_icon);
            } else {
                top_icon.setVisibility(View.GONE);
            }

            TextView userNickName = ViewUtils.findView(headerView, R.id.item_username);
            if (!TextUtils.isEmpty(topModule.userName)) {
                userNickName.setText(topModule.userName);
            }

            CircleImageView userLogo = ViewUtils.findView(headerView, R.id.item_logo);
            if (!TextUtils.isEmpty(topModule.userLogo)) {
                ImageLoader.loadImage(mContext, topModule.userLogo, userLogo);
            }

            TextView item_qa = ViewUtils.findView(headerView, R.id.item_qa);
            if (!TextUtils.isEmpty(topModule.content)) {
                item_qa.setText(topModule.content);
            }

            // Looked up by a literal numeric id. Its visibility is changed only when imageUrl is
            // non-empty; otherwise the view keeps its current state.
            ImageView item_image = ViewUtils.findView(headerView, 2131301148);
            if (!TextUtils.isEmpty(topModule.imageUrl)) {
                item_image.setVisibility(View.VISIBLE);
                ImageLoader.loadContentImage(mContext, topModule.imageUrl, item_image);
            }

            top_module.setOnClickListener(this);
            top_module.setTag(topModule.url);
        } else {
            top_module.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayout() {
        // This layout must contain btn_ask, which initView looks up.
        return R.layout.fragment_recyclerview_allright;
    }


    @Override
    public void loadData(final boolean isRefresh) {
        // Sends the paramMap that interceptLoad built, so interceptLoad has to run before each
        // call.
        HttpUtil.request(this, homeService.discussionList(paramMap), new HttpResponse<QuestionsBean>() {
            @Override
            public void onSuccess(QuestionsBean entity) {
                // A null entity changes nothing. Rows are handed to handleResult only when
                // questionModule is present.
                if (entity != null) {
                    QuestionModuleBean questionModule = entity.questionModule;
                    if (questionModule != null) {
                        handleResult(questionModule.questionList, isRefresh);
                    }
                    // Only a refresh rebuilds the header; paging loads leave it as it is, and it
                    // is bound after the rows are handled.
                    if (isRefresh) {
                        bindHeader(entity);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Ends the loading state first. The error view is shown only while the fragment is
                // still added, since the response can arrive after it has left its host.
                finishLoading(isRefresh);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }
}

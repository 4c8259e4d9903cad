/*
 * Builds a club membership page from a JSON payload passed in the fragment arguments and refreshes
 * the member's coin balance over the network. initView parses the payload into clubIndex, finds
 * the shared views, sizes the header and card images from the screen width, links the title bar's
 * opacity to scrolling and offsets the top controls by the status bar height. It then calls
 * bindVipCards only when parsing produced a bean, so every field bindVipCards reads must already
 * be assigned. bindVipCards shows each optional section whose model is present and puts a URL or a
 * ShareModel in each tappable view's tag, which clickView later reads to navigate or share.
 * onPause and onStart share the pendingReload flag so the coin balance is fetched again when the
 * page comes back.
 */
package com.telnetor.android.ui.club.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.club.bean.ClubIndexBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ViewUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClubMemberFragment extends BaseFragment {
    /**
     * View references assigned in initView. bindVipCards and initStatus use them without null
     * checks, so they must run after initView has set them.
     */
    public NestedScrollView scrollView;
    public View titleLayout;
    public ImageView shareButton;
    public ImageView headerImage;
    public View titleBar;
    public RelativeLayout contentLayout;
    public View promotionView;
    /**
     * The coin balance label. It is found under contentLayout in initView and updated both from
     * the payload and from the network reload.
     */
    public TextView coinText;
    /**
     * Wraps the bitmap in a square of newHeight pixels and places it left of the text.
     * setCompoundDrawables uses the drawable's current bounds, so the setBounds call is required;
     * without it the icon would have zero size. This runs inside an ImageLoader.loadBitmap
     * callback, so the icon appears only after the bitmap arrives.
     */
    private void applyFreeIcon(int newHeight, TextView t, Bitmap resource) {
        Drawable bg = new BitmapDrawable(mContext.getResources(), resource);
        bg.setBounds(0, 0, newHeight, newHeight);
        t.setCompoundDrawables(bg, null, null, null);
    }
    /**
     * Same scaling and placement as applyFreeIcon, used for the ticket-grab subtitle.
     */
    private void applyTicketIcon(int newHeight, TextView t, Bitmap resource) {
        Drawable bg = new BitmapDrawable(mContext.getResources(), resource);
        bg.setBounds(0, 0, newHeight, newHeight);
        t.setCompoundDrawables(bg, null, null, null);
    }
    /**
     * Same scaling and placement as applyFreeIcon, used for the group-buy subtitle.
     */
    private void applyGroupIcon(int newHeight, TextView t, Bitmap resource) {
        Drawable bg = new BitmapDrawable(mContext.getResources(), resource);
        bg.setBounds(0, 0, newHeight, newHeight);
        t.setCompoundDrawables(bg, null, null, null);
    }
    /**
     * Same scaling and placement as applyFreeIcon, used for the exchange subtitle.
     */
    private void applyExchangeIcon(int newHeight, TextView t, Bitmap resource) {
        Drawable bg = new BitmapDrawable(mContext.getResources(), resource);
        bg.setBounds(0, 0, newHeight, newHeight);
        t.setCompoundDrawables(bg, null, null, null);
    }
    /**
     * Fills the page from clubIndex, one block per optional model, each shown only when its model
     * is non-null. Nothing here hides what an earlier call made visible, so a second call with
     * fewer sections would leave old views showing. Tappable views get this fragment as their
     * listener and a URL or ShareModel as their tag.
     */
    public final void bindVipCards() {//初始化vip信息
        // A null share model leaves the share button in its layout's default visibility with no
        // listener.
        if(clubIndex.vipShareModel != null){
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
            shareButton.setTag(clubIndex.vipShareModel);
        }
        // Trailing right margin of 15dp, captured by the list adapters below and given to the last
        // item or items so the final column does not touch the screen edge.
        int itemMargin = ViewUtils.dp2px(mContext, 15f);
        // The welfare title and divider are shared by several sections. Any one of them can make
        // these visible, and no branch hides them again.
        View welfareTitle = ViewUtils.findView(contentLayout, 2131298108);
        View divider = ViewUtils.findView(contentLayout, 2131298107);

        if(!TextUtils.isEmpty(clubIndex.vipCardGiftTitle)){
            View vipGift = ViewUtils.findView(contentLayout, 2131298110);
            vipGift.setVisibility(View.VISIBLE);
            TextView text = ViewUtils.findView(vipGift, 2131301104);
            text.setText(clubIndex.vipCardGiftTitle);
            divider.setVisibility(View.VISIBLE);
        }

        //续卡
        if(clubIndex.vipRenewModel != null){
            View vipRenew = ViewUtils.findView(contentLayout, 2131300157);
            ClubIndexBean.VipPromotionModelEntity vipRenewModel = clubIndex.vipRenewModel;
            vipRenew.setVisibility(View.VISIBLE);
            // Content width is the screen width minus 15dp on each side. For example, a 1080px
            // screen at density 3 gives 1080 - 45 * 2 = 990px.
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext,15) * 2;
            if(vipRenewModel.image != null){
                ImageView imageView = ViewUtils.findView(vipRenew, 2131300156);
                ClubIndexBean.ImageEntity image = vipRenewModel.image;
                ImageLoader.load(mContext,image.imageUrl, imageView);
                // The float cast happens before the division, because integer division of height
                // by width would give 0 for any image wider than it is tall. For example, a
                // 690x300 image at width 990 gives 990 * 0.4348, which is 430px. The height goes
                // on the container, not on the image view.
                int imageHeight = (int) (width * ((float) image.height / image.width));
                vipRenew.getLayoutParams().height =imageHeight;
            }
            TextView button = ViewUtils.findView(vipRenew, 2131300158);
            if(vipRenewModel.button != null){
                button.setOnClickListener(this);
                button.setTag(vipRenewModel.button.url);
                // The cast requires the button's parent to be a RelativeLayout, or it throws
                // ClassCastException. The server-supplied width, height and bottom and right
                // margins are in dp and are converted to pixels here.
                RelativeLayout.LayoutParams layoutlp = (RelativeLayout.LayoutParams) button.getLayoutParams();
                ClubIndexBean.ConstraintsEntity constraints = vipRenewModel.button.constraints;
                layoutlp.width = ViewUtils.dp2px(mContext,constraints.width);
                layoutlp.height = ViewUtils.dp2px(mContext,constraints.height);
                layoutlp.bottomMargin = ViewUtils.dp2px(mContext,constraints.bottom);
                layoutlp.rightMargin = ViewUtils.dp2px(mContext,constraints.right);
            }

        }

        // Laid out like the renew card above, except that this block has a rule button and
        // explicitly hides the whole view when the model is absent.
        ClubIndexBean.VipPromotionModelEntity vipPromotionModel = clubIndex.vipPromotionModel;
        if(vipPromotionModel != null){
            promotionView.setVisibility(View.VISIBLE);
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext,15) * 2;
            if(vipPromotionModel.image != null){
                // Height comes from the image's aspect ratio over the same 15dp-inset width, as
                // for the renew card.
                ImageView imageView = ViewUtils.findView(promotionView, 2131301643);
                ClubIndexBean.ImageEntity image = vipPromotionModel.image;
                ImageLoader.load(mContext,image.imageUrl, imageView);
                int imageHeight = (int) (width * ((float) image.height / image.width));
                promotionView.getLayoutParams().height =imageHeight;
            }
            TextView button = ViewUtils.findView(promotionView, 2131299655);
            if(vipPromotionModel.button != null){
                button.setOnClickListener(this);
                button.setTag(vipPromotionModel.button.url);
                RelativeLayout.LayoutParams layoutlp = (RelativeLayout.LayoutParams) button.getLayoutParams();
                ClubIndexBean.ConstraintsEntity constraints = vipPromotionModel.button.constraints;
                layoutlp.width = ViewUtils.dp2px(mContext,constraints.width);
                layoutlp.height = ViewUtils.dp2px(mContext,constraints.height);
                layoutlp.bottomMargin = ViewUtils.dp2px(mContext,constraints.bottom);
                layoutlp.rightMargin = ViewUtils.dp2px(mContext,constraints.right);
            }
            // The rule button gets a listener only when a rule model exists. Otherwise it keeps
            // whatever state its layout gives it.
            TextView ruleButton = ViewUtils.findView(promotionView, 2131299654);
            ClubIndexBean.RuleButtonEntity rule = vipPromotionModel.ruleButton;
            if(rule != null){
                ruleButton.setTag(rule.url);
                ruleButton.setOnClickListener(this);
            }
        }else{
            promotionView.setVisibility(View.GONE);
        }

        // The welfare strip shows a horizontal row of package images. It is hidden when the list
        // is null or empty, but the title and divider above are still made visible.
        if(clubIndex.vipAssetsModel != null){
            divider.setVisibility(View.VISIBLE);
            welfareTitle.setVisibility(View.VISIBLE);
            ClubIndexBean.VipAssetsModelEntity vipAssetsModel = clubIndex.vipAssetsModel;
            RecyclerView rankList = ViewUtils.findView(contentLayout, 2131298106);
            List<ClubIndexBean.VipAssetsModelEntity.VipWelfarePackageModelListEntity> vipWelfarePackageModelList = vipAssetsModel.vipWelfarePackageModelList;
            if (vipWelfarePackageModelList != null && !vipWelfarePackageModelList.isEmpty()){
                rankList.setVisibility(View.VISIBLE);
                int itemWidth = ViewUtils.dp2px(mContext, 83f);
                int itemHeight = ViewUtils.dp2px(mContext, 95f);
                // The anonymous adapter binds each package through the typed bindItem. Each item
                // is a bare ImageView given a fixed size of 83x95dp.
                TelnetorAdapter rankAdapter = new TelnetorAdapter(2131493119, vipAssetsModel.vipWelfarePackageModelList) {
                    public void bindItem(BaseViewHolder holder, ClubIndexBean.VipAssetsModelEntity.VipWelfarePackageModelListEntity item) {
                        ImageView itemImage = ((ImageView) holder.itemView);
                        new StringBuilder().append("==itemImage.getLayoutParams()===").append(itemImage.getLayoutParams());
                        // The cast requires the item view to be a direct RecyclerView child, which
                        // is true for an adapter's item root.
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemImage.getLayoutParams();
                        layoutParams.width = itemWidth;
                        layoutParams.height = itemHeight;
                        // Only the last position gets the trailing margin. Other positions are
                        // reset to 0 because recycled holders keep the margin of the item they
                        // showed before.
                        if(holder.getAdapterPosition() == getItemCount() - 1)
                        {
                            layoutParams.rightMargin = itemMargin;
                        }
                        else
                        {
                            layoutParams.rightMargin = 0;
                        }
                        itemImage.setOnClickListener(ClubMemberFragment.this);
                        // Every item carries the same package URL, vipAssetsModel.url, under the
                        // tag_first key rather than the plain tag.
                        itemImage.setTag(R.id.tag_first,vipAssetsModel.url);
                        ImageLoader.load(mContext, item.welfarePackageImg, itemImage);

                    }

                    @Override
                    public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                        bindItem((BaseViewHolder) holder, (ClubIndexBean.VipAssetsModelEntity.VipWelfarePackageModelListEntity) item);
                    }
                };
                rankList.setAdapter(rankAdapter);
                // A horizontal linear manager gives a single scrolling row.
                LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(mContext);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                rankList.setLayoutManager(layoutManager);
            }
            else
            {
                rankList.setVisibility(View.GONE);
            }
        }

        // Icon size for the section subtitles: 20dp, which is 60px at density 3. The icon
        // callbacks below capture it.
        int newHeight = ViewUtils.dp2px(mContext, 20);
        ClubIndexBean.VipUserDetailModelEntity vipUserDetailModel = clubIndex.vipUserDetailModel;
        // Member card block. It loads the avatar and card art, tags the rights and my-coin links,
        // and fills the name, expiry and coin balance.
        if(vipUserDetailModel != null){//会员卡部分信息
            ViewUtils.findView(contentLayout, 2131301536).setVisibility(View.VISIBLE);
            CircleImageView useLogo = ViewUtils.findView(contentLayout, 2131301516);
            ImageLoader.load(mContext,vipUserDetailModel.userLogo, useLogo);
            TextView userName = ViewUtils.findView(contentLayout, R.id.user_name);
            TextView expire = ViewUtils.findView(contentLayout, 2131301526);
            TextView rights = ViewUtils.findView(contentLayout, 2131301515);
            TextView me = ViewUtils.findView(contentLayout, 2131301539);
            ImageView cardImage = ViewUtils.findView(contentLayout, 2131301547);
            ImageLoader.load(mContext,vipUserDetailModel.rightImg ,cardImage);
            rights.setOnClickListener(this);
            // The rights and my-coin views are among clickView's URL cases, so a tap opens the
            // tagged URL when it is non-empty.
            rights.setTag(vipUserDetailModel.rightsInstructionUrl);
            me.setOnClickListener(this);
            me.setTag(vipUserDetailModel.myCoinUrl);
            // The typeface is set before the text so the number is drawn in the coin font on first
            // display. An empty coin string skips both steps and leaves the label untouched.
            if (!TextUtils.isEmpty(vipUserDetailModel.clubCoinNum)){
                coinText.setTypeface(coinTypeface);
                showClubCoin(vipUserDetailModel.clubCoinNum);
            }
            // Names longer than 6 UTF-16 units are cut to 6 and given an ellipsis, so "abcdefgh"
            // becomes "abcdef...". A null or short name is set as is.
            if(!TextUtils.isEmpty(vipUserDetailModel.userName) && vipUserDetailModel.userName.length()>6){
                userName.setText(vipUserDetailModel.userName.substring(0, 6)+"...");
            }else{
                userName.setText(vipUserDetailModel.userName);
            }
            expire.setText(vipUserDetailModel.expireDate);
        }
        // Invite block. Its rule link is one of clickView's URL cases, and its action button uses
        // the same id as a clickView share case.
        if(clubIndex.vipInviteModel != null){//邀请有礼
            divider.setVisibility(View.VISIBLE);
            ClubIndexBean.VipInviteModelEntity vipInviteModel = clubIndex.vipInviteModel;
            View inviteTitle = ViewUtils.findView(contentLayout, 2131298275);
            inviteTitle.setVisibility(View.VISIBLE);
            ViewUtils.findView(contentLayout, 2131297821).setVisibility(View.VISIBLE);
            TextView title = ViewUtils.findView(inviteTitle, 2131301104);
            title.setText(vipInviteModel.title);
            ViewUtils.findView(contentLayout, 2131298272).setVisibility(View.VISIBLE);
            ImageView imageView = ViewUtils.findView(contentLayout, 2131298270);
            ImageLoader.load(mContext,vipInviteModel.bgImage, imageView);
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext,15) * 2;

            // Fixed height ratio instead of the image's own size. At width 990, 990 * 0.32069972
            // gives 317px.
            int imageHeight = (int) (width * 0.32069972f);
            imageView.getLayoutParams().height =imageHeight;
            TextView inviteContent = ViewUtils.findView(contentLayout, 2131298276);
            TextView inviteSubContent = ViewUtils.findView(contentLayout, 2131298274);

            TextView inviteRule = ViewUtils.findView(contentLayout, 2131298273);
            TextView inviteDo = ViewUtils.findView(contentLayout, 2131298271);
            inviteRule.setOnClickListener(this);
            inviteRule.setTag(vipInviteModel.inviteUrl);
            inviteRule.setText(vipInviteModel.inviteDetailButtonName);
            inviteDo.setText(vipInviteModel.inviteButtonName);
            if (!TextUtils.isEmpty(vipInviteModel.subContent) ) {
                inviteSubContent.setVisibility(View.VISIBLE);
                ViewUtils.setText(inviteSubContent, vipInviteModel.subContent);
            }else{
                // INVISIBLE rather than GONE keeps the line's space, so the layout keeps the same
                // height whether or not the text is sent.
                inviteSubContent.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(vipInviteModel.content) ) {
                inviteContent.setVisibility(View.VISIBLE);
                ViewUtils.setText(inviteContent, vipInviteModel.content);
            }else{
                inviteContent.setVisibility(View.INVISIBLE);
            }

            inviteDo.setOnClickListener(this);
            // The action button carries the share model, not a URL, so clickView shares it. When
            // vipShareModel is null the tag is null and a tap does nothing.
            inviteDo.setTag(clubIndex.vipShareModel);

        }




        // Video block. The "more" view opens vipVideoModel.url through clickView's URL cases. The
        // cover's height follows the video's aspect ratio over the 15dp-inset width.
        if(clubIndex.vipVideoModel != null){//视频播放
            divider.setVisibility(View.VISIBLE);
            ClubIndexBean.VipVideoModelDTO vipVideoModel = clubIndex.vipVideoModel;

            View videoTitle = ViewUtils.findView(contentLayout, 2131301608);
            View videoDivider = ViewUtils.findView(contentLayout, 2131301576);
            videoTitle.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.VISIBLE);
            TextView title = ViewUtils.findView(videoTitle, 2131301104);
            title.setText(vipVideoModel.title);
            View more = ViewUtils.findView(contentLayout, 2131301583);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(this);
            more.setTag(vipVideoModel.url);
            ImageView imageView = ViewUtils.findView(contentLayout, 2131301568);
            ImageLoader.load(mContext,vipVideoModel.imgUrl, imageView);
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext,15) * 2;
            // The float cast before the division keeps the fraction. For example, 1280x720 at
            // width 990 gives 990 * 0.5625, which is 556px.
            int imageHeight = (int) (width * ((float) vipVideoModel.height /vipVideoModel.width));
            imageView.getLayoutParams().height =imageHeight;
        }



        // Joint-privilege block. It makes the shared welfare title and divider visible, shows the
        // banner at a fixed ratio and optionally shows a "more" link.
        if(clubIndex.vipUnionPrivilegeAreaModel != null){//联合权益专区
            divider.setVisibility(View.VISIBLE);
            welfareTitle.setVisibility(View.VISIBLE);
            ClubIndexBean.VipUnionPrivilegeAreaModelEntity vipUnionPrivilegeAreaModel = clubIndex.vipUnionPrivilegeAreaModel;
            View union = ViewUtils.findView(contentLayout, 2131298109);
            union.setVisibility(View.VISIBLE);
            TextView unionTitle = (TextView)ViewUtils.findView(contentLayout, 2131300992);
            unionTitle.setText(vipUnionPrivilegeAreaModel.title);
            TextView unionSubTitle= (TextView)ViewUtils.findView(contentLayout, 2131300991);
            ViewUtils.setText(unionSubTitle, vipUnionPrivilegeAreaModel.subTitle);
            ImageView imageView = ViewUtils.findView(contentLayout, 2131298111);
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext,15) * 2;
            // At width 990, 990 * 0.23188406 gives 229px. The height is set before the image
            // loads, so the view keeps that size whatever size the image has.
            int imageHeight = (int) (width * 0.23188406f);
            imageView.getLayoutParams().height = imageHeight;
            ImageLoader.load(mContext,vipUnionPrivilegeAreaModel.bgImg, imageView);
            TextView moreView = ViewUtils.findView(contentLayout, 2131300981);
            // The listener is attached even when the link ends up GONE. A hidden view receives no
            // taps, so this has no effect then.
            moreView.setOnClickListener(this);
            if(vipUnionPrivilegeAreaModel.button  != null){
                moreView.setVisibility(View.VISIBLE);
                moreView.setText(vipUnionPrivilegeAreaModel.button.title);
                moreView.setTag(vipUnionPrivilegeAreaModel.button.url);
            }else{
                moreView.setVisibility(View.GONE);
            }
        }
        // Exchange block. It has a title, an optional "more shells" link, a subtitle with an icon,
        // an optional button and a horizontal grid of offers.
        ClubIndexBean.VipProductExchangeModelEntity vipProductExchangeModel = clubIndex.vipProductExchangeModel;
        if(vipProductExchangeModel != null){//贝壳兑换
            View exchangeTitle = ViewUtils.findView(contentLayout, 2131297604);
            ViewUtils.findView(contentLayout, 2131297591).setVisibility(View.VISIBLE);
            exchangeTitle.setVisibility(View.VISIBLE);
            TextView title = (TextView) ViewUtils.findView(exchangeTitle, 2131301104);
            title.setText(vipProductExchangeModel.title);
            ViewUtils.findView(contentLayout, 2131297593).setVisibility(View.VISIBLE);

            View exchangeMore = ViewUtils.findView(contentLayout, 2131298353);
            TextView exchangeDesc = (TextView)ViewUtils. findView(contentLayout,2131298354);
            TextView exchangeMoreTV = (TextView)ViewUtils. findView(contentLayout,2131298355);
            // The description, its container and the link are shown only when the description is
            // non-empty. The link's tag URL can still be empty, in which case clickView ignores
            // the tap.
            if(!TextUtils.isEmpty(vipProductExchangeModel.moreShellsDesc)){
                exchangeDesc.setText(vipProductExchangeModel.moreShellsDesc);
                exchangeMore.setVisibility(View.VISIBLE);
                exchangeMoreTV.setOnClickListener(this);
                exchangeMoreTV.setTag(vipProductExchangeModel.moreShellsUrl);
            }

            TextView exchangeSubtitle = (TextView) ViewUtils.findView(contentLayout,2131297603);
            exchangeSubtitle.setText(vipProductExchangeModel.subtitle);
            // The icon arrives asynchronously. The subtitle text is shown at once and the icon is
            // drawn to its left once the bitmap is delivered.
            ImageLoader.loadBitmap(mContext,vipProductExchangeModel.subtitleIcon,
                    bitmap -> applyExchangeIcon(newHeight, exchangeSubtitle, bitmap));

            TextView exchangeButton = ViewUtils.findView(contentLayout, 2131297598);
            // An empty URL hides the button, so a visible button always has a non-empty tag.
            if (!TextUtils.isEmpty(vipProductExchangeModel.url)){
                exchangeButton.setVisibility(View.VISIBLE);
                exchangeButton.setTag(vipProductExchangeModel.url);
                exchangeButton.setOnClickListener(this);
            }else{
                exchangeButton.setVisibility(View.GONE);
            }
            RecyclerView exchangeList = ViewUtils.findView(contentLayout, 2131297599);
            List<ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity> exchangeListEntities = vipProductExchangeModel.exchangeList;
            // A null list counts as 0 items and gives one row.
            int count = exchangeListEntities != null?exchangeListEntities.size():0;
            // In a horizontal GridLayoutManager the span count is the number of rows. Four or more
            // offers give 2 rows filled column by column, so 5 offers take 3 columns. Fewer than
            // four give a single row.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, count >=4?2:1);

            // 设置为水平布局
            ((GridLayoutManager)layoutManager).setOrientation(RecyclerView.HORIZONTAL);
            exchangeList.setLayoutManager(layoutManager);
            int itemWidth = ViewUtils.dp2px(mContext, 238f);
            int itemHeight = ViewUtils.dp2px(mContext, 114f);
            // The pattern shows at most three fraction digits and no grouping separator, and drops
            // trailing zeros. DecimalFormat rounds half-even by default, so "25.500" shows "25.5"
            // and "10.0005" shows "10".
            DecimalFormat decimalFormat = new DecimalFormat("###########.###");
            TelnetorAdapter exchangeAdapter = new TelnetorAdapter(2131493115, vipProductExchangeModel.exchangeList) {
                // Binds one exchange offer. Each optional text is set visible when present and
                // GONE when empty, because recycled holders would otherwise keep the previous
                // offer's visibility.
                public void bindItem(BaseViewHolder holder, ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity item) {
                    ImageView itemImage = holder.getView(R.id.item_image);
                    // The image loads with corner radius 8 and a target size of 238x114dp.
                    ImageLoader.loadRound(mContext,item.imgUrl, itemImage,8,itemWidth,itemHeight);
                    TextView itemTitle = holder.getView(R.id.item_title);
                    TextView distance = holder.getView(2131298345);
                    TextView subtitle = holder.getView(2131298467);
                    TextView itemPrice = holder.getView(R.id.item_price);
                    TextView marketprice = holder.getView(2131298405);
                    itemTitle.setText(item.title);
                    subtitle.setText(item.subtitle);
                    TextView tag =holder.getView(2131298470);
                    if (!TextUtils.isEmpty(item.tagDesc)){
                        // Tag codes 1 and 2 get one background and every other code gets the
                        // other. The free-list adapter uses the same mapping with the test written
                        // the other way round.
                        if (!(item.tagCode == 1) && !(item.tagCode == 2)){
                            tag.setBackgroundResource(2131231210);
                        }else {
                            tag.setBackgroundResource(2131231211);
                        }
                        tag.setText(item.tagDesc);
                        tag.setVisibility(View.VISIBLE);
                    }else {
                        tag.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(item.distance)){
                        ViewUtils.setText(distance, item.distance);
                        distance.setVisibility(View.VISIBLE);
                    }else {
                        distance.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(item.costCoin)) {
                        // BigDecimal throws NumberFormatException on any non-numeric costCoin, so
                        // this text must be a plain decimal number.
                        itemPrice.setText( decimalFormat.format(new BigDecimal(item.costCoin)) );
                        itemPrice.setVisibility(View.VISIBLE);
                    }else{
                        itemPrice.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(item.marketPriceDesc)) {
                        ViewUtils.setText(marketprice, item.marketPriceDesc);
                        marketprice.setVisibility(View.VISIBLE);
                    }else{
                        marketprice.setVisibility(View.GONE);
                    }
                    RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                    // The last two positions get the trailing margin, which covers both cells of
                    // the final column in the two-row layout.
                    if(holder.getAdapterPosition() == getItemCount() - 1 || holder.getAdapterPosition() == getItemCount() - 2)
                    {
                        layoutParams.rightMargin = itemMargin;
                    }
                    else
                    {
                        layoutParams.rightMargin = 0;
                    }
                    holder.itemView.setOnClickListener(ClubMemberFragment.this);
                    // The item's own URL in the plain tag is what a clickView URL case would read
                    // for this view.
                    holder.itemView.setTag(item.url);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    bindItem((BaseViewHolder) holder, (ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity) item);
                }
            };
            exchangeList.setAdapter(exchangeAdapter);
        }

        // Free-offer block. Its structure matches the exchange block, but with smaller 156x108dp
        // cells and two rows only from six items up.
        ClubIndexBean.VipProductFreeModelEntity vipProductFreeModel = clubIndex.vipProductFreeModel;
        if(vipProductFreeModel != null){
            View freeTitle = ViewUtils.findView(contentLayout, 2131299918);
            freeTitle.setVisibility(View.VISIBLE);
            TextView title = (TextView) ViewUtils.findView(freeTitle, 2131301104);
            title.setText(vipProductFreeModel.title);

            ViewUtils.findView(contentLayout, 2131299915).setVisibility(View.VISIBLE);

            TextView freeSubtitle = (TextView) ViewUtils.findView(contentLayout,2131297838);
            freeSubtitle.setText(vipProductFreeModel.subtitle);
            ImageLoader.loadBitmap(mContext,vipProductFreeModel.subtitleIcon,
                    bitmap -> applyFreeIcon(newHeight, freeSubtitle, bitmap));

            TextView freeButton = ViewUtils.findView(contentLayout, 2131297830);
            // An empty URL hides the button. When shown, its id is among clickView's URL cases.
            if (!TextUtils.isEmpty(vipProductFreeModel.url)){
                freeButton.setVisibility(View.VISIBLE);
                freeButton.setTag(vipProductFreeModel.url);
                freeButton.setOnClickListener(this);
            }else{
                freeButton.setVisibility(View.GONE);
            }
            RecyclerView exchangeList = ViewUtils.findView(contentLayout,R.id.horizontalRecycler);
            ArrayList<ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity> freeListEntities =vipProductFreeModel.exchangeList;
            int count = freeListEntities != null?freeListEntities.size():0;
            // Six or more items give 2 rows, for example 7 items fill 4 columns. Five or fewer
            // stay in one row.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, count >=6?2:1);

            // 设置为水平布局
            ((GridLayoutManager)layoutManager).setOrientation(RecyclerView.HORIZONTAL);
            exchangeList.setLayoutManager(layoutManager);
            int itemWidth = ViewUtils.dp2px(mContext, 156f);
            int itemHeight = ViewUtils.dp2px(mContext, 108f);
            TelnetorAdapter exchangeAdapter = new TelnetorAdapter(2131493117, vipProductFreeModel.exchangeList) {
                public void bindItem(BaseViewHolder holder, ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity item) {
                    ImageView itemImage = holder.getView(R.id.item_image);
                    ImageLoader.loadRound(mContext,item.imgUrl, itemImage,8,itemWidth,itemHeight);
                    TextView itemTitle = holder.getView(R.id.item_title);
                    TextView subtitle = holder.getView(2131298467);
                    itemTitle.setText(item.title);
                    subtitle.setText(item.subtitle);
                    TextView tag =holder.getView(2131298470);
                    // This view is looked up through a different R class than the other ids in
                    // this holder.
                    TextView itemLeft = holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.item_left);
                    TextView itemPrice = holder.getView(R.id.item_price);
                    if (!TextUtils.isEmpty(item.tagDesc)){
                        // Tag codes 1 and 2 select one background and all other codes select the
                        // other, the same mapping as the exchange list.
                        if (item.tagCode == 1 || item.tagCode == 2){
                            tag.setBackgroundResource(2131231211);
                        }else {
                            tag.setBackgroundResource(2131231210);
                        }
                        tag.setText(item.tagDesc);
                        tag.setVisibility(View.VISIBLE);
                    }else {
                        tag.setVisibility(View.GONE);
                    }
                    // The price description goes into the left label and the market price into
                    // item_price, unlike the exchange list where item_price shows the formatted
                    // coin cost.
                    if (!TextUtils.isEmpty(item.priceDesc)) {
                        ViewUtils.setText(itemLeft, item.priceDesc);
                        itemLeft.setVisibility(View.VISIBLE);
                    }else{
                        itemLeft.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.marketPriceDesc)) {
                        ViewUtils.setText(itemPrice, item.marketPriceDesc);
                        itemPrice.setVisibility(View.VISIBLE);
                    }else{
                        itemPrice.setVisibility(View.GONE);
                    }
                    RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                    // As in the exchange grid, the last two positions get the trailing margin.
                    if(holder.getAdapterPosition() == getItemCount() - 1 || holder.getAdapterPosition() == getItemCount() - 2)
                    {
                        layoutParams.rightMargin = itemMargin;
                    }
                    else
                    {
                        layoutParams.rightMargin = 0;
                    }
                    holder.itemView.setOnClickListener(ClubMemberFragment.this);
                    holder.itemView.setTag(item.url);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    bindItem((BaseViewHolder) holder, (ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity) item);
                }
            };
            exchangeList.setAdapter(exchangeAdapter);

        }


        // Group-buy block. It has a title, a subtitle with an icon, an optional title description
        // and button, and a grid of group offers with the same row rule as the free list.
        ClubIndexBean.VipProductGroupModelEntity vipProductGroupModel = clubIndex.vipProductGroupModel;
        if(vipProductGroupModel != null){//购物团
            View groupTitle = ViewUtils.findView(contentLayout, 2131297994);
            groupTitle.setVisibility(View.VISIBLE);
            ViewUtils.findView(contentLayout,2131297988).setVisibility(View.VISIBLE);
            TextView title = ViewUtils.findView(groupTitle, 2131301104);
            title.setText(vipProductGroupModel.title);


            // This view's id is one of clickView's login-gated cases.
            ViewUtils.findView(contentLayout,2131297989).setVisibility(View.VISIBLE);

            TextView subTitle = ViewUtils.findView(contentLayout, 2131297993);
            subTitle.setText(vipProductGroupModel.subtitle);
            ImageLoader.loadBitmap(mContext,vipProductGroupModel.subtitleIcon,
                    bitmap -> applyGroupIcon(newHeight, subTitle, bitmap));

            TextView groupTitleDesc = ViewUtils.findView(contentLayout, 2131297996);
            if (!TextUtils.isEmpty(vipProductGroupModel.titleDesc)){
                groupTitleDesc.setVisibility(View.VISIBLE);
                groupTitleDesc.setText(vipProductGroupModel.titleDesc);
            }else{
                groupTitleDesc.setVisibility(View.GONE);
            }
            // When shown, the button opens its URL through clickView's URL cases.
            TextView groupButton = ViewUtils.findView(contentLayout, 2131297990);
            if (!TextUtils.isEmpty(vipProductGroupModel.url)){
                groupButton.setVisibility(View.VISIBLE);
                groupButton.setTag(vipProductGroupModel.url);
                groupButton.setOnClickListener(this);
            }else{
                groupButton.setVisibility(View.GONE);
            }
            RecyclerView groupList = ViewUtils.findView(contentLayout,2131297991);
            List<ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity> freeListEntities =vipProductGroupModel.exchangeList;
            int count = freeListEntities != null?freeListEntities.size():0;
            // Six or more items give two rows, otherwise one.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, count >=6?2:1);
            ((GridLayoutManager)layoutManager).setOrientation(RecyclerView.HORIZONTAL);
            groupList.setLayoutManager(layoutManager);
            int itemWidth = ViewUtils.dp2px(mContext, 156f);
            int itemHeight = ViewUtils.dp2px(mContext, 108f);
            TelnetorAdapter exchangeAdapter = new TelnetorAdapter(2131493118, vipProductGroupModel.exchangeList) {
                public void bindItem(BaseViewHolder holder, ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity item) {
                    ImageView itemImage = holder.getView(R.id.item_image);
                    ImageLoader.loadRound(mContext,item.imgUrl, itemImage,8,itemWidth,itemHeight);
                    TextView itemTitle = holder.getView(R.id.item_title);
                    TextView itemPrice = holder.getView(R.id.item_price);
                    TextView discount =  holder.getView(2131298342);
                    TextView marketprice =  holder.getView(2131298405);
                    ImageView buttonImg =  holder.getView(2131298319);

                    itemTitle.setText(item.title);
                    // A button image is loaded only when a URL is given, and is hidden otherwise
                    // so a recycled holder does not show a stale image.
                    if (!TextUtils.isEmpty(item.buttonImg)) {
                        ImageLoader.load(mContext, item.buttonImg, buttonImg);
                        buttonImg.setVisibility(View.VISIBLE);
                    }else{
                        buttonImg.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(item.priceDesc)){
                        ViewUtils.setText(itemPrice, item.priceDesc);
                        itemPrice.setVisibility(View.VISIBLE);
                    }else {
                        // INVISIBLE keeps each price line's space, so cards with and without
                        // prices keep the same height.
                        itemPrice.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(item.discount)) {
                        ViewUtils.setText(discount, item.discount);
                        discount.setVisibility(View.VISIBLE);
                    }else{
                        discount.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(item.marketPriceDesc)) {
                        ViewUtils.setText(marketprice, item.marketPriceDesc);
                        marketprice.setVisibility(View.VISIBLE);
                    }else{
                        marketprice.setVisibility(View.INVISIBLE);
                    }
                    RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                    // The last two positions get the trailing margin, as in the other two-row
                    // grids.
                    if(holder.getAdapterPosition() == getItemCount() - 1 || holder.getAdapterPosition() == getItemCount() - 2)
                    {
                        layoutParams.rightMargin = itemMargin;
                    }
                    else
                    {
                        layoutParams.rightMargin = 0;
                    }
                    holder.itemView.setOnClickListener(ClubMemberFragment.this);
                    holder.itemView.setTag(item.url);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    bindItem((BaseViewHolder) holder, (ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity) item);
                }
            };
            groupList.setAdapter(exchangeAdapter);
        }

        // Ticket-grab block. It uses a horizontal single-row list with two item layouts chosen by
        // each item's type.
        ClubIndexBean.VipTicketGrabModelDTO vipTicketGrabModel = clubIndex.vipTicketGrabModel;
        if(vipTicketGrabModel != null){//抢票购
            View ticketTitle = ViewUtils.findView(contentLayout, 2131301002);
            ticketTitle.setVisibility(View.VISIBLE);
            TextView title = ViewUtils.findView(ticketTitle, 2131301104);
            title.setText(vipTicketGrabModel.title);

            // This and the subtitle row and list below are looked up under fragmentView rather
            // than contentLayout.
            ViewUtils.findView(fragmentView,2131300997).setVisibility(View.VISIBLE);



            TextView subtitle = (TextView) ViewUtils.findView(contentLayout,2131301003);
            if (!TextUtils.isEmpty(vipTicketGrabModel.titleDesc)){
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(vipTicketGrabModel.titleDesc);
            }else{
                subtitle.setVisibility(View.GONE);
            }

            View ticketSubTitle = ViewUtils.findView(fragmentView, 2131300998);
            ticketSubTitle.setVisibility(View.VISIBLE);
            TextView ticketSubtitle = (TextView) ViewUtils.findView(ticketSubTitle,2131301001);
            // The subtitle text is set right after the request. The icon is added later from the
            // callback, sized to newHeight.
            ImageLoader.loadBitmap(mContext,vipTicketGrabModel.subtitleIcon,
                    bitmap -> applyTicketIcon(newHeight, ticketSubtitle, bitmap));
            ViewUtils.setText(ticketSubtitle, vipTicketGrabModel.subtitle);
            TextView ticketButton = ViewUtils.findView(ticketSubTitle, 2131300999);
            // Visible only with a non-empty moreShellsUrl. Its id is among clickView's URL cases.
            if (!TextUtils.isEmpty(vipTicketGrabModel.moreShellsUrl)){
                ticketButton.setVisibility(View.VISIBLE);
                ticketButton.setTag(vipTicketGrabModel.moreShellsUrl);
                ticketButton.setOnClickListener(this);
            }else{
                ticketButton.setVisibility(View.GONE);
            }
            RecyclerView list = ViewUtils.findView(fragmentView,2131301000);
            List<ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity> freeListEntities =vipTicketGrabModel.exchangeList;
            int count = freeListEntities != null?freeListEntities.size():0;
            // A linear manager gives a single row whatever the item count.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerWrapper(mContext);
            ((LinearLayoutManager)layoutManager).setOrientation(RecyclerView.HORIZONTAL);
            list.setLayoutManager(layoutManager);
            int itemWidth = ViewUtils.dp2px(mContext, 156f);
            int itemHeight = ViewUtils.dp2px(mContext, 108f);
            // The multi-type adapter picks the item layout from each entity's getItemType value.
            list.setAdapter(new TelnetorMultiAdapter(vipTicketGrabModel.exchangeList) {
                {
                    // Type 1 and type 2 map to their own layouts. Each item's type must be one of
                    // these two.
                    addItemType(1, 2131493120);
                    addItemType(2, 2131493162);
                }
                @Override
                public void convert(BaseViewHolder helper, MultiItemEntity itemEntity) {
                    bindItem(helper, (ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity) itemEntity);
                }

                public void bindItem(BaseViewHolder holder, ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity item) {
                    int type = item.getItemType();
                    // Only type-1 items are bound. Type-2 rows show just what their layout
                    // contains.
                    if(item.getItemType() == 1){
                        ImageView itemImage = holder.getView(R.id.item_image);
                        ImageLoader.loadRound(mContext, item.imgUrl, itemImage, 8, itemWidth, itemHeight);
                        TextView itemTitle = holder.getView(R.id.item_title);
                        if (!TextUtils.isEmpty(item.title)){
                            itemTitle.setText(item.title);
                        }else{
                            // Clearing the title stops a recycled holder from showing the previous
                            // item's title.
                            itemTitle.setText("");
                        }
                        RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                        // A single row, so only the last position gets the trailing margin.
                        if(holder.getAdapterPosition() == getItemCount() - 1)
                        {
                            layoutParams.rightMargin = itemMargin;
                        }
                        else
                        {
                            layoutParams.rightMargin = 0;
                        }
                        holder.itemView.setOnClickListener(ClubMemberFragment.this);
                        holder.itemView.setTag(item.url);
                    }
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    bindItem((BaseViewHolder) holder, (ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity) item);
                }
            });
        }

        // More-rights block. It shows up to six fixed tiles filled in pairs from rightsDetail.
        ClubIndexBean.VipRightsMoreModelEntity vipRightsMoreModel = clubIndex.vipRightsMoreModel;
        if(vipRightsMoreModel != null){
            View contentTitle = ViewUtils.findView(contentLayout, 2131299448);
            ViewUtils.findView(contentLayout, 2131299418).setVisibility(View.VISIBLE);
            contentTitle.setVisibility(View.VISIBLE);
            TextView title = (TextView) ViewUtils.findView(contentTitle, 2131301104);
            title.setText(vipRightsMoreModel.title);
            List<ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity> rightsDetail = vipRightsMoreModel.rightsDetail;
            if(rightsDetail != null){
                // Tiles fill only in complete pairs. Sizes 2 or 3 show tiles 1 and 2, sizes 4 or 5
                // show four tiles, and 6 or more show six. A list of 0 or 1 shows the title alone.
                if (rightsDetail.size() > 1){
                    View contentSub = ViewUtils.findView(contentLayout, 2131299429);
                    ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity = vipRightsMoreModel.rightsDetail.get(0);
                    contentSub.setVisibility(View.VISIBLE);
                    View subContent1 = ViewUtils.findView(contentLayout, 2131299382);
                    ImageView subIcon1 = ViewUtils.findView(contentLayout, 2131299383);
                    TextView subTitle1 = (TextView)ViewUtils. findView(contentLayout, 2131299385);
                    TextView subDesc1 = (TextView)ViewUtils. findView(contentLayout, 2131299384);
                    ImageLoader.load(mContext,rightsDetailEntity.icon, subIcon1);
                    subTitle1.setText(rightsDetailEntity.title);
                    subDesc1.setText(rightsDetailEntity.subTitle);
                    // Each tile carries its windowUri as the tag. The tile ids match clickView's
                    // URL cases.
                    subContent1.setOnClickListener(this);
                    subContent1.setTag(rightsDetailEntity.windowUri);

                    ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity2 = vipRightsMoreModel.rightsDetail.get(1);
                    View subContent2 = ViewUtils.findView(contentLayout, 2131299386);
                    ImageView subIcon2 = ViewUtils.findView(contentLayout, 2131299387);
                    TextView subTitle2 = (TextView)ViewUtils. findView(contentLayout, 2131299389);
                    TextView subDesc2 = (TextView)ViewUtils. findView(contentLayout, 2131299388);
                    ImageLoader.load(mContext,rightsDetailEntity2.icon, subIcon2);
                    subTitle2.setText(rightsDetailEntity2.title);
                    subDesc2.setText(rightsDetailEntity2.subTitle);
                    subContent2.setOnClickListener(this);
                    subContent2.setTag(rightsDetailEntity2.windowUri);
                }

                // Needs at least four entries because it reads indexes 2 and 3, and makes the
                // second row container visible.
                if (vipRightsMoreModel.rightsDetail.size() > 3){
                    ViewUtils.findView(contentLayout, 2131299430).setVisibility(View.VISIBLE);
                    ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity3 = vipRightsMoreModel.rightsDetail.get(2);
                    View subContent3 = ViewUtils.findView(contentLayout, 2131299390);
                    ImageView subIcon3 = ViewUtils.findView(contentLayout, 2131299391);
                    TextView subTitle3 = (TextView)ViewUtils. findView(contentLayout, 2131299393);
                    TextView subDesc3 = (TextView)ViewUtils. findView(contentLayout, 2131299392);
                    ImageLoader.load(mContext,rightsDetailEntity3.icon, subIcon3);
                    subTitle3.setText(rightsDetailEntity3.title);
                    subDesc3.setText(rightsDetailEntity3.subTitle);
                    subContent3.setOnClickListener(this);
                    subContent3.setTag(rightsDetailEntity3.windowUri);

                    ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity4 = vipRightsMoreModel.rightsDetail.get(3);
                    View subContent4 = ViewUtils.findView(contentLayout, 2131299394);
                    ImageView subIcon4 = ViewUtils.findView(contentLayout, 2131299395);
                    TextView subTitle4 = (TextView)ViewUtils. findView(contentLayout, 2131299397);
                    TextView subDesc4 = (TextView)ViewUtils. findView(contentLayout, 2131299396);
                    ImageLoader.load(mContext,rightsDetailEntity4.icon, subIcon4);
                    subTitle4.setText(rightsDetailEntity4.title);
                    subDesc4.setText(rightsDetailEntity4.subTitle);
                    subContent4.setOnClickListener(this);
                    subContent4.setTag(rightsDetailEntity4.windowUri);

                }

                // Needs at least six entries because it reads indexes 4 and 5. Entries after the
                // sixth are never shown.
                if (vipRightsMoreModel.rightsDetail.size() > 5){
                    ViewUtils.findView(contentLayout, 2131299431).setVisibility(View.VISIBLE);
                    ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity5 = vipRightsMoreModel.rightsDetail.get(4);
                    View subContent5 = ViewUtils.findView(contentLayout, 2131299398);
                    ImageView subIcon5 = ViewUtils.findView(contentLayout, 2131299399);
                    TextView subTitle5 = (TextView)ViewUtils. findView(contentLayout, 2131299401);
                    TextView subDesc5 = (TextView)ViewUtils. findView(contentLayout, 2131299400);
                    ImageLoader.load(mContext,rightsDetailEntity5.icon, subIcon5);
                    subTitle5.setText(rightsDetailEntity5.title);
                    subDesc5.setText(rightsDetailEntity5.subTitle);
                    subContent5.setOnClickListener(this);
                    subContent5.setTag(rightsDetailEntity5.windowUri);

                    ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity6 = vipRightsMoreModel.rightsDetail.get(5);
                    View subContent6 = ViewUtils.findView(contentLayout, 2131299402);
                    ImageView subIcon6 = ViewUtils.findView(contentLayout, 2131299403);
                    TextView subTitle6 = (TextView)ViewUtils. findView(contentLayout, 2131299405);
                    TextView subDesc6 = (TextView)ViewUtils. findView(contentLayout, 2131299404);
                    ImageLoader.load(mContext,rightsDetailEntity6.icon, subIcon6);
                    subTitle6.setText(rightsDetailEntity6.title);
                    subDesc6.setText(rightsDetailEntity6.subTitle);
                    subContent6.setOnClickListener(this);
                    subContent6.setTag(rightsDetailEntity6.windowUri);

                }
            }

        }
    }

    @Override
    public int getLayout() {
        return 2131493113;
    }

    /**
     * Scroll distance in pixels over which the title bar fades in, set to 120dp in initView.
     */
    public int scrollThreshold;
    /**
     * Raw JSON from the "jsonData" argument.
     */
    public String clubJson;
    /**
     * Coin font loaded once in initView and applied to coinText before the first coin value is
     * shown.
     */
    public Typeface coinTypeface;
    /**
     * Set in onPause and cleared in onStart after a reload is started, so each return to the page
     * causes at most one coin fetch.
     */
    public boolean pendingReload = false;
    /**
     * Parsed page model. It stays null when the argument is empty, and bindVipCards is then never
     * called.
     */
    public ClubIndexBean clubIndex;
    @APIService
    PassService passService;
    @Override
    public void initView(View fragmentView) {
        // getArguments() must be non-null, or this throws a NullPointerException.
        clubJson =getArguments().getString("jsonData");
        // JsonUtils is given only a non-empty string; the result is parsed straight into
        // ClubIndexBean.
        if (!TextUtils.isEmpty(clubJson)){
            clubIndex=JsonUtils.fromJson(clubJson, ClubIndexBean.class);
        }
        // The coin typeface is loaded from the file named "woff.ttf" through the application
        // context.
        coinTypeface = ViewUtils.getTypeface(mContext.getApplicationContext(), "woff.ttf");
        titleLayout = ViewUtils.findView(fragmentView, com.yalantis.ucrop.R.id.title_layout);
        titleBar = ViewUtils.findView(fragmentView, 2131301074);
        scrollView = ViewUtils.findView(fragmentView, com.yalantis.ucrop.R.id.scroll_view);
        shareButton = ViewUtils.findView(fragmentView, 2131300485);
        headerImage = ViewUtils.findView(fragmentView, 2131299712);
        contentLayout = ViewUtils.findView(fragmentView, cn.jpush.client.android.R.id.content_view);
        promotionView = ViewUtils.findView(fragmentView, 2131301644);
        coinText = ViewUtils.findView(contentLayout, 2131301523);


        int width = ViewUtils.getScreenWidth(mContext);
        ImageView topImage = ViewUtils.findView(fragmentView, 2131301137);

        // The header image height is the full screen width times a fixed ratio. A 1080px screen
        // gives 1080 * 0.67466664, which is 728px.
        int imageHeight = (int) (width * 0.67466664f);
        topImage.getLayoutParams().height =imageHeight;
        ImageView cardImage = ViewUtils.findView(fragmentView, 2131301138);
        // The card height uses the 15dp-inset width. At 990px, 990 * 0.4463768 gives 441px. The
        // member-card container gets the same height so the card art and its overlay line up.
        int height = (int) ((width - ViewUtils.dp2px(mContext,15) * 2) * 0.4463768f);
        cardImage.getLayoutParams().height =height;
        ViewUtils.findView(contentLayout, 2131301536).getLayoutParams().height = height;
        scrollThreshold = ViewUtils.dp2px(mContext, 120);
        headerImage.setImageResource(2131231212);
        // The listener keeps its own alpha and scrollFraction fields. They persist between
        // callbacks but are used only within each call.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            public int alpha = 0;
            public float scrollFraction = 0;
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Below the threshold the title bar fades in step with the scroll. With a 360px
                // threshold, scrollY 90 gives a fraction of 0.25 and a status bar alpha of 63.
                // Past the threshold only the title bar is set opaque, and the status bar keeps
                // the last alpha it was given.
                if (scrollY < scrollThreshold){
                    scrollFraction = (float) scrollY / scrollThreshold;
                    alpha = (int) (255 * scrollFraction);
                    titleBar.setAlpha(scrollFraction);
                    StatusBarUtils.setAlpha(mContext,alpha,null);
                }else {
                    titleBar.setAlpha(1);
                }
            }
        });

        // initStatus reads titleLayout, headerImage and shareButton, so it must run after the
        // lookups above.
        initStatus();
        if(clubIndex != null){
            bindVipCards();
        }
    }

    /**
     * Makes the status bar transparent so content draws under it, then grows titleLayout and moves
     * the back, header and share views down by the status bar height. For example, a 72px status
     * bar plus 150px for 50dp gives a title height of 222px.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        int titleHeight = ViewUtils.dp2px(mContext, 50f);
        int totalHeight = statusBarHeight + titleHeight;
        titleLayout.getLayoutParams().height = totalHeight;
        // The casts require back's parent to be a FrameLayout and the parents of the header and
        // share views to be RelativeLayouts, or they throw ClassCastException.
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) back.getLayoutParams();
        lp1.topMargin = statusBarHeight;
        back.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        lp2.topMargin = statusBarHeight;
        headerImage.setLayoutParams(lp2);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        lp3.topMargin = statusBarHeight;
        shareButton.setLayoutParams(lp3);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()){
            case R.id.contactLayout:
            case R.id.consultLayout:
            case 2131297597:
            case 2131297598:
            case 2131297600:
            case 2131297830:
            case 2131297990:
            case 2131298106:
            case 2131298273:
            case 2131298355:
            case 2131298511:
            case 2131299382:
            case 2131299386:
            case 2131299390:
            case 2131299394:
            case 2131299398:
            case 2131299402:
            case 2131299654:
            case 2131299655:
            case 2131299916:
            case 2131300158:
            case 2131300981:
            case 2131300999:
            case 2131301169:
            case 2131301515:
            case 2131301539:
            case 2131301583:
                // The plain tag must be a String or null here. An empty or null tag makes the tap
                // do nothing.
                String locationName = (String)view.getTag();
                if (!TextUtils.isEmpty(locationName)){
                    goActionPage(locationName);
                }
                break;
            case 2131296933:
            case 2131297989:
                // 需要登录后才能跳转
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // Runs only for logged-in users. The tag is then handled as in the URL cases.
                String loginActionUrl = (String)view.getTag();
                if (!TextUtils.isEmpty(loginActionUrl)){
                    goActionPage(loginActionUrl);
                }
                break;
            case 2131298271:
            case 2131300485:
                // shareButton and the invite button both store a ShareModel in this tag. A null
                // model is ignored.
                ShareModel shareModel = (ShareModel) view.getTag();
                if (shareModel != null){
                    share(shareModel);
                }
                break;
            case 2131298370:
                // This reads the keyed tag (key R.id.tag_first) that the welfare list items set, not
                // the plain tag. Any view routed here must set that key.
                goActionPage((String)(view.getTag(R.id.tag_first)));
                break;
        }
    }


    /**
     * Formats the coin string with up to three fraction digits and no grouping, so "100.00" shows
     * "100" and "12.34567" shows "12.346". A non-numeric string makes BigDecimal throw
     * NumberFormatException.
     */
    public final void showClubCoin(String clubCoinNum) {
        // The null check covers calls that come before initView has found the label.
        if (coinText != null) {
            DecimalFormat decimalFormat = new DecimalFormat("######.###");
            String format = decimalFormat.format(new BigDecimal(clubCoinNum));
            coinText.setText(format);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 标记返回页面时需要刷新积分
        pendingReload = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pendingReload) {
            loadMemberPoints();
            pendingReload = false;
        }
    }

    /**
     * Requests the member's points with an empty parameter map. On success the "coin" value is
     * shown through showClubCoin.
     */
    public final void loadMemberPoints() {
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.request(this, passService.memberClubMyPoint(params), new HttpResponse<HashMap>() {
            @Override
            public void onSuccess(HashMap hashMap) {
                // The value must be a String. Another type would throw ClassCastException at the
                // cast. A missing key leaves the label unchanged.
                if (hashMap != null && hashMap.containsKey("coin")){
                    showClubCoin((String)hashMap.get("coin"));
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });

    }
}

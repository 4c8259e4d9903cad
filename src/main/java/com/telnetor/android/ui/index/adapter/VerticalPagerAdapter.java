/*
 * Lays out home items as a vertical list of rows with two cells each: row i binds pages[2i] on the
 * left and pages[2i + 1] on the right, hiding the right cell when the count is odd. bindItem fills
 * one cell: it sizes the image from itemWidth and imageRatio and sets the title and prices. It
 * then adds first-level tags inline to the title and fits up to four second-level tags into the
 * cell width. Each cell carries its bean as its tag and shares one click listener. pages,
 * itemWidth, tagSpacing and itemClickListener are public fields the caller sets before binding.
 */
package com.telnetor.android.ui.index.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.ui.index.bean.HomeMainItemBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.util.ViewUtils;

import java.util.List;

import com.telnetor.android.image.ImageLoader;

public class VerticalPagerAdapter extends RecyclerView.Adapter<VerticalPagerAdapter.GridItemHolder>{

    public List<HomeMainItemBean> pages;

    /**
     * Width in pixels of each cell's image and the base of the tag-row limit; it is 0 until the
     * caller sets it.
     */
    public int itemWidth;

    /**
     * Example: a 500 px wide image becomes (int)(500 * 0.6060606) = 303 px high.
     */
    public float imageRatio = 0.6060606F;//imageHeight/imageWidth

    /**
     * Gap in pixels added for each second-level tag after the first when summing widths against
     * the limit.
     */
    public float tagSpacing;

    public static class GridItemHolder extends RecyclerView.ViewHolder {

        public View leftItem;
        public View rightItem;

        public GridItemHolder(View itemView) {
            super(itemView);
            leftItem = itemView.findViewById(R.id.item1);
            rightItem = itemView.findViewById(R.id.item2);
        }


    }

    /**
     * One listener serves every cell; the clicked item is read back from the view's tag.
     */
    public View.OnClickListener itemClickListener;

    @Override
    public GridItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_page_cell_26, viewGroup, false);
        return new GridItemHolder(view);
    }

    public final void bindItem(View itemView, HomeMainItemBean item) {

        // The bean is stored as the view tag so the shared listener can tell which item was
        // clicked.
        itemView.setOnClickListener(itemClickListener);
        itemView.setTag(item);

        TextView titleView = itemView.findViewById(R.id.item_title);
        ImageView imageView = itemView.findViewById(R.id.item_image);

        imageView.getLayoutParams().width = itemWidth;

        int imageWidth = itemWidth;
        int imageHeight = (int) (imageWidth * imageRatio);
        imageView.getLayoutParams().height = imageHeight;

        ImageLoader.loadRoundedImage(itemView.getContext(), item.img, imageView, 10);
        titleView.setText(item.title);

        TextView priceView = itemView.findViewById(R.id.item_price);
        TextView originPriceView = itemView.findViewById(R.id.origin_price);

        // A price view is shown only when its text is non-empty; otherwise it is GONE and takes no
        // space.
        if (TextUtils.isEmpty(item.currentPrice)) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ViewUtils.setTextSafe(priceView, item.currentPrice);
            priceView.measure(0, 0);
        }

        if (TextUtils.isEmpty(item.originalPrice)) {
            originPriceView.setVisibility(View.GONE);
        } else {
            originPriceView.setVisibility(View.VISIBLE);
            ViewUtils.setTextSafe(originPriceView, item.originalPrice);
            originPriceView.measure(0, 0);
        }

        View tagContainer = itemView.findViewById(R.id.tag_container);
        TextView tagTitle1 = itemView.findViewById(R.id.tag_title1);
        TextView tagTitle2 = itemView.findViewById(R.id.tag_title2);
        TextView tagTitle3 = itemView.findViewById(R.id.tag_title3);
        TextView tagTitle4 = itemView.findViewById(R.id.tag_title4);

        // Recycled cells may still show tags from an earlier item, so all four second-level tags
        // are hidden first. The container is made INVISIBLE rather than GONE, so it keeps its
        // space when an item has no such tags.
        tagTitle1.setVisibility(View.GONE);
        tagTitle2.setVisibility(View.GONE);
        tagTitle3.setVisibility(View.GONE);
        tagTitle4.setVisibility(View.GONE);
        tagContainer.setVisibility(View.INVISIBLE);

        // The tag row may use the cell width less 4 dp on each side.
        int maxTagWidth = itemWidth - ViewUtils.dip2px(itemView.getContext(), 4) * 2;

        TagModeBean tagModeBean = item.tagModel;

        if (tagModeBean != null) {
            List<TagModeBean.DetailTagBean> l1Tags = tagModeBean.l1Tags;
            if (l1Tags != null && !l1Tags.isEmpty()) {
                int len = l1Tags.size();
                // An icon URL wins over a name, and an entry with neither adds nothing. Both kinds
                // of tag take the title's text size as their height so they match the title line.
                for (int i = 0; i < len; i++) {
                    TagModeBean.DetailTagBean detailTagBean = l1Tags.get(i);
                    if (!TextUtils.isEmpty(detailTagBean.icon)) {
                        TagConfig config = new TagConfig(Type.URL);
                        config.setImageUrl(detailTagBean.icon);
                        int margin = ViewUtils.dip2px(itemView.getContext(), 3);
                        config.setMarginRight(margin);
                        int imageHeight1 = (int) titleView.getTextSize();
                        config.setImageHeight(imageHeight1);

                        TextViewExKt.addTag(titleView, config);
                    } else if (!TextUtils.isEmpty(detailTagBean.name)) {
                        TagConfig config = new TagConfig(Type.TEXT);
                        config.setText(detailTagBean.name);
                        int textHeight = (int) titleView.getTextSize();
                        config.setHeight(textHeight);
                        int textRadius = ViewUtils.dip2px(itemView.getContext(), 3);
                        config.setRadius(textRadius);
                        float textSize = ViewUtils.sp2px(itemView.getContext(), 9);
                        config.setTextSize(textSize);
                        config.setTopPadding(3);
                        config.setBottomPadding(4);
                        int textMarginRight = ViewUtils.dip2px(itemView.getContext(), 3);
                        config.setMarginRight(textMarginRight);

                        int startGradientBackgroundColor = Color.parseColor("#FF7A66");
                        int endGradientBackgroundColor = Color.parseColor("#FF3341");
                        config.setStartGradientBackgroundColor(startGradientBackgroundColor);
                        config.setEndGradientBackgroundColor(endGradientBackgroundColor);

                        TextViewExKt.addTag(titleView, config);
                    }
                }
            }


            List<TagModeBean.DetailTagBean> l2Tags = tagModeBean.l2Tags;
            if (l2Tags != null && !l2Tags.isEmpty()) {
                tagContainer.setVisibility(View.VISIBLE);
                int len = l2Tags.size();
                int tagWidth = 0;
                // The first tag is always shown whatever its width. Each later tag adds its width
                // plus tagSpacing, and once the sum passes maxTagWidth the loop stops, leaving
                // that tag and all later ones hidden. Entries past the fourth are ignored. With a
                // 300 px limit, spacing 8 and widths 120, 100 and 90, the sums are 120, 228 and
                // 326, so only the first two show.
                for (int i = 0; i < len; i++) {
                    TagModeBean.DetailTagBean detailTagBean = l2Tags.get(i);

                    if (i == 0) {
                        ViewUtils.setTextSafe(tagTitle1, detailTagBean.name);
                        // measure(0, 0) passes unspecified specs, giving the text's natural width
                        // before layout.
                        tagTitle1.measure(0, 0);
                        tagWidth += tagTitle1.getMeasuredWidth();
                        tagTitle1.setVisibility(View.VISIBLE);
                    }

                    if (i == 1) {
                        ViewUtils.setTextSafe(tagTitle2, detailTagBean.name);
                        tagTitle2.measure(0, 0);
                        tagWidth += (tagTitle2.getMeasuredWidth() + tagSpacing);
                        if (tagWidth > maxTagWidth)
                            break;
                        tagTitle2.setVisibility(View.VISIBLE);
                    }

                    if (i == 2) {
                        ViewUtils.setTextSafe(tagTitle3, detailTagBean.name);
                        tagTitle3.measure(0, 0);
                        tagWidth += (tagTitle3.getMeasuredWidth() + tagSpacing);
                        if (tagWidth > maxTagWidth)
                            break;
                        tagTitle3.setVisibility(View.VISIBLE);
                    }

                    if (i == 3) {
                        ViewUtils.setTextSafe(tagTitle4, detailTagBean.name);
                        tagTitle4.measure(0, 0);
                        tagWidth += (tagTitle4.getMeasuredWidth() + tagSpacing);
                        if (tagWidth > maxTagWidth)
                            break;
                        tagTitle4.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        TextView discountPriceView = itemView.findViewById(R.id.item_discount_price);
        // The discount price shows only when it is set, and is GONE otherwise.
        if (TextUtils.isEmpty(item.discountPrice)) {
            discountPriceView.setVisibility(View.GONE);
        } else {
            discountPriceView.setVisibility(View.VISIBLE);
            ViewUtils.setTextSafe(discountPriceView, item.discountPrice);
        }
    }

    @Override
    public void onBindViewHolder(GridItemHolder gridViewHolder, int i) {
        // Row i covers items 2i and 2i + 1; getItemCount keeps 2i within the list.
        bindItem(gridViewHolder.leftItem, pages.get(i * 2));
        new StringBuilder().append("===pages.size()===").append(pages.size());
        if (pages.size() > i * 2 + 1) {
            // Visibility is set back explicitly because a recycled row may have had its right cell
            // hidden.
            gridViewHolder.rightItem.setVisibility(View.VISIBLE);
            bindItem(gridViewHolder.rightItem, pages.get(i * 2 + 1));
        } else {
            gridViewHolder.rightItem.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        new StringBuilder().append("====(int)(pages.size()/2.0)====").append((int) (pages.size() / 2.0));
        // Rounds half the size up: 5 items give (int)(2.5 + 0.5) = 3 rows and 4 items give
        // (int)(2.5) = 2. pages must be set before this is called, since size() is read without a
        // null check.
        return (int) (pages.size() / 2.0 + 0.5);
    }

}

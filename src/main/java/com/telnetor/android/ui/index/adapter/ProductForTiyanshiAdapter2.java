/*
 * Shows up to five lottery products in a horizontal list. Each row is bound from a LotteryProduct
 * with a sized image, its texts, a click callback and an exposure event. When there are five or
 * more products and a hint is set, the fifth row shows a footer. setExpanded switches that
 * footer's text and arrow between the expanded and collapsed wording, reaching the row through
 * footerHolder. It also raises skipTrack so the next bind sends no exposure event. All binds share
 * one trackParams map, whose city id is read once at construction.
 */
package com.telnetor.android.ui.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.ui.bean.LotteryProduct;
import com.lihang.ShadowLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.ListItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class ProductForTiyanshiAdapter2 extends RecyclerView.Adapter<ProductForTiyanshiAdapter2.ViewHolder> {

    /**
     * Raw list of LotteryProduct items; entries are cast on bind, so an entry of any other type
     * fails there.
     */
    public List products=new ArrayList();
    /**
     * Holder of the last row that showed the footer; it stays null until such a row is bound, and
     * setExpanded only touches views through it.
     */
    public ViewHolder footerHolder;
    public Context context;
    public ListItemClickListener clickListener;
    public String moreHint;
    /**
     * Whether the footer uses the expanded wording; each bind copies this onto the row's footer
     * text.
     */
    public boolean expanded;
    public boolean skipTrack;

    /**
     * One map is reused for every exposure event, so sortNum and lotteryId always hold the values
     * of the latest bind.
     */
    public HashMap trackParams; //跟踪参数

    public ProductForTiyanshiAdapter2(Context context, List products) {
        this.products=products;
        this.context=context;
        trackParams=new HashMap(4);
        trackParams.put("selectCityId", PrefsUtils.getString(context, "cityId","",null));
    }

    public void setExpanded(boolean expand){
        // Nothing changes below five products, because the footer is never shown then, or when the
        // requested state is already the current one.
        if(products.size()<5 || expanded==expand) return;
        if(footerHolder!=null){
            if(expand){
                // The text is replaced and the arrow rotated only when the wording differs, so
                // repeated calls don't restart the 200 ms animation.
                if(!TextUtils.equals("释放查看更多",footerHolder.footerText.getText())){
                    footerHolder.footerText.setText("释放查看更多");
                    if(footerHolder.footerArrow!=null){
                        footerHolder.footerArrow.animate().rotation(180).setDuration(200);
                    }
                }
            }else{
                if(!TextUtils.equals("左滑更多",footerHolder.footerText.getText())){
                    footerHolder.footerText.setText("左滑更多");
                    if(footerHolder.footerArrow!=null){
                        footerHolder.footerArrow.animate().rotation(0).setDuration(200);
                    }
                }
            }
        }
        // Set even when no footer holder exists yet, so the next bind of any row skips its
        // exposure event.
        skipTrack=true;
        expanded=expand;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_find_product2,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LotteryProduct product= (LotteryProduct) products.get(position);
        if(product==null) return;
        holder.title.setText(product.title);
        ViewUtils.setTextSafe(holder.price,product.marketPrice);
        if(!TextUtils.isEmpty(product.button)) holder.button.setText(product.button);

        // Default image size is 132 by 77 dp. With one or two items, each image instead takes half
        // the screen width less 19 dp: a 1080 px screen at density 3 gives 540 - 57 = 483 px wide
        // and (int)(483 * 0.4748) = 229 px high. That branch casts context to Activity, so the
        // adapter then needs an Activity context.
        ConstraintLayout.LayoutParams clp= (ConstraintLayout.LayoutParams) holder.image.getLayoutParams();
        int w=ViewUtils.dp2px(context, 132);
        int h=ViewUtils.dip2px(context,77);
        if(getItemCount()<3){
            w=ViewUtils.getScreenWidth( (Activity) context)/2-ViewUtils.dp2px(context,19);
            h= (int) (w*0.47477746318929f);
        }
        clp.width=w;
        clp.height=h;
        holder.image.setLayoutParams(clp);
        ImageLoader.loadWithSize(context,product.imageUrl, holder.image,w,h,true);

        // The footer shows only when a hint is set, this is the last row and the count is capped
        // at five, which needs at least five products.
        if(!TextUtils.isEmpty(moreHint) && holder.getAdapterPosition()==getItemCount()-1 && getItemCount()==5){
            footerHolder=holder;
            if(holder.moreLayout.getVisibility()!=View.VISIBLE){
                holder.moreLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(holder.moreLayout.getVisibility()!=View.GONE){
                holder.moreLayout.setVisibility(View.GONE);
            }
        }

        //埋点
        if(skipTrack){
            // One-shot flag that swallows the exposure event of a single bind after setExpanded.
            skipTrack=false;
        }else{
            trackParams.put("sortNum",position);
            trackParams.put("lotteryId",product.lotteryId);
            AnalyticsTracker.getInstance().track("find_page_ugcer_exclusive_region_exposure",trackParams);
        }

        // position is captured at bind time and passed with the product to the listener; with no
        // listener set, the click is still tracked.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(null!=clickListener)
                    clickListener.onItemClick(holder.card,position, product);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Every bound row picks up the current expanded state here, not only the one held in
        // footerHolder.
        if(expanded){
            if(!TextUtils.equals("释放查看更多",holder.footerText.getText())) holder.footerText.setText("释放查看更多");
        }else{
            if(!TextUtils.equals("左滑更多",holder.footerText.getText())) holder.footerText.setText("左滑更多");
        }

        // The first row gets a 5 dp left margin and every later row -10 dp, so neighbours overlap.
        // The 7 dp right margin goes only to the last row, and only when it is at position 2 or
        // later, so with two items the last one keeps 0.
        ViewGroup.MarginLayoutParams llp= (RecyclerView.LayoutParams) holder.itemLayout.getLayoutParams();
        int m1=ViewUtils.dip2px(context, 5);
        int m2=ViewUtils.dip2px(context, -10);
        int m3=ViewUtils.dip2px(context, 7);
        int m4=ViewUtils.dip2px(context, 0);
        if(position==0) llp.leftMargin=m1;
        else llp.leftMargin=m2;
        if(position>1 && position==getItemCount()-1) llp.rightMargin=m3;
        else llp.rightMargin=m4;
        holder.itemLayout.setLayoutParams(llp);
    }

    public void setMoreHint(String moreHint){
        this.moreHint=moreHint;
    }

    public void setClickListener(ListItemClickListener productListItemClickListener){
        this.clickListener=productListItemClickListener;
    }

    public List getData() {
        return products;
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows; for example, eight products still show five.
        if(null==products) return 0;
        if(products.size()>=5) return 5;
        else return products.size();
    }

    /**
     * Looks up each view once per inflated row; setExpanded allows footerArrow to be null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView title,price,button;
        public TextView footerText;
        public ImageView footerArrow;
        public LinearLayout moreLayout;
        public ShadowLayout card;
        public LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            image= (ImageView) itemView.findViewById(R.id.image);
            title= (TextView) itemView.findViewById(R.id.tv_title);
            price= (TextView) itemView.findViewById(R.id.price);
            button= (TextView) itemView.findViewById(R.id.button);
            card= (ShadowLayout) itemView.findViewById(R.id.card);
            footerText= (TextView) itemView.findViewById(R.id.footer_text);
            footerArrow= (ImageView) itemView.findViewById(R.id.footer_arrow);
            moreLayout= (LinearLayout) itemView.findViewById(R.id.more_tasks);
            itemLayout= (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}

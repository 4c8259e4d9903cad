/*
 * Binds TABook items in a list with three view types, each registered with its own layout, and
 * loads every item's url into the image view of that layout. Types 2 and 3 only load the image;
 * type 4 also resets the root's width on each bind, using a padding worked out from the screen
 * width.
 */
package com.telnetor.android.ui.timealbum.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.bean.TABook;
import com.qiyukf.unicorn.R;

import com.telnetor.android.util.ViewUtils;

import java.util.List;

import com.telnetor.android.image.ImageLoader;

public class TABookAdapter extends TelnetorMultiAdapter<TABook> {
   public TABookAdapter(List data) {
      super(data);
      // The first argument is the value getItemViewType returns in convert, so the cases in the
      // switch below must match these three numbers.
      addItemType(2, 2131494254);
      addItemType(3, 2131494255);
      addItemType(4, 2131494256);
   }

   @Override
   public void convert(BaseViewHolder helper, TABook item) {
      super.convert(helper, item);
      // Half the screen width left after 312dp. For example, on a 1080px screen where 312dp is
      // 936px, padding is 72. The cast means mContext must be an Activity.
      int padding = (ViewUtils.getScreenWidth((Activity) mContext) - ViewUtils.dp2px(mContext, 312f)) / 2;

      FrameLayout root = helper.getView(R.id.root);
      ImageView imageView = helper.getView(2131298528);
      switch (helper.getItemViewType()) {
         case 2:
            ImageLoader.loadImage(mContext, item.url, (ImageView) helper.getView(2131298528));
            break;
         case 3:
            ImageLoader.loadImage(mContext, item.url, (ImageView) helper.getView(2131298528));
            break;
         case 4:
            View inflate = root;
            // The root must be laid out directly by a RecyclerView for this cast to hold; with the
            // numbers above a type 4 item becomes 1008px wide.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) inflate.getLayoutParams();
            lp.width = ViewUtils.dip2px(mContext, 312f) + padding;
            inflate.setLayoutParams(lp);
            ImageLoader.loadImage(mContext, item.url, (ImageView) helper.getView(2131298528));
            break;
      }
   }
}

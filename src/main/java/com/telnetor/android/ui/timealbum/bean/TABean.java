/*
 * Pairs a list position with an item type; getItemType returns the stored type for the
 * BaseMultiItem contract.
 */
package com.telnetor.android.ui.timealbum.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class TABean implements BaseMultiItem {
   public int currentPos;
   public int itemType;

   public TABean() {
   }

   public TABean(int pos, int itemType) {
      this.currentPos = pos;
      this.itemType = itemType;
   }

   @Override
   public int getItemType() {
      return itemType;
   }
}

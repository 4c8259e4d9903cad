// Stand-in for BaseRecyclerViewAdapterHelper 2.x (BRVAH): not served by the registry.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

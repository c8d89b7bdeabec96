/*
 * Stand-in for the RecyclerView adapter helper's (2.x API) multi-type row entity.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}

// Stand-in for BRVAH 2.9.x com.chad.library.adapter.base.entity.MultiItemEntity (not served by any registry).
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter: its type picks the layout registered with addItemType. */
public interface MultiItemEntity {
    int getItemType();
}

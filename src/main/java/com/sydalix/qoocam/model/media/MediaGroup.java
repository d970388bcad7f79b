/*
 * Counts the items in one selectable group and how many of them are selected. selectStatus goes
 * true once the selected count reaches the total, and false after any deselection.
 */
package com.sydalix.qoocam.model.media;

import com.sydalix.common.util.LogU;

public class MediaGroup {

    private String time = "";
    private int groupId = 0;
    private boolean selectStatus = false;
    private int count = 0;
    private int selectCount = 0;

    public MediaGroup() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
        // Select-all sets selectCount to the current total; deselect-all resets it to 0.
        this.selectCount = selectStatus ? count : 0;
    }

    /**
     * Never goes past count, and sets the status once the counts match. With count 3, the third
     * call sets selectStatus true and a fourth leaves selectCount at 3. With count 0, one call
     * sets it true.
     */
    public void increaseSelectCount() {
        if (selectCount < count) {
            this.selectCount++;
        }
        LogU.i(" increaseSelectCount " + selectCount + "  total count "+count);
        if (this.selectCount == count){
            this.selectStatus = true;
        }
    }

    /**
     * No lower bound on selectCount; any decrement clears selectStatus.
     */
    public void decreaseSelectCount() {
        this.selectCount--;
        this.selectStatus = false;
    }

    /**
     * Leaves selectCount and selectStatus alone, so a fully selected group that grows stays marked
     * selected with selectCount below count.
     */
    public void increaseTotalCount() {
        this.count++;
    }

    public void decreaseTotalCount() {
        this.count--;
    }

    public int getTotalCount() {
        return count;
    }

    public int getSelectCount() {
        return selectCount;
    }

}

/*
 * Shows a list of section groups, each holding its children as a list in its t field, in an
 * expandable list, and leaves row layout and binding to subclasses. A row's view binding is
 * inflated only when no view is recycled. It is stored as the view's tag and read back on reuse,
 * and then convertGroup or convertChild fills it with the item at that position.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseTypeExpandableListAdapter<C, G extends SectionEntity<List<C>>>
        extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private List<G> groupList;

    public BaseTypeExpandableListAdapter(Context context, List<G> groupList) {
        inflater = LayoutInflater.from(context);
        this.groupList = groupList;
    }

    /**
     * Null or empty data is ignored and the old list is kept, so the list cannot be cleared
     * through this method.
     */
    public void setNewData(List<G> data) {
        if (null != data && data.size() > 0) {
            this.groupList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        // The constructor does not check groupList, so a null list throws here.
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its t list, so a group whose t is null throws.
        return groupList.get(groupPosition).t.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).t.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewBinding groupBinding;
        if (convertView == null) {
            groupBinding = getGroupBinding(inflater);
            convertView = groupBinding.getRoot();
            convertView.setTag(groupBinding);
        } else {
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a ViewBinding is returned unchanged, without being
            // bound.
            if (tag instanceof ViewBinding) {
                groupBinding = (ViewBinding) tag;
            } else {
                groupBinding = null;
            }
        }
        if (groupBinding == null) return convertView;
        Object group = getGroup(groupPosition);
        if (group != null) {
            // The cast is unchecked. It holds because getGroup returns an element of the List<G>.
            convertGroup((G) group, groupBinding, isExpanded);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewBinding childBinding;
        if (convertView == null) {
            childBinding = getChildBinding(inflater);
            convertView = childBinding.getRoot();
            convertView.setTag(childBinding);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ViewBinding) {
                childBinding = (ViewBinding) tag;
            } else {
                childBinding = null;
            }
        }
        if (childBinding == null) return convertView;
        Object child = getChild(groupPosition, childPosition);
        if (child != null) {
            convertChild((C) child, childBinding);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    protected abstract ViewBinding getGroupBinding(LayoutInflater inflater);

    protected abstract ViewBinding getChildBinding(LayoutInflater inflater);

    protected abstract void convertGroup(G group, ViewBinding groupBinding, boolean isExpanded);

    protected abstract void convertChild(C child, ViewBinding childBinding);
}

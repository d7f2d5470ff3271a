/*
 * ExpandableListView in which each overridden method forwards its arguments unchanged to the base
 * class and returns the base result, so group expansion, selection and listener handling work as
 * in the base list. It adds a code-only constructor.
 */
package com.brimenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class DLExpandableListView extends ExpandableListView {

    public DLExpandableListView(Context context) {
        // Chains with null attributes, so both creation paths end in the same base constructor.
        this(context, null);
    }

    public DLExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean expandGroup(int pos) {
        // The base returns true only when the group changes from collapsed to expanded.
        return super.expandGroup(pos);
    }

    @Override
    public boolean collapseGroup(int pos) {
        // Likewise true only when an expanded group is collapsed.
        return super.collapseGroup(pos);
    }

    @Override
    public void setOnGroupCollapseListener(OnGroupCollapseListener onGroupCollapseListener) {
        super.setOnGroupCollapseListener(onGroupCollapseListener);
    }

    @Override
    public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener) {
        super.setOnGroupExpandListener(onGroupExpandListener);
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
    }

    @Override
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        super.setOnChildClickListener(onChildClickListener);
    }

    @Override
    public void setSelectedGroup(int groupPosition) {
        super.setSelectedGroup(groupPosition);
    }

    @Override
    public boolean setSelectedChild(int groupPosition, int childPosition, boolean shouldExpandGroup) {
        return super.setSelectedChild(groupPosition, childPosition, shouldExpandGroup);
    }

    @Override
    public boolean isGroupExpanded(int groupPosition) {
        return super.isGroupExpanded(groupPosition);
    }


}

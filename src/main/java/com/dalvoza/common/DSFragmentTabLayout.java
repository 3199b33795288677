/*
 * Builds tabs so that the tab at a preset position is selected as it is added. setSelectedIndex
 * must be called before tabs are added to take effect, and removeAllTabs resets the running count
 * that positions are matched against.
 */
package com.dalvoza.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class DSFragmentTabLayout extends TabLayout {
    /**
     * Defaults to 0, so the first tab added is selected unless another index is set.
     */
    int mSelectedIndex = 0;
    int activeTabCount = 0;
    public DSFragmentTabLayout(Context context) {
        super(context);
    }

    public DSFragmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSFragmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTabWithSelectedIndex(Tab tab) {
        // With mSelectedIndex 2, only the third tab added here (count 2) is passed as selected.
        addTab(tab, activeTabCount == mSelectedIndex);
        activeTabCount++;
    }

    @Override
    public void removeAllTabs() {
        // Clearing the count lets the next rebuild match positions from zero again.
        activeTabCount = 0;
        super.removeAllTabs();
    }

    public void setSelectedIndex(int selected) {
        mSelectedIndex = selected;
    }

    @Override
    public void setTabsFromPagerAdapter(@NonNull PagerAdapter adapter) {
        removeAllTabs();

        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            addTabWithSelectedIndex(newTab().setText(adapter.getPageTitle(i)));
        }

    }
}

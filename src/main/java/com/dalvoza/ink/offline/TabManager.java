/*
 * Holds one shared tab list and derives lazily cached views of it: edit-text, unlocked, signature
 * and initials, and radio groups keyed by name. newInstance always replaces the shared instance,
 * while getOrCreateInstance keeps an existing one and ignores its argument. getInstance returns
 * whatever exists and only logs when nothing does. Each cached list is built on first request from
 * the list given at creation and is not rebuilt until destroyInstance drops both the caches and
 * the instance.
 */
package com.dalvoza.ink.offline;

import com.dalvoza.bizobj.Tab;

import app.envelope.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TabManager {
    private static final String LOG_TAG = "l0";

    private static TabManager instance = null;

    /**
     * Kept by reference, so later changes to the caller's list show in uncached queries such as
     * filterTabs but not in lists already cached.
     */
    private List<? extends Tab> tabs;

    private HashMap<String, List<Tab>> radioGroupTabs;
    private List<Tab> editTextTabs;
    private List<Tab> signatureTabs;
    private List<Tab> otherTabs;
    private List<Tab> unlockedTabs;

    private TabManager() { }

    private void clearCache() {
        radioGroupTabs = null;
        editTextTabs = null;
        signatureTabs = null;
        otherTabs = null;
        unlockedTabs = null;
    }

    public static void destroyInstance() {
        if (instance != null) {
            instance.clearCache();
            instance = null;
        }
    }

    public static TabManager newInstance(List<? extends Tab> tabList) {
        instance = new TabManager();
        instance.setTabs(tabList);
        return instance;
    }

    /**
     * Returns null rather than throwing when nothing was created, so callers must create an
     * instance first or check the result.
     */
    public static TabManager getInstance() {
        if (instance == null) {
            String errorMsg = "TabManager instance doesn't exist. Please create an instance with the newInstance() method first.";
            AppLog.logError(LOG_TAG, errorMsg);

        }
        return instance;
    }

    /**
     * When an instance already exists, its tab list stays and tabList is ignored.
     */
    public static TabManager getOrCreateInstance(List<? extends Tab> tabList) {
        if (instance == null) {
            instance = new TabManager();
            instance.setTabs(tabList);
        }

        return instance;
    }

    private void setTabs(List<? extends Tab> tabList) {
        this.tabs = tabList;
    }

    /**
     * Does nothing until getSignatureTabs has built the cache. After that, a tab already present
     * by equals is not added twice.
     */
    void addSignatureTab(Tab signatureTab) {
        if (signatureTabs != null) {
            if (!signatureTabs.contains(signatureTab))
                signatureTabs.add(signatureTab);
        }
    }

    /**
     * Also a no-op before the cache is built. Otherwise it removes the first element equal to the
     * tab.
     */
    void removeSignatureTab(Tab signatureTab) {
        if (signatureTabs != null) {
            if (signatureTabs.contains(signatureTab))
                signatureTabs.remove(signatureTab);
        }
    }

    /**
     * Every tab must have a non-null type here because getType() is dereferenced, unlike in
     * filterTabs.
     */
    List<Tab> getEditTextTabs( ) {
        if (editTextTabs == null) {
            editTextTabs = new ArrayList<>();

            for (Tab tab : tabs) {
                if ( tab.getType().isEditTextField())
                    editTextTabs.add(tab);
            }
        }

        return editTextTabs;
    }

    List<Tab> getUnlockedTabs() {
        if (unlockedTabs == null) {
            unlockedTabs = new ArrayList<>();

            for (Tab tab : tabs) {
                if (!tab.isLocked())
                    unlockedTabs.add(tab);
            }
        }
        return unlockedTabs;
    }

    /**
     * Groups Radio tabs by group name across all documents, keeping list order within each group.
     * A null name is a valid HashMap key, so unnamed radios share one group.
     */
    HashMap<String, List<Tab>> getRadioGroups() {
        if (radioGroupTabs == null) {
            radioGroupTabs = new HashMap<>();

            for (Tab currentTab : tabs) {
                if (currentTab.getType() == Tab.Type.Radio) {

                    String groupName = currentTab.getGroupName();
                    if (radioGroupTabs.containsKey(groupName)) {
                        radioGroupTabs.get(groupName).add(currentTab);
                    } else {
                        List<Tab> currentGroupTabs = new ArrayList<>();
                        currentGroupTabs.add(currentTab);
                        radioGroupTabs.put(groupName, currentGroupTabs);
                    }
                }
            }
        }

        return radioGroupTabs;
    }

    /**
     * Returns the cached group list itself, so the caller's edits change the cache. An unknown
     * group gets a fresh empty list that is not stored.
     */
    public List<Tab> getRadioGroupTabs(String groupId) {
        HashMap<String, List<Tab>> radioGroups = getRadioGroups();

        if (radioGroups.containsKey(groupId)) {
            return radioGroups.get(groupId);
        }

        return new ArrayList<>();
    }

    /**
     * Not cached and limited to one document. Each call renumbers radio hints from 1 in list
     * order, so three matching radios get 1, 2 and 3 every time. Group names are compared
     * null-safely.
     */
    public ArrayList<Tab> numberRadioTabs(String groupId, int documentId) {
        ArrayList<Tab> groupTabs = new ArrayList<>();
        int hintCount = 1;
        for (Tab x :
                tabs) {
            if (x.isRadio()
                    && x.getDocumentId() == documentId
                    && Objects.equals(x.getGroupName(), groupId)) {
                x.setRadioHint(hintCount++);
                groupTabs.add(x);
            }
        }
        return groupTabs;
    }

    /**
     * Not cached. The tabs whose type name equals tabType on the given document, in list order.
     */
    public List<Tab> filterTabs(String tabType, int documentId) {
        List<Tab> filteredTabs = new ArrayList<>();
        for (Tab tab : tabs) {
            if (tab.getDocumentId() == documentId
                    && tab.getType() != null
                    && tab.getType().name().equals(tabType))
                filteredTabs.add(tab);
        }
        return filteredTabs;
    }

    /**
     * Includes Initials as well as Signature tabs. This is the list that addSignatureTab and
     * removeSignatureTab edit, and callers receive it by reference.
     */
    List<Tab> getSignatureTabs() {
        if (signatureTabs == null) {
            signatureTabs = new ArrayList<>();

            for (Tab tab : tabs) {
                if (tab.getType() == Tab.Type.Signature
                        || tab.getType() == Tab.Type.Initials)
                    signatureTabs.add(tab);
            }
        }

        return signatureTabs;
    }
}

package com.dalvoza.restapi.models;

import android.graphics.PointF;

import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempTab;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group of a recipient as the REST API has it (an entry of radioGroupTabs): the group
 * name and document, and one entry per radio button. Locally each radio is a Radio tab carrying
 * the group's name.
 */
public class RadioGroupTabModel {

    public String documentId;
    public String recipientId;
    public String groupName;
    public List<RadioModel> radios = new ArrayList<>();
    public ErrorDetailsModel errorDetails;

    public static class RadioModel {
        public String tabId;
        public String value;
        public boolean selected;
        public int pageNumber = 1;
        public int xPosition;
        public int yPosition;
        public boolean required;
        public boolean locked;
        public ErrorDetailsModel errorDetails;
    }

    public RadioGroupTabModel() {
    }

    public RadioGroupTabModel(String recipientId, String documentId, String groupName) {
        this.recipientId = recipientId;
        this.documentId = documentId;
        this.groupName = groupName;
    }

    /** Adds a local Radio tab of this group as one of its radios. */
    public void addRadio(Tab tab) {
        RadioModel radio = new RadioModel();
        radio.tabId = tab.getTabId();
        radio.value = tab.getValue();
        radio.selected = tab.isSelected();
        radio.pageNumber = tab.getPageNumber();
        PointF location = tab.getLocation();
        if (location != null) {
            radio.xPosition = Math.round(location.x);
            radio.yPosition = Math.round(location.y);
        }
        radio.required = tab.isRequired();
        radio.locked = tab.isLocked();
        radios.add(radio);
    }

    /** One Radio tab per radio, in the order the group lists them. */
    public List<Tab> buildTabs(boolean isUploading) {
        List<Tab> tabs = new ArrayList<>();
        if (radios == null) {
            return tabs;
        }
        int docId = 1;
        if (documentId != null) {
            try {
                docId = Integer.parseInt(documentId);
            } catch (NumberFormatException e) {
                docId = 1;
            }
        }
        for (RadioModel radio : radios) {
            TempTab tab = new TempTab();
            if (radio.tabId != null) {
                tab.setTabId(radio.tabId);
            }
            tab.setType(Tab.Type.Radio);
            tab.setDocumentId(docId);
            tab.setPageNumber(radio.pageNumber);
            tab.setLocation(new PointF(radio.xPosition, radio.yPosition));
            tab.setGroupName(groupName);
            tab.setValue(radio.value);
            tab.setSelected(radio.selected);
            tab.setRequired(radio.required);
            tab.setLocked(radio.locked);
            tabs.add(tab);
        }
        return tabs;
    }
}

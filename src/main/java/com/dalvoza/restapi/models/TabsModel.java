package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Tab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of one recipient as the REST API has them: one list per kind of tab. Built from the
 * local tabs for a request, and turned back into local tabs from an answer.
 */
public class TabsModel {

    public List<TabModel> approveTabs;
    public List<TabModel> checkboxTabs;
    public List<TabModel> companyTabs;
    public List<TabModel> dateSignedTabs;
    public List<TabModel> dateTabs;
    public List<TabModel> declineTabs;
    public List<TabModel> emailAddressTabs;
    public List<TabModel> emailTabs;
    public List<TabModel> envelopeIdTabs;
    public List<TabModel> firstNameTabs;
    public List<TabModel> formulaTabs;
    public List<TabModel> fullNameTabs;
    public List<TabModel> initialHereTabs;
    public List<TabModel> lastNameTabs;
    public List<ListTabModel> listTabs;
    public List<TabModel> noteTabs;
    public List<TabModel> numberTabs;
    public List<RadioGroupTabModel> radioGroupTabs;
    public List<TabModel> signerAttachmentTabs;
    public List<TabModel> signHereTabs;
    public List<TabModel> ssnTabs;
    public List<TabModel> textTabs;
    public List<TabModel> titleTabs;
    public List<TabModel> zipTabs;
    public List<TabModel> tabGroups;

    public TabsModel() {
    }

    public TabsModel(String recipientId, List<? extends Tab> tabs) {
        this(recipientId, tabs, false);
    }

    /**
     * Sorts the local tabs of a recipient into the lists of their kinds. Radio tabs are gathered
     * into one radio group per group name and document.
     *
     * @param omitEmptyLists leave the lists that get no tab out (null), so that a request carries
     *                       only the kinds it changes
     */
    public TabsModel(String recipientId, List<? extends Tab> tabs, boolean omitEmptyLists) {
        approveTabs = new ArrayList<>();
        checkboxTabs = new ArrayList<>();
        companyTabs = new ArrayList<>();
        dateSignedTabs = new ArrayList<>();
        dateTabs = new ArrayList<>();
        declineTabs = new ArrayList<>();
        emailAddressTabs = new ArrayList<>();
        emailTabs = new ArrayList<>();
        envelopeIdTabs = new ArrayList<>();
        firstNameTabs = new ArrayList<>();
        formulaTabs = new ArrayList<>();
        fullNameTabs = new ArrayList<>();
        initialHereTabs = new ArrayList<>();
        lastNameTabs = new ArrayList<>();
        listTabs = new ArrayList<>();
        noteTabs = new ArrayList<>();
        numberTabs = new ArrayList<>();
        radioGroupTabs = new ArrayList<>();
        signerAttachmentTabs = new ArrayList<>();
        signHereTabs = new ArrayList<>();
        ssnTabs = new ArrayList<>();
        textTabs = new ArrayList<>();
        titleTabs = new ArrayList<>();
        zipTabs = new ArrayList<>();
        tabGroups = new ArrayList<>();

        Map<String, RadioGroupTabModel> radioGroups = new LinkedHashMap<>();
        if (tabs != null) {
            for (Tab tab : tabs) {
                Tab.Type type = tab.getType();
                if (type == null) {
                    continue;
                }
                switch (type) {
                    case Signature:
                    case OptionalSignature:
                    case SignatureImage:
                    case OptionalSignatureImage:
                    case SignHere:
                        signHereTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Initials:
                    case OptionalInitials:
                    case InitialsImage:
                    case OptionalInitialsImage:
                    case InitialHere:
                        initialHereTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Text:
                        textTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Name:
                    case FullName:
                        fullNameTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Company:
                        companyTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Title:
                        titleTabs.add(new TabModel(recipientId, tab));
                        break;
                    case DateSigned:
                        dateSignedTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Date:
                        dateTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Checkbox:
                        checkboxTabs.add(new TabModel(recipientId, tab));
                        break;
                    case List:
                        listTabs.add(new ListTabModel(recipientId, tab));
                        break;
                    case FirstName:
                        firstNameTabs.add(new TabModel(recipientId, tab));
                        break;
                    case LastName:
                        lastNameTabs.add(new TabModel(recipientId, tab));
                        break;
                    case EmailAddress:
                        emailAddressTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Email:
                        emailTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Approved:
                        approveTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Decline:
                        declineTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Formula:
                        formulaTabs.add(new TabModel(recipientId, tab));
                        break;
                    case EnvelopeId:
                        envelopeIdTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Note:
                        noteTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Number:
                        numberTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Radio:
                    case RadioGroup:
                        String documentId = String.valueOf(tab.getDocumentId());
                        String key = tab.getGroupName() + "\u0000" + documentId;
                        RadioGroupTabModel group = radioGroups.get(key);
                        if (group == null) {
                            group = new RadioGroupTabModel(recipientId, documentId, tab.getGroupName());
                            radioGroups.put(key, group);
                        }
                        group.addRadio(tab);
                        break;
                    case SignerAttachment:
                        signerAttachmentTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Ssn:
                        ssnTabs.add(new TabModel(recipientId, tab));
                        break;
                    case Zip:
                        zipTabs.add(new TabModel(recipientId, tab));
                        break;
                    case TabGroups:
                        tabGroups.add(new TabModel(recipientId, tab));
                        break;
                    default:
                        break;
                }
            }
        }
        radioGroupTabs.addAll(radioGroups.values());

        if (omitEmptyLists) {
            approveTabs = orNull(approveTabs);
            checkboxTabs = orNull(checkboxTabs);
            companyTabs = orNull(companyTabs);
            dateSignedTabs = orNull(dateSignedTabs);
            dateTabs = orNull(dateTabs);
            declineTabs = orNull(declineTabs);
            emailAddressTabs = orNull(emailAddressTabs);
            emailTabs = orNull(emailTabs);
            envelopeIdTabs = orNull(envelopeIdTabs);
            firstNameTabs = orNull(firstNameTabs);
            formulaTabs = orNull(formulaTabs);
            fullNameTabs = orNull(fullNameTabs);
            initialHereTabs = orNull(initialHereTabs);
            lastNameTabs = orNull(lastNameTabs);
            listTabs = orNull(listTabs);
            noteTabs = orNull(noteTabs);
            numberTabs = orNull(numberTabs);
            radioGroupTabs = orNull(radioGroupTabs);
            signerAttachmentTabs = orNull(signerAttachmentTabs);
            signHereTabs = orNull(signHereTabs);
            ssnTabs = orNull(ssnTabs);
            textTabs = orNull(textTabs);
            titleTabs = orNull(titleTabs);
            zipTabs = orNull(zipTabs);
            tabGroups = orNull(tabGroups);
        }
    }

    private static <T> List<T> orNull(List<T> list) {
        return list.isEmpty() ? null : list;
    }

    /** The local tabs of an envelope that this device uploads. */
    public List<Tab> buildTabs() {
        return buildTabs(true);
    }

    /**
     * The local tabs of all lists; each list gives its tabs their kind.
     *
     * @param isUploading see {@link TabModel#buildTab(Tab.Type, boolean, boolean)}
     */
    public List<Tab> buildTabs(boolean isUploading) {
        List<Tab> tabs = new ArrayList<>();
        add(tabs, signHereTabs, Tab.Type.Signature, isUploading);
        add(tabs, initialHereTabs, Tab.Type.Initials, isUploading);
        add(tabs, textTabs, Tab.Type.Text, isUploading);
        add(tabs, fullNameTabs, Tab.Type.Name, isUploading);
        add(tabs, companyTabs, Tab.Type.Company, isUploading);
        add(tabs, titleTabs, Tab.Type.Title, isUploading);
        add(tabs, dateSignedTabs, Tab.Type.DateSigned, isUploading);
        add(tabs, dateTabs, Tab.Type.Date, isUploading);
        add(tabs, checkboxTabs, Tab.Type.Checkbox, isUploading);
        add(tabs, listTabs, Tab.Type.List, isUploading);
        add(tabs, firstNameTabs, Tab.Type.FirstName, isUploading);
        add(tabs, lastNameTabs, Tab.Type.LastName, isUploading);
        add(tabs, emailAddressTabs, Tab.Type.EmailAddress, isUploading);
        add(tabs, emailTabs, Tab.Type.Email, isUploading);
        add(tabs, approveTabs, Tab.Type.Approved, isUploading);
        add(tabs, declineTabs, Tab.Type.Decline, isUploading);
        add(tabs, formulaTabs, Tab.Type.Formula, isUploading);
        add(tabs, envelopeIdTabs, Tab.Type.EnvelopeId, isUploading);
        add(tabs, noteTabs, Tab.Type.Note, isUploading);
        add(tabs, numberTabs, Tab.Type.Number, isUploading);
        if (radioGroupTabs != null) {
            for (RadioGroupTabModel group : radioGroupTabs) {
                tabs.addAll(group.buildTabs(isUploading));
            }
        }
        add(tabs, signerAttachmentTabs, Tab.Type.SignerAttachment, isUploading);
        add(tabs, ssnTabs, Tab.Type.Ssn, isUploading);
        add(tabs, zipTabs, Tab.Type.Zip, isUploading);
        add(tabs, tabGroups, Tab.Type.TabGroups, isUploading);
        return tabs;
    }

    private static void add(List<Tab> tabs, List<? extends TabModel> models, Tab.Type type, boolean isUploading) {
        if (models == null) {
            return;
        }
        for (TabModel model : models) {
            tabs.add(model.buildTab(type, isUploading));
        }
    }
}

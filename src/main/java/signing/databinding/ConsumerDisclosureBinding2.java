/*
 * Binds a consumer disclosure screen to a ConsumerDisclosureViewModel. Nine LiveData values on the
 * model drive the visibility of seven views and the text of two. Each LiveData is observed under
 * its own local field id, 0 to 8. When one changes, onFieldChange sets its dirty bit (0x1 through
 * 0x100); setViewModel sets 0x200 and invalidateAll sets 0x400. executeBindings swaps the mask out
 * under the lock. It then re-reads and re-registers only those LiveData whose own bit, the model
 * bit or the full-rebind bit is set, and it updates only the matching views.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.ResourceIds;
import ui.binding.ViewBindingsKt;
import signing.viewmodel.ConsumerDisclosureViewModel;

public class ConsumerDisclosureBinding2 extends ConsumerDisclosureBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Views found by id, each with its array slot. Slots 1 to 8 hold the tagged views passed
        // to the base class, and slot 0 is the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.consumer_disclosure_signer_intro_text_layout, 9);
        viewsWithIds.put(ResourceIds.consumer_disclosure_email_wrapper, 10);
        viewsWithIds.put(ResourceIds.consumer_disclosure_email, 11);
        viewsWithIds.put(ResourceIds.consumer_disclosure_private_message_text, 12);
        viewsWithIds.put(ResourceIds.consumer_disclosure_private_message_sub_layout, 13);
        viewsWithIds.put(ResourceIds.consumer_disclosure_private_message, 14);
        viewsWithIds.put(ResourceIds.consumer_disclosure_private_message_read_more, 15);
        viewsWithIds.put(ResourceIds.consumer_disclosure_email_message_text, 16);
        viewsWithIds.put(ResourceIds.consumer_disclosure_email_message, 17);
        viewsWithIds.put(ResourceIds.consumer_disclosure_email_message_read_more, 18);
    }
    // views
    private final RelativeLayout root;

    public ConsumerDisclosureBinding2(DataBindingComponent bindingComponent, View root) {
        // 19 slots, indexes 0 to 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, includes, viewsWithIds));
    }
    private ConsumerDisclosureBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the count of observed local fields, matching LiveData ids 0 to 8 in onFieldChange.
        // The array order is rearranged into the base constructor's parameter order.
        super(bindingComponent, root, 9
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.Button) bindings[15]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // The tags used to find these views are cleared once they are mapped.
        this.privateMessageLabel.setTag(null);
        this.titleText.setTag(null);
        this.emailSection.setTag(null);
        this.emailMessageLayout.setTag(null);
        this.privateMessageLayout.setTag(null);
        this.consentText.setTag(null);
        this.progressOverlay.setTag(null);
        this.contentLayout.setTag(null);
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The field starts with every bit set, so the binding counts as pending before the
     * constructor's call here narrows the mask to 0x400.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with only the full-rebind bit. Every mask tested in
                // executeBindings includes that bit, so the next pass refreshes all nine values
                // and all nine views.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id tells which LiveData fired, and each cast matches the type registered
        // under that id in executeBindings. Returning true asks the base class for a rebind;
        // unknown ids return false and request none.
        switch (localFieldId) {
            case 0 :
                return onChangeDisclosureBoxVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeDisclosureVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeContinueEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeNoteVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeIpsVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeAgreeChecked((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeIntroText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeEmailVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeAgreeStatementText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all notification marks the bit. This bit ends in the privateMessageLabel
     * visibility update. The eight handlers below follow the same pattern, each with its own bit.
     */
    private boolean onChangeDisclosureBoxVisible(androidx.lifecycle.LiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 ends in the titleText visibility update.
     */
    private boolean onChangeDisclosureVisible(androidx.lifecycle.LiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives the visibility of emailSection.
     */
    private boolean onChangeContinueEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives the visibility of privateMessageLayout.
     */
    private boolean onChangeNoteVisible(androidx.lifecycle.LiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 drives the visibility of contentLayout.
     */
    private boolean onChangeIpsVisible(androidx.lifecycle.LiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 drives the visibility of progressOverlay.
     */
    private boolean onChangeAgreeChecked(androidx.lifecycle.LiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 sets the text of consentText.
     */
    private boolean onChangeIntroText(androidx.lifecycle.LiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives the visibility of emailMessageLayout.
     */
    private boolean onChangeEmailVisible(androidx.lifecycle.LiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 sets the text of titleText.
     */
    private boolean onChangeAgreeStatementText(androidx.lifecycle.LiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ConsumerDisclosureViewModel ViewModel) {
        // Bit 0x200 is part of every per-value mask in executeBindings. As a result, all nine
        // LiveData are fetched from the new model and re-registered, which replaces the observers
        // held on the old model's LiveData.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.disclosureViewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the mask inside one synchronized block means a change that arrives
        // mid-pass sets a fresh bit and schedules another pass, instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every branch below uses the same model even if setViewModel runs
        // meanwhile.
        ConsumerDisclosureViewModel viewModel = this.viewModel;
        // These defaults are written to a view only when that view's bit is set, and in that case
        // the matching read below has overwritten them. A value that was not recomputed never
        // reaches a view.
        boolean disclosureBoxVisible = false;
        boolean disclosureVisible = false;
        boolean continueEnabled = false;
        boolean noteVisible = false;
        boolean ipsVisible = false;
        boolean agreeChecked = false;
        java.lang.String introText = null;
        boolean emailVisible = false;
        java.lang.String agreeStatementText = null;

        // 0x7ff covers all eleven bits.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // For example, when only agreeChecked changes the mask is 0x20. Since 0x20 & 0x601 is
            // 0, this block is skipped, and only the 0x620 read and the progressOverlay update
            // run.
            if ((dirtyFlags & 0x601L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> disclosureBoxVisibleLiveData = null;
                // With no model the LiveData stays null. Registering null under id 0 drops any
                // earlier observer, and the value unboxes to false.
                if (viewModel != null) {
                    disclosureBoxVisibleLiveData = viewModel.getDisclosureBoxVisible();
                }
                // Registering under id 0 is what routes later changes of this LiveData to
                // onChangeDisclosureBoxVisible.
                updateLiveDataRegistration(0, disclosureBoxVisibleLiveData);
                // safeUnbox turns a null Boolean into false.
                disclosureBoxVisible = ViewDataBinding.safeUnbox(disclosureBoxVisibleLiveData != null ? disclosureBoxVisibleLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> disclosureVisibleLiveData = null;
                if (viewModel != null) {
                    disclosureVisibleLiveData = viewModel.getDisclosureVisible();
                }
                updateLiveDataRegistration(1, disclosureVisibleLiveData);
                disclosureVisible = ViewDataBinding.safeUnbox(disclosureVisibleLiveData != null ? disclosureVisibleLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> continueEnabledLiveData = null;
                if (viewModel != null) {
                    continueEnabledLiveData = viewModel.getContinueEnabled();
                }
                updateLiveDataRegistration(2, continueEnabledLiveData);
                continueEnabled = ViewDataBinding.safeUnbox(continueEnabledLiveData != null ? continueEnabledLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x608L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> noteVisibleLiveData = null;
                if (viewModel != null) {
                    noteVisibleLiveData = viewModel.getNoteVisible();
                }
                updateLiveDataRegistration(3, noteVisibleLiveData);
                noteVisible = ViewDataBinding.safeUnbox(noteVisibleLiveData != null ? noteVisibleLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x610L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> ipsVisibleLiveData = null;
                if (viewModel != null) {
                    ipsVisibleLiveData = viewModel.getIpsVisible();
                }
                updateLiveDataRegistration(4, ipsVisibleLiveData);
                ipsVisible = ViewDataBinding.safeUnbox(ipsVisibleLiveData != null ? ipsVisibleLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x620L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> agreeCheckedLiveData = null;
                if (viewModel != null) {
                    agreeCheckedLiveData = viewModel.getAgreeChecked();
                }
                updateLiveDataRegistration(5, agreeCheckedLiveData);
                agreeChecked = ViewDataBinding.safeUnbox(agreeCheckedLiveData != null ? agreeCheckedLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x640L) != 0) {
                androidx.lifecycle.LiveData<java.lang.String> introTextLiveData = null;
                if (viewModel != null) {
                    introTextLiveData = viewModel.getIntroText();
                }
                updateLiveDataRegistration(6, introTextLiveData);
                // A text value stays null when there is no LiveData, and that null is what setText
                // receives.
                if (introTextLiveData != null) {
                    introText = introTextLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> emailVisibleLiveData = null;
                if (viewModel != null) {
                    emailVisibleLiveData = viewModel.getEmailVisible();
                }
                updateLiveDataRegistration(7, emailVisibleLiveData);
                emailVisible = ViewDataBinding.safeUnbox(emailVisibleLiveData != null ? emailVisibleLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x700L) != 0) {
                androidx.lifecycle.LiveData<java.lang.String> agreeStatementTextLiveData = null;
                if (viewModel != null) {
                    agreeStatementTextLiveData = viewModel.getAgreeStatementText();
                }
                updateLiveDataRegistration(8, agreeStatementTextLiveData);
                if (agreeStatementTextLiveData != null) {
                    agreeStatementText = agreeStatementTextLiveData.getValue();
                }
            }
        }
        // The view updates use the same masks as the reads above, so each view changes only when
        // its value was recomputed in this pass.
        if ((dirtyFlags & 0x601L) != 0) {
            // privateMessageLabel visibility follows disclosureBoxVisible.
            ViewBindingsKt.setViewVisible(this.privateMessageLabel, disclosureBoxVisible);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // titleText takes its text from agreeStatementText here and its visibility from
            // disclosureVisible below, under separate bits.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, agreeStatementText);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            ViewBindingsKt.setViewVisible(this.titleText, disclosureVisible);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            ViewBindingsKt.setViewVisible(this.emailSection, continueEnabled);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            ViewBindingsKt.setViewVisible(this.emailMessageLayout, emailVisible);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            ViewBindingsKt.setViewVisible(this.privateMessageLayout, noteVisible);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.consentText, introText);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // progressOverlay visibility follows agreeChecked.
            ViewBindingsKt.setViewVisible(this.progressOverlay, agreeChecked);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            ViewBindingsKt.setViewVisible(this.contentLayout, ipsVisible);
        }
    }
    // dirty flag
    private   long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.disclosureViewModel is accepted; any other id returns false and changes nothing.
        if (BR.disclosureViewModel == variableId) {
            setViewModel((ConsumerDisclosureViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

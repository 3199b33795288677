/*
 * Concrete binding for the delivery-options layout. mapBindings walks the inflated view tree once
 * into a 25-slot array, and the private constructor casts each slot into the matching base-class
 * field. The layout has no expressions or variables, so dirtyFlags is the only state.
 * invalidateAll sets it to 1 and asks for a rebind, executeBindings just clears it, and
 * hasPendingBindings reports whether it is still nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.view.DSSuggestiveTextView;
import com.dalvoza.core.ui.view.DSTextInputLayout;
import com.dalvoza.envelope.ui.EnvelopeDeliveryOptionsUI;
import com.dalvoza.ink.R;

public class DeliveryOptionsBindingImpl extends DeliveryOptionsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps a view id to its slot in the bindings array, for slots 3 to 24. Slots 0 to 2 (root,
     * toolbar, content layout) are absent here, so mapBindings must find them by their tags
     * instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ds_contacts_tool_tip, 3);
        sViewsWithIds.put(R.id.scrollview_layout, 4);
        sViewsWithIds.put(R.id.role, 5);
        sViewsWithIds.put(R.id.role_radio_group, 6);
        sViewsWithIds.put(R.id.needs_to_sign, 7);
        sViewsWithIds.put(R.id.needs_to_sign_description, 8);
        sViewsWithIds.put(R.id.ips, 9);
        sViewsWithIds.put(R.id.ips_description, 10);
        sViewsWithIds.put(R.id.copy, 11);
        sViewsWithIds.put(R.id.copy_description, 12);
        sViewsWithIds.put(R.id.host, 13);
        sViewsWithIds.put(R.id.host_switch, 14);
        sViewsWithIds.put(R.id.host_name, 15);
        sViewsWithIds.put(R.id.host_email, 16);
        sViewsWithIds.put(R.id.recipient, 17);
        sViewsWithIds.put(R.id.assign_to_me, 18);
        sViewsWithIds.put(R.id.delivery_options, 19);
        sViewsWithIds.put(R.id.recipient_name, 20);
        sViewsWithIds.put(R.id.recipient_email, 21);
        sViewsWithIds.put(R.id.phone, 22);
        sViewsWithIds.put(R.id.country_picker, 23);
        sViewsWithIds.put(R.id.phone_number, 24);
    }

    private final ConstraintLayout contentLayout;

    /**
     * Nonzero means a rebind is pending. Only the value 1 is ever set by invalidateAll, and every
     * access is made under the instance lock.
     */
    private long dirtyFlags;

    private final RelativeLayout rootLayout;

    public DeliveryOptionsBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 25 is the array size, one slot for each index from 0 to 24 used below.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 25, sIncludes, sViewsWithIds));
    }

    private DeliveryOptionsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (Toolbar)bindings[1], (TextView)bindings[18], (RadioButton)bindings[11], (TextView)bindings[12], (DSTextInputLayout)bindings[23], (EnvelopeDeliveryOptionsUI)bindings[19], (View)bindings[3], (TextView)bindings[13], (DSTextInputLayout)bindings[16], (DSSuggestiveTextView)bindings[15], (SwitchCompat)bindings[14], (RadioButton)bindings[9], (TextView)bindings[10], (RadioButton)bindings[7], (TextView)bindings[8], (LinearLayout)bindings[22], (DSTextInputLayout)bindings[24], (TextView)bindings[17], (DSTextInputLayout)bindings[21], (DSSuggestiveTextView)bindings[20], (TextView)bindings[5], (RadioGroup)bindings[6], (ScrollView)bindings[4]);
        // This -1 is overwritten at the end of the constructor when invalidateAll sets the flags
        // to 1.
        this.dirtyFlags = -1L;
        // The toolbar, root and content layout were found by tag, so their tags are cleared once
        // mapping is done.
        this.toolbar.setTag((Object)null);
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.contentLayout = (ConstraintLayout)bindings[2];
        this.contentLayout.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to apply, so a pass only clears the pending flag.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable id as set and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }
}

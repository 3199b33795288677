package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;
import com.dalvoza.signing.ui.ResourceIds;

/**
 * Binding for layout/activity_sign_and_return_email. Slot 0 is the root, slot 1 the included
 * footer, slots 2 to 12 the views found by id. Nothing is bound by expression.
 */
public class EmailComposeBinding extends EmailFormBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    static {
        includes = new ViewDataBinding.IncludedLayouts(13);
        includes.setIncludes(0, new String[]{"email_toolbar_footer"}, new int[]{1}, new int[]{LayoutIds.email_toolbar_footer});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.email_send_yourself_layout, 2);
        viewsWithIds.put(ResourceIds.email_message_input, 3);
        viewsWithIds.put(ResourceIds.email_message_wrapper, 4);
        viewsWithIds.put(ResourceIds.email_add_recipients_input, 5);
        viewsWithIds.put(ResourceIds.email_add_recipients_wrapper, 6);
        viewsWithIds.put(ResourceIds.email_recipient_recycler_view, 7);
        viewsWithIds.put(ResourceIds.email_send_yourself_switch, 8);
        viewsWithIds.put(ResourceIds.email_from_title_text, 9);
        viewsWithIds.put(ResourceIds.email_send_yourself_description, 10);
        viewsWithIds.put(ResourceIds.email_subject_input, 11);
        viewsWithIds.put(ResourceIds.email_subject_wrapper, 12);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x1.
     */
    private long dirtyFlags = -1;

    public EmailComposeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    private EmailComposeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TwoButtonBarBinding) bindings[1]
                , (android.view.View) bindings[2]
                , (com.google.android.material.textfield.TextInputEditText) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[4]
                , (android.widget.AutoCompleteTextView) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (androidx.appcompat.widget.SwitchCompat) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (com.google.android.material.textfield.TextInputEditText) bindings[11]
                , (com.google.android.material.textfield.TextInputLayout) bindings[12]
        );
        setContainedBinding(this.emailToolbarFooter);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        emailToolbarFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (emailToolbarFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emailToolbarFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(emailToolbarFooter);
    }
}

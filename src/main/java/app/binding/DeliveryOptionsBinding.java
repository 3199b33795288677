/*
 * Abstract data-binding base for the delivery-options screen. It holds each view of the inflated
 * layout as a public final field that screen code reads directly. The subclass constructor sets
 * every field exactly once from the mapped views, so the references never change for the life of
 * the binding. No binding variables or observed data are declared here, so the class only carries
 * view references.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.dalvoza.core.ui.view.DSSuggestiveTextView;
import com.dalvoza.core.ui.view.DSTextInputLayout;
import com.dalvoza.envelope.ui.EnvelopeDeliveryOptionsUI;

public abstract class DeliveryOptionsBinding extends androidx.databinding.ViewDataBinding {

    public final TextView assignToMeText;

    public final TextView copyDescriptionText;

    public final RadioButton copyRadioButton;

    public final DSTextInputLayout countryPickerLayout;

    public final EnvelopeDeliveryOptionsUI deliveryOptionsView;

    /**
     * Typed as a plain View, so callers get only View methods here; the subclass fills it with an
     * uncast slot 3 of the mapped array.
     */
    public final View contactsToolTip;

    public final TextView hostText;

    public final DSTextInputLayout hostEmailLayout;

    public final DSSuggestiveTextView hostNameInput;

    public final SwitchCompat hostSwitch;

    public final TextView ipsDescriptionText;

    public final RadioButton ipsRadioButton;

    public final TextView needsToSignDescriptionText;

    public final RadioButton needsToSignRadioButton;

    public final LinearLayout phoneLayout;

    public final DSTextInputLayout phoneNumberLayout;

    public final TextView recipientText;

    public final DSTextInputLayout recipientEmailLayout;

    public final DSSuggestiveTextView recipientNameInput;

    public final TextView roleText;

    public final RadioGroup roleRadioGroup;

    public final ScrollView scrollView;

    public final Toolbar toolbar;

    /**
     * Parameters are matched by position, and their order differs from the field order above.
     * Several neighbours share a type (TextView, RadioButton, DSTextInputLayout), so passing two
     * of them in the wrong order still compiles but silently swaps which view a field refers to.
     */
    protected DeliveryOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Toolbar toolbar, TextView assignToMeText, RadioButton copyRadioButton,
        TextView copyDescriptionText, DSTextInputLayout countryPickerLayout,
        EnvelopeDeliveryOptionsUI deliveryOptionsView, View contactsToolTip, TextView hostText,
        DSTextInputLayout hostEmailLayout, DSSuggestiveTextView hostNameInput,
        SwitchCompat hostSwitch, RadioButton ipsRadioButton, TextView ipsDescriptionText,
        RadioButton needsToSignRadioButton, TextView needsToSignDescriptionText,
        LinearLayout phoneLayout, DSTextInputLayout phoneNumberLayout, TextView recipientText,
        DSTextInputLayout recipientEmailLayout, DSSuggestiveTextView recipientNameInput,
        TextView roleText, RadioGroup roleRadioGroup, ScrollView scrollView) {
        // The base class must be built before any field is assigned. _localFieldCount is how many
        // observable fields the subclass tracks; DeliveryOptionsBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.assignToMeText = assignToMeText;
        this.copyRadioButton = copyRadioButton;
        this.copyDescriptionText = copyDescriptionText;
        this.countryPickerLayout = countryPickerLayout;
        this.deliveryOptionsView = deliveryOptionsView;
        this.contactsToolTip = contactsToolTip;
        this.hostText = hostText;
        this.hostEmailLayout = hostEmailLayout;
        this.hostNameInput = hostNameInput;
        this.hostSwitch = hostSwitch;
        this.ipsRadioButton = ipsRadioButton;
        this.ipsDescriptionText = ipsDescriptionText;
        this.needsToSignRadioButton = needsToSignRadioButton;
        this.needsToSignDescriptionText = needsToSignDescriptionText;
        this.phoneLayout = phoneLayout;
        this.phoneNumberLayout = phoneNumberLayout;
        this.recipientText = recipientText;
        this.recipientEmailLayout = recipientEmailLayout;
        this.recipientNameInput = recipientNameInput;
        this.roleText = roleText;
        this.roleRadioGroup = roleRadioGroup;
        this.scrollView = scrollView;
    }

}

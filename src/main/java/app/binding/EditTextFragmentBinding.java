/*
 * Declares the view holder and inflation entry points for the edit_text_fragment layout. inflate
 * casts the result of ViewDataBinding.inflateInternal to this type, and the caller then supplies a
 * SimpleToolbarAndActionUIState through setUiState. Two of the four views are ViewStubProxy
 * wrappers, so the views they stand for exist only after their stubs are inflated.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalvoza.core.ui.common.CharacterBoundTextBox;
import com.dalvoza.ink.R;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;

public abstract class EditTextFragmentBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final androidx.databinding.ViewStubProxy toolbarStub;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final CharacterBoundTextBox textBox;
    @NonNull
    public final androidx.databinding.ViewStubProxy bottomActionStub;
    // variables
    @Nullable
    protected SimpleToolbarAndActionUIState uiState;

    /**
     * Stores the four views in the order the subclass passes them. The two stubs arrive already
     * wrapped in ViewStubProxy.
     */
    protected EditTextFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.databinding.ViewStubProxy toolbarStub
            , AppCompatTextView titleText
            , CharacterBoundTextBox textBox
            , androidx.databinding.ViewStubProxy bottomActionStub
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarStub = toolbarStub;
        this.titleText = titleText;
        this.textBox = textBox;
        this.bottomActionStub = bottomActionStub;
    }

    @NonNull
    public static EditTextFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default component from DataBindingUtil, so callers need not pass one.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EditTextFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the inflated root is returned detached
        // and the caller must add it to a container.
        return (EditTextFragmentBinding)
                androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.edit_text_fragment, null, false, component);
    }

    public abstract void setUiState(@Nullable SimpleToolbarAndActionUIState uiState);
}

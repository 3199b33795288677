package app.profile.hilt

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.textfield.TextInputEditText

class EditIdentityFragment : EditProfileFragmentBase() {

    /**
     * Equality and hash delegate to the wrapped function, so a second wrapper around the same
     * function instance can remove an observer registered with the first.
     */
    class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

        override fun equals(other: Any?): Boolean = other is FunctionObserver<*> && function == other.function

        override fun hashCode(): Int = function.hashCode()

        override fun onChanged(value: T) = function(value)
    }

    class SubmitEnablingTextWatcher(
        private val view: TextView,
        private val text: TextInputEditText,
        private val original: String?,
        private val fragment: EditIdentityFragment
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) = Unit

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        /**
         * Enabled only when this field is non-empty, the other field is non-empty, and the text
         * differs from original. With original "Ann", typing "Ann" disables; "Anna" enables. The
         * first name is stored on every change, enabled or not.
         */
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            sequence?.let {
                view.isEnabled = (sequence.isNotEmpty() &&
                                  text.text.toString().isNotEmpty() &&
                                  sequence.toString() != original)
                fragment.setFirstName(firstName = sequence.toString())
            }
        }
    }

    class ChangeDetectingTextWatcher(
        private val initial: String?,
        private val view: TextView,
        private val fragment: EditIdentityFragment
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) = Unit

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        /**
         * A null initial counts as "", so clearing or adding a middle name both enable the view.
         * The comparison is untrimmed but the stored value is trimmed: with initial "Jo", typing
         * "Jo " enables while storing "Jo".
         */
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            sequence?.let {
                view.isEnabled = sequence.toString() != initial.orEmpty()
                fragment.setMiddleName(middleName = sequence.toString().trim())
            }
        }
    }

    class ChangeDetectingEditTextWatcher(
        private val view: TextView,
        private val text: EditText,
        private val original: String?,
        private val fragment: EditIdentityFragment
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) = Unit

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            sequence?.let {
                // Same rule as the first-name watcher, storing the last name untrimmed.
                view.isEnabled = (sequence.isNotEmpty() && text.text.toString().isNotEmpty() && sequence.toString() != original)
                fragment.setLastName(lastName = sequence.toString())
            }
        }
    }

    class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {

        override fun invoke(): Fragment = fragment
    }

    class ViewModelStoreOwnerProvider(
        private val provider: Function0<Any?>
    ) : Function0<ViewModelStoreOwner> {

        /**
         * Unchecked cast; a provider result that is not a ViewModelStoreOwner throws
         * ClassCastException here.
         */
        override fun invoke(): ViewModelStoreOwner = provider() as ViewModelStoreOwner
    }

    class ViewModelStoreProvider(
        private val owner: Lazy<ViewModelStoreOwner>
    ) : Function0<ViewModelStore> {

        /**
         * The owner is lazy, so it is resolved on first use, not at construction.
         */
        override fun invoke(): ViewModelStore = owner.value.viewModelStore
    }

    class CreationExtrasProvider(
        private val extrasProducer: (() -> CreationExtras?)?,
        private val owner: Lazy<ViewModelStoreOwner>
    ) : Function0<CreationExtras> {

        /**
         * Precedence: explicit producer result, then the owner's default extras, then
         * CreationExtras.Empty.
         */
        override fun invoke(): CreationExtras {
            return extrasProducer?.invoke() ?: owner.value
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }

    class ViewModelFactoryProvider(
        private val fragment: Fragment,
        private val owner: Lazy<ViewModelStoreOwner>
    ) : Function0<ViewModelProvider.Factory> {

        /**
         * Prefers the owner's default factory and falls back to the fragment's when the owner
         * provides none.
         */
        override fun invoke(): ViewModelProvider.Factory {
            return owner.value
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    }
}

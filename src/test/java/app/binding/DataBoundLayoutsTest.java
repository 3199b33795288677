/*
 * Inflates two data-bound layouts through a themed inflater and checks what the generated bindings
 * hold: the view stubs' layout resources in one, and the binding's class in the other.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.dalvoza.ink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBoundLayoutsTest {
    /**
     * The inflater carries the app's theme, as the screens do, so theme attributes used in the
     * layouts can resolve.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_DocuSign));

    @Test
    public void editTextFragmentHasTheToolbarStubAsToolbarAndTheBottomActionStubAsBottomAction() {
        EditTextFragmentBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.edit_text_fragment, null, false);
        assertEquals(R.layout.simple_sending_tool_bar_holder,
                binding.toolbarStub.getViewStub().getLayoutResource());
        assertEquals(R.layout.bottom_action_holder,
                binding.bottomActionStub.getViewStub().getLayoutResource());
    }

    @Test
    public void primaryHomeToolbarBindsItsOfflineBarInclude() {
        // No binding class is named, so DataBindingUtil picks the generated one for the layout;
        // only its type is checked.
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.primary_home_toolbar, null, false)
                instanceof HomeBindingImpl);
    }
}

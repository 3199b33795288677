package ui.binding2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSnackbarBindingImplTest {
    @Test
    public void bindsTheViewsOfTheInflatedLayoutByTheirIds() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(LayoutIds.custom_snackbar, null, false);
        CustomSnackbarBindingImpl binding = new CustomSnackbarBindingImpl(null, root);
        assertSame(root, binding.container);
        assertNotNull(binding.startIcon);
        assertNotNull(binding.text);
        assertNotNull(binding.button);
        assertNotNull(binding.endIcon);
        assertSame(root.findViewById(ViewIds.snack_bar_start_icon), binding.startIcon);
        assertSame(root.findViewById(ViewIds.snack_bar_text), binding.text);
        assertSame(root.findViewById(ViewIds.snack_bar_action), binding.button);
        assertSame(root.findViewById(ViewIds.snack_bar_end_icon), binding.endIcon);
    }
}

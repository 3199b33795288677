/*
 * These Robolectric tests cover the custom bar. One inflates its layout and checks that the
 * binding's fields are the views found by their ids. Another checks the error state's text colour,
 * and the last shows a bar in an activity and advances the main looper to see when it goes.
 */
package ui.binding2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.view.ContextThemeWrapper;

import app.resources7.ColorResources;
import app.resources7.LayoutIds;
import app.resources7.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ui.snackbar.DSSnackBar;

@RunWith(RobolectricTestRunner.class)
public class CustomSnackbarBindingImplTest {
    @Test
    public void bindsTheViewsOfTheInflatedLayoutByTheirIds() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(LayoutIds.custom_snackbar, null, false);
        CustomSnackbarBindingImpl binding = new CustomSnackbarBindingImpl(null, root);
        // The container field is the inflated root itself, not a child found by id.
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

    @Test
    public void aBarShownWithTheErrorStateTakesTheErrorStyle() {
        // Material bar views need a MaterialComponents theme to inflate, so the application
        // context is wrapped in one.
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light);
        View bar = DSSnackBar.Companion.make(new FrameLayout(themed), "Failed", DSSnackBar.ERROR_STATE, DSSnackBar.DEFAULT_DURATION).getView();
        TextView text = bar.findViewById(ViewIds.snack_bar_text);
        // The expected colour is resolved from the same themed context, so both sides use one
        // theme.
        assertEquals(themed.getColor(ColorResources.font_color_error_emphasis), text.getCurrentTextColor());
    }

    /** A bar made with the default duration stays past the base bar's long length and goes after its own five seconds. */
    @Test
    public void aBarWithTheDefaultDurationStaysFiveSeconds() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light);
        FrameLayout root = new FrameLayout(themed);
        // The root is set as an activity's content so the bar has a window to show in and isShown
        // can become true.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(root);
        com.google.android.material.snackbar.BaseTransientBottomBar<?> bar = DSSnackBar.Companion.make(root, "Saved", DSSnackBar.SUCCESS_STATE, DSSnackBar.DEFAULT_DURATION);
        bar.show();
        // Four seconds, then two more, bracket the five-second mark: the bar is checked at four
        // seconds and again at six.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(bar.isShown());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(bar.isShown());
    }
}

/*
 * Inflates the layout and checks that the binding's root and each named field are the very views
 * found by their ids in that tree. assertSame compares identity, so a field bound to a copy or to
 * another id fails.
 */
package app.settings2;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import app.resources4.LayoutIds;
import app.resources4.ResourceIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseSvlBindingImplTest {
    @Test
    public void bindsTheViewsOfTheInflatedLayoutByTheirPinnedIds() {
        // With a null parent and attach false, root is the layout's own top view.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(LayoutIds.choose_svl_fragment, null, false);
        // The binding is built over this exact root, which the identity checks below rely on.
        ChooseSvlBindingImpl binding = new ChooseSvlBindingImpl(null, root);
        assertSame(root, binding.getRoot());
        assertSame(root.findViewById(ResourceIds.choose_svl_heading), binding.heading);
        assertSame(root.findViewById(ResourceIds.choose_svl_radio_group), binding.radioGroup);
        assertSame(root.findViewById(ResourceIds.choose_svl_link_radio), binding.linkRadio);
        assertSame(root.findViewById(ResourceIds.choose_svl_attachment_radio), binding.attachmentRadio);
        assertSame(root.findViewById(ResourceIds.choose_svl_ok_btn), binding.okButton);
        assertSame(root.findViewById(ResourceIds.choose_svl_cancel_btn), binding.cancelButton);
    }
}

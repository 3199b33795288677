/*
 * Looks up id constants in the app's resources and checks each entry name, and for one id also its
 * type. An id number that no longer points at its named resource fails here.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers that the id classes hold name the resources that the app links. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void eachKindOfIdNamesItsResource() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("General_Next", resources.getResourceEntryName(app.resources7.StringResourceIds.General_Next));
        assertEquals("normal48", resources.getResourceEntryName(app.ids.DimenIds.normal48));
        assertEquals("ic_menu_dark", resources.getResourceEntryName(app.resources9.DrawableIds.ic_menu_dark));
        // The type check catches an id that reaches a resource with the right entry name but of
        // another kind.
        assertEquals("string", resources.getResourceTypeName(app.resources7.StringResourceIds.General_Next));
    }
}

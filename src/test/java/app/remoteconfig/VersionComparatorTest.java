/*
 * Checks that matches() compares dotted versions part by part as numbers and treats a missing part
 * as zero. It is true when the first version is at least the second, for example 7.10.0 against
 * 7.9, where 10 beats 9.
 */
package app.remoteconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {
    private final VersionComparator comparator = new VersionComparator();

    @Test
    public void comparesEachPartAsANumber() {
        assertTrue(comparator.matches("7.10.0", "7.9"));
        assertFalse(comparator.matches("7.2", "7.10"));
    }

    @Test
    public void missingPartsCountAsZero() {
        assertTrue(comparator.matches("7.1", "7.1.0"));
        assertFalse(comparator.matches("7.1", "7.1.1"));
    }
}

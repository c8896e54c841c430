/*
 * Checks Featured's static bit helpers with an enum whose constants hold distinct powers of two:
 * enable ORs bits together, disable clears them, and isEnabled tests one.
 */
package net.dorsalia.worker.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FeaturedTest {

    enum Flag implements Featured {
        READ(1), WRITE(2), ADMIN(4);

        final int bit;

        Flag(int bit) {
            this.bit = bit;
        }

        @Override
        public int getFeature() {
            return bit;
        }
    }

    @Test
    void enableDisableAndCheckBits() {
        int features = Featured.enable(Flag.READ, Flag.ADMIN);
        // READ is 1 and ADMIN is 4, so 1 | 4 = 5.
        assertEquals(5, features);
        assertTrue(Featured.isEnabled(features, Flag.ADMIN));
        assertFalse(Featured.isEnabled(features, Flag.WRITE));
        features = Featured.disable(Featured.enable(features, Flag.WRITE), Flag.READ);
        // Enabling WRITE gives 5 | 2 = 7; clearing READ leaves 6.
        assertEquals(6, features);
        assertFalse(Featured.isEnabled(features, Flag.READ));
        // A null array enables nothing and yields 0.
        assertEquals(0, Featured.enable((Featured[]) null));
    }
}

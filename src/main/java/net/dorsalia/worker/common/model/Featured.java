package net.dorsalia.worker.common.model;

/**
 * Bit feature description
 *
 */
public interface Featured {

    /**
     * Get feature
     *
     * @return Feature code
     */
    int getFeature();

    /**
     * Whether the current feature has been enabled:
     *
     * @param features Feature Bits
     * @param feature  Feature description
     * @return True if enabled, false otherwise
     */
    static boolean isEnabled(int features, Featured feature) {
        // True if any bit of the feature's code is set. Example: features 0b0100 and feature
        // 0b0110 gives true.
        return (features & feature.getFeature()) != 0;
    }

    /**
     * Enabling bit features
     *
     * @param toEnable Features that need to be enabled
     * @return Enabled features bits
     */
    static int enable(Featured... toEnable) {
        // A null array yields 0. The two-argument overload has no null check and would throw.
        if (toEnable == null) {
            return 0;
        }
        return enable(0, toEnable);
    }

    /**
     * Enabling bit features
     *
     * @param features Original features
     * @param toEnable Features that need to be enabled
     * @return Enabled features bits
     */
    static int enable(int features, Featured... toEnable) {
        for (Featured feature : toEnable) {
            features |= feature.getFeature();
        }
        return features;
    }

    /**
     * Disabling bit features
     *
     * @param features  Original features
     * @param toDisable Features that need to be disabled
     * @return Enabled features bits
     */
    static int disable(int features, Featured... toDisable) {
        for (Featured feature : toDisable) {
            // Clears every bit of each feature's code. Example: 0b0110 with feature 0b0010 gives
            // 0b0100.
            features &= ~feature.getFeature();
        }
        return features;
    }

}

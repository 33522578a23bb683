package com.branoro.ai.aircondition.cons;

import com.config.OemConfig;

public class PrivacyGuideHelper {

    /** True when the build has no privacy consent (no consent row, no tick needed to sign in). */
    public static boolean needHidePrivacyFeature() {
        return !OemConfig.isGdprEnable;
    }
}

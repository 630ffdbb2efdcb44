// Stand-in for Google Analytics, which no registry here serves: the hit builders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class f_2 {

    /** Builds a screen view hit. */
    public static class f_3 {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}

// Stand-in for the maker's utility library, which no registry serves: the config validator this mod calls.
package com.bratedex.ffutilities.api.config;

import java.util.regex.Pattern;

public final class ConfigValidators {
    private static final Pattern WEIGHTED_BLOCK = Pattern.compile("\\s*[a-z0-9_.-]+:[a-z0-9_./-]+\\s*,\\s*\\d+\\s*");

    /** True for a String "namespace:path,weight": one comma, a resource id, a whole number. */
    public static boolean weightedBlock(Object entry) {
        return entry instanceof String s && WEIGHTED_BLOCK.matcher(s).matches();
    }
}

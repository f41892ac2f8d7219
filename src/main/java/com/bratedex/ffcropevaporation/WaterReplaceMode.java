package com.bratedex.ffcropevaporation;

/**
 * Used by replaceMode. It only narrows water that is already in the evaporatable tag, and the
 * growth check never uses it.
 */
public enum WaterReplaceMode {
    SOURCE,  // Only replace sources
    FLOWING, // Only replace flowing water
    BOTH     // Replace either
}

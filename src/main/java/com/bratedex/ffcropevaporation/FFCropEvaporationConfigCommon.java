package com.bratedex.ffcropevaporation;

import com.bratedex.ffutilities.api.config.ConfigValidators;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config. Every value is registered in the static block and read at use through the built
 * SPEC.
 */
public class FFCropEvaporationConfigCommon {

    /**
     * Each push opens a nested section, and each one is closed by a pop before build(), so every
     * key lands under its section name.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Block crop growth when no suitable water is found.
     */
    public static final ModConfigSpec.BooleanValue PREVENT_DRY_GROWTH;

    /**
     * Growth check accepts only water source blocks.
     * Ignored when {@link #PREVENT_DRY_GROWTH} is false.
     */
    public static final ModConfigSpec.BooleanValue REQUIRE_SOURCE_FOR_GROWTH;

    /**
     * Chance (0.0 - 1.0) that water is replaced when a crop grows.
     */
    public static final ModConfigSpec.DoubleValue EVAPORATE_CHANCE;

    /**
     * Which water may be replaced on crop growth.
     */
    public static final ModConfigSpec.EnumValue<WaterReplaceMode> REPLACE_MODE;

    /**
     *  Weighted replacement list.
     *  Format: "modid:block,weight"
     *  Example: ["minecraft:coarse_dirt,5", "minecraft:rooted_dirt,5", "minecraft:gravel,3", "minecraft:moss_block,1"]
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> REPLACE_TABLE;

    /**
     * Horizontal search radius from farmland (blocks).
     */
    public static final ModConfigSpec.IntValue SEARCH_RADIUS;

    /**
     * Min relative Y from farmland (e.g. -1).
     */
    public static final ModConfigSpec.IntValue SEARCH_Y_MIN;

    /**
     * Max relative Y from farmland (e.g. 1).
     */
    public static final ModConfigSpec.IntValue SEARCH_Y_MAX;

    /**
     * Scale evaporation chance by biome temperature — hotter = more likely.
     */
    public static final ModConfigSpec.BooleanValue SCALE_BY_TEMPERATURE;

    /**
     * Temperature at/below which coldMult fully applies.
     */
    public static final ModConfigSpec.DoubleValue COLD_TEMP;

    /**
     * Temperature at/above which hotMult fully applies.
     */
    public static final ModConfigSpec.DoubleValue HOT_TEMP;

    /**
     * Chance multiplier in cold biomes (0.4 = 40% of base).
     */
    public static final ModConfigSpec.DoubleValue COLD_MULT;

    /**
     * Chance multiplier in hot biomes (1.75 = 175% of base, capped at 100%).
     */
    public static final ModConfigSpec.DoubleValue HOT_MULT;

    // Set up configuration sections
    static {
        
        // ---------------- Growth ----------------
        // Set right before push, so the translation labels the section itself rather than the next
        // value.
        BUILDER.translation("ffcropevaporation.configuration.section.growth");
        BUILDER.push("growth");

        PREVENT_DRY_GROWTH = BUILDER.comment("Block crop growth when no suitable water is found in range")
                .translation("ffcropevaporation.configuration.preventDryGrowth")
                .define("preventDryGrowth", true);

        // Only read by the growth check, which returns early when preventDryGrowth is false.
        REQUIRE_SOURCE_FOR_GROWTH = BUILDER.comment("Growth check only accepts water source blocks (ignored if preventDryGrowth is false)")
                .translation("ffcropevaporation.configuration.requireSourceForGrowth")
                .define("requireSourceForGrowth", false);

        BUILDER.pop();

        // ---------------- Evaporation ----------------
        BUILDER.translation("ffcropevaporation.configuration.section.evaporation");
        BUILDER.push("evaporation");

        // The effective chance is this base times the temperature multiplier, clamped to 0..1;
        // e.g. 0.15 × 1.75 = 0.2625.
        EVAPORATE_CHANCE = BUILDER.comment("Base chance water is replaced when a crop grows (before temperature scaling)")
                .translation("ffcropevaporation.configuration.evaporateChance")
                .defineInRange("evaporateChance", 0.15, 0.0, 1.0);

        REPLACE_MODE = BUILDER.comment("Which water may be replaced on evaporation:\nSOURCE  = sources only\nFLOWING = flowing only\nBOTH    = any water\n")
                .translation("ffcropevaporation.configuration.replaceMode")
                .defineEnum("replaceMode", WaterReplaceMode.BOTH);

        // An empty list is accepted; no water is then replaced, because growth handling stops when
        // the total weight is 0.
        REPLACE_TABLE = BUILDER.comment("Weighted replacement blocks. Format: \"modid:block,weight\"\nExample: [\"minecraft:coarse_dirt,5\", \"minecraft:gravel,3\"]\n")
                .translation("ffcropevaporation.configuration.replaceTable")
                .defineListAllowEmpty("replaceTable",
                        List.of("minecraft:coarse_dirt,5", "minecraft:rooted_dirt,5", "minecraft:gravel,3", "minecraft:moss_block,1"),
                        () -> "",
                        FFCropEvaporationConfigCommon::validateWeightedEntry
                );

        BUILDER.pop();

        // ---------------- Search volume ----------------
        BUILDER.translation("ffcropevaporation.configuration.section.search");
        BUILDER.push("search");

        // The volume holds (2r+1)² × (yMax − yMin + 1) positions; the defaults give 13 × 13 × 2 =
        // 338. A radius of 0 checks only the column at the farmland.
        SEARCH_RADIUS = BUILDER.comment("Horizontal search radius from farmland (blocks). Nearer matches preferred.")
                .translation("ffcropevaporation.configuration.searchRadius")
                .defineInRange("searchRadius", 6, 0, 20);

        // If min ends up above max, the two are swapped at use rather than rejected.
        SEARCH_Y_MIN = BUILDER.comment("Min relative Y from farmland. Vanilla hydration uses 0.")
                .translation("ffcropevaporation.configuration.searchYMin")
                .defineInRange("searchYMin", 0, -20, 20);

        // The Y offsets add to the farmland's Y, so 1 includes the layer level with the crop.
        SEARCH_Y_MAX = BUILDER.comment("Max relative Y from farmland. Vanilla hydration uses 1.")
                .translation("ffcropevaporation.configuration.searchYMax")
                .defineInRange("searchYMax", 1, -20, 20);

        BUILDER.pop();

        // ---------------- Temperature scaling ----------------
        BUILDER.translation("ffcropevaporation.configuration.section.temperature");
        BUILDER.push("temperature");

        SCALE_BY_TEMPERATURE = BUILDER.comment("Scale evaporation chance by biome temperature (hotter = higher chance)")
                .translation("ffcropevaporation.configuration.scaleByTemperature")
                .define("scaleByTemperature", true);

        // If hotTemp is not above coldTemp, the average of the two multipliers is used for every
        // biome.
        COLD_TEMP = BUILDER.comment("Temperature at/below which coldMult fully applies")
                .translation("ffcropevaporation.configuration.coldTemp")
                .defineInRange("coldTemp", 0.0, -1.0, 2.0);

        // Between coldTemp and hotTemp the multiplier is interpolated linearly.
        HOT_TEMP = BUILDER.comment("Temperature at/above which hotMult fully applies")
                .translation("ffcropevaporation.configuration.hotTemp")
                .defineInRange("hotTemp", 2.0, -1.0, 2.0);

        COLD_MULT = BUILDER.comment("Chance multiplier in cold biomes (0.4 = 40% of base)")
                .translation("ffcropevaporation.configuration.coldMult")
                .defineInRange("coldMult", 0.4, 0.0, 5.0);

        // The 100% cap applies to base × multiplier, not to this multiplier alone.
        HOT_MULT = BUILDER.comment("Chance multiplier in hot biomes (1.75 = 175% of base, capped at 100%)")
                .translation("ffcropevaporation.configuration.hotMult")
                .defineInRange("hotMult", 1.75, 0.0, 5.0);

        BUILDER.pop();

        // Built after the last pop, so the spec has every section.
        SPEC = BUILDER.build();
    }

    /**
     * Validate that a weighted block entry matches "modid:block,weight" format.
     *
     * @param entry the entry to validate
     * @return true if the entry matches the expected format, false otherwise
     */
    private static boolean validateWeightedEntry(Object entry) {
        // Entries this rejects never reach the table rebuild. That rebuild still skips bad entries
        // on its own.
        return ConfigValidators.weightedBlock(entry);
    }

    // Built spec
    static final ModConfigSpec SPEC;

}

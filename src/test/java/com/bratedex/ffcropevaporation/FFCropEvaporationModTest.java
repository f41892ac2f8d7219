/*
 * Drives the mod end to end through one ExampleHost, built in start over a JUnit temporary
 * directory that all tests share along with its config file. Tests that grow crops first rewrite
 * that file through configure, which reloads it. They then build a fresh level, or reuse one
 * across reloads. Growth goes through ExampleHost.grow, so a count of 0 means the Pre event was
 * refused and 1 that it was allowed. Evaporation is checked by reading back the block left where
 * water stood.
 */
package com.bratedex.ffcropevaporation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratedex.ffcropevaporation.example.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the mod as the example host joins it: one mod on its bus, its config file written and
 * reloaded, and crop growth posted to NeoForge's bus for wheat on farmland at 0 64 0.
 */
class FFCropEvaporationModTest {
    /**
     * Wheat sits here, one above the farmland that wheatOnFarmland puts at 0 64 0; the water
     * positions in the tests are offsets from that farmland.
     */
    private static final BlockPos CROP = new BlockPos(0, 65, 0);
    /** Evaporates on every growth, whatever the biome. */
    private static final String ALWAYS = "[temperature]\nscaleByTemperature = false\n[evaporation]\nevaporateChance = 1.0\n";

    @TempDir
    static Path configDir;
    static ExampleHost host;
    static String defaults;

    @BeforeAll
    static void start() throws IOException {
        // Read right after the host's first load and before any test rewrites the file, so the
        // defaults survive whatever order the tests run in.
        host = new ExampleHost(configDir);
        defaults = Files.readString(configFile());
    }

    private static Path configFile() {
        // The name follows ModConfig's <modid>-<type>.toml rule for the mod's COMMON config.
        return configDir.resolve("ffcropevaporation-common.toml");
    }

    /** Writes these TOML lines as the config file, every other key taking its default, and reloads it. */
    private static void configure(String toml) throws IOException {
        // The whole file is replaced, so keys from an earlier configure call do not carry over.
        // The new text reaches the mod only through the reload below.
        Files.writeString(configFile(), toml);
        host.reload();
    }

    /**
     * Generic so a ServerLevel or a client Level comes back with its own type. Farmland goes at 0
     * 64 0 and wheat above it at CROP.
     */
    private static <L extends Level> L wheatOnFarmland(L level) {
        set(level, 0, 64, 0, Blocks.FARMLAND.defaultBlockState());
        set(level, 0, 65, 0, Blocks.WHEAT.defaultBlockState());
        return level;
    }

    /** Water level 0 is a source, 1 to 7 flowing. */
    private static void water(Level level, int x, int y, int z, int waterLevel) {
        set(level, x, y, z, new BlockState(Blocks.WATER, waterLevel));
    }

    private static void set(Level level, int x, int y, int z, BlockState state) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), state);
    }

    /**
     * An unset position reads as air, so a block never placed gives Blocks.AIR.
     */
    private static Block block(Level level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    @Test
    void loadingWritesEveryDefaultAndCorrectsWhatItCannotAccept() throws IOException {
        assertTrue(defaults.contains("[search]"), defaults);
        // Matches the comment text and tab indent exactly as written, so changing either breaks
        // this assertion.
        assertTrue(defaults.contains("#Horizontal search radius from farmland (blocks). Nearer matches preferred.\n\tsearchRadius = 6"), defaults);
        assertTrue(defaults.contains("replaceMode = \"BOTH\""), defaults);

        // 99 is out of range and "low" is a string for a whole-number key; after the reload both
        // are written back, as 6 and 0.
        configure("[search]\nsearchRadius = 99\nsearchYMin = \"low\"\n");
        String corrected = Files.readString(configFile());
        assertTrue(corrected.contains("searchRadius = 6") && corrected.contains("searchYMin = 0"), corrected);
    }

    @Test
    void dryFarmlandBlocksGrowthUntilWaterIsInRange() throws IOException {
        configure("");
        ServerLevel level = wheatOnFarmland(new ServerLevel());
        assertEquals(0, ExampleHost.grow(level, CROP, 1));
        // A source six blocks east at y 65 is on the edge of the default radius of 6 and inside
        // the default vertical window, so growth now passes.
        water(level, 6, 65, 0, 0);
        assertEquals(1, ExampleHost.grow(level, CROP, 1));
    }

    @Test
    void growthCheckHonoursItsSwitchesAndSkipsTheClient() throws IOException {
        // With preventDryGrowth off, wheat on dry farmland grows with no water at all.
        configure("[growth]\npreventDryGrowth = false\n");
        assertEquals(1, ExampleHost.grow(wheatOnFarmland(new ServerLevel()), CROP, 1));

        configure("[growth]\nrequireSourceForGrowth = true\n");
        ServerLevel level = wheatOnFarmland(new ServerLevel());
        // Flowing water at level 3 beside the farmland does not count while requireSourceForGrowth
        // is on; the source added at x 2 does.
        water(level, 1, 64, 0, 3);
        assertEquals(0, ExampleHost.grow(level, CROP, 1));
        water(level, 2, 64, 0, 0);
        assertEquals(1, ExampleHost.grow(level, CROP, 1));

        // new Level(true) is client side: with no water and requireSourceForGrowth still on,
        // growth is still allowed.
        assertEquals(1, ExampleHost.grow(wheatOnFarmland(new Level(true)), CROP, 1));
    }

    @Test
    void farmlandIsFoundUnderAnAdjacentStemAndOtherCropsAreLeftAlone() throws IOException {
        configure("");
        ServerLevel level = new ServerLevel();
        set(level, 0, 64, 0, Blocks.DIRT.defaultBlockState());
        set(level, 0, 65, 0, Blocks.PUMPKIN.defaultBlockState());
        // The pumpkin at CROP stands on dirt, not farmland, so growth is allowed.
        assertEquals(1, ExampleHost.grow(level, CROP, 1));

        set(level, 1, 64, 0, Blocks.FARMLAND.defaultBlockState());
        set(level, 1, 65, 0, Blocks.ATTACHED_PUMPKIN_STEM.defaultBlockState());
        // The attached stem beside it has dry farmland under it; that farmland is found through
        // the stem and growth is refused.
        assertEquals(0, ExampleHost.grow(level, CROP, 1));
    }

    @Test
    void waterOutsideTheYRangeIsIgnoredAndAnInvertedRangeIsSwapped() throws IOException {
        configure("");
        ServerLevel level = wheatOnFarmland(new ServerLevel());
        // y 63 is one below the farmland, outside the default vertical window.
        water(level, 1, 63, 0, 0);
        assertEquals(0, ExampleHost.grow(level, CROP, 1));

        // Min 1 above max -1 is read as the range -1 to 1, which now includes y 63; the same level
        // is reused.
        configure("[search]\nsearchYMin = 1\nsearchYMax = -1\n");
        assertEquals(1, ExampleHost.grow(level, CROP, 1));
    }

    @Test
    void growthTurnsTheNearestWaterIntoATableBlock() throws IOException {
        configure(ALWAYS);
        ServerLevel level = wheatOnFarmland(new ServerLevel());
        // Two sources at distance 1 and 2; only the nearer one may change, and the list holds the
        // blocks a replacement may give.
        water(level, 1, 64, 0, 0);
        water(level, 2, 64, 0, 0);
        ExampleHost.grow(level, CROP, 1);
        assertTrue(List.of(Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT, Blocks.GRAVEL, Blocks.MOSS_BLOCK).contains(block(level, 1, 64, 0)));
        assertEquals(Blocks.WATER, block(level, 2, 64, 0));
    }

    @Test
    void replaceModeNarrowsWhichWaterIsReplaced() throws IOException {
        for (String mode : List.of("SOURCE", "FLOWING")) {
            // ALWAYS ends inside [evaporation], so these appended keys belong to that TOML table.
            // A single gravel entry makes the replacement certain.
            configure(ALWAYS + "replaceMode = \"" + mode + "\"\nreplaceTable = [\"minecraft:gravel,1\"]\n");
            ServerLevel level = wheatOnFarmland(new ServerLevel());
            // Flowing water at distance 1 and a source at distance 2: SOURCE must skip the nearer
            // flowing water and take the source, and FLOWING the reverse.
            water(level, 1, 64, 0, 3);
            water(level, 2, 64, 0, 0);
            ExampleHost.grow(level, CROP, 1);
            assertEquals(mode.equals("FLOWING") ? Blocks.GRAVEL : Blocks.WATER, block(level, 1, 64, 0), mode);
            assertEquals(mode.equals("SOURCE") ? Blocks.GRAVEL : Blocks.WATER, block(level, 2, 64, 0), mode);
        }
    }

    @Test
    void temperatureScalesTheChance() throws IOException {
        // The base chance is 0.5. At temperature 0.0 coldMult 0 makes it 0; at 2.0 hotMult 2 makes
        // it 1.0, so each case gives a certain result.
        configure("[evaporation]\nevaporateChance = 0.5\n[temperature]\ncoldMult = 0.0\nhotMult = 2.0\n");
        ServerLevel level = wheatOnFarmland(new ServerLevel());
        water(level, 1, 64, 0, 0);
        level.setBiome(new Biome(0.0f));
        // All ten grow because evaporation does not block growth, and the water stays because the
        // chance is zero.
        assertEquals(10, ExampleHost.grow(level, CROP, 10));
        assertEquals(Blocks.WATER, block(level, 1, 64, 0));

        level.setBiome(new Biome(2.0f));
        ExampleHost.grow(level, CROP, 1);
        assertTrue(block(level, 1, 64, 0) != Blocks.WATER);

        // hotTemp not above coldTemp: the average multiplier, 1.0, even in a cold biome.
        configure("[evaporation]\nevaporateChance = 1.0\n[temperature]\ncoldTemp = 1.0\nhotTemp = 1.0\ncoldMult = 0.0\nhotMult = 2.0\n");
        // The water was replaced above, so it is placed again before this case.
        water(level, 1, 64, 0, 0);
        level.setBiome(new Biome(-1.0f));
        ExampleHost.grow(level, CROP, 1);
        assertTrue(block(level, 1, 64, 0) != Blocks.WATER);
    }

    @Test
    void badTableEntriesAreSkippedAndAnEmptyTableReplacesNothing() throws IOException {
        // Only moss_block with weight 1 is expected to be used. The other entries lack a weight,
        // weigh 0, exceed int range, use capitals or are negative, so one growth must give moss.
        configure(ALWAYS + "replaceTable = [\"no weight\", \"minecraft:gravel,0\", \"minecraft:gravel,99999999999\", "
                + "\"Minecraft:Gravel,4\", \"minecraft:gravel,-2\", \"minecraft:moss_block,1\"]\n");
        ServerLevel level = wheatOnFarmland(new ServerLevel());
        water(level, 1, 64, 0, 0);
        ExampleHost.grow(level, CROP, 1);
        assertEquals(Blocks.MOSS_BLOCK, block(level, 1, 64, 0));

        // With an empty list the same source stays water after a growth; the growth count is not
        // checked here.
        configure(ALWAYS + "replaceTable = []\n");
        water(level, 1, 64, 0, 0);
        ExampleHost.grow(level, CROP, 1);
        assertEquals(Blocks.WATER, block(level, 1, 64, 0));
    }

    @Test
    void reloadingTakesAChangedRadiusAndTable() throws IOException {
        // The [search] header after ALWAYS starts a new table. Water at x 3 is past radius 2, so
        // the farmland counts as dry.
        configure(ALWAYS + "replaceTable = [\"minecraft:gravel,1\"]\n[search]\nsearchRadius = 2\n");
        ServerLevel level = wheatOnFarmland(new ServerLevel());
        water(level, 3, 64, 0, 0);
        assertEquals(0, ExampleHost.grow(level, CROP, 1));

        configure(ALWAYS + "replaceTable = [\"minecraft:moss_block,1\"]\n[search]\nsearchRadius = 3\n");
        // Same level, and the water is still there since nothing evaporated. Radius 3 reaches it
        // and the new table gives moss.
        assertEquals(1, ExampleHost.grow(level, CROP, 1));
        assertEquals(Blocks.MOSS_BLOCK, block(level, 3, 64, 0));
    }

    @Test
    void clientRegistersAConfigScreenShowingCurrentValues() throws IOException {
        configure("[search]\nsearchRadius = 4\n");
        // createScreen gets a null parent, and render returns the screen's text.
        String screen = host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(host.container, null).render();
        // The radius written by configure must show, so the screen reflects the reloaded value
        // rather than the default 6.
        assertTrue(screen.contains("Search volume\n") && screen.contains("  Search radius: 4\n"), screen);
    }
}

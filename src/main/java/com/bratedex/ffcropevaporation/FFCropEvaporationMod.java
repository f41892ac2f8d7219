/*
 * Hooks crop growth on the logical server so growth can depend on water near the crop's farmland.
 * The pre-growth listener can veto growth when no fluid in EVAPORATABLE_WATER_TAG lies in the
 * search volume. The post-growth listener may turn one nearby water block into a block drawn from
 * a weighted table. Both listeners first resolve the farmland position, then walk a shared list of
 * relative offsets sorted nearest first, so the closest match wins. The weighted table and the
 * offset list are static state, rebuilt at common setup and on each load or reload of the common
 * config. The synchronized methods that rebuild and read that state share the class lock.
 */
package com.bratedex.ffcropevaporation;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

import org.slf4j.Logger;

/**
 * Mod class:
 *  - When growth prevention is enabled, CropGrowEvent.Pre checks a configurable volume around the
 *    farmland for any qualifying water and blocks growth when none is present.
 *  - When a crop grows, the farmland it is attached to has a base chance to replace nearby water
 *    with a weighted block. The chance can be scaled by biome temperature so warmer biomes
 *    evaporate more often.
 *
 * Farmland detection:
 *  - A FARMLAND_TAG block directly below the crop, or below an adjacent stem.
 *
 * Search pattern:
 *  - Configurable cuboid around farmland (SEARCH_RADIUS + SEARCH_Y_MIN/MAX).
 *  - Offsets are cached and only rebuilt when the search settings change.
 */

@Mod(FFCropEvaporationMod.MODID)
public class FFCropEvaporationMod {

    // Define mod id in a common place for everything to reference
    public static final String MODID = "ffcropevaporation";

    // Direct reference to a slf4j logger
    public static final Logger LOGGER = LogUtils.getLogger();

    // Farmland tag
    public static final TagKey<Block> FARMLAND_TAG =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(MODID, "farmland"));

    // Evaporatable water tag
    public static final TagKey<Fluid> EVAPORATABLE_WATER_TAG =
            TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath(MODID, "evaporatable_water"));

    // Weighted table entry
    private record WeightedBlock(Block block, int weight) {}

    // Cached weighted table
    private static List<WeightedBlock> WEIGHTED_BLOCKS = List.of();
    /**
     * Always the sum of the weights in WEIGHTED_BLOCKS, which are all positive. Both are set
     * together by rebuildWeightedTable and read together by pickWeightedReplacement, under the
     * class lock, as a reload can run on another thread.
     */
    private static int TOTAL_WEIGHT = 0;

    // Search offsets cache
    private static List<BlockPos> CACHED_OFFSETS = List.of();
    /**
     * The MIN_VALUE sentinels match no value the config ranges allow (radius 0 to 20, Y bounds -20
     * to 20), so a getSearchOffsets call made before any rebuild still computes the offsets.
     */
    private static int CACHED_RADIUS = Integer.MIN_VALUE;
    private static int CACHED_Y_MIN  = Integer.MIN_VALUE;
    private static int CACHED_Y_MAX  = Integer.MIN_VALUE;

    public FFCropEvaporationMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register callbacks
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onConfigLoad);
        modEventBus.addListener(this::onConfigReload);

        // Register for NeoForge game events
        NeoForge.EVENT_BUS.register(this);

        // Register our common config
        modContainer.registerConfig(ModConfig.Type.COMMON, FFCropEvaporationConfigCommon.SPEC);
    }

    /**
     * Builds both caches once the config is available, so the first crop events find a table and
     * offsets ready.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        rebuildWeightedTable();
        rebuildOffsetCache();
    }

    private void onConfigLoad(final ModConfigEvent.Loading event) {
        // The identity check on the spec keeps any config other than the common one from
        // triggering a rebuild.
        if (event.getConfig().getSpec() == FFCropEvaporationConfigCommon.SPEC) {
            rebuildWeightedTable();
            rebuildOffsetCache();
        }
    }

    private void onConfigReload(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == FFCropEvaporationConfigCommon.SPEC) {
            rebuildWeightedTable();
            rebuildOffsetCache();
        }
    }

    /**
     * Parses the table into a local list and total and assigns both only at the end, so a reader
     * holding the lock never sees a half-built table. For example, ["minecraft:gravel,3", "bad",
     * "minecraft:dirt,0"] gives one entry and a TOTAL_WEIGHT of 3, while the other two entries are
     * logged and skipped.
     */
    private static synchronized void rebuildWeightedTable() {
        List<String> cfg = new ArrayList<>(FFCropEvaporationConfigCommon.REPLACE_TABLE.get());
        List<WeightedBlock> built = new ArrayList<>(cfg.size());
        int total = 0;

        for (String entry : cfg) {
            // An entry with no comma, or with more than one, does not give two parts and is
            // skipped. A trailing comma is dropped by split, so "a:b," yields only one part.
            String[] parts = entry.split(",");
            if (parts.length != 2) {
                LOGGER.warn("Invalid weighted table entry (expected \"modid:block,weight\"): {}", entry);
                continue;
            }
            // A malformed id or number, or an id that names no block, throws. The entry is then
            // logged and skipped, and the rest of the table still builds.
            try {
                String id = parts[0].trim();
                int weight = Integer.parseInt(parts[1].trim());
                // Rejecting zero and negative weights keeps every stored weight positive, so each
                // roll in pickWeightedReplacement lands on exactly one entry.
                if (weight <= 0) {
                    LOGGER.warn("Weighted table entry has non-positive weight: {}", entry);
                    continue;
                }
                Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(id)).orElseThrow();
                built.add(new WeightedBlock(block, weight));
                total += weight;
            } catch (Exception e) {
                LOGGER.warn("Failed to parse weighted table entry: {}", entry);
            }
        }

        WEIGHTED_BLOCKS = Collections.unmodifiableList(built);
        TOTAL_WEIGHT = total;
    }

    /**
     * Swapping inverted bounds means that yMin 2 with yMax -1 searches layers -1 through 2 rather
     * than none. The cache then records the swapped values, which is the form getSearchOffsets
     * compares against.
     */
    private static synchronized void rebuildOffsetCache() {
        int radius = FFCropEvaporationConfigCommon.SEARCH_RADIUS.get();
        int yMin   = FFCropEvaporationConfigCommon.SEARCH_Y_MIN.get();
        int yMax   = FFCropEvaporationConfigCommon.SEARCH_Y_MAX.get();
        if (yMin > yMax) { int t = yMin; yMin = yMax; yMax = t; }

        CACHED_OFFSETS = computeOffsets(radius, yMin, yMax);
        CACHED_RADIUS = radius;
        CACHED_Y_MIN = yMin;
        CACHED_Y_MAX = yMax;
    }

    /**
     * Re-reads the config on every call and recomputes only when the normalized radius or Y bounds
     * differ from the cached ones. A changed value therefore takes effect even before a reload
     * event rebuilds the cache. The returned list is the shared unmodifiable cache.
     */
    private static synchronized List<BlockPos> getSearchOffsets() {
        int radius = FFCropEvaporationConfigCommon.SEARCH_RADIUS.get();
        int yMin   = FFCropEvaporationConfigCommon.SEARCH_Y_MIN.get();
        int yMax   = FFCropEvaporationConfigCommon.SEARCH_Y_MAX.get();
        if (yMin > yMax) { int t = yMin; yMin = yMax; yMax = t; }

        if (radius != CACHED_RADIUS || yMin != CACHED_Y_MIN || yMax != CACHED_Y_MAX) {
            CACHED_OFFSETS = computeOffsets(radius, yMin, yMax);
            CACHED_RADIUS = radius;
            CACHED_Y_MIN = yMin;
            CACHED_Y_MAX = yMax;
        }
        return CACHED_OFFSETS;
    }

    // Pre-grow: block growth if no qualifying water found nearby
    @SubscribeEvent
    public void onCropGrowPre(CropGrowEvent.Pre event) {
        // With prevention off, the event is left untouched and no search is made.
        if (!FFCropEvaporationConfigCommon.PREVENT_DRY_GROWTH.get()) return;

        // Non-Level accessors and client levels are skipped, so growth vetoes and block changes
        // happen only on the server side.
        if (!(event.getLevel() instanceof Level level) || level.isClientSide()) return;

        BlockPos cropPos = event.getPos();
        BlockPos farmlandPos = resolveFarmlandPos(level, cropPos, event.getState());
        // A crop with no farmland under it or under an adjacent stem keeps its normal growth
        // behaviour.
        if (farmlandPos == null) return;

        List<BlockPos> offsets = getSearchOffsets();
        // An empty offset list is handled like a failed search, so growth is blocked.
        if (offsets.isEmpty()) {
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
            return;
        }

        boolean requireSource = FFCropEvaporationConfigCommon.REQUIRE_SOURCE_FOR_GROWTH.get();
        // When water is found, the result is not set, which leaves the event's default growth
        // decision in place.
        if (!findWater(level, farmlandPos, offsets, requireSource)) {
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        }
    }

    // Post-grow: chance to replace water with weighted block
    @SubscribeEvent
    public void onCropGrown(CropGrowEvent.Post event) {
        if (!(event.getLevel() instanceof Level level) || level.isClientSide()) return;

        BlockPos cropPos = event.getPos();
        BlockPos farmlandPos = resolveFarmlandPos(level, cropPos, event.getState());
        if (farmlandPos == null) return;

        double chance = getEffectiveEvaporateChance(level, farmlandPos);
        // The roll passes only when nextDouble falls below the chance, so 0.15 succeeds on about
        // 15% of growths. A chance of 0 or less returns before any random number is drawn.
        if (chance <= 0.0 || level.getRandom().nextDouble() >= chance) return;

        if (TOTAL_WEIGHT <= 0 || WEIGHTED_BLOCKS.isEmpty()) return;

        List<BlockPos> offsets = getSearchOffsets();
        if (offsets.isEmpty()) return;

        // The replacement is drawn before the search, so a pick is made even when no water in
        // range matches the mode.
        Block replacement = pickWeightedReplacement(level.getRandom());
        WaterReplaceMode mode = FFCropEvaporationConfigCommon.REPLACE_MODE.get();
        // At most one water block is replaced per growth, and the boolean result is not used.
        tryReplaceWater(level, farmlandPos, replacement, offsets, mode);
    }

    // Temperature-scaled chance
    private static double getEffectiveEvaporateChance(Level level, BlockPos pos) {
        // With scaling off, the configured base is returned as is, already limited to 0 to 1 by
        // the config range.
        double base = FFCropEvaporationConfigCommon.EVAPORATE_CHANCE.get();
        if (!FFCropEvaporationConfigCommon.SCALE_BY_TEMPERATURE.get()) return base;

        Biome biome = level.getBiome(pos).value();
        double temp = biome.getBaseTemperature();
        double coldT = FFCropEvaporationConfigCommon.COLD_TEMP.get();
        double hotT = FFCropEvaporationConfigCommon.HOT_TEMP.get();
        double coldM = FFCropEvaporationConfigCommon.COLD_MULT.get();
        double hotM = FFCropEvaporationConfigCommon.HOT_MULT.get();

        // Worked example with the defaults (cold 0.0, hot 2.0, multipliers 0.4 and 1.75, base
        // 0.15) and a temperature of 0.8: t = 0.4, so the multiplier is 0.4 + 0.4 * 1.35 = 0.94
        // and the chance is about 0.141.
        double multiplier;
        // When the hot threshold is not above the cold one, there is no span to interpolate over.
        // The average of the two multipliers then applies at every temperature, which also avoids
        // dividing by zero or by a negative span.
        if (hotT <= coldT) {
            multiplier = (coldM + hotM) * 0.5;
        } else if (temp <= coldT) {
            multiplier = coldM;
        } else if (temp >= hotT) {
            multiplier = hotM;
        } else {
            double t = (temp - coldT) / (hotT - coldT);
            multiplier = coldM + t * (hotM - coldM);
        }

        // Clamps the product into a probability; for example, base 0.8 times 1.75 gives 1.4, which
        // becomes 1.0.
        return Math.max(0.0, Math.min(1.0, base * multiplier));
    }

    // Farmland resolution
    private static BlockPos resolveFarmlandPos(Level level, BlockPos cropPos, BlockState cropState) {
        // Farmland directly under the crop takes precedence over any stem check.
        BlockPos below = cropPos.below();
        if (level.getBlockState(below).is(FARMLAND_TAG)) return below;

        // Otherwise, the farmland under the first horizontal neighbour that is a stem or attached
        // stem is used.
        BlockPos stemFarmland = findAdjacentStemFarmland(level, cropPos);
        if (stemFarmland != null) return stemFarmland;

        if (isStemLike(cropState.getBlock())) {
            return findAdjacentStemFarmland(level, cropPos);
        }
        return null;
    }

    private static boolean isStemLike(Block block) {
        return block instanceof StemBlock || block instanceof AttachedStemBlock;
    }

    private static BlockPos findAdjacentStemFarmland(Level level, BlockPos origin) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos neighbour = origin.relative(dir);
            // An unloaded neighbour is skipped, so a stem in an unloaded chunk is treated as
            // absent.
            if (!level.isLoaded(neighbour)) continue;
            if (!isStemLike(level.getBlockState(neighbour).getBlock())) continue;
            BlockPos underStem = neighbour.below();
            if (level.isLoaded(underStem) && level.getBlockState(underStem).is(FARMLAND_TAG)) {
                return underStem;
            }
        }
        return null;
    }

    // Water search/replace
    private static boolean findWater(Level level, BlockPos farmlandPos, List<BlockPos> offsets, boolean requireSource) {
        // Offsets run nearest first and the search stops at the first match. Unloaded positions
        // count as holding no water.
        for (BlockPos offset : offsets) {
            BlockPos pos = farmlandPos.offset(offset);
            if (!level.isLoaded(pos)) continue;
            FluidState fs = level.getFluidState(pos);
            if (!fs.is(EVAPORATABLE_WATER_TAG)) continue;
            if (requireSource && !fs.isSource()) continue;
            return true;
        }
        return false;
    }

    /**
     * A fluid outside EVAPORATABLE_WATER_TAG never matches in any mode. Tagged fluid is then split
     * on isSource: SOURCE takes sources, FLOWING takes the rest, and BOTH takes either.
     */
    private static boolean matchesReplaceMode(FluidState fs, WaterReplaceMode mode) {
        if (!fs.is(EVAPORATABLE_WATER_TAG)) return false;
        return switch (mode) {
            case SOURCE -> fs.isSource();
            case FLOWING -> !fs.isSource();
            case BOTH -> true;
        };
    }

    /**
     * Replaces only the nearest loaded water block that matches the mode and returns true. It
     * returns false when nothing in the volume matches. setBlockAndUpdate places the replacement's
     * default state and sends block updates.
     */
    private static boolean tryReplaceWater(Level level, BlockPos farmlandPos, Block replacement,
                                           List<BlockPos> offsets, WaterReplaceMode mode) {
        for (BlockPos offset : offsets) {
            BlockPos pos = farmlandPos.offset(offset);
            if (!level.isLoaded(pos)) continue;
            FluidState fs = level.getFluidState(pos);
            if (!matchesReplaceMode(fs, mode)) continue;
            level.setBlockAndUpdate(pos, replacement.defaultBlockState());
            spawnEvaporationParticles(level, pos);
            return true;
        }
        return false;
    }

    // Particles
    private static void spawnEvaporationParticles(Level level, BlockPos pos) {
        // Particles are sent only from a ServerLevel, centred horizontally on the block at the top
        // of its cell.
        if (!(level instanceof ServerLevel serverLevel)) return;
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 1.0;
        double z = pos.getZ() + 0.5;
        serverLevel.sendParticles(ParticleTypes.SPLASH, x, y, z, 16, 0.35, 0.25, 0.35, 0.08);
        serverLevel.sendParticles(ParticleTypes.BUBBLE_POP, x, y, z, 6, 0.25, 0.15, 0.25, 0.02);
    }

    // Weighted replacement
    private static synchronized Block pickWeightedReplacement(RandomSource rand) {
        // Callers already return when the table is empty, so this fallback only guards direct use
        // and a table emptied by a reload since that check.
        if (WEIGHTED_BLOCKS.isEmpty() || TOTAL_WEIGHT <= 0) return Blocks.COARSE_DIRT;
        // With the default weights 5, 5, 3 and 1 (total 14), rolls 0 to 4 pick coarse dirt, 5 to 9
        // rooted dirt, 10 to 12 gravel and 13 moss block.
        int roll = rand.nextInt(TOTAL_WEIGHT);
        int cumulative = 0;
        for (WeightedBlock wb : WEIGHTED_BLOCKS) {
            cumulative += wb.weight;
            if (roll < cumulative) return wb.block;
        }
        // Reached only if the weights did not sum to TOTAL_WEIGHT, because a roll below
        // TOTAL_WEIGHT is always below the last cumulative sum.
        return WEIGHTED_BLOCKS.getFirst().block;
    }

    // Offset builder
    private static List<BlockPos> computeOffsets(int radius, int yMin, int yMax) {
        // A negative radius yields no offsets, which onCropGrowPre treats as finding no water.
        if (radius < 0) return List.of();
        List<BlockPos> offsets = new ArrayList<>();
        // The list holds (yMax - yMin + 1) * (2r + 1)^2 offsets; the defaults (r 6, Y 0 to 1) give
        // 2 * 13 * 13 = 338.
        for (int y = yMin; y <= yMax; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    offsets.add(new BlockPos(x, y, z));
                }
            }
        }
        // Nearer blocks first
        offsets.sort((a, b) -> Double.compare(a.distSqr(BlockPos.ZERO), b.distSqr(BlockPos.ZERO)));
        // The sort is by squared 3D distance, and List.sort is stable, so ties keep the y, x, z
        // loop order. With the defaults, the farmland itself at (0,0,0) comes first, then
        // (-1,0,0), (0,0,-1), (0,0,1), (1,0,0) and (0,1,0).
        return Collections.unmodifiableList(offsets);
    }

}

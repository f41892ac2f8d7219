// Example host: does the game's part for the mod, through the stand-ins under stubs/. It loads the
// mod and its config, then reads commands from standard input against one small world.
package com.bratedex.ffcropevaporation.example;

import com.bratedex.ffcropevaporation.FFCropEvaporationMod;
import com.bratedex.ffcropevaporation.FFCropEvaporationModClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

/**
 * Holds one mod container, one server-side level and the config directory for its whole life.
 * Config and setup events go to the container's own bus, while crop events go to the global
 * NeoForge.EVENT_BUS.
 */
public class ExampleHost {
    private static final String USAGE = """
            commands: setblock X Y Z ID [LEVEL] | temperature T | grow X Y Z [N] | reload | config""";

    /**
     * Public so tests can reach the config screen extension point. The bus is built fresh here and
     * is separate from NeoForge.EVENT_BUS.
     */
    public final ModContainer container = new ModContainer(FFCropEvaporationMod.MODID, BusBuilder.builder().build());
    /**
     * One level is shared by every command, so blocks and biome set by earlier lines stay in place
     * for later ones.
     */
    private final ServerLevel level = new ServerLevel();
    private final Path configDir;

    /** Constructs the mod as the game and a client do, then loads its configs from configDir. */
    public ExampleHost(Path configDir) throws IOException {
        // createDirectories creates missing parents, returns the same path and does not fail when
        // the directory already exists.
        this.configDir = Files.createDirectories(configDir);
        // Both constructors run before loadConfigs because it only visits configs already in
        // container.getConfigs(); constructing them later would load nothing.
        new FFCropEvaporationMod(container.getEventBus(), container);
        new FFCropEvaporationModClient(container);
        loadConfigs(ModConfigEvent.Loading::new);
        // Setup is posted only after every config's Loading event.
        container.getEventBus().post(new FMLCommonSetupEvent());
    }

    /** Reads each config file again, as NeoForge does when one changes. */
    public void reload() {
        loadConfigs(ModConfigEvent.Reloading::new);
    }

    private void loadConfigs(Function<ModConfig, ModConfigEvent> event) {
        for (ModConfig config : container.getConfigs()) {
            // A COMMON config resolves to configDir/<modid>-common.toml, following ModConfig's
            // <modid>-<type>.toml naming.
            config.getSpec().load(configDir.resolve(config.getFileName()));
            // One event per config, posted after that config's load call.
            container.getEventBus().post(event.apply(config));
        }
    }

    /** Asks NeoForge's bus whether the crop at pos may grow, times times; gives how many grew. */
    public static int grow(Level level, BlockPos pos, int times) {
        // Each round rereads the state at pos, since a Post listener in an earlier round may have
        // changed the world. A DO_NOT_GROW result skips both Post and the count, and any other
        // result counts. The block at pos itself is never changed here. For example, times 10 with
        // three refusals returns 7, and times 0 or below returns 0.
        int grown = 0;
        for (int i = 0; i < times; i++) {
            BlockState state = level.getBlockState(pos);
            if (NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state)).getResult() == CropGrowEvent.Pre.Result.DO_NOT_GROW) continue;
            NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, pos, state));
            grown++;
        }
        return grown;
    }

    private void run(String line) {
        // Trimming first stops leading spaces from giving an empty first word; a blank line still
        // gives one empty word and falls to the default case.
        String[] word = line.trim().split("\\s+");
        try {
            switch (word[0]) {
                // An unknown id resolves to air through the registry default. The optional level
                // must be 0 to 7, so "setblock 1 64 0 water 3" places flowing water, while level 8
                // throws.
                case "setblock" -> level.setBlockAndUpdate(pos(word), new BlockState(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(word[4])),
                        word.length > 5 ? Objects.checkIndex(Integer.parseInt(word[5]), 8) : 0));
                case "temperature" -> level.setBiome(new Biome(Float.parseFloat(word[1])));
                case "grow" -> {
                    // Words 1 to 3 are the position and word 4 the repeat count. For example,
                    // "grow 0 65 0 10" asks ten times and prints something like "grew 7 of 10".
                    int times = word.length > 4 ? Integer.parseInt(word[4]) : 1;
                    System.out.println("grew " + grow(level, pos(word), times) + " of " + times);
                }
                case "reload" -> reload();
                // If no screen factory is registered, orElseThrow fails and the catch below prints
                // usage. The parent screen is passed as null.
                case "config" -> System.out.print(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                        .createScreen(container, null).render());
                default -> System.out.println(USAGE);
            }
        } catch (RuntimeException e) {
            System.out.println(USAGE);
        }
    }

    private static BlockPos pos(String[] word) {
        return new BlockPos(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(Path.of("config"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Commands run until end of input; the config directory is ./config, relative to the
        // working directory.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.run(line);
        }
    }
}

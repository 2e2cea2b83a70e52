// Stand-in for the host (Minecraft): the dedicated server's start. Loads the mod and data packs, creates a world from a preset, runs it.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import com.mojang.blaze3d.vertex.BufferUploader;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BuiltinStructureSets;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Host {
    private static final String PLAIN_NOISE = "{\"type\":\"minecraft:noise\",\"settings\":\"minecraft:overworld\","
        + "\"biome_source\":{\"type\":\"minecraft:multi_noise\",\"preset\":\"minecraft:overworld\"}}";
    private static boolean bootstrapped;
    private static List<ModContainer> mods = List.of();
    private static Path configFolder;
    private final MinecraftServer server;
    private final Commands commands = new Commands();
    private ServerPlayer lastPlayer;

    private Host(MinecraftServer server) { this.server = server; }

    public MinecraftServer server() { return server; }

    /** Loads the mod (once per JVM) and the data, then creates or reads back runFolder/world from the preset. */
    public static synchronized Host start(Path runFolder, String presetId, long seed) throws IOException {
        loadMods(Dist.DEDICATED_SERVER, runFolder);
        List<Path> roots = dataRoots(runFolder);
        if (!bootstrapped) {
            bootstrapped = true;
            NoiseBasedChunkGenerator.CODEC.getClass(); // class init registers minecraft:noise and minecraft:multi_noise
            load(roots, Registries.NOISE_SETTINGS, NoiseGeneratorSettings.DIRECT_CODEC); // a data pack's settings replace the built-in ones
            bootstrap(Registries.BIOME, Biomes::bootstrap);
            bootstrap(Registries.NOISE_SETTINGS, NoiseGeneratorSettings::bootstrap);
            bootstrap(Registries.STRUCTURE, BuiltinStructures::bootstrap);
            bootstrap(Registries.STRUCTURE_SET, BuiltinStructureSets::bootstrap);
        }
        load(roots, Registries.DAMAGE_TYPE, DamageType.CODEC);
        load(roots, Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC);
        load(roots, Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC);
        load(roots, Registries.CONFIGURED_CARVER, ConfiguredWorldCarver.DIRECT_CODEC);
        load(roots, Registries.BIOME, Biome.DIRECT_CODEC);
        load(roots, NeoForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC);
        bindTags(roots);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD, false));
        List<BiomeModifier> modifiers = BuiltInRegistries.registryOrCreate(NeoForgeRegistries.Keys.BIOME_MODIFIERS).stream().toList();
        BuiltInRegistries.registryOrCreate(Registries.BIOME).holders().forEach(b -> b.value().modifiableBiomeInfo().applyBiomeModifiers(b, modifiers));

        ResourceLocation preset = ResourceLocation.parse(presetId);
        List<JsonElement> presetJson = files(roots, "worldgen/world_preset").get(preset);
        // Without a data pack's minecraft:normal, one is built with only an overworld of overworld
        // noise and multi-noise biomes; the game's normal preset also lists the nether and the
        // end.
        if (presetJson == null && presetId.equals("minecraft:normal"))
            presetJson = List.of(JsonParser.parseString("{\"dimensions\":{\"minecraft:overworld\":{\"generator\":" + PLAIN_NOISE + "}}}"));
        if (presetJson == null) throw new IllegalArgumentException("Unknown world preset " + presetId);
        Map<ResourceKey<Level>, ChunkGenerator> dimensions = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> dim : presetJson.getLast().getAsJsonObject().getAsJsonObject("dimensions").entrySet())
            dimensions.put(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dim.getKey())),
                generator(dim.getValue().getAsJsonObject().get("generator"), dim.getKey()));
        dimensions.putIfAbsent(Level.NETHER, generator(JsonParser.parseString(PLAIN_NOISE), "plain"));
        if (!dimensions.containsKey(Level.OVERWORLD)) throw new IllegalArgumentException("Preset " + presetId + " has no overworld");

        LevelStorageSource.LevelStorageAccess access = new LevelStorageSource(runFolder).createAccess("world");
        PrimaryLevelData data = MinecraftServer.readWorldData(access);
        // A new world starts on Normal, where a vanilla dedicated server's properties default to
        // Easy.
        if (data == null) data = new PrimaryLevelData(new WorldOptions(seed, true), Difficulty.NORMAL);
        for (String dim : data.dimensions().getAllKeys()) // a saved world keeps the generators it was made with
            dimensions.put(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dim)), ChunkGenerator.CODEC.parse(NbtOps.INSTANCE,
                data.dimensions().get(dim)).getOrThrow(e -> new IllegalStateException("Bad saved generator " + dim + ": " + e)));
        Host host = new Host(new MinecraftServer(access, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY), data));
        Map<ResourceKey<Level>, ChunkGenerator> ordered = new LinkedHashMap<>(Map.of(Level.OVERWORLD, dimensions.remove(Level.OVERWORLD)));
        ordered.putAll(dimensions);
        host.server.createLevels(ordered, ChunkProgressListener.NONE);
        ConsoleCommands.register(host.commands.getDispatcher(), host);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(host.commands.getDispatcher()));
        return host;
    }

    /** Loads the mod as a client (its client class too); players joined after are the client's own, joined in memory. */
    public static synchronized Host startClient(Path runFolder, String presetId, long seed) throws IOException {
        loadMods(Dist.CLIENT, runFolder);
        return start(runFolder, presetId, seed);
    }

    private static void loadMods(Dist dist, Path runFolder) {
        if (StandInLoader.dist() != null) return;
        configFolder = runFolder.resolve("config");
        mods = StandInLoader.load(dist, runFolder);
    }

    public ServerPlayer join(String name) { return join(name, Level.OVERWORLD); }

    /** Adds a player standing at the world spawn in that level; its client (with the mod) opens every payload channel. */
    public ServerPlayer join(String name, ResourceKey<Level> dimension) {
        ServerLevel level = server.getLevel(dimension);
        BlockPos pos = level.getSharedSpawnPos();
        // The player goes straight above the shared spawn, to the first spot with two air blocks,
        // with none of the game's random spread inside the spawn radius.
        level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        while (pos.getY() < level.getMaxBuildHeight() && !(level.getBlockState(pos).isAir() && level.getBlockState(pos.offset(0, 1, 0)).isAir())) pos = pos.offset(0, 1, 0);
        ServerPlayer player = new ServerPlayer(server, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, server.getWorldData().overworldData().getSpawnAngle(), 0F);
        level.addNewPlayer(player);
        // Every registered payload channel opens at once, with none of the negotiation a NeoForge
        // client and server go through.
        NetworkRegistry.channels().forEach(player.connection::openChannel);
        if (StandInLoader.dist() == Dist.CLIENT) {
            // The client gets the server's own level and player objects in memory, where a real
            // client holds separate copies fed over the network.
            Minecraft.getInstance().level = new ClientLevel(level);
            Minecraft.getInstance().player = player;
        }
        return lastPlayer = player;
    }

    /** Generates (loads) the chunks within chunkRadius of pos in the last joined player's level (else the overworld). */
    public void generateAround(BlockPos pos, int chunkRadius) {
        ServerLevel level = lastPlayer != null ? lastPlayer.serverLevel() : server.overworld();
        for (int x = -chunkRadius; x <= chunkRadius; x++)
            for (int z = -chunkRadius; z <= chunkRadius; z++) level.getChunk((pos.getX() >> 4) + x, (pos.getZ() >> 4) + z);
    }

    /** The client's player leaves the server: the logging-out event, then no level or player on the client. */
    public void logOut() {
        if (Minecraft.getInstance().player instanceof ServerPlayer player) player.serverLevel().removePlayer(player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft.getInstance().level = null;
        Minecraft.getInstance().player = null;
    }

    /** One client frame seen from the client player's eyes: the after-sky stage; returns the draws it made. */
    public List<BufferUploader.Draw> renderFrame() {
        Player player = Minecraft.getInstance().player;
        if (player == null) return List.of();
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.toRadians(-player.getYRot()), (float) Math.toRadians(player.getXRot()), 0F);
        int before = BufferUploader.drawn().size();
        Camera camera = new Camera(player.getEyePosition(), rotation);
        // Only the after-sky stage is posted, with partial tick 0, and no terrain is drawn; a real
        // frame posts every stage in turn.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY,
            new Matrix4f().rotation(new Quaternionf(rotation).conjugate()), running -> 0F, camera));
        drawEntities(player.level(), camera);
        return List.copyOf(BufferUploader.drawn().subList(before, BufferUploader.drawn().size()));
    }

    /** Each entity with a registered renderer and in its render distance, drawn relative to the camera; one draw per render type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void drawEntities(Level level, Camera camera) {
        var dispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
        dispatcher.prepare(camera);
        Map<net.minecraft.client.renderer.RenderType, com.mojang.blaze3d.vertex.BufferBuilder> buffers = new LinkedHashMap<>();
        for (var entity : level.getAllEntities()) {
            var provider = StandInLoader.entityRenderers().get(entity.getType());
            var offset = entity.position().subtract(camera.getPosition());
            if (provider == null || !entity.shouldRenderAtSqrDistance(offset.lengthSqr())) continue;
            // Each entity is drawn at full-bright packed light 0xF000F0 with partial tick 0 and
            // its current yaw, where the game uses the light at the entity.
            var poses = new com.mojang.blaze3d.vertex.PoseStack();
            poses.translate(offset.x, offset.y, offset.z);
            ((net.minecraft.client.renderer.entity.EntityRenderer) provider.create(new net.minecraft.client.renderer.entity.EntityRendererProvider.Context(dispatcher)))
                .render(entity, entity.getYRot(), 0F, poses, type -> buffers.computeIfAbsent(type, t -> com.mojang.blaze3d.vertex.Tesselator.getInstance().begin(t.mode(), t.format())), 0xF000F0);
        }
        buffers.forEach((type, buffer) -> {
            com.mojang.blaze3d.systems.RenderSystem.setShader(() -> new net.minecraft.client.renderer.ShaderInstance("rendertype_" + type.name()));
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        });
    }

    /** Reads back every config file the host loaded, as after an edit of the files under config/. */
    public static void reloadConfigs() {
        for (ModContainer mod : mods) mod.getConfigs().forEach(c -> StandInLoader.loadConfig(c, configFolder));
    }

    /** Opens each loaded mod's config screen (its factory) and the section screen of each config it lists. */
    public static List<Screen> configScreens() {
        List<Screen> out = new ArrayList<>();
        for (ModContainer mod : mods)
            mod.getCustomExtension(IConfigScreenFactory.class).ifPresent(f -> out.addAll(((ConfigurationScreen) f.createScreen(mod, null)).sections()));
        return out;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
    }

    /** Runs a console line as the player's command (operator level; null player: the server console) and returns the chat
     *  lines it produced, each clickable command shown after its line as {@code <click: /command>}. */
    public String run(ServerPlayer player, String commandLine) {
        List<String> lines = new ArrayList<>();
        // Every command runs at permission level 4 whoever the player is, where the game takes a
        // player's level from the operator list.
        commands.performPrefixedCommand(new CommandSourceStack(server, player, 4, c -> {
            StringBuilder line = new StringBuilder(c.getString());
            clicks(c, line);
            lines.add(line.toString());
        }), commandLine.strip());
        return String.join("\n", lines);
    }

    private static void clicks(Object part, StringBuilder line) {
        if (!(part instanceof MutableComponent c)) return;
        if (c.getStyle().getClickEvent() != null) line.append(" <click: ").append(c.getStyle().getClickEvent().getValue()).append('>');
        for (Object arg : c.getArgs()) clicks(arg, line);
        for (Component sibling : c.getSiblings()) clicks(sibling, line);
    }

    public void stop() { server.saveAll(); }

    private static ChunkGenerator generator(JsonElement json, String name) {
        return ChunkGenerator.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(e -> new IllegalStateException("Bad generator " + name + ": " + e));
    }

    private static <T> void bootstrap(ResourceKey<? extends Registry<T>> key, java.util.function.Consumer<BootstrapContext<T>> bootstrap) {
        Registry<T> registry = BuiltInRegistries.registryOrCreate(key);
        bootstrap.accept(new BootstrapContext<>() {
            @Override public Holder<T> register(ResourceKey<T> k, T value) {
                return BootstrapContext.remember(k, registry.containsKey(k.location()) ? registry.getHolder(k).orElseThrow() : registry.register(k, value));
            }
            @Override public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> other) {
                return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY).lookupOrThrow(other);
            }
        });
    }

    private static <T> void load(List<Path> roots, ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        Registry<T> registry = BuiltInRegistries.registryOrCreate(key);
        files(roots, folder(key)).forEach((id, versions) -> {
            // An id already registered is skipped, so a data pack cannot override a built-in biome
            // as it can in the game; among roots the last file for an id is parsed.
            if (registry.containsKey(id)) return;
            T value = codec.parse(JsonOps.INSTANCE, versions.getLast()).getOrThrow(e -> new IllegalStateException("Bad " + folder(key) + " " + id + ": " + e));
            ResourceKey<T> k = ResourceKey.create(key, id);
            BootstrapContext.remember(k, registry.register(k, value));
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindTags(List<Path> roots) {
        Map<Registry<?>, Map<ResourceLocation, List<String>>> raw = new LinkedHashMap<>();
        raw.computeIfAbsent(BuiltInRegistries.registryOrCreate(Registries.STRUCTURE), r -> new LinkedHashMap<>())
            .put(ResourceLocation.withDefaultNamespace("eye_of_ender_located"), new ArrayList<>(List.of(BuiltinStructures.STRONGHOLD.location().toString())));
        Map<ResourceLocation, List<String>> blocks = raw.computeIfAbsent(BuiltInRegistries.BLOCK, r -> new LinkedHashMap<>());
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            String path = id.getPath();
            // The c:ores_in_ground tags are derived from block names here: deepslate_iron_ore goes
            // to deepslate, iron_ore to stone, nether_gold_ore to neither, and any modded name
            // ending in _ore counts too; NeoForge ships these as tag files.
            if (!path.endsWith("_ore") || path.startsWith("nether_")) continue;
            String ground = path.startsWith("deepslate_") ? "deepslate" : "stone";
            blocks.computeIfAbsent(ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/" + ground), k -> new ArrayList<>()).add(id.toString());
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            files(roots, "tags/" + folder(registry.key())).forEach((tag, versions) -> {
                List<String> values = raw.computeIfAbsent(registry, r -> new LinkedHashMap<>()).computeIfAbsent(tag, k -> new ArrayList<>());
                for (JsonElement version : versions) {
                    JsonObject json = version.getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement v : json.getAsJsonArray("values")) values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                }
            });
        }
        raw.forEach((registry, tags) -> {
            Map<TagKey, List<Holder>> bound = new LinkedHashMap<>();
            tags.keySet().forEach(tag -> bound.put(TagKey.create((ResourceKey) registry.key(), tag), List.copyOf(resolve((Registry) registry, tags, tag, new LinkedHashSet<>()))));
            ((Registry) registry).bindTags(bound);
        });
    }

    private static <T> Set<Holder<T>> resolve(Registry<T> registry, Map<ResourceLocation, List<String>> tags, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<Holder<T>> out = new LinkedHashSet<>();
        // A tag already met on this walk adds nothing, so a cycle just stops, where the game's tag
        // loader reports it as an error.
        if (!seen.add(tag)) return out;
        // Entries naming nothing registered are dropped silently and the required flag of object
        // entries is never read; the game fails a tag whose required entry is missing.
        for (String value : tags.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) out.addAll(resolve(registry, tags, ResourceLocation.parse(value.substring(1)), seen));
            else registry.getHolder(ResourceKey.create(registry.key(), ResourceLocation.parse(value))).ifPresent(out::add);
        }
        return out;
    }

    private static String folder(ResourceKey<?> registry) {
        ResourceLocation id = registry.location();
        return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /** The data folders: the class path's data/ roots, then runFolder/world/datapacks/<pack>/data. */
    private static List<Path> dataRoots(Path runFolder) throws IOException {
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("data"))) {
            URI uri = URI.create(url.toString());
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                }
            }
            roots.add(Path.of(uri));
        }
        Path packs = runFolder.resolve("world").resolve("datapacks");
        if (Files.isDirectory(packs)) try (Stream<Path> s = Files.list(packs)) {
            // Only unpacked pack folders are read, ordered by name so the last name wins a clash;
            // the game also reads zipped packs and follows the pack order saved with the world.
            s.map(p -> p.resolve("data")).filter(Files::isDirectory).sorted().forEach(roots::add);
        }
        return roots;
    }

    /** JSON files under data/<ns>/<folder>/, by id, each with its versions in root order. */
    private static Map<ResourceLocation, List<JsonElement>> files(List<Path> roots, String folder) {
        Map<ResourceLocation, List<JsonElement>> out = new LinkedHashMap<>();
        try {
            for (Path root : roots) try (Stream<Path> namespaces = Files.list(root)) {
                for (Path ns : namespaces.sorted().toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path file : walk.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5));
                            out.computeIfAbsent(id, k -> new ArrayList<>()).add(JsonParser.parseString(Files.readString(file)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}

/*
 * Carves each chunk into the spheres of one solar system and its moons. paint finds the system at
 * the chunk's middle block and keeps only the bodies and moons whose horizontal footprint reaches
 * the chunk. It then walks every column, clearing blocks that lie outside all bodies. In the SHELL
 * pass it also places shell and bedrock-liner blocks and draws the moons; in the other passes it
 * applies the ocean, deepslate and central-climate rules. Every call ends by rebuilding all
 * heightmaps. heightmapState is a static hook that reports moon, shell and liner blocks as air,
 * using the layout attached to the chunk.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import mx.zendelix.biosphereworlds.config.SphereConfig;
import mx.zendelix.biosphereworlds.worldgen.SatelliteLayers;
import mx.zendelix.biosphereworlds.worldgen.SatelliteMaterials;
import mx.zendelix.biosphereworlds.worldgen.SphereLayout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SolarVolumePainter {
	private final SolarLayout layout;
	private final SolarSettings solarSettings;
	private final List<SatelliteLayers.Mineral> minerals;
	private final List<BlockState> shellPalette;
	private final int seaLevel;
	public enum Pass { NOISE, SURFACE, SHELL }

	public SolarVolumePainter(SolarLayout layout, SolarSettings settings, List<SatelliteLayers.Mineral> minerals, int seaLevel) {
		this.layout = layout;
		this.solarSettings = settings;
		this.minerals = List.copyOf(minerals);
		this.seaLevel = seaLevel;
		List<String> ids = settings.general().shellBlocks();
		// An empty id list yields a single glass entry, so the palette is never empty and the
		// modulo in shellState never divides by zero.
		this.shellPalette = ids.isEmpty() ? List.of(Blocks.GLASS.defaultBlockState()) : ids.stream().map(SolarVolumePainter::resolveShell).toList();
	}

	/**
	 * Falls back to glass for ids that cannot be parsed or are not registered. It also falls back
	 * for blocks that are air, carry a block entity, hold a fluid, or are end portal parts.
	 */
	private static BlockState resolveShell(String raw) {
		ResourceLocation id = ResourceLocation.tryParse(raw);
		if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) return Blocks.GLASS.defaultBlockState();
		BlockState state = BuiltInRegistries.BLOCK.get(id).defaultBlockState();
		if (state.isAir() || state.hasBlockEntity() || !state.getFluidState().isEmpty()
				|| state.is(Blocks.END_PORTAL) || state.is(Blocks.END_PORTAL_FRAME))
			return Blocks.GLASS.defaultBlockState();
		return state;
	}

	/**
	 * floorMod keeps negative ids in range: id -1 with three palette entries gives index 2.
	 */
	public BlockState shellState(SolarLayout.Body body) {
		return shellPalette.get(Math.floorMod(body.id(), shellPalette.size()));
	}

	public void paint(ChunkAccess chunk, Pass pass) {
		boolean shell = pass == Pass.SHELL;
		boolean centralSurface = pass == Pass.SURFACE;
		SolarLayout.System system = layout.systemAtBlock(chunk.getPos().getMiddleBlockX(), chunk.getPos().getMiddleBlockZ());
		// touches compares only x and z against the radius, so a body is kept whatever its height.
		List<SolarLayout.Body> bodies = system.bodies().stream().filter(b -> touches(chunk, b.x(), b.z(), b.radius())).toList();
		List<SolarLayout.Moon> moons = system.moons().stream().filter(m -> touches(chunk, m.sphere().centerX(), m.sphere().centerZ(), m.sphere().radius())).toList();
		if (bodies.isEmpty() && moons.isEmpty()) return;
		// Hazard blocks need all of these: the SURFACE pass, layout version 2 or later, a
		// non-temperate central climate, and a central body in this chunk.
		boolean extreme = centralSurface && solarSettings.layoutVersion() >= 2
				&& solarSettings.centralClimate() != SolarLayout.Climate.TEMPERATE
				&& bodies.stream().anyMatch(SolarLayout.Body::central);
		// Takes the higher of the top of the highest filled section and the top of the tallest
		// kept body, capped at the build limit. Example: min -64 and section index 5 give 31; a
		// body at y 100 with radius 20 gives 120; so upperY is 120.
		int upperY = Math.min(chunk.getMaxBuildHeight() - 1, Math.max(chunk.getMinBuildHeight() + ((chunk.getHighestFilledSectionIndex() + 1) * 16) - 1,
				bodies.stream().mapToInt(body -> (int) Math.ceil(body.y() + body.radius())).max().orElse(chunk.getMinBuildHeight() - 1)));
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++)
			for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
				int surfaceY = Integer.MIN_VALUE;
				if (extreme) {
					// Finds the topmost solid, non-fluid block down to the hazard floor; surfaceY
					// stays MIN_VALUE if there is none.
					for (int y = upperY; y >= SolarTerrain.CENTRAL_HAZARD_MIN_Y; y--) {
						BlockState state = chunk.getBlockState(pos.set(x, y, z));
						if (!state.isAir() && state.getFluidState().isEmpty()) { surfaceY = y; break; }
					}
				}
				for (int y = chunk.getMinBuildHeight(); y <= upperY; y++) {
					SolarLayout.Body containing = null;
					// Where bodies overlap, the first one in the system's order wins.
					for (SolarLayout.Body body : bodies) if (body.contains(x, y, z, 0)) { containing = body; break; }
					pos.set(x, y, z);
					BlockState replacement = null;
					// Outside every body the block becomes air in every pass. In SHELL, the
					// boundary check comes before the liner check, and deeper blocks stay null and
					// untouched.
					if (containing == null) replacement = Blocks.AIR.defaultBlockState();
						else if (shell && layout.shellBoundary(containing, x, y, z)) replacement = shellState(containing);
						else if (shell && SolarTerrain.bedrockLiner(containing, x, y, z, solarSettings.environment().bedrockLiner())) replacement = Blocks.BEDROCK.defaultBlockState();
						else if (!shell) {
							SolarSettings.Environment environment = solarSettings.environment();
							// 1 clears the block, 2 floods it; newer layouts skip the legacy edge ocean
							int ocean = solarSettings.layoutVersion() >= 5 ? 0 : SolarTerrain.legacyOceanOverride(containing, x, y, z, environment.edgeOceanEnabled(), environment.edgeOceanWidth(), environment.edgeOceanDepth(), seaLevel);
							if (ocean == 1) replacement = Blocks.AIR.defaultBlockState();
							else if (ocean == 2) replacement = Blocks.WATER.defaultBlockState();
							// Uses the ocean result when there is one, so the later bedrock and
							// hazard tests see the cleared or flooded block rather than the old
							// one.
							BlockState existing = replacement == null ? chunk.getBlockState(pos) : replacement;
							if (solarSettings.layoutVersion() >= 2 && solarSettings.general().bedrockMode() == SphereConfig.BedrockMode.NONE && existing.is(Blocks.BEDROCK))
								replacement = Blocks.DEEPSLATE.defaultBlockState();
							if (extreme && containing.central() && containing.contains(x, y, z, 2.0)) {
								boolean cold = solarSettings.centralClimate() == SolarLayout.Climate.COLD;
								// Fluid-layer blocks become packed ice if cold, else lava. Solid
								// surface blocks other than bedrock become packed ice or magma.
								if (SolarTerrain.centralFluid(y, existing.is(Blocks.WATER)))
									replacement = cold ? Blocks.PACKED_ICE.defaultBlockState() : Blocks.LAVA.defaultBlockState();
								else if (SolarTerrain.centralSurface(y, surfaceY) && !existing.isAir()
										&& existing.getFluidState().isEmpty() && !existing.is(Blocks.BEDROCK))
									replacement = cold ? Blocks.PACKED_ICE.defaultBlockState() : Blocks.MAGMA_BLOCK.defaultBlockState();
							}
					}
					// A null replacement leaves the block alone, and equal states are not
					// rewritten.
					if (replacement != null && !chunk.getBlockState(pos).equals(replacement)) chunk.setBlockState(pos, replacement, false);
				}
			}
		// Moons are drawn only in the SHELL pass, after the column loop, so their blocks replace
		// whatever that loop wrote. x and z are clamped to the chunk; y is not.
		if (shell) for (SolarLayout.Moon moon : moons) {
			SphereLayout.Satellite s = moon.sphere();
			// The moon's shell matches its planet's; orElseThrow fails if the planet id is not in
			// this system.
			BlockState satelliteShell = shellState(system.bodies().stream().filter(b -> b.id() == moon.planetId()).findFirst().orElseThrow());
			SatelliteMaterials materials = new SatelliteMaterials(s, satelliteShell, minerals);
			for (int x = Math.max(chunk.getPos().getMinBlockX(), (int) Math.floor(s.centerX() - s.radius())); x <= Math.min(chunk.getPos().getMaxBlockX(), (int) Math.ceil(s.centerX() + s.radius())); x++)
				for (int z = Math.max(chunk.getPos().getMinBlockZ(), (int) Math.floor(s.centerZ() - s.radius())); z <= Math.min(chunk.getPos().getMaxBlockZ(), (int) Math.ceil(s.centerZ() + s.radius())); z++)
					for (int y = (int) Math.floor(s.centerY() - s.radius()); y <= Math.ceil(s.centerY() + s.radius()); y++) {
						double d = moon.squaredDistanceTo(x, y, z);
						if (moon.containsSquaredDistance(d)) {
							BlockState state = materials.stateAt(d, x, y, z);
							pos.set(x, y, z);
							if (!chunk.getBlockState(pos).equals(state)) chunk.setBlockState(pos, state, false);
						}
					}
		}
		// Rebuild every heightmap from scratch after the edits
		for (Heightmap.Types type : Heightmap.Types.values()) {
			Arrays.fill(chunk.getOrCreateHeightmapUnprimed(type).getRawData(), 0L);
		}
		Heightmap.primeHeightmaps(chunk, EnumSet.allOf(Heightmap.Types.class));
	}

	/**
	 * Runs the same footprint test as paint, but over bodies only, so a chunk that only moons
	 * reach returns false.
	 */
	public boolean touchesPlanet(ChunkAccess chunk) {
		return layout.systemAtBlock(chunk.getPos().getMiddleBlockX(), chunk.getPos().getMiddleBlockZ()).bodies().stream().anyMatch(body -> touches(chunk, body.x(), body.z(), body.radius()));
	}

	/**
	 * Measures from the body centre to the nearest block column of the chunk, which is 0 inside
	 * it. Example: chunk x 0..15 with centre x 20 gives dx 5, so the chunk is touched when radius
	 * is at least 5.
	 */
	private static boolean touches(ChunkAccess chunk, double x, double z, int radius) {
		double dx = Math.max(Math.max(chunk.getPos().getMinBlockX() - x, 0), x - chunk.getPos().getMaxBlockX());
		double dz = Math.max(Math.max(chunk.getPos().getMinBlockZ() - z, 0), z - chunk.getPos().getMaxBlockZ());
		return dx * dx + dz * dz <= (double) radius * radius;
	}

	public static BlockState heightmapState(ChunkAccess chunk, BlockPos pos, BlockState state) {
		// The cast needs the chunk to implement SolarChunkAccess. A null layout returns the state
		// unchanged.
		SolarLayout geometry = ((SolarChunkAccess) chunk).biosphereworlds$solarLayout();
		if (geometry == null) return state;
		for (SolarLayout.Moon moon : geometry.systemAtBlock(pos.getX(), pos.getZ()).moons())
			if (moon.contains(pos.getX(), pos.getY(), pos.getZ())) return Blocks.AIR.defaultBlockState();
		// Version 1 layouts check bodies only for glass and bedrock blocks.
		if (geometry.version() == 1 && !state.is(Blocks.GLASS) && !state.is(Blocks.BEDROCK)) return state;
		SolarLayout.Body body = geometry.bodyAt(pos.getX(), pos.getY(), pos.getZ(), 0);
		// The liner is tested as enabled here whatever the environment setting is.
		if (body != null && state.is(Blocks.BEDROCK) && SolarTerrain.bedrockLiner(body, pos.getX(), pos.getY(), pos.getZ(), true)) return Blocks.AIR.defaultBlockState();
		return body != null && geometry.shellBoundary(body, pos.getX(), pos.getY(), pos.getZ()) ? Blocks.AIR.defaultBlockState() : state;
	}
}

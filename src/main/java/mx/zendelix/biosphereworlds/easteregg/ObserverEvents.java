/*
 * Runs a server-side encounter in which groups of ObserverEntity lights appear near players in the
 * overworld of biosphere or solar worlds. playerTick counts down a per-player clock kept in
 * persistent player NBT once a second. When both of its counters reach zero and no encounter is
 * near, spawn searches for a clear placement and appends an Encounter to the level's Runtime
 * attachment. levelTick then ticks or finishes every Encounter, which overrides nearby redstone
 * sources through signalOverride, may shoot at its owner and drains energy from block entities.
 * Player attacks and projectile events route through provoke and provokeProjectile to a one-time
 * retaliation, and debug commands spawn, stop and report encounters.
 */
package mx.zendelix.biosphereworlds.easteregg;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.config.EasterEggConfig;
import mx.zendelix.biosphereworlds.worldgen.BiosphereWorldgen;
import mx.zendelix.biosphereworlds.worldgen.SphereLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@EventBusSubscriber(modid = BiosphereWorlds.MODID)
public final class ObserverEvents {
	/**
	 * Deferred register for the runtime attachment type; RUNTIME resolves only once this register
	 * has been attached to a mod event bus.
	 */
	public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
		DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, BiosphereWorlds.MODID);
	/**
	 * Per-level Runtime attachment built with Runtime::new and no serializer, so encounters,
	 * motion samples and launch records live only in memory and start empty when the level loads.
	 */
	private static final DeferredHolder<AttachmentType<?>, AttachmentType<Runtime>> RUNTIME =
		ATTACHMENTS.register("observer_runtime",
			() -> AttachmentType.builder(Runtime::new).build());
	/**
	 * Key of the clock compound stored inside the player's "PlayerPersisted" tag; see clock and
	 * resetClock for its fields.
	 */
	private static final String CLOCK = "biosphereworlds_observer";
	/**
	 * Damage type applied when a non-retaliation shot reaches its target player in Encounter.tick.
	 */
	private static final ResourceKey<DamageType> PULSE = ResourceKey.create(Registries.DAMAGE_TYPE,
		BiosphereWorlds.prefix("observer_pulse"));

	private ObserverEvents() {
	}

	/**
	 * Gate checked by nearly every entry point: true only for a ServerLevel that is the overworld
	 * and whose chunk generator is a biosphere generator or a SolarChunkGenerator, so client
	 * levels and other dimensions get false.
	 */
	public static boolean applies(Level level) {
		if (!(level instanceof ServerLevel server) || level.dimension() != Level.OVERWORLD) {
			return false;
		}
		ChunkGenerator generator = server.getChunkSource().getGenerator();
		return BiosphereWorldgen.isBiosphereGenerator(generator) || generator instanceof SolarChunkGenerator;
	}

	/**
	 * Runs its body once every 20 player ticks. It records a motion sample, advances the clock and
	 * tries to spawn an encounter when the clock has run out.
	 */
	@SubscribeEvent
	public static void playerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !applies(player.level())) {
			return;
		}
		if (!EasterEggConfig.ENABLED.get() || player.tickCount % 20 != 0 || !player.isAlive()
			|| player.isSpectator() || player.isSleeping()) {
			return;
		}
		ServerLevel level = player.serverLevel();
		Runtime runtime = level.getData(RUNTIME);
		Motion previous = runtime.motion.get(player.getUUID());
		Vec3 position = player.position();
		// Speed is the blocks moved since the previous sample, one second earlier; moving from
		// (0,100,0) to (12,100,5) gives 13. A first sample reports 0.
		double speed = previous == null ? 0.0 : position.distanceTo(previous.position());
		// The streak grows only if the previous sample is exactly 20 game ticks old and
		// ObserverRules.movingInAir accepts the speed and the air depth below. Any skipped second,
		// for example while sleeping, resets it to 0.
		int moving = previous != null && level.getGameTime() - previous.time() == 20
			&& ObserverRules.movingInAir(speed, clearBelow(level, position)) ? previous.moving() + 1 : 0;
		runtime.motion.put(player.getUUID(), new Motion(position, level.getGameTime(), moving));
		CompoundTag clock = clock(player, true);
		// The quiet period drops by 20 per call and floors at 0, for example 50, then 30, then 10,
		// then 0.
		int quiet = Math.max(0, clock.getInt("quiet_ticks") - 20);
		clock.putInt("quiet_ticks", quiet);
		// The remaining countdown drops by 20 times the rate from the time of day, a mountain
		// biome and the Halloween check. A rate of 2 therefore empties it twice as fast. It never
		// goes below 0.
		double remaining = Math.max(0.0,
			clock.getDouble("remaining") - 20.0 * ObserverRules.rate(level.getDayTime(), mountain(player), ObserverRules.halloween(LocalDate.now())));
		clock.putDouble("remaining", remaining);
		// Spawning needs both counters at zero and no live encounter near the player. While one
		// blocks it, remaining stays at 0, so the check repeats every second.
		if (quiet > 0 || remaining > 0.0 || nearby(level, player.position())) {
			return;
		}
		// The sequence only advances in resetClock. A retry after a failed spawn therefore starts
		// from the same seed, and only the player's position differs.
		Random random = random(player, clock.getLong("sequence"));
		if (!spawn(player, 0, false, random)) {
			// Failure pushes the next attempt back by 1200 units, which is one minute at a rate of
			// 1. Success needs no reset here, because spawn resets the clock of every nearby
			// witness, this player included.
			clock.putDouble("remaining", 20.0 * 60);
		}
	}

	/**
	 * Drives all encounters of a level once per tick. It uses getExistingDataOrNull so that levels
	 * that never spawned an encounter do not get an attachment created.
	 */
	@SubscribeEvent
	public static void levelTick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level) || !applies(level)) {
			return;
		}
		Runtime runtime = level.getExistingDataOrNull(RUNTIME);
		if (runtime == null) {
			return;
		}
		for (Iterator<Encounter> iterator = runtime.encounters.iterator(); iterator.hasNext(); ) {
			Encounter encounter = iterator.next();
			// An encounter survives only while the feature is enabled, none of its lights was
			// removed, the leader is younger than its duration and keepWitness finds an owner.
			// keepWitness runs last, so its side effects happen only for otherwise live
			// encounters.
			boolean keep = EasterEggConfig.ENABLED.get()
				&& encounter.lights.stream().noneMatch(Entity::isRemoved)
				&& encounter.leader().age() < encounter.leader().duration()
				&& encounter.keepWitness(level);
			if (!keep) {
				// Removing before finish means signalOverride no longer reports this encounter
				// while finish triggers neighbour updates, so the sources fall back to their
				// normal output.
				iterator.remove();
				encounter.finish(level);
			} else {
				encounter.tick(level);
			}
		}
		// Every 100 ticks, motion samples older than 100 ticks and launch records older than 400
		// ticks are pruned, which drops entries for players and projectiles that stopped updating.
		if (level.getGameTime() % 100L == 0L) {
			runtime.motion.entrySet().removeIf(e -> level.getGameTime() - e.getValue().time() > 100);
			runtime.launches.entrySet().removeIf(e -> level.getGameTime() - e.getValue().time() > 400);
		}
		// Launch records only matter while an encounter exists to be provoked, so they are dropped
		// as soon as none is left.
		if (runtime.encounters.isEmpty()) {
			runtime.launches.clear();
		}
		// Every tick, ObserverWireless receives the effect centres of the encounters whose signal
		// override is active; the list is empty when there are none.
		ObserverWireless.publish(level, runtime.encounters.stream()
			.filter(e -> e.signal >= 0)
			.map(e -> e.effectAnchor.getCenter())
			.toList());
	}

	/**
	 * A player's melee hit on a light is turned into a retaliation against that player through
	 * provoke with a player-attack damage source.
	 */
	@SubscribeEvent
	public static void attacked(AttackEntityEvent event) {
		if (event.getTarget() instanceof ObserverEntity light && event.getEntity() instanceof ServerPlayer player
			&& applies(player.level()) && EasterEggConfig.ENABLED.get()) {
			provoke(player.serverLevel(), light, player.damageSources().playerAttack(player));
		}
	}

	/**
	 * Records projectiles spawned fresh in the level, skipping ones loaded from disk. The stored
	 * spawn position later serves as the target when a mechanism-fired projectile provokes a
	 * light.
	 */
	@SubscribeEvent
	public static void projectileJoined(EntityJoinLevelEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level) || !applies(level)
			|| !EasterEggConfig.ENABLED.get() || event.loadedFromDisk()
			|| !(event.getEntity() instanceof Projectile projectile)) {
			return;
		}
		Runtime runtime = level.getExistingDataOrNull(RUNTIME);
		// Recording stops at 512 entries and requires some encounter leader within 1024 blocks;
		// the squared distance is compared against 1024 * 1024.
		if (runtime == null || runtime.encounters.isEmpty() || runtime.launches.size() >= 512
			|| runtime.encounters.stream().noneMatch(e -> e.leader().distanceToSqr(projectile) <= 1024 * 1024)) {
			return;
		}
		runtime.launches.put(projectile.getUUID(),
			new Launch(projectile.position(), level.getGameTime(), emplacement(level, projectile)));
	}

	/**
	 * Classifies a projectile as fired by a mechanism rather than by hand. That holds when its
	 * owner rides something, when a non-living, non-projectile entity whose average box side
	 * exceeds 2 lies within 8 blocks, or when a block entity sits 1 to 3 blocks behind it along
	 * its flight.
	 */
	private static boolean emplacement(ServerLevel level, Projectile projectile) {
		Entity owner = projectile.getOwner();
		if (owner != null && owner.getRootVehicle() != owner) {
			return true;
		}
		if (!level.getEntities(projectile, projectile.getBoundingBox().inflate(8.0),
			e -> !(e instanceof LivingEntity) && !(e instanceof Projectile) && !(e instanceof ObserverEntity)
				&& e.getBoundingBox().getSize() > 2.0).isEmpty()) {
			return true;
		}
		// Vec3.normalize returns zero for a near-zero vector, so for a motionless projectile all
		// three probes land on the projectile's own block.
		Vec3 reverse = projectile.getDeltaMovement().normalize().scale(-1.0);
		for (int back = 1; back <= 3; back++) {
			BlockPos pos = BlockPos.containing(projectile.position().add(reverse.scale(back)));
			// getChunkNow never loads chunks; a probe in an unloaded chunk simply counts as no
			// block entity.
			LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
			if (chunk != null && chunk.getBlockEntities().containsKey(pos)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A projectile whose hit result is a light provokes it. The level and config checks happen
	 * inside provokeProjectile.
	 */
	@SubscribeEvent
	public static void projectileImpact(ProjectileImpactEvent event) {
		if (event.getRayTraceResult() instanceof EntityHitResult hit
			&& hit.getEntity() instanceof ObserverEntity light
			&& light.level() instanceof ServerLevel level) {
			provokeProjectile(level, light, event.getProjectile());
		}
	}

	/**
	 * An explosion whose direct source is a projectile provokes every light caught in it.
	 */
	@SubscribeEvent
	public static void projectileExplosion(ExplosionEvent.Detonate event) {
		if (!(event.getLevel() instanceof ServerLevel level) || !applies(level)
			|| !EasterEggConfig.ENABLED.get()
			|| !(event.getExplosion().getDirectSourceEntity() instanceof Projectile projectile)) {
			return;
		}
		for (Entity entity : event.getAffectedEntities()) {
			if (entity instanceof ObserverEntity light) {
				provokeProjectile(level, light, projectile);
			}
		}
	}

	/**
	 * Swept hit test for recorded projectiles only. It covers the segment from the current
	 * position to position plus velocity against each light's box inflated by 2. A fast projectile
	 * that would skip past a light between ticks still provokes it.
	 */
	@SubscribeEvent
	public static void projectileTick(EntityTickEvent.Pre event) {
		if (!(event.getEntity() instanceof Projectile projectile)
			|| !(projectile.level() instanceof ServerLevel level) || !applies(level)
			|| !EasterEggConfig.ENABLED.get()) {
			return;
		}
		Runtime runtime = level.getExistingDataOrNull(RUNTIME);
		if (runtime == null || !runtime.launches.containsKey(projectile.getUUID())) {
			return;
		}
		Vec3 from = projectile.position();
		Vec3 to = from.add(projectile.getDeltaMovement());
		// A step longer than 512 blocks is ignored rather than traced.
		if (from.distanceToSqr(to) > 512.0 * 512.0) {
			return;
		}
		for (Encounter encounter : runtime.encounters) {
			// Encounters that already retaliated are skipped. After one light of an encounter is
			// provoked, the inner loop stops so that encounter is hit at most once per tick.
			if (encounter.retaliationUsed) {
				continue;
			}
			for (ObserverEntity light : encounter.lights) {
				if (!light.getBoundingBox().inflate(2.0).contains(from)
					&& light.getBoundingBox().inflate(2.0).clip(from, to).isEmpty()) {
					continue;
				}
				provokeProjectile(level, light, projectile);
				break;
			}
		}
	}

	/**
	 * Public entry for damage dealt to a light. It returns false off the server thread, outside
	 * biosphere overworlds or when disabled. Projectile damage goes to provokeProjectile, and
	 * damage caused by a player targets that player. Any other source returns false.
	 */
	public static boolean provoke(ServerLevel level, ObserverEntity light, DamageSource source) {
		if (!applies(level) || !level.getServer().isSameThread() || !EasterEggConfig.ENABLED.get()) {
			return false;
		}
		if (source.getDirectEntity() instanceof Projectile projectile) {
			return provokeProjectile(level, light, projectile);
		}
		return source.getEntity() instanceof ServerPlayer player && retaliate(level, light, player, null);
	}

	/**
	 * A recorded projectile that was fired by a mechanism, or that has no owner, makes the
	 * encounter fire at its launch origin with no aggressor. Otherwise only a player owner is
	 * targeted. Unrecorded projectiles with a non-player owner return false.
	 */
	private static boolean provokeProjectile(ServerLevel level, ObserverEntity light, Projectile projectile) {
		if (!applies(level) || !level.getServer().isSameThread() || !EasterEggConfig.ENABLED.get()) {
			return false;
		}
		Runtime runtime = level.getExistingDataOrNull(RUNTIME);
		if (runtime == null) {
			return false;
		}
		Launch launch = runtime.launches.get(projectile.getUUID());
		if (launch != null && (launch.emplacement() || projectile.getOwner() == null)) {
			return retaliate(level, light, null, launch.origin());
		}
		return projectile.getOwner() instanceof ServerPlayer player
			&& retaliate(level, light, player, null);
	}

	/**
	 * Returns true whenever the light belongs to a live encounter, even if that encounter already
	 * spent its retaliation and Encounter.retaliate returns early. An aggressor that is dead,
	 * spectating or in another level is refused.
	 */
	private static boolean retaliate(ServerLevel level, ObserverEntity light,
		ServerPlayer aggressor, Vec3 battery) {
		if (light.isRemoved()) {
			return false;
		}
		if (aggressor != null && (!aggressor.isAlive() || aggressor.isSpectator() || aggressor.level() != level)) {
			return false;
		}
		Runtime runtime = level.getExistingDataOrNull(RUNTIME);
		if (runtime == null) {
			return false;
		}
		for (Encounter encounter : runtime.encounters) {
			if (encounter.lights.contains(light)) {
				encounter.retaliate(level, aggressor, battery);
				return true;
			}
		}
		return false;
	}

	/**
	 * One per-second sample of a player: the position, the game time it was taken and the count of
	 * consecutive airborne-motion samples.
	 */
	private record Motion(Vec3 position, long time, int moving) {
	}

	/**
	 * Level-wide state held by the attachment. Encounters are kept in spawn order, and debugSpawn
	 * relies on getLast being the newest.
	 */
	public static final class Runtime {
		private final List<Encounter> encounters = new ArrayList<>();
		private final Map<UUID, Motion> motion = new HashMap<>();
		private final Map<UUID, Launch> launches = new HashMap<>();
	}

	/**
	 * A recorded projectile: spawn position, game time used for pruning, and the mechanism flag
	 * from emplacement.
	 */
	private record Launch(Vec3 origin, long time, boolean emplacement) {
	}

	/**
	 * One live group of lights and the effects around it. All timing is measured in the leader's
	 * age, and leader() is the first light of the list given at spawn.
	 */
	private static final class Encounter {
		/**
		 * The player the encounter belongs to; keepWitness hands this to the nearest nearby player
		 * when the owner is gone.
		 */
		private UUID owner;
		/**
		 * Player block position at spawn, fixed for the encounter and used by near.
		 */
		private final BlockPos anchor;
		/**
		 * Centre for scanning, drain targets and the wireless broadcast. A battery retaliation
		 * moves it to the launch origin.
		 */
		private BlockPos effectAnchor;
		/**
		 * Players already counted as witnesses; each gets one clock reset when added.
		 */
		private final Set<UUID> witnesses = new HashSet<>();
		private final List<ObserverEntity> lights;
		private final ObserverRules.DrainBudget budget;
		/**
		 * Signal-source positions whose output signalOverride replaces while signal is 0 or more;
		 * there are at most 64.
		 */
		private final Set<BlockPos> sources = new HashSet<>();
		/**
		 * Block entities handled by ObserverLinks; they are kept out of sources so the same block
		 * is not driven twice.
		 */
		private final Set<BlockPos> linkPositions = new HashSet<>();
		/**
		 * Origins of non-air chunk sections still to be searched, nearest first. sectionIndex and
		 * blockIndex are the resume cursor for scanSources.
		 */
		private final List<BlockPos> sections = new ArrayList<>();
		private int sectionIndex, blockIndex;
		/**
		 * Current override level; -1 means no override is reported.
		 */
		private int signal = -1;
		private boolean scanned;
		private boolean attackAttempted, retaliationUsed;
		/**
		 * Leader age until which the lights stay hostile and the signal flashes.
		 */
		private int hostileUntil;
		private UUID firingTarget;
		private Vec3 battery;
		/**
		 * fireAt is the leader age of the next shot and shots is how many remain. A value of -1 is
		 * never reached by a non-negative age comparison for firing, because shots is 0 until set.
		 */
		private int fireAt = -1, shots;
		/**
		 * Block-entity positions eligible for energy drain, nearest first, capped at 256.
		 */
		private final List<BlockPos> machines = new ArrayList<>();
		private final List<ObserverLinks.Target> links = new ArrayList<>();

		/**
		 * The owner counts as the first witness. The light list comes from spawn as an
		 * unmodifiable copy.
		 */
		private Encounter(UUID owner, BlockPos anchor, List<ObserverEntity> lights, int budget) {
			this.owner = owner;
			this.anchor = anchor.immutable();
			this.effectAnchor = this.anchor;
			this.witnesses.add(owner);
			this.lights = lights;
			this.budget = new ObserverRules.DrainBudget(budget);
		}

		private ObserverEntity leader() {
			return lights.getFirst();
		}

		/**
		 * True within SEPARATION blocks of either the fixed spawn anchor or the leader's current
		 * position, compared on squared distances.
		 */
		private boolean near(Vec3 position) {
			double radius = ObserverRules.SEPARATION * ObserverRules.SEPARATION;
			return anchor.getCenter().distanceToSqr(position) < radius
				|| leader().position().distanceToSqr(position) < radius;
		}

		/**
		 * Adds every live, non-spectating player newly near the encounter as a witness and resets
		 * their clock once, since add returns false for known ones. The encounter is kept while
		 * the owner is found in this level, alive, not spectating and within 1024 blocks of the
		 * leader. Otherwise ownership passes to the nearest eligible nearby player and every light
		 * is told to observe them. With nobody near, the encounter ends.
		 */
		private boolean keepWitness(ServerLevel level) {
			for (ServerPlayer player : level.players()) {
				if (player.isAlive() && !player.isSpectator() && near(player.position())
					&& witnesses.add(player.getUUID())) {
					resetClock(player, clock(player, true));
				}
			}
			Player current = level.getPlayerByUUID(owner);
			if (current != null && current.isAlive() && !current.isSpectator()
				&& current.distanceToSqr(leader()) <= 1024 * 1024) {
				return true;
			}
			ServerPlayer next = level.players().stream()
				.filter(p -> p.isAlive() && !p.isSpectator() && near(p.position()))
				.min(Comparator.comparingDouble(p -> p.distanceToSqr(leader())))
				.orElse(null);
			if (next == null) {
				return false;
			}
			owner = next.getUUID();
			lights.forEach(light -> light.observe(owner));
			return true;
		}

		/**
		 * Allowed only once per encounter. Lights turn hostile until HOSTILE_TICKS from now and
		 * warn until the charge ends. There is one shot at a player aggressor, or three at a
		 * battery origin with no aggressor.
		 */
		private void retaliate(ServerLevel level, ServerPlayer aggressor, Vec3 origin) {
			if (retaliationUsed) {
				return;
			}
			retaliationUsed = true;
			hostileUntil = leader().age() + ObserverRules.HOSTILE_TICKS;
			firingTarget = aggressor == null ? null : aggressor.getUUID();
			battery = origin;
			shots = origin == null ? 1 : 3;
			fireAt = leader().age() + ObserverRules.RETALIATION_CHARGE_TICKS;
			attackAttempted = true;
			lights.forEach(light -> {
				light.hostile(true);
				light.warnUntil(fireAt);
				light.lingerUntil(hostileUntil);
			});
			// A battery origin within 384 blocks whose chunk is loaded moves the interference
			// there. The old sources get signal -1 and a neighbour update so they read their
			// normal power, links are released, all caches are cleared and scanned is reset so the
			// next tick rescans around the origin.
			if (origin != null && origin.distanceToSqr(leader().position()) <= 384.0 * 384.0
				&& level.getChunkSource().getChunkNow((int) Math.floor(origin.x) >> 4, (int) Math.floor(origin.z) >> 4) != null) {
				signal = -1;
				notifySources(level);
				for (ObserverLinks.Target link : links) {
					link.update(level, -1);
				}
				sources.clear();
				linkPositions.clear();
				sections.clear();
				machines.clear();
				links.clear();
				blockIndex = 0;
				sectionIndex = 0;
				scanned = false;
				effectAnchor = BlockPos.containing(origin);
			}
		}

		/**
		 * One-time snapshot around effectAnchor over the loaded chunks that cover a cube of
		 * INTERFERENCE_RADIUS. It collects block entities inside the sphere and the non-empty
		 * sections inside the clamped vertical range. With anchor y 70 and a radius of 20,
		 * sections 50>>4=3 through 90>>4=5 are considered.
		 */
		private void scan(ServerLevel level) {
			BlockPos anchor = effectAnchor;
			int radius = ObserverRules.INTERFERENCE_RADIUS;
			List<net.minecraft.world.level.block.entity.BlockEntity> blocks = new ArrayList<>();
			int minSection = Math.max(level.getMinSection(), (anchor.getY() - radius) >> 4);
			int maxSection = Math.min(level.getMaxSection() - 1, (anchor.getY() + radius) >> 4);
			// Arithmetic shifts floor negative coordinates, so x = -20 maps to chunk -2, not -1.
			for (int x = (anchor.getX() - radius) >> 4; x <= (anchor.getX() + radius) >> 4; x++) {
				for (int z = (anchor.getZ() - radius) >> 4; z <= (anchor.getZ() + radius) >> 4; z++) {
					LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
					if (chunk == null) {
						continue;
					}
					for (net.minecraft.world.level.block.entity.BlockEntity block : chunk.getBlockEntities().values()) {
						if (!block.isRemoved() && block.getBlockPos().closerThan(anchor, radius + 0.5)) {
							blocks.add(block);
						}
					}
					for (int y = minSection; y <= maxSection; y++) {
						if (!chunk.getSection(level.getSectionIndexFromSectionY(y)).hasOnlyAir()) {
							sections.add(new BlockPos(x << 4, y << 4, z << 4));
						}
					}
				}
			}
			// Sorting nearest first means the 64-link and 256-machine caps keep the closest block
			// entities.
			blocks.sort(Comparator.comparingDouble(b -> b.getBlockPos().distSqr(anchor)));
			for (net.minecraft.world.level.block.entity.BlockEntity block : blocks) {
				BlockPos pos = block.getBlockPos();
				ObserverLinks.Target link = links.size() < 64 ? ObserverLinks.find(level, pos) : null;
				if (link != null) {
					links.add(link);
					linkPositions.add(pos.immutable());
				}
				// Machines are listed only if the drain budget is still positive at scan time; a
				// zero budget leaves the list empty.
				if (budget.remaining() > 0 && machines.size() < 256) {
					machines.add(pos.immutable());
				}
			}
			// Sections are ordered by the distance of their centre, offset 8 on each axis, so the
			// source search starts closest to the anchor.
			sections.sort(Comparator.comparingDouble(p -> p.offset(8, 8, 8).distSqr(anchor)));
			scanned = true;
		}

		// Walks the queued sections a bounded number of blocks per tick, resuming where the last call stopped.
		private boolean scanSources(ServerLevel level) {
			BlockPos anchor = effectAnchor;
			int examined = 0;
			boolean added = false;
			BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
			// Stops when every section is done, 64 sources are known or BLOCK_SCAN_BUDGET blocks
			// were examined in this call.
			while (sectionIndex < sections.size() && sources.size() < 64
				&& examined < ObserverRules.BLOCK_SCAN_BUDGET) {
				BlockPos origin = sections.get(sectionIndex);
				LevelChunk chunk = level.getChunkSource().getChunkNow(origin.getX() >> 4, origin.getZ() >> 4);
				LevelChunkSection section = chunk == null ? null
					: chunk.getSection(level.getSectionIndexFromSectionY(origin.getY() >> 4));
				// Sections whose chunk is unloaded or that became all air are skipped and the
				// block cursor resets.
				if (section == null || section.hasOnlyAir()) {
					sectionIndex++;
					blockIndex = 0;
					continue;
				}
				while (blockIndex < 4096 && sources.size() < 64
					&& examined < ObserverRules.BLOCK_SCAN_BUDGET) {
					int index = blockIndex++;
					examined++;
					// The section index packs x into the low 4 bits, z into the next 4 and y into
					// the top 4. Index 300 gives x 12, z 2, y 1.
					int x = index & 15, y = index >> 8, z = (index >> 4) & 15;
					pos.set(origin.getX() + x, origin.getY() + y, origin.getZ() + z);
					if (pos.closerThan(anchor, ObserverRules.INTERFERENCE_RADIUS + 0.5) && !linkPositions.contains(pos)
						&& section.getBlockState(x, y, z).isSignalSource()) {
						// added reports any newly found source, so tick re-notifies neighbours
						// even when the signal level did not change.
						added |= sources.add(pos.immutable());
					}
				}
				// A finished section advances the cursor. A partly read one keeps blockIndex for
				// the next tick.
				if (blockIndex == 4096) {
					sectionIndex++;
					blockIndex = 0;
				}
			}
			return added;
		}

		/**
		 * Per-tick order: scan once, extend the source search, pick the signal, drive links, maybe
		 * start an ATTACK shot, handle pending shots, then drain. While hostile, the signal
		 * becomes a square wave of 15 for five ticks and 0 for five ticks.
		 */
		private void tick(ServerLevel level) {
			if (!scanned) {
				scan(level);
			}
			boolean added = scanSources(level);
			int nextSignal = ObserverRules.redstonePulse(leader().age(), leader().encounterSeed());
			boolean hostile = leader().age() < hostileUntil;
			lights.forEach(light -> light.hostile(hostile));
			if (hostile) {
				nextSignal = leader().age() % 10 < 5 ? 15 : 0;
			}
			// Neighbours are updated only when the level changes or new sources appeared while
			// active, so an unchanged signal costs no block updates.
			if (nextSignal != signal || (added && nextSignal >= 0)) {
				signal = nextSignal;
				notifySources(level);
			}
			for (ObserverLinks.Target link : links) {
				link.update(level, nextSignal);
			}
			// An ATTACK-mode encounter tries once, between 35% and 80% of its duration, for
			// example ages 420 to 959 when the duration is 1200. It commits only once traceShot
			// finds a valid line to the owner. Retaliation sets attackAttempted too, which blocks
			// this path afterwards.
			if (!attackAttempted && leader().mode() == ObserverRules.Mode.ATTACK
				&& leader().age() >= leader().duration() * 0.35
				&& leader().age() < leader().duration() * 0.80) {
				Player player = level.getPlayerByUUID(owner);
				if (player != null && ObserverEvents.traceShot(level, leader(), player.getEyePosition(), player, ObserverRules.SHOT_RANGE) != null) {
					attackAttempted = true;
					firingTarget = player.getUUID();
					shots = 1;
					fireAt = leader().age() + ObserverRules.WARNING_TICKS;
					lights.forEach(light -> light.warnUntil(fireAt));
				}
			}
			if (shots > 0) {
				Player player = firingTarget == null ? null : level.getPlayerByUUID(firingTarget);
				// Battery shots spread along x by (shots-2)*1.5, so three shots land at +1.5, 0
				// and -1.5. Player shots aim at the eyes and need a live, non-spectating target.
				// Battery range is 384, otherwise SHOT_RANGE.
				Vec3 target = battery != null ? battery.add((shots - 2) * 1.5, 0, 0)
					: player != null && player.isAlive() && !player.isSpectator() ? player.getEyePosition() : null;
				Shot shot = target == null ? null : ObserverEvents.traceShot(level, leader(), target, player,
					battery == null ? ObserverRules.SHOT_RANGE : 384);
				// While a retaliation charges, the beam follows the traced end and the charge
				// effects run every 4 ticks. A failed trace clears the beam.
				if (retaliationUsed && leader().age() < fireAt) {
					if (shot == null) {
						leader().clearBeam();
					} else {
						leader().pulse(shot.end());
						if (leader().age() % 4 == 0) {
							ObserverEvents.chargeEffects(level, leader(), shot);
						}
					}
				} else if (leader().age() >= fireAt) {
					if (shot != null) {
						leader().pulse(shot.end());
						if (retaliationUsed) {
							ObserverEvents.detonate(level, leader(), shot.end());
						} else if (battery == null && shot.reachesTarget() && player != null) {
							player.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
								.getHolderOrThrow(PULSE)), 2.0F);
						}
					}
					shots--;
					fireAt = leader().age() + 8;
				}
			}
			// Once a second, while budget remains, one machine is drained. The choice cycles with
			// (age/20 + seed) mod count; age 100, seed 7 and four machines give index 0. floorMod
			// keeps the index non-negative for negative seeds.
			if (leader().age() % 20 == 0 && budget.remaining() > 0 && !machines.isEmpty()) {
				int index = Math.floorMod(leader().age() / 20 + leader().encounterSeed(), machines.size());
				ObserverEnergy.drain(level, machines.get(index), budget);
			}
		}

		/**
		 * Issues a neighbour update at each source only when its own chunk and the chunks of all
		 * six neighbours are loaded, so no update reaches an unloaded chunk. The neighbours then
		 * read the level through signalOverride.
		 */
		private void notifySources(ServerLevel level) {
			for (BlockPos pos : sources) {
				LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
				if (chunk == null) {
					continue;
				}
				boolean loaded = true;
				for (Direction direction : Direction.values()) {
					BlockPos neighbor = pos.relative(direction);
					if (level.getChunkSource().getChunkNow(neighbor.getX() >> 4, neighbor.getZ() >> 4) == null) {
						loaded = false;
						break;
					}
				}
				if (loaded) {
					level.updateNeighborsAt(pos, chunk.getBlockState(pos).getBlock());
				}
			}
		}

		/**
		 * Releases links with -1 and discards the lights. Neighbours are re-notified only if an
		 * override was active. Both callers remove the encounter first, so the update reads normal
		 * power.
		 */
		private void finish(ServerLevel level) {
			for (ObserverLinks.Target link : links) {
				link.update(level, -1);
			}
			lights.forEach(Entity::discard);
			if (signal >= 0) {
				notifySources(level);
			}
		}
	}

	/**
	 * Counts air blocks directly below the point, up to 12; an unloaded chunk counts as a blocker.
	 * With air at y 69 and 68 and stone at 67 beneath feet at 70, it returns 2.
	 */
	private static int clearBelow(ServerLevel level, Vec3 point) {
		for (int depth = 1; depth <= 12; depth++) {
			BlockPos pos = BlockPos.containing(point).below(depth);
			LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
			if (chunk == null || !chunk.getBlockState(pos).isAir()) {
				return depth - 1;
			}
		}
		return 12;
	}

	/**
	 * Airborne when gliding, in ability flight, or after at least two consecutive airborne-motion
	 * samples.
	 */
	private static boolean flying(ServerPlayer player) {
		if (player.isFallFlying() || player.getAbilities().flying) {
			return true;
		}
		Runtime runtime = player.serverLevel().getExistingDataOrNull(RUNTIME);
		Motion motion = runtime == null ? null : runtime.motion.get(player.getUUID());
		return motion != null && motion.moving() >= 2;
	}

	private static boolean mountain(ServerPlayer player) {
		return player.level().getBiome(player.blockPosition()).is(BiomeTags.IS_MOUNTAIN);
	}

	// Deterministic per world, player and clock sequence.
	private static Random random(ServerPlayer player, long sequence) {
		UUID id = player.getUUID();
		return new Random(player.serverLevel().getSeed()
			^ id.getMostSignificantBits()
			^ Long.rotateLeft(id.getLeastSignificantBits(), 19)
			^ sequence * 7640891576956012809L
			^ 0x4f42534552564552L);
	}

	/**
	 * getCompound hands back a new empty tag when the key is missing, so the put calls attach
	 * freshly created tags. With initialize false, a missing clock is a detached empty tag whose
	 * getters read 0.
	 */
	private static CompoundTag clock(ServerPlayer player, boolean initialize) {
		CompoundTag root = player.getPersistentData();
		CompoundTag persisted = root.getCompound("PlayerPersisted");
		CompoundTag clock = persisted.getCompound(CLOCK);
		// A clock without "remaining" is initialised through resetClock, which makes its first
		// sequence 1.
		if (initialize && !clock.contains("remaining")) {
			resetClock(player, clock);
			persisted.put(CLOCK, clock);
			root.put("PlayerPersisted", persisted);
		}
		return clock;
	}

	/**
	 * Advances the sequence, samples a new countdown between the minimum and maximum interval, and
	 * starts the quiet period. Witnesses get this on spawn or on joining an encounter, so they do
	 * not see a second one right away.
	 */
	private static void resetClock(ServerPlayer player, CompoundTag clock) {
		long sequence = clock.getLong("sequence") + 1;
		clock.putLong("sequence", sequence);
		clock.putDouble("remaining", ObserverRules.sampleTicks(
			random(player, sequence), ObserverRules.MIN_INTERVAL_SECONDS, ObserverRules.MAX_INTERVAL_SECONDS));
		clock.putInt("quiet_ticks", ObserverRules.QUIET_TICKS);
	}

	private static boolean nearby(ServerLevel level, Vec3 position) {
		Runtime runtime = level.getExistingDataOrNull(RUNTIME);
		return runtime != null && runtime.encounters.stream().anyMatch(e -> e.near(position));
	}

	/**
	 * Nearest live, non-spectating player whose eyes are within the clearance plus 16 blocks of
	 * the point, or null. spawn rejects any light position that has one.
	 */
	public static ServerPlayer approachingWitness(ServerLevel level, Vec3 point, boolean interior) {
		if (!applies(level)) {
			return null;
		}
		double radius = interior ? ObserverRules.INTERIOR_CLEARANCE + 16.0
			: ObserverRules.EXTERIOR_CLEARANCE + 16.0;
		return level.players().stream()
			.filter(p -> p.isAlive() && !p.isSpectator()
				&& p.getEyePosition().distanceToSqr(point) < radius * radius)
			.min(Comparator.comparingDouble(p -> p.getEyePosition().distanceToSqr(point)))
			.orElse(null);
	}

	/**
	 * Fails if any live player's eyes lie within the clearance of the segment. The closest point
	 * is found by projecting the eyes onto the segment and clamping t to 0..1. From (0,0,0) to
	 * (10,0,0) with eyes at (4,3,0), t is 0.4 and the distance is 3. A zero-length segment uses
	 * its start.
	 */
	public static boolean clearOfWitnesses(ServerLevel level, Vec3 from, Vec3 to, boolean interior) {
		if (!applies(level)) {
			return false;
		}
		int radius = interior ? ObserverRules.INTERIOR_CLEARANCE : ObserverRules.EXTERIOR_CLEARANCE;
		Vec3 direction = to.subtract(from);
		for (ServerPlayer player : level.players()) {
			if (!player.isAlive() || player.isSpectator()) {
				continue;
			}
			double t = direction.lengthSqr() == 0 ? 0
				: Math.clamp(player.getEyePosition().subtract(from).dot(direction) / direction.lengthSqr(), 0.0, 1.0);
			if (from.add(direction.scale(t)).distanceToSqr(player.getEyePosition()) < radius * radius) {
				return false;
			}
			Entity vehicle = player.getRootVehicle();
			// A player's vehicle counts as near when its box inflated by 16 meets the segment box
			// inflated by 2.
			if (vehicle != player && vehicle.getBoundingBox().inflate(16.0).intersects(new AABB(from, to).inflate(2.0))) {
				return false;
			}
		}
		AABB bounds = new AABB(from, to).inflate(2.0);
		// Also fails for any large entity, with an average box side over 4, or any ridden entity,
		// excluding lights and projectiles, whose box inflated by 16 touches the segment box. The
		// search area is inflated by the same 16 so such entities are found.
		return level.getEntities((Entity) null, bounds.inflate(16.0),
			e -> !(e instanceof ObserverEntity) && !(e instanceof Projectile)
				&& (!e.getPassengers().isEmpty() || e.getBoundingBox().getSize() > 4.0)).stream()
			.noneMatch(e -> e.getBoundingBox().inflate(16.0).intersects(bounds));
	}

	public static boolean freeSpace(ServerLevel level, Vec3 point) {
		return freeSpace(level, point, false);
	}

	/**
	 * Requires a point at least 2 blocks above the minimum build height and inside the world
	 * border, with loaded air in the 3x3x3 cube around it. Interior placements must also be inside
	 * a body. Exterior ones must not be matched by bodyAt with -3.0 or a moon in solar worlds, nor
	 * by isInside with -3.0 or a satellite in classic worlds.
	 */
	public static boolean freeSpace(ServerLevel level, Vec3 point, boolean interior) {
		if (!applies(level)) {
			return false;
		}
		BlockPos pos = BlockPos.containing(point);
		if (pos.getY() < level.getMinBuildHeight() + 2 || !level.getWorldBorder().isWithinBounds(pos)) {
			return false;
		}
		for (BlockPos checked : BlockPos.betweenClosed(
			pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
			LevelChunk chunk = level.getChunkSource().getChunkNow(checked.getX() >> 4, checked.getZ() >> 4);
			if (chunk == null || !chunk.getBlockState(checked).isAir()) {
				return false;
			}
		}
		ChunkGenerator generator = level.getChunkSource().getGenerator();
		if (interior) {
			return inside(level, point);
		}
		if (generator instanceof SolarChunkGenerator solar) {
			SolarLayout layout = solar.layout();
			return layout.bodyAt(point.x, point.y, point.z, -3.0) == null
				&& layout.systemAtBlock(point.x, point.z).moons().stream()
				.noneMatch(m -> m.contains(point.x, point.y, point.z));
		}
		SphereLayout layout = BiosphereWorldgen.classicLayout(generator);
		return !layout.isInside(point.x, point.y, point.z, -3.0)
			&& !layout.isInsideSatellite(point.x, point.y, point.z);
	}

	/**
	 * Solar worlds ask bodyAt with 4.0; classic worlds require more than 4 blocks to the sphere
	 * edge.
	 */
	private static boolean inside(ServerLevel level, Vec3 point) {
		ChunkGenerator generator = level.getChunkSource().getGenerator();
		return generator instanceof SolarChunkGenerator solar
			? solar.layout().bodyAt(point.x, point.y, point.z, 4.0) != null
			: BiosphereWorldgen.classicLayout(generator).distanceToEdge(point.x, point.y, point.z) > 4.0;
	}

	/**
	 * Paths longer than 8 blocks are refused. The rest are sampled every half block, excluding the
	 * start: a 3.2-block path takes ceil(6.4)=7 samples, and every one must pass freeSpace.
	 */
	public static boolean freePath(ServerLevel level, Vec3 from, Vec3 to, boolean interior) {
		if (!applies(level)) {
			return false;
		}
		double distance = from.distanceTo(to);
		if (distance > 8.0) {
			return false;
		}
		int steps = Math.max(1, (int) Math.ceil(distance * 2.0));
		for (int step = 1; step <= steps; step++) {
			if (!freeSpace(level, from.lerp(to, step / (double) steps), interior)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Result of traceShot: where the beam stops, whether it reached the target unobstructed, and
	 * the entity it struck, if any.
	 */
	private record Shot(Vec3 end, boolean reachesTarget, Entity struck) {
	}

	/**
	 * Sets the struck entity on fire for 8 seconds unless it is fire immune or still has 40 or
	 * more fire ticks. If chunks within 32 blocks are loaded, it places fire near the impact.
	 * Flame and smoke particles go to players within 512 blocks, and the sound plays once per 20
	 * ticks of light age.
	 */
	private static void chargeEffects(ServerLevel level, ObserverEntity light, Shot shot) {
		if (!applies(level) || !EasterEggConfig.ENABLED.get()) {
			return;
		}
		Vec3 end = shot.end();
		if (shot.struck() != null && !shot.struck().fireImmune()
			&& shot.struck().getRemainingFireTicks() < 40) {
			shot.struck().igniteForSeconds(8.0F);
		}
		if (loadedAround(level, end, 32)) {
			// The impact is backed 0.1 blocks toward the light so it falls in the air cell in
			// front of the hit face.
			BlockPos impact = BlockPos.containing(end.subtract(end.subtract(light.position()).normalize().scale(0.1)));
			for (int x = -1; x <= 1; x++) {
				for (int z = -1; z <= 1; z++) {
					// Each of the nine columns descends through at most five air blocks and places
					// fire at the first one where it can survive; any non-air block ends the
					// column.
					for (int down = 0; down <= 4; down++) {
						BlockPos pos = impact.offset(x, -down, z);
						if (!level.isInWorldBounds(pos) || !level.getBlockState(pos).isAir()) {
							break;
						}
						BlockState fire = BaseFireBlock.getState(level, pos);
						if (fire.canSurvive(level, pos)) {
							level.setBlockAndUpdate(pos, fire);
							break;
						}
					}
				}
			}
		}
		for (ServerPlayer player : level.players()) {
			if (player.distanceToSqr(end) <= 512 * 512) {
				level.sendParticles(player, ParticleTypes.FLAME, true,
					end.x, end.y, end.z, 12, 0.8, 0.8, 0.8, 0.04);
				level.sendParticles(player, ParticleTypes.LARGE_SMOKE, true,
					end.x, end.y, end.z, 3, 0.5, 0.5, 0.5, 0.02);
			}
		}
		if (light.age() % 20 == 0) {
			level.playSound(null, end.x, end.y, end.z, SoundEvents.FIRECHARGE_USE,
				SoundSource.HOSTILE, 2.0F, 0.65F);
		}
	}

	/**
	 * True only when every chunk in the square around the centre is loaded. Shifts bind looser
	 * than subtraction, so x 100 with radius 32 spans chunks 68>>4=4 through 132>>4=8.
	 */
	private static boolean loadedAround(ServerLevel level, Vec3 center, int radius) {
		for (int x = (int) Math.floor(center.x) - radius >> 4; x <= ((int) Math.floor(center.x) + radius >> 4); x++) {
			for (int z = (int) Math.floor(center.z) - radius >> 4; z <= ((int) Math.floor(center.z) + radius >> 4); z++) {
				if (level.getChunkSource().getChunkNow(x, z) == null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Explodes at the end point backed 0.25 blocks toward the light. It needs finite coordinates
	 * and loaded chunks within the blast radius plus 24. Power is half the radius, fire is enabled
	 * and block interaction applies.
	 */
	private static boolean detonate(ServerLevel level, ObserverEntity light, Vec3 end) {
		if (!applies(level) || !EasterEggConfig.ENABLED.get()) {
			return false;
		}
		Vec3 center = end.subtract(end.subtract(light.position()).normalize().scale(0.25));
		if (!Double.isFinite(center.x) || !Double.isFinite(center.y) || !Double.isFinite(center.z)) {
			return false;
		}
		int radius = ObserverRules.BLAST_RADIUS;
		if (!loadedAround(level, center, radius + 24)) {
			return false;
		}
		// Limits block damage to a sphere around the impact point.
		level.explode(light, null, new ExplosionDamageCalculator() {
			@Override
			public boolean shouldBlockExplode(net.minecraft.world.level.Explosion explosion,
				net.minecraft.world.level.BlockGetter reader, BlockPos pos, BlockState state, float power) {
				return pos.getCenter().distanceToSqr(center) <= radius * radius
					&& super.shouldBlockExplode(explosion, reader, pos, state, power);
			}
		}, center, radius / 2.0F, true, Level.ExplosionInteraction.BLOCK);
		return true;
	}

	/**
	 * Returns null when disabled, when the target is closer than the light's clearance or beyond
	 * range, or when any chunk along the line is unloaded. The line is sampled at most 8 blocks
	 * apart, so 20 blocks is checked at 0, 6.7, 13.3 and 20.
	 */
	private static Shot traceShot(ServerLevel level, ObserverEntity light, Vec3 target, Player victim, int range) {
		if (!applies(level) || !EasterEggConfig.ENABLED.get()) {
			return null;
		}
		Vec3 from = light.position();
		double distance = from.distanceTo(target);
		int clearance = light.interior() ? ObserverRules.INTERIOR_CLEARANCE : ObserverRules.EXTERIOR_CLEARANCE;
		if (!Double.isFinite(distance) || distance < clearance || distance > range) {
			return null;
		}
		int steps = Math.max(1, (int) Math.ceil(distance / 8.0));
		for (int step = 0; step <= steps; step++) {
			BlockPos pos = BlockPos.containing(from.lerp(target, step / (double) steps));
			if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null) {
				return null;
			}
		}
		// Blocks are traced by collision shape and fluids are ignored. A block hit shortens the
		// beam and clears reachesTarget.
		BlockHitResult hit = level.clip(new net.minecraft.world.level.ClipContext(from, target,
			net.minecraft.world.level.ClipContext.Block.COLLIDER,
			net.minecraft.world.level.ClipContext.Fluid.NONE, light));
		Vec3 end = hit.getType() == HitResult.Type.MISS ? target : hit.getLocation();
		if (end.distanceToSqr(from) > (double) range * range + 4.0) {
			return null;
		}
		boolean reaches = hit.getType() == HitResult.Type.MISS;
		// The victim is struck only if no block stopped the beam.
		Entity struck = reaches ? victim : null;
		// Players, ridden entities and large entities, excluding the victim, lights and
		// projectiles, can intercept the beam. Each closer hit shortens end, so the beam ends at
		// the nearest obstruction found.
		for (Entity entity : level.getEntities(light, new AABB(from, end).inflate(1.0),
			e -> e != victim && !(e instanceof ObserverEntity) && !(e instanceof Projectile)
				&& (e instanceof Player || !e.getPassengers().isEmpty() || e.getBoundingBox().getSize() > 4.0))) {
			java.util.Optional<Vec3> obstruction = entity.getBoundingBox().inflate(0.5).clip(from, end);
			if (obstruction.isPresent() && obstruction.get().distanceToSqr(from) < end.distanceToSqr(from)) {
				end = obstruction.get();
				reaches = false;
				struck = entity;
			}
		}
		// A victim's vehicle is checked separately, since the filter above excludes only the
		// victim and the vehicle may not qualify as large.
		if (victim != null && victim.getRootVehicle() != victim) {
			java.util.Optional<Vec3> obstruction = victim.getRootVehicle().getBoundingBox().inflate(0.5).clip(from, end);
			if (obstruction.isPresent() && obstruction.get().distanceToSqr(from) < end.distanceToSqr(from)) {
				end = obstruction.get();
				reaches = false;
				struck = victim.getRootVehicle();
			}
		}
		return new Shot(end, reaches, struck);
	}

	/**
	 * Height of the top of the body that holds the player. In solar worlds this is the body's
	 * centre y plus its radius, or the player's own y when outside every body. In classic worlds
	 * it is the top of the sphere over the player's column. Exterior lights spawn at least 48
	 * blocks above it.
	 */
	private static double shellTop(ServerLevel level, Vec3 player) {
		ChunkGenerator generator = level.getChunkSource().getGenerator();
		if (generator instanceof SolarChunkGenerator solar) {
			SolarLayout.Body body = solar.layout().bodyAt(player.x, player.y, player.z, -3.0);
			return body == null ? player.y : body.y() + body.radius();
		}
		mx.zendelix.biosphereworlds.worldgen.SphereLayout.Sphere sphere =
			BiosphereWorldgen.classicLayout(generator).sphereContaining(player.x, player.z);
		return sphere.centerY() + sphere.radius();
	}

	private static boolean spawn(ServerPlayer player, int count, boolean forceInterference, Random random) {
		return spawn(player, count, forceInterference, random, null, null);
	}

	/**
	 * Picks mode, interior placement, light count, duration and seed, then tries up to 24 random
	 * placements. Interior is rolled with a 15% chance only inside a body and never for GLASS. A
	 * forced interior fails when the player is outside. Interior encounters hold at most three
	 * lights.
	 */
	private static boolean spawn(ServerPlayer player, int count, boolean forceInterference,
		Random random, ObserverRules.Mode forcedMode, Boolean forceInterior) {
		ServerLevel level = player.serverLevel();
		if (!applies(level) || !EasterEggConfig.ENABLED.get() || nearby(level, player.position())) {
			return false;
		}
		ObserverRules.Mode mode = forcedMode == null ? ObserverRules.mode(random.nextInt(100), flying(player)) : forcedMode;
		boolean interior = forceInterior == null
			? random.nextInt(100) < 15 && inside(level, player.position())
			&& mode != ObserverRules.Mode.GLASS : forceInterior;
		if (interior && !inside(level, player.position())) {
			return false;
		}
		if (count == 0) {
			count = ObserverRules.lightCount(random.nextInt(100));
		}
		if (interior) {
			count = Math.min(3, count);
		}
		int duration = ObserverRules.sampleTicks(random, ObserverRules.MIN_DURATION_SECONDS, ObserverRules.MAX_DURATION_SECONDS);
		long seed = random.nextLong();
		for (int attempt = 0; attempt < 24; attempt++) {
			// A bearing of pi/2 at distance 100 places the origin 100 blocks toward +z, since cos
			// gives 0 and sin gives 1.
			double bearing = random.nextDouble() * Math.PI * 2;
			double distance = interior ? 88.0 + random.nextDouble() * 32.0 : 80.0 + random.nextDouble() * 80.0;
			double height = interior ? player.getEyeY() + 48.0 + random.nextDouble() * 16.0
				: Math.max(player.getY() + 80.0 + random.nextDouble() * 80.0,
					shellTop(level, player.position()) + 48.0);
			Vec3 origin = new Vec3(player.getX() + Math.cos(bearing) * distance,
				height, player.getZ() + Math.sin(bearing) * distance);
			// FLYBY and ATTACK start from the player's eyes when interior or when the player
			// stands outside every body; configure then lays the lights out from there.
			if ((mode == ObserverRules.Mode.FLYBY || mode == ObserverRules.Mode.ATTACK)
				&& (interior || !inside(level, player.position()))) {
				origin = player.getEyePosition();
			}
			var lights = new ArrayList<ObserverEntity>();
			boolean fits = true;
			for (int index = 0; index < count && fits; index++) {
				ObserverEntity light = new ObserverEntity(ObserverEntity.TYPE.get(), level);
				light.configure(origin, bearing + Math.PI / 2, seed, index, count, duration,
					player.getUUID(), mode, interior);
				double elevation = light.getY() - player.getEyeY();
				// A light fails if any player would see it approaching, or, for interior
				// placements, if it sits less than 48 or more than 64 blocks above the player's
				// eyes.
				if (approachingWitness(level, light.position(), interior) != null
					|| interior && (elevation < 48 || elevation > 64)) {
					fits = false;
					break;
				}
				// Lights in these modes are checked only at their spawn point; the other modes
				// check their path.
				if (mode == ObserverRules.Mode.GLASS || mode == ObserverRules.Mode.FLYBY || mode == ObserverRules.Mode.ATTACK) {
					fits = freeSpace(level, light.position(), interior)
						&& clearOfWitnesses(level, light.position(), light.position(), interior);
				} else {
					// Sample the whole flight path so the lights never pass through terrain or near players.
					for (int age = 0; age < duration && fits; age += 10) {
						fits = freeSpace(level, light.positionAt(age), interior)
							&& clearOfWitnesses(level, light.positionAt(age), light.positionAt(age), interior);
					}
					if (fits) {
						// The final tick is checked separately because stepping by 10 can skip the
						// last position.
						fits = freeSpace(level, light.positionAt(duration - 1), interior)
							&& clearOfWitnesses(level, light.positionAt(duration - 1),
								light.positionAt(duration - 1), interior);
					}
				}
				lights.add(light);
			}
			if (!fits) {
				continue;
			}
			for (ObserverEntity light : lights) {
				if (!level.addFreshEntity(light)) {
					// If the level refuses any light, all of them are discarded, including those
					// already added, and the spawn fails.
					lights.forEach(Entity::discard);
					return false;
				}
			}
			// Forced interference gets the full drain budget. Otherwise a coin flip gives either a
			// random budget from 1 to MAX_DRAIN_FE or none.
			int budget = forceInterference ? ObserverRules.MAX_DRAIN_FE
				: random.nextBoolean()
					? random.nextInt(1, ObserverRules.MAX_DRAIN_FE + 1)
					: 0;
			Encounter encounter = new Encounter(player.getUUID(), player.blockPosition(),
				List.copyOf(lights), budget);
			level.getData(RUNTIME).encounters.add(encounter);
			// Every player within SEPARATION of the spawning player, including that player,
			// becomes a witness and has their clock reset.
			for (ServerPlayer witness : level.players()) {
				if (witness.distanceToSqr(player) < ObserverRules.SEPARATION * ObserverRules.SEPARATION) {
					encounter.witnesses.add(witness.getUUID());
					resetClock(witness, clock(witness, true));
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Redstone override queried for a block position. It returns the signal of the first active
	 * encounter, in spawn order, that tracks the position as a source, and -1 otherwise or off the
	 * server thread.
	 */
	public static int signalOverride(Level level, BlockPos pos) {
		if (!applies(level) || !level.getServer().isSameThread() || !EasterEggConfig.ENABLED.get()) {
			return -1;
		}
		Runtime runtime = level.getExistingDataOrNull(RUNTIME);
		if (runtime == null) {
			return -1;
		}
		for (Encounter encounter : runtime.encounters) {
			if (encounter.signal >= 0 && encounter.sources.contains(pos)) {
				return encounter.signal;
			}
		}
		return -1;
	}

	/**
	 * Registers the /biospheres debug observer tree for permission level 2. It offers spawn with
	 * an optional light count, interference at full budget, stop, status, one literal per mode,
	 * and an inside branch limited to 1 to 3 lights.
	 */
	@SubscribeEvent
	public static void commands(RegisterCommandsEvent event) {
		LiteralArgumentBuilder<CommandSourceStack> observer = Commands.literal("observer")
			.requires(source -> source.hasPermission(2))
			.executes(c -> debugSpawn(c.getSource(), 0, false))
			.then(Commands.argument("lights", IntegerArgumentType.integer(1, ObserverRules.MAX_LIGHTS))
				.executes(c -> debugSpawn(c.getSource(),
					IntegerArgumentType.getInteger(c, "lights"), false)))
			.then(Commands.literal("interference")
				.executes(c -> debugSpawn(c.getSource(), 0, true))
				.then(Commands.argument("lights", IntegerArgumentType.integer(1, ObserverRules.MAX_LIGHTS))
					.executes(c -> debugSpawn(c.getSource(),
						IntegerArgumentType.getInteger(c, "lights"), true))))
			.then(Commands.literal("stop").executes(c -> stop(c.getSource())))
			.then(Commands.literal("status").executes(c -> status(c.getSource())));
		LiteralArgumentBuilder<CommandSourceStack> inside = Commands.literal("inside")
			.executes(c -> debugSpawn(c.getSource(), 0, false, null, true))
			.then(Commands.argument("lights", IntegerArgumentType.integer(1, 3))
				.executes(c -> debugSpawn(c.getSource(),
					IntegerArgumentType.getInteger(c, "lights"), false, null, true)));
		for (ObserverRules.Mode mode : ObserverRules.Mode.values()) {
			String name = mode.name().toLowerCase(java.util.Locale.ROOT);
			observer.then(Commands.literal(name)
				.executes(c -> debugSpawn(c.getSource(), 0, false, mode, false))
				.then(Commands.argument("lights", IntegerArgumentType.integer(1, ObserverRules.MAX_LIGHTS))
					.executes(c -> debugSpawn(c.getSource(),
						IntegerArgumentType.getInteger(c, "lights"), false, mode, false))));
			inside.then(Commands.literal(name)
				.executes(c -> debugSpawn(c.getSource(), 0, false, mode, true))
				.then(Commands.argument("lights", IntegerArgumentType.integer(1, 3))
					.executes(c -> debugSpawn(c.getSource(),
						IntegerArgumentType.getInteger(c, "lights"), false, mode, true))));
		}
		observer.then(inside);
		event.getDispatcher().register(Commands.literal("biospheres")
			.then(Commands.literal("debug").then(observer)));
	}

	private static int debugSpawn(CommandSourceStack source, int count,
		boolean interference) throws CommandSyntaxException {
		return debugSpawn(source, count, interference, null, null);
	}

	/**
	 * Reports "world", "disabled", "nearby" or "space" as translated failures. It spawns with an
	 * unseeded Random, so the result is independent of the player's clock. On success, getLast is
	 * the new encounter because spawn appends it, and the command result is its light count.
	 */
	private static int debugSpawn(CommandSourceStack source, int count, boolean interference,
		ObserverRules.Mode mode, Boolean interior) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		if (!applies(player.level())) {
			return fail(source, "world");
		}
		if (!EasterEggConfig.ENABLED.get()) {
			return fail(source, "disabled");
		}
		if (nearby(player.serverLevel(), player.position())) {
			return fail(source, "nearby");
		}
		if (!spawn(player, count, interference, new Random(), mode, interior)) {
			return fail(source, "space");
		}
		Encounter encounter = player.level().getData(RUNTIME).encounters.getLast();
		BlockPos pos = encounter.leader().blockPosition();
		source.sendSuccess(() -> Component.translatable("biosphereworlds.observer.debug.spawned",
			encounter.lights.size(), pos.getX(), pos.getY(), pos.getZ())
			.append(" [" + encounter.leader().mode().name().toLowerCase(java.util.Locale.ROOT) + "]"), false);
		return encounter.lights.size();
	}

	/**
	 * Finishes every encounter the player witnessed or stands near, after removing it from the
	 * list. It then publishes the remaining active anchors immediately instead of waiting for the
	 * next level tick.
	 */
	private static int stop(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		if (!applies(player.level())) {
			return fail(source, "world");
		}
		Runtime runtime = player.level().getExistingDataOrNull(RUNTIME);
		int removed = 0;
		if (runtime != null) {
			for (Iterator<Encounter> iterator = runtime.encounters.iterator(); iterator.hasNext(); ) {
				Encounter encounter = iterator.next();
				if (encounter.witnesses.contains(player.getUUID()) || encounter.near(player.position())) {
					iterator.remove();
					encounter.finish(player.serverLevel());
					removed++;
				}
			}
		}
		int count = removed;
		if (runtime != null) {
			ObserverWireless.publish(player.serverLevel(), runtime.encounters.stream()
				.filter(e -> e.signal >= 0)
				.map(e -> e.effectAnchor.getCenter())
				.toList());
		}
		source.sendSuccess(() -> Component.translatable("biosphereworlds.observer.debug.stopped", count), false);
		return count;
	}

	/**
	 * Reads the clock without creating it. Countdown and quiet time are shown in minutes rounded
	 * up, so 1500 gives ceil(1.25)=2, and the totals are summed over all encounters of the level.
	 * The command result is the total light count.
	 */
	private static int status(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		if (!applies(player.level())) {
			return fail(source, "world");
		}
		CompoundTag clock = clock(player, false);
		Runtime runtime = player.level().getExistingDataOrNull(RUNTIME);
		int lights = runtime == null ? 0 : runtime.encounters.stream().mapToInt(e -> e.lights.size()).sum();
		int budget = runtime == null ? 0 : runtime.encounters.stream().mapToInt(e -> e.budget.remaining()).sum();
		int links = runtime == null ? 0 : runtime.encounters.stream().mapToInt(e -> e.links.size()).sum();
		int encounters = runtime == null ? 0 : runtime.encounters.size();
		long nearby = runtime == null ? 0 : runtime.encounters.stream().filter(e -> e.near(player.position())).count();
		long hostile = runtime == null ? 0 : runtime.encounters.stream()
			.filter(e -> e.leader().age() < e.hostileUntil).count();
		source.sendSuccess(() -> Component.translatable("biosphereworlds.observer.debug.status",
			EasterEggConfig.ENABLED.get(),
			Math.ceil(clock.getDouble("remaining") / (20.0 * 60)),
			Math.ceil(clock.getInt("quiet_ticks") / (20.0 * 60)),
			ObserverRules.timeWeight(player.level().getDayTime()),
			mountain(player), ObserverRules.halloween(LocalDate.now()),
			lights, budget, links, encounters, nearby, hostile), false);
		return lights;
	}

	/**
	 * Sends the translated failure for the given key suffix and returns 0 as the command result.
	 */
	private static int fail(CommandSourceStack source, String reason) {
		source.sendFailure(Component.translatable("biosphereworlds.observer.debug." + reason));
		return 0;
	}
}

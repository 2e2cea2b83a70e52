/*
 * Drives observer light encounters in a Solar systems world through the debug command and server
 * ticks. It covers spawning, retreat and hostility; interference with redstone, redstone links,
 * wireless modems and energy storage; a player's encounter clock; and the command's refusals.
 * start pre-generates chunks in the void beyond one system, and player puts each new player there.
 * The host and level are shared by every test, so leave removes all players after each one and
 * ticks once to end their encounters.
 */
package mx.zendelix.biosphereworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.energy.IEnergyService;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketReceiver;
import dan200.computercraft.api.network.PacketSender;
import dan200.computercraft.shared.peripheral.modem.wireless.WirelessNetwork;
import host.Host;
import mx.zendelix.biosphereworlds.easteregg.ObserverEntity;
import mx.zendelix.biosphereworlds.easteregg.ObserverWireless;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Observer encounters in a Solar world (client run, so the renderer is loaded too). */
class ObserverTest {
    /**
     * Subcommands such as status, watch N, interference N and stop are appended to this prefix.
     */
    private static final String DEBUG = "/biospheres debug observer";
    /**
     * Static, so every test in the class shares one run folder and one server.
     */
    @TempDir static Path run;
    static Host host;
    static ServerLevel level;
    static BlockPos gap;

    @BeforeAll
    static void start() throws IOException {
        host = Host.startClient(run, "biosphereworlds:solar_systems", 42L);
        ServerPlayer scout = host.join("Scout");
        level = scout.serverLevel();
        SolarLayout layout = ((SolarChunkGenerator) level.getChunkSource().getGenerator()).layout();
        SolarLayout.Body sun = layout.systemAtBlock(scout.getX(), scout.getZ()).central();
        // The void between two systems: open sky all round, and chunks there generate fast.
        gap = BlockPos.containing(sun.x() + layout.params().systemRadius() + 700, 64, sun.z());
        // Generating here first gives the commands loaded space; the unloaded spot in the refusal
        // test instead gets the no-free-space answer.
        host.generateAround(gap, 13);
        // The scout leaves, so that it witnesses no encounter in the tests.
        level.removePlayer(scout);
    }

    @AfterEach
    void leave() {
        // Copies the list first, because removePlayer changes level.players().
        List.copyOf(level.players()).forEach(level::removePlayer);
        host.tick(1); // encounters without a witness end
    }

    static ServerPlayer player(String name) {
        ServerPlayer player = host.join(name);
        // The +0.5 puts the player in the middle of the block column.
        player.teleportTo(gap.getX() + 0.5, gap.getY(), gap.getZ() + 0.5);
        return player;
    }

    static List<ObserverEntity> lights() {
        // Only ObserverEntity instances that are still alive.
        return level.getAllEntities().stream().filter(e -> e instanceof ObserverEntity && e.isAlive()).map(ObserverEntity.class::cast).toList();
    }

    static int signal(BlockPos pos) { return level.getBlockState(pos).getSignal(level, pos, Direction.UP); }

    static int lightningVertices() {
        // Renders one client frame and sums the vertices of draw calls using the lightning shader,
        // so 0 means no lights are drawn.
        return host.renderFrame().stream().filter(d -> d.state().shader().name().equals("rendertype_lightning")).mapToInt(d -> d.mesh().vertices().size()).sum();
    }

    @Test
    void debugSpawnMovesRetreatsFromAnApproachingPlayerAndEnds() {
        ServerPlayer alex = player("Alex");
        String spawned = host.run(alex, DEBUG);
        // One to five lights, integer coordinates, and a lowercase mode in brackets.
        assertTrue(spawned.matches("Spawned [1-5] observer lights at -?\\d+, \\d+, -?\\d+ \\[[a-z]+]"), spawned);
        ObserverEntity leader = lights().getFirst();
        assertTrue(host.run(alex, DEBUG + " status").contains("lights " + lights().size() + ";"));
        Vec3 start = leader.position();
        host.tick(20);
        assertTrue(leader.position().distanceTo(start) > 0.1);
        // Alex comes within 104 blocks: the lights draw back and leave within 40 ticks.
        alex.teleportTo(leader.getX(), leader.getY() - 104 - alex.getEyeHeight(), leader.getZ());
        host.tick(5);
        // More than 106 after five ticks means the lights have moved at least 2 blocks further
        // away.
        assertTrue(leader.position().distanceTo(alex.getEyePosition()) > 106);
        host.tick(40);
        assertTrue(leader.isRemoved());
        // Status must report no encounters left.
        assertTrue(host.run(alex, DEBUG + " status").endsWith("encounters 0 (nearby 0, hostile 0)"));
    }

    @Test
    void attackedOrShotLightsWarnThenFireAndExplodeAtTheAggressor() {
        for (String way : List.of("/attack nearest", "/shoot nearest")) {
            // substring(1, 6) gives "attac" and "shoot", so each pass uses a new player.
            ServerPlayer player = player(way.substring(1, 6));
            assertTrue(host.run(player, DEBUG + " watch 1").endsWith("[watch]"));
            ObserverEntity light = lights().getFirst();
            // Eyes 150 blocks below the light.
            player.teleportTo(light.getX(), light.getY() - 150 - player.getEyeHeight(), light.getZ());
            // Only effects logged after this size count, so an explosion from an earlier pass
            // can't satisfy the check.
            int effects = level.effects().size();
            assertTrue(host.run(player, way).contains("biosphereworlds:observer"));
            // At 4 blocks a tick the 150 blocks take about 38 ticks, so 45 covers the flight.
            host.tick(45); // the arrow flies 4 blocks a tick
            assertTrue(light.hostile() && light.warning(), way);
            assertTrue(host.run(player, DEBUG + " status").endsWith("hostile 1)"));
            host.tick(80);
            assertFalse(player.isAlive(), way);
            assertTrue(level.effects().subList(effects, level.effects().size()).stream().anyMatch(e -> e.startsWith("explosion radius 8.0")));
            host.tick(1);
        }
    }

    @Test
    void interferenceFlickersSignalsAndLinksBlocksWirelessAndDrainsEnergyWithinBudget() {
        ServerPlayer player = player("Wire");
        // Test blocks are placed 2 blocks apart along +x from the gap.
        BlockPos lever = gap.offset(3, 0, 0), redstone = gap.offset(5, 0, 0), rx = gap.offset(7, 0, 0), tx = gap.offset(9, 0, 0);
        level.setBlockAndUpdate(lever, Blocks.LEVER.defaultBlockState());
        level.setBlockAndUpdate(redstone, Blocks.REDSTONE_BLOCK.defaultBlockState());
        Block link = new Block(0, RedstoneLinkBlockEntity::new);
        level.setBlockAndUpdate(rx, link.defaultBlockState());
        level.setBlockAndUpdate(tx, link.defaultBlockState());
        RedstoneLinkBlockEntity receiver = (RedstoneLinkBlockEntity) level.getBlockEntity(rx), transmitter = (RedstoneLinkBlockEntity) level.getBlockEntity(tx);
        // The transmitter sends 9, so a received 15 can only come from interference.
        transmitter.transmitter = true;
        transmitter.transmittedSignal = 9;
        level.setBlockAndUpdate(gap.offset(11, 0, 0), new Block(Block.SOLID, Battery::new).defaultBlockState());
        level.setBlockAndUpdate(gap.offset(13, 0, 0), new Block(Block.SOLID, Grid::new).defaultBlockState());
        Battery battery = (Battery) level.getBlockEntity(gap.offset(11, 0, 0));
        Grid grid = (Grid) level.getBlockEntity(gap.offset(13, 0, 0));
        // near sits at the gap and far 300 blocks east, with the sender at far's position; a range
        // of 1000 reaches both.
        Modem near = new Modem(level, gap.getCenter(), new ArrayList<>()), far = new Modem(level, gap.getCenter().add(300, 0, 0), new ArrayList<>());
        Modem sender = new Modem(level, far.getPosition(), new ArrayList<>());
        WirelessNetwork network = new WirelessNetwork();
        network.addReceiver(near);
        network.addReceiver(far);
        boolean blocked = false;
        // Before the encounter, the redstone block gives a full 15.
        assertEquals(15, signal(redstone));

        host.run(player, DEBUG + " interference 1");
        Set<Integer> levers = new HashSet<>(), blocks = new HashSet<>(), links = new HashSet<>();
        // Each tick records the three signals and sends one packet whose payload is the tick
        // number.
        for (int tick = 0; tick < 290; tick++) { // encounters last at least 300 ticks
            host.tick(1);
            levers.add(signal(lever));
            blocks.add(signal(redstone));
            links.add(receiver.getReceivedSignal());
            // While the encounter's area is up, the near modem gets nothing; the far one gets every packet.
            boolean area = !((ObserverWireless.Area) level).biospheres$observerAreas().isEmpty();
            blocked |= area;
            network.transmitSameDimension(new Packet(tick, sender), 1000);
            // near must have this tick's packet exactly when no area is up, and far's count must
            // equal tick + 1.
            assertEquals(List.of(!area, tick + 1), List.of(near.received().contains(tick), far.received().size()));
        }
        // The lever, which is off, was seen at 15, the redstone block at 0, the link at 15 instead
        // of 9, and the modem was blocked on at least one tick.
        assertTrue(levers.contains(15) && blocks.contains(0) && links.contains(15) && blocked);
        // Each target gives at most a twentieth of what it held, 500 at a time; AE2 counts in half units.
        assertEquals(19000, battery.energy);
        // 1000 less 950 is 50, a twentieth of what the grid held.
        assertEquals(950.0, grid.power);
        assertTrue(host.run(player, DEBUG + " status").contains("budget 3900; links 1;"));

        assertEquals("Stopped 1 observer encounters", host.run(player, DEBUG + " stop"));
        // After the stop, every signal is back to its plain value: lever 0, block 15, link 9.
        assertEquals(List.of(0, 15, 9), List.of(signal(lever), signal(redstone), receiver.getReceivedSignal()));
        network.transmitSameDimension(new Packet("ping", sender), 1000);
        // With no area left, both modems get the ping again.
        assertEquals(List.of("ping", "ping"), List.of(near.received().getLast(), far.received().getLast()));
    }

    @Test
    void aPlayersClockSendsAnEncounterWhenItRunsOut() {
        ServerPlayer player = player("Clock");
        host.run(player, "/wait 20");
        assertTrue(host.run(player, DEBUG + " status").contains("quiet for 40.0 min"));
        level.setDayTime(14000); // night: the clock runs at 1.92 times its rate
        // The clock lives in the player's persisted data under biosphereworlds_observer.
        CompoundTag clock = player.getPersistentData().getCompound("PlayerPersisted").getCompound("biosphereworlds_observer");
        clock.putInt("quiet_ticks", 0);
        // Four checks at 38.4 leave 36.4, so the fifth takes the clock below zero: after one /wait
        // 60 there are still no lights, after the second there are some.
        clock.putDouble("remaining", 190); // five checks of 38.4
        host.run(player, "/wait 60");
        assertTrue(lights().isEmpty());
        host.run(player, "/wait 60");
        assertFalse(lights().isEmpty());
        assertTrue(host.run(player, DEBUG + " status").contains("quiet for 40.0 min"));
    }

    @Test
    void commandsRefuseOtherWorldsDisabledNearbyAndNoSpaceAndTheClientHidesLightsWhenOff() throws IOException {
        // A player joining in the Nether is refused before anything else is checked.
        assertEquals("Observers only visit biosphere and Solar overworlds", host.run(host.join("Nether", Level.NETHER), DEBUG));
        ServerPlayer player = player("Fail");
        assertTrue(host.run(player, DEBUG + " watch 1").endsWith("[watch]"));
        // A watch encounter is already near, so a second spawn is refused.
        assertEquals("An observer encounter is already near you", host.run(player, DEBUG));
        // Twenty ticks pass before the frame is rendered.
        host.tick(20);
        assertEquals(12, lightningVertices()); // three squares
        Path config = run.resolve("config/biosphereworlds-easteregg.toml");
        String defaults = Files.readString(config);
        try {
            // Disables encounters through the easter egg config and reloads; the original text is
            // written back in finally.
            Files.writeString(config, "[\"Easter Egg\"]\nenabled = false\n");
            Host.reloadConfigs();
            assertEquals(0, lightningVertices());
            assertEquals("Observer encounters are disabled in the config", host.run(player, DEBUG));
        } finally {
            Files.writeString(config, defaults);
            Host.reloadConfigs();
        }
        player.teleportTo(gap.getX() + 5000, 64, gap.getZ()); // nothing loaded around
        assertEquals("There is no free space for observers here", host.run(player, DEBUG));
    }

    /**
     * The record's getLevel and getPosition accessors serve as the interface's methods; each
     * packet received appends its payload.
     */
    record Modem(Level getLevel, Vec3 getPosition, List<Object> received) implements PacketReceiver, PacketSender {
        @Override
        public void receiveSameDimension(Packet packet, double distance) { received.add(packet.payload()); }
    }

    /**
     * Holds 20000 units; extraction takes the smaller of the request and the stored amount, and
     * lowers the store only when simulate is false.
     */
    static final class Battery extends BlockEntity implements IEnergyStorage {
        int energy = 20000;
        Battery(BlockPos pos, BlockState state) { super(pos, state); }
        @Override public int receiveEnergy(int amount, boolean simulate) { return 0; }
        @Override public int extractEnergy(int amount, boolean simulate) { int out = Math.min(amount, energy); if (!simulate) energy -= out; return out; }
        @Override public int getEnergyStored() { return energy; }
        @Override public int getMaxEnergyStored() { return 20000; }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return false; }
    }

    /**
     * One block entity answers as host, node, grid and energy service by returning itself.
     * extractAEPower deducts the smaller of the request and the stored power on every call.
     */
    static final class Grid extends BlockEntity implements IInWorldGridNodeHost, IGridNode, IGrid, IEnergyService {
        double power = 1000;
        Grid(BlockPos pos, BlockState state) { super(pos, state); }
        @Override public IGridNode getGridNode(Direction side) { return this; }
        @Override public IGrid getGrid() { return this; }
        @Override public IEnergyService getEnergyService() { return this; }
        @Override public double getStoredPower() { return power; }
        @Override public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) { double out = Math.min(amount, power); power -= out; return out; }
    }
}

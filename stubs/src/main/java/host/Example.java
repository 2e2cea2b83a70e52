// Stand-in for the host (the game's start): the example. Loads the mod through the stand-in FML in the current folder.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import com.mojang.blaze3d.vertex.BufferUploader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen.ConfigurationSectionScreen;

/** Args: [--client] [preset id] [seed] [x y z of a block whose chunks to generate instead of the spawn's]. */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        boolean client = args.length > 0 && args[0].equals("--client");
        if (client) args = java.util.Arrays.copyOfRange(args, 1, args.length);
        String preset = args.length > 0 ? args[0] : "biosphereworlds:solar_systems";
        long seed = args.length > 1 ? Long.parseLong(args[1]) : 12345L;
        Host host = client ? Host.startClient(Path.of("."), preset, seed) : Host.start(Path.of("."), preset, seed);
        System.out.println("Registered under biosphereworlds:");
        BuiltInRegistries.REGISTRY.forEach(registry -> registry.keySet().stream()
                .filter(id -> id.getNamespace().equals("biosphereworlds"))
                .forEach(id -> System.out.println("  " + registry.key().location() + " " + id)));
        Object settings = Class.forName("mx.zendelix.biosphereworlds.config.SolarConfig").getMethod("snapshot").invoke(null);
        System.out.println("Solar settings: " + settings);

        ServerPlayer player = host.join("Player");
        BlockPos feet = player.blockPosition();
        BlockPos around = args.length > 4 ? new BlockPos(Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4])) : feet;
        host.generateAround(around, 2);
        host.tick(20);
        System.out.println("World spawn: " + host.server().overworld().getSharedSpawnPos() + ", player at " + player.position());
        System.out.println("Column under the player:");
        for (int y = feet.getY() + 2; y >= feet.getY() - 8; y--) {
            BlockPos pos = new BlockPos(feet.getX(), y, feet.getZ());
            System.out.println("  y=" + y + " " + BuiltInRegistries.BLOCK.getKey(player.level().getBlockState(pos).getBlock()));
        }
        if (client) {
            for (Screen screen : Host.configScreens())
                System.out.println("Config screen " + screen.getTitle().getString() + ": " + ((ConfigurationSectionScreen) screen).elements().stream().map(e -> e.key()).toList());
            host.server().overworld().setDayTime(13500); // night, when the first planet markers show
            host.tick(20);
            System.out.println("Quads drawn after the sky at night:");
            for (BufferUploader.Draw draw : host.renderFrame()) {
                var v = draw.mesh().vertices().get(0);
                System.out.printf("  %d vertices, colour %d,%d,%d alpha %d, texture %s, first at (%.1f, %.1f, %.1f)%n", draw.mesh().vertices().size(),
                    v.red, v.green, v.blue, v.alpha, draw.state().texture0(), v.x, v.y, v.z);
            }
        }
        System.out.println("Type commands (e.g. /biospheres locate planets), end with EOF:");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            String out = host.run(player, line);
            System.out.println(out.isEmpty() ? "(no output)" : out);
        }
        host.stop();
    }
}

// Stand-in for the host (Minecraft): the console's own commands (difficulty, game rule, time, a ghast's fireball, wait, load, tp, entities, attack, shoot).
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.Comparator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class ConsoleCommands {
    private ConsoleCommands() {}

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Host host) {
        LiteralArgumentBuilder<CommandSourceStack> difficulty = Commands.literal("difficulty");
        // The change is written straight into the world data, with no bare query form; the game
        // goes through the server, which also refreshes mob spawning and tells the players.
        for (Difficulty value : Difficulty.values())
            difficulty.then(Commands.literal(value.name().toLowerCase()).executes(c -> {
                ((PrimaryLevelData) c.getSource().getServer().getWorldData()).setDifficulty(value);
                // HARD becomes Hard by keeping the first letter and lowering the rest; the game
                // words it as "The difficulty has been set to Hard".
                return say(c, "Set the difficulty to " + value.name().charAt(0) + value.name().substring(1).toLowerCase());
            }));
        dispatcher.register(difficulty);
        // Only doMobSpawning exists, and only to be set, where the game registers every rule with
        // a query form too.
        LiteralArgumentBuilder<CommandSourceStack> rule = Commands.literal("doMobSpawning");
        for (boolean value : new boolean[] {true, false})
            rule.then(Commands.literal(String.valueOf(value)).executes(c -> {
                c.getSource().getServer().getWorldData().getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(value);
                return say(c, "Gamerule doMobSpawning is now set to: " + value);
            }));
        dispatcher.register(Commands.literal("gamerule").then(rule));
        // Plain tick counts only, where the game's time argument also takes units such as 1d or
        // 20s, and the add and query forms.
        dispatcher.register(Commands.literal("time").then(Commands.literal("set")
            .then(Commands.literal("day").executes(c -> setTime(c, 1000)))
            .then(Commands.literal("night").executes(c -> setTime(c, 13000)))
            .then(Commands.argument("ticks", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                .executes(c -> setTime(c, IntegerArgumentType.getInteger(c, "ticks"))))));
        // The ghast nearest to block x y z (within 64 blocks) has its fireball explode there: power 1, fire, breaking blocks.
        dispatcher.register(Commands.literal("fireball").then(Commands.argument("x", IntegerArgumentType.integer(-30000000, 30000000))
            .then(Commands.argument("y", IntegerArgumentType.integer(-2048, 2048)).then(Commands.argument("z", IntegerArgumentType.integer(-30000000, 30000000))
                .executes(c -> {
                    BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
                    Level level = c.getSource().getEntity() != null ? c.getSource().getEntity().level() : c.getSource().getServer().overworld();
                    Ghast ghast = level.getEntitiesOfClass(Ghast.class, new AABB(pos.getCenter(), pos.getCenter()).inflate(64)).stream()
                        .min(Comparator.comparingDouble(g -> g.position().distanceToSqr(pos.getCenter()))).orElse(null);
                    if (ghast == null) { c.getSource().sendFailure(Component.literal("No ghast within 64 blocks")); return 0; }
                    level.explode(ghast, null, null, pos.getCenter(), 1.0F, true, Level.ExplosionInteraction.MOB);
                    return say(c, "Ghast fireball exploded at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
                })))));
        dispatcher.register(Commands.literal("wait").then(Commands.argument("ticks", IntegerArgumentType.integer(1, 9_999_999)).executes(c -> {
            host.tick(IntegerArgumentType.getInteger(c, "ticks"));
            return say(c, "Waited " + IntegerArgumentType.getInteger(c, "ticks") + " ticks");
        })));
        dispatcher.register(Commands.literal("load").then(Commands.argument("radius", IntegerArgumentType.integer(0, 32)).executes(c -> {
            ServerPlayer player = c.getSource().getPlayerOrException();
            host.generateAround(player.blockPosition(), IntegerArgumentType.getInteger(c, "radius"));
            return say(c, "Loaded the chunks within " + IntegerArgumentType.getInteger(c, "radius") + " of " + player.blockPosition());
        })));
        // Only whole numbers are taken and only the sender's own player can be moved; the game
        // also takes decimals, relative positions and other entities.
        dispatcher.register(Commands.literal("tp").then(Commands.argument("x", IntegerArgumentType.integer(-30000000, 30000000))
            .then(Commands.argument("y", IntegerArgumentType.integer(-2048, 2048)).then(Commands.argument("z", IntegerArgumentType.integer(-30000000, 30000000))
                .executes(c -> {
                    ServerPlayer player = c.getSource().getPlayerOrException();
                    player.teleportTo(IntegerArgumentType.getInteger(c, "x") + 0.5, IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z") + 0.5);
                    return say(c, "Teleported to " + player.position());
                })))));
        // What a player would see around it: each other entity within 64 blocks, with its saved data (e.g. markers).
        dispatcher.register(Commands.literal("entities").executes(c -> {
            ServerPlayer player = c.getSource().getPlayerOrException();
            var near = player.level().getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(64), e -> e != player);
            near.forEach(e -> say(c, e.getType() + " at " + e.blockPosition() + " " + e.getPersistentData()));
            return say(c, near.size() + " entities within 64 blocks");
        }));
        // The nearest pickable entity that is no player: attacked by the player, or shot at with an arrow.
        for (String way : new String[] {"attack", "shoot"})
            dispatcher.register(Commands.literal(way).then(Commands.literal("nearest").executes(c -> {
                ServerPlayer player = c.getSource().getPlayerOrException();
                Entity target = player.level().getAllEntities().stream().filter(e -> e.isPickable() && e.isAlive() && !(e instanceof Player))
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(player))).orElse(null);
                if (target == null) { c.getSource().sendFailure(Component.literal("Nothing to aim at")); return 0; }
                if (way.equals("attack")) player.attack(target);
                else {
                    Arrow arrow = new Arrow(EntityType.ARROW, player.level());
                    arrow.setOwner(player);
                    arrow.setPos(player.getEyePosition());
                    Vec3 center = target.position().add(0, target.getBbHeight() / 2.0, 0);
                    Vec3 aim = center.add(target.getDeltaMovement().scale(center.distanceTo(player.getEyePosition()) / 4.0)).subtract(player.getEyePosition());
                    arrow.shoot(aim.x, aim.y, aim.z, 4F, 0F);
                    player.level().addFreshEntity(arrow);
                }
                return say(c, (way.equals("attack") ? "Attacked " : "Shot an arrow at ") + target.getType() + " at " + target.blockPosition());
            })));
    }

    private static int setTime(CommandContext<CommandSourceStack> c, int time) {
        for (ServerLevel level : c.getSource().getServer().getAllLevels()) level.setDayTime(time);
        return say(c, "Set the time to " + time);
    }

    private static int say(CommandContext<CommandSourceStack> c, String line) {
        c.getSource().sendSuccess(() -> Component.literal(line), true);
        return 1;
    }
}

// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class DimensionArgument implements ArgumentType<ResourceLocation> {
    public static DimensionArgument dimension() {
        return new DimensionArgument();
    }

    public static ServerLevel getDimension(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ResourceLocation id = context.getArgument(name, ResourceLocation.class);
        ServerLevel level = context.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) throw new CommandSyntaxException("Unknown dimension: " + id);
        return level;
    }

    /**
     * This stub receives the whole token as a String, whereas Brigadier's real parse reads from a
     * StringReader and stops at the argument's end.
     */
    @Override
    public ResourceLocation parse(String token) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.tryParse(token);
        if (id == null) throw new CommandSyntaxException("Invalid ID: " + token);
        return id;
    }
}

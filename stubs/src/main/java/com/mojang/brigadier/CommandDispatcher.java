// Stand-in for the host (Brigadier): plain replacement, not the real class.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    /**
     * Unlike Brigadier, splits the input on single spaces, with no quoting and no separate parse
     * step.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        return root.execute(input.split(" ", -1), 0, source, new HashMap<>());
    }
}

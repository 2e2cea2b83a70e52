// Stand-in for the host (Brigadier): plain replacement, not the real class.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public CommandNode<S> addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) {
            children.put(node.name, node);
            return node;
        }
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
        return old;
    }

    /**
     * Parses and runs in one recursive pass, and the first argument child whose type parses the
     * token wins, where Brigadier tries every candidate and ranks the results.
     */
    public int execute(String[] tokens, int i, S source, Map<String, Object> args) throws CommandSyntaxException {
        if (i == tokens.length) {
            if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", tokens));
            return command.run(new CommandContext<>(source, args));
        }
        CommandNode<S> literal = children.get(tokens[i]);
        // A literal that the source cannot use falls through to the argument children here, where
        // Brigadier would offer only that literal and fail.
        if (literal != null && literal.type == null && literal.canUse(source)) {
            return literal.execute(tokens, i + 1, source, args);
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : children.values()) {
            if (child.type == null || !child.canUse(source)) continue;
            Object value;
            try {
                value = child.type.parse(tokens[i]);
            } catch (CommandSyntaxException e) {
                failure = e;
                continue;
            }
            Map<String, Object> next = new HashMap<>(args);
            next.put(child.name, value);
            return child.execute(tokens, i + 1, source, next);
        }
        throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", tokens));
    }
}

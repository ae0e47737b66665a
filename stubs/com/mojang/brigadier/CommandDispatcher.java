// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;

import java.util.*;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Each call adds a separate root, so a later registration of the same literal is never
     * reached; Brigadier merges it into the existing node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        Command<S> command = null;
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> node : nodes) {
                if (!node.getRequirement().test(source)) continue;
                if (node instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().equals(word)) next = node;
                } else if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = node;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
                if (next != null) break;
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
            nodes = next.getArguments();
            command = next.getCommand();
        }
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, arguments));
    }
}

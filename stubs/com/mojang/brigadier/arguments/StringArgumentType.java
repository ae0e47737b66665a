// Stand-in for Brigadier's StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.*;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    /**
     * Returns the word unchanged, so any characters pass; Brigadier's word() reads only unquoted
     * characters, which are letters, digits, _, -, . and +.
     */
    @Override
    public String parse(String word) { return word; }
}

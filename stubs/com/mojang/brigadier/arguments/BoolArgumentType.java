// Stand-in for Brigadier's BoolArgumentType: true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;

public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) { return context.getArgument(name, Boolean.class); }

    @Override
    public Boolean parse(String word) throws CommandSyntaxException {
        if (word.equals("true") || word.equals("false")) return Boolean.parseBoolean(word);
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + word + "'");
    }
}

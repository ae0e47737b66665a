// Stand-in for Brigadier's BoolArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;

public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    @Override
    public Boolean parse(String word) throws CommandSyntaxException {
        // Checks a word that has already been split off, so quotes are rejected; Brigadier reads
        // from a StringReader, also accepts a quoted true or false, and reports empty input as an
        // expected boolean rather than an invalid one.
        if (word.equals("true") || word.equals("false")) return Boolean.parseBoolean(word);
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + word + "'");
    }
}

// Stand-in for Brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.*;

public interface ArgumentType<T> {
    /**
     * Parses one whole word, unlike Brigadier, which reads from a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}

// Stand-in for Brigadier, written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses one space-free word of a typed command into its value.
 */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}

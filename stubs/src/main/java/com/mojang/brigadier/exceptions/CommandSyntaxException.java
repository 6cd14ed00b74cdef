// Stand-in for Brigadier, written from the mod's calls.
package com.mojang.brigadier.exceptions;

/**
 * A command that cannot run; its message is what the player is shown.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

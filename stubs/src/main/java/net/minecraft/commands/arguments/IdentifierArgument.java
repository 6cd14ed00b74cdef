// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;

public final class IdentifierArgument implements ArgumentType<Identifier> {
    private IdentifierArgument() {
    }

    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    @Override
    public Identifier parse(String word) throws CommandSyntaxException {
        try {
            return Identifier.parse(word);
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Invalid ID: " + word);
        }
    }
}

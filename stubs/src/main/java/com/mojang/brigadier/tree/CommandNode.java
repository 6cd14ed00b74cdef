// Stand-in for Brigadier, written from the mod's calls.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

/**
 * One node of the command tree: a literal when its type is null, else an argument.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.suggestions = suggestions;
    }

    /**
     * A child registered under a name that exists already is merged into the existing node.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    public String getName() {
        return name;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public SuggestionProvider<S> getSuggestions() {
        return suggestions;
    }

    /**
     * The literal child of that name; argument children are not found by name.
     */
    public CommandNode<S> getChild(String literal) {
        CommandNode<S> child = children.get(literal);
        // Brigadier returns any child by name; here argument children give null.
        return child != null && child.type == null ? child : null;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }
}

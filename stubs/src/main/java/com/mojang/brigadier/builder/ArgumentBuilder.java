// Stand-in for Brigadier, written from the mod's calls.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    /**
     * Stores the child builder for withChildren to build later, whereas Brigadier builds the child
     * at this call.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected Command<S> getCommand() {
        return command;
    }

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    protected CommandNode<S> withChildren(CommandNode<S> node) {
        for (ArgumentBuilder<S, ?> argument : arguments) {
            node.addChild(argument.build());
        }
        return node;
    }
}

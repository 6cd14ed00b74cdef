// Stand-in for Brigadier, written from the mod's calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Holds the command tree and runs typed lines against it. A line is split on single spaces; each
 * word must match a literal child or parse as an argument child of the node reached so far.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(root, input.split(" ", -1), context);
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Not a whole command: " + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * Completions for the last, partly typed word: the literals that start with it, and what the
     * argument nodes' suggestion providers offer. A provider that fails offers nothing.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        int split = input.lastIndexOf(' ');
        CommandContext<S> context = new CommandContext<>(source);
        List<String> result = new ArrayList<>();
        try {
            CommandNode<S> node = split < 0 ? root : walk(root, input.substring(0, split).split(" ", -1), context);
            String partial = input.substring(split + 1);
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null) {
                    if (child.getName().startsWith(partial)) {
                        result.add(child.getName());
                    }
                } else if (child.getSuggestions() != null) {
                    SuggestionsBuilder builder = new SuggestionsBuilder(partial);
                    result.addAll(child.getSuggestions().getSuggestions(context, builder).join().getList());
                }
            }
        } catch (CommandSyntaxException ignored) {
            // A line that does not parse, or a provider that needs a player, completes to nothing.
        }
        return result;
    }

    private CommandNode<S> walk(CommandNode<S> start, String[] words, CommandContext<S> context) throws CommandSyntaxException {
        CommandNode<S> node = start;
        StringBuilder read = new StringBuilder();
        for (String word : words) {
            CommandNode<S> next = node.getChild(word);
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    // Takes the first argument child, and a failed parse throws at once; Brigadier
                    // tries every child and keeps the best parse.
                    if (child.getType() != null) {
                        context.putArgument(child.getName(), child.getType().parse(word));
                        next = child;
                        break;
                    }
                }
            }
            if (next == null) {
                throw new CommandSyntaxException((node == start ? "No such command: " : "Does not fit the command: ") + read + "[" + word + "]");
            }
            read.append(word).append(' ');
            node = next;
        }
        return node;
    }
}

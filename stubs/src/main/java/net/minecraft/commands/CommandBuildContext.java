// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.commands;

/**
 * What commands may look up while they are built; the stand-in's commands need nothing from it.
 */
public final class CommandBuildContext {
}

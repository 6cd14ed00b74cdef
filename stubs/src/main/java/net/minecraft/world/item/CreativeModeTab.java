// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {
    }

    @FunctionalInterface
    public interface Output {
        void accept(Item item);
    }
}

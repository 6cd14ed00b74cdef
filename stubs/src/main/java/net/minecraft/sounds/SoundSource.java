// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}

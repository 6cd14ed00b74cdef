// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

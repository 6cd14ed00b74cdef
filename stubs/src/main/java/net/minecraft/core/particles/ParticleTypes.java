// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.core.particles;

/**
 * Only the particle types the mod uses, made as plain objects and never put in a registry, unlike
 * the game, which registers every particle type.
 */
public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType DUST_PLUME = new SimpleParticleType("dust_plume");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType GUST = new SimpleParticleType("gust");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType LAVA = new SimpleParticleType("lava");
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType("reverse_portal");
    public static final SimpleParticleType SMALL_GUST = new SimpleParticleType("small_gust");
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType("sweep_attack");
    public static final SimpleParticleType WITCH = new SimpleParticleType("witch");

    private ParticleTypes() {
    }
}

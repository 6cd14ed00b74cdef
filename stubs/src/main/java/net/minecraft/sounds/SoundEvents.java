// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * The vanilla sounds that the mod plays, and the break sounds of the stand-in's blocks.
 */
public final class SoundEvents {
    public static final SoundEvent EMPTY = register("intentionally_empty");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep");
    public static final SoundEvent BLAZE_SHOOT = register("entity.blaze.shoot");
    public static final SoundEvent FIRECHARGE_USE = register("item.firecharge.use");
    public static final SoundEvent WIND_CHARGE_THROW = register("entity.wind_charge.throw");
    public static final SoundEvent BREEZE_WHIRL = register("entity.breeze.whirl");
    public static final SoundEvent MACE_SMASH_AIR = register("item.mace.smash_air");
    public static final SoundEvent MACE_SMASH_GROUND_HEAVY = register("item.mace.smash_ground_heavy");
    public static final SoundEvent WARDEN_SONIC_CHARGE = register("entity.warden.sonic_charge");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("entity.warden.sonic_boom");
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = register("block.beacon.ambient");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    public static final SoundEvent END_PORTAL_SPAWN = register("block.end_portal.spawn");
    /**
     * Wrapped as a direct holder, where the game gives a reference holder bound to the registry
     * entry.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(register("entity.generic.explode"));

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        Identifier id = Identifier.parse(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}

/*
 * Runs four timed sword abilities for server players: an instant forward sweep, a three-second
 * fire cone, a delayed leap-and-slam, and a charged blast that kills living entities in a cylinder
 * and carves a crater. The public try methods check the held sword, start the ability and set its
 * cooldown in a per-player PlayerAbilityState kept in STATES. The end-of-tick handler installed by
 * register then counts every timer down, fires delayed abilities when their timers reach zero, and
 * sends cooldowns to the client. Entries are created on first use and dropped once the player is
 * offline or every timer has run out. Strength, cooldown scaling and XP come from
 * SwordProgressionData, and each hit is reported to CombatEvents before damage is applied.
 */
package com.zenvorix.fightingprogression;

import it.unimi.dsi.fastutil.shorts.ShortOpenHashSet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AbilityManager {
    /**
     * Cooldowns and durations below are in server ticks; seconds() divides by 20, so these 240
     * ticks show as 12 s. This is the Whirlwind cooldown before upgrades shorten it.
     */
    private static final int WHIRLWIND_COOLDOWN = 20 * 12;
    private static final int FLAME_BREATH_COOLDOWN = 20 * 18;
    private static final int EARTH_BREAKER_COOLDOWN = 20 * 20;
    private static final int ATOMIC_COOLDOWN = 20 * 60;
    /**
     * Floor for the Atomic cooldown: atomicCooldownTicks scales from 1200 ticks down to these 600
     * as the level rises, instead of down to MIN_COOLDOWN.
     */
    private static final int ATOMIC_MIN_COOLDOWN = 20 * 30;
    /**
     * Floor for the other three abilities: scaledCooldown never returns fewer than 100 ticks,
     * which is 5 s.
     */
    private static final int MIN_COOLDOWN = 5 * 20;
    /**
     * Flame Breath lasts 60 ticks; tickFlameBreath lowers the counter before using it, so it sees
     * 59 down to 0.
     */
    private static final int FLAME_BREATH_DURATION = 20 * 3;
    /**
     * Ticks between the upward launch and the slam; the tick handler drives the player downward
     * when 7 remain.
     */
    private static final int EARTH_BREAKER_JUMP_DELAY = 18;
    /**
     * Length of the Atomic charge-up; the blast fires on the tick this counts down to zero.
     */
    private static final int ATOMIC_CHARGE_DELAY = 120;
    /**
     * After the blast, the player's fall distance is zeroed on every tick for this many ticks.
     */
    private static final int ATOMIC_FALL_SAFETY_TICKS = 240;
    /**
     * Passed unchanged as the flags argument of chunk.setBlockState when crater blocks are
     * removed.
     */
    private static final int ATOMIC_BLOCK_UPDATE_FLAGS = 306;
    /**
     * Per-player ability state keyed by UUID. state() adds entries on demand and tick removes
     * them, so a missing entry means nothing is running or cooling down.
     */
    private static final Map<UUID, PlayerAbilityState> STATES = new HashMap<>();

    private AbilityManager() {
    }

    /**
     * Must be called once during setup; without this tick hook no cooldown or delayed ability ever
     * advances.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(AbilityManager::tick);
    }

    /**
     * Returns 1 when the sweep went off and 0 otherwise, after messaging the reason. The hit
     * happens at once and the cooldown is set afterward.
     */
    public static int tryWhirlwind(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        int level = SwordProgressionData.whirlwindLevel(stack);
        // A non-sword or a level of 0 both refuse; the level is read first but only matters when
        // the stack is a sword.
        if (!SwordProgressionData.isSword(stack) || level <= 0) {
            tell(player, "Upgrade Whirlwind on this sword first.", ChatFormatting.RED);
            return 0;
        }

        PlayerAbilityState state = state(player);
        if (state.whirlwindCooldown > 0) {
            tell(player, "Whirlwind cooldown: " + seconds(state.whirlwindCooldown) + "s.", ChatFormatting.YELLOW);
            return 0;
        }

        performWhirlwind(player, stack, level);
        // Passing true means level 1 still gets the full 240 ticks and only later upgrades shorten
        // it; see scaledCooldown.
        state.whirlwindCooldown = scaledCooldown(WHIRLWIND_COOLDOWN, level, SwordProgressionData.maxLevel("whirlwind"), true);
        return 1;
    }

    /**
     * Needs only Fire Aspect, not an upgrade, so the breath level may be 0. The damage itself
     * comes over the following ticks from tickFlameBreath.
     */
    public static int tryFlameBreath(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (!SwordProgressionData.isSword(stack) || !SwordProgressionData.hasFireAspect(stack)) {
            tell(player, "Flame Breath requires a sword with Fire Aspect.", ChatFormatting.RED);
            return 0;
        }

        PlayerAbilityState state = state(player);
        if (state.flameBreathCooldown > 0) {
            tell(player, "Flame Breath cooldown: " + seconds(state.flameBreathCooldown) + "s.", ChatFormatting.YELLOW);
            return 0;
        }

        int level = SwordProgressionData.flameBreathLevel(stack);
        // Starts the breath; the tick handler calls tickFlameBreath while this stays above zero.
        state.flameBreathTicks = FLAME_BREATH_DURATION;
        // Passing false lets level 0 take the full 360 ticks, and every level from 1 up cuts it.
        state.flameBreathCooldown = scaledCooldown(FLAME_BREATH_COOLDOWN, level, SwordProgressionData.maxLevel("flamebreath"), false);

        player.level().playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.15F, 0.72F);
        player.level().playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.8F, 0.6F);
        tell(player, "Flame Breath!", ChatFormatting.GOLD);
        return 1;
    }

    /**
     * Launches the player now and schedules the slam EARTH_BREAKER_JUMP_DELAY ticks later. The
     * cooldown is charged at launch, so a slam later canceled for a swapped sword still leaves it
     * running.
     */
    public static int tryEarthBreaker(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        int level = SwordProgressionData.earthBreakerLevel(stack);
        if (!SwordProgressionData.isSword(stack) || level <= 0) {
            tell(player, "Upgrade Earth Breaker on this sword first.", ChatFormatting.RED);
            return 0;
        }

        PlayerAbilityState state = state(player);
        if (state.earthBreakerCooldown > 0) {
            tell(player, "Earth Breaker cooldown: " + seconds(state.earthBreakerCooldown) + "s.", ChatFormatting.YELLOW);
            return 0;
        }

        state.earthBreakerDelay = EARTH_BREAKER_JUMP_DELAY;
        state.earthBreakerLevel = level;
        // Keeps this exact stack so performEarthBreaker can check the player still holds it and
        // can credit it with XP.
        state.earthBreakerSword = stack;
        state.earthBreakerCooldown = scaledCooldown(EARTH_BREAKER_COOLDOWN, level, SwordProgressionData.maxLevel("earthbreaker"), true);
        // Upward kick; setting hurtMarked makes the changed motion reach the client, as with the
        // other pushes in this class.
        player.push(0.0D, 1.05D, 0.0D);
        player.hurtMarked = true;
        player.level().playSound(null, player.blockPosition(), SoundEvents.WIND_CHARGE_THROW, SoundSource.PLAYERS, 1.15F, 0.55F);
        player.level().playSound(null, player.blockPosition(), SoundEvents.MACE_SMASH_AIR, SoundSource.PLAYERS, 0.7F, 0.75F);
        tell(player, "Earth Breaker!", ChatFormatting.DARK_GREEN);
        return 1;
    }

    /**
     * Starts a 120-tick charge; the kills, crater and effects come from performAtomic when the
     * charge ends. The cooldown is charged now, at activation.
     */
    public static int tryAtomic(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        int level = SwordProgressionData.atomicLevel(stack);
        if (!SwordProgressionData.isSword(stack) || level <= 0) {
            tell(player, "Upgrade Atomic on this sword first.", ChatFormatting.RED);
            return 0;
        }

        PlayerAbilityState state = state(player);
        if (state.atomicCooldown > 0) {
            tell(player, "Atomic cooldown: " + seconds(state.atomicCooldown) + "s.", ChatFormatting.YELLOW);
            return 0;
        }

        state.atomicChargeTicks = ATOMIC_CHARGE_DELAY;
        state.atomicLevel = level;
        state.atomicSword = stack;
        // 1200 ticks at level 1, falling to 600 at the top level; see atomicCooldownTicks.
        state.atomicCooldown = atomicCooldownTicks(level);

        player.level().playSound(null, player.blockPosition(), FightingProgressionMod.ATOMIC_VOICE, SoundSource.PLAYERS, 3.0F, 1.0F);
        player.level().playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.PLAYERS, 1.7F, 0.42F);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2F, 0.55F);
        player.sendSystemMessage(Component.literal("I Am Atomic").withStyle(ChatFormatting.LIGHT_PURPLE));
        return 1;
    }

    /**
     * Remaining cooldown in ticks for the keys whirlwind, flame_breath, earth_breaker and atomic.
     * Any other key, or a player with no entry, gives 0.
     */
    public static int cooldownTicks(ServerPlayer player, String ability) {
        PlayerAbilityState state = STATES.get(player.getUUID());
        if (state == null) {
            return 0;
        }
        return switch (ability) {
            case "whirlwind" -> state.whirlwindCooldown;
            case "flame_breath" -> state.flameBreathCooldown;
            case "earth_breaker" -> state.earthBreakerCooldown;
            case "atomic" -> state.atomicCooldown;
            default -> 0;
        };
    }

    /**
     * Whole seconds of cooldown this sword's levels would set, not the time left. Its keys are
     * whirlwind, flamebreath, earthbreaker and atomic; for those the result is at least 1, and any
     * other key gives 0.
     */
    public static int cooldownSecondsForSword(ItemStack stack, String ability) {
        return switch (ability) {
            case "whirlwind" -> seconds(scaledCooldown(WHIRLWIND_COOLDOWN, SwordProgressionData.whirlwindLevel(stack), SwordProgressionData.maxLevel("whirlwind"), true));
            case "flamebreath" -> seconds(scaledCooldown(FLAME_BREATH_COOLDOWN, SwordProgressionData.flameBreathLevel(stack), SwordProgressionData.maxLevel("flamebreath"), false));
            case "earthbreaker" -> seconds(scaledCooldown(EARTH_BREAKER_COOLDOWN, SwordProgressionData.earthBreakerLevel(stack), SwordProgressionData.maxLevel("earthbreaker"), true));
            case "atomic" -> seconds(atomicCooldownTicks(SwordProgressionData.atomicLevel(stack)));
            default -> 0;
        };
    }

    /**
     * For every entry it counts cooldowns down first, then advances fall protection, breath, the
     * slam delay and the Atomic charge in that order. It finally either drops an idle entry or
     * syncs cooldowns.
     */
    private static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, PlayerAbilityState>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PlayerAbilityState> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // A player who left the server loses the entry, and with it any pending slam or blast.
            if (player == null) {
                iterator.remove();
                continue;
            }

            PlayerAbilityState state = entry.getValue();
            state.tickCooldowns();

            // Keeps fall damage off while the player drops back into the crater; startAtomicCrater
            // sets this counter.
            if (state.atomicFallSafetyTicks > 0) {
                player.fallDistance = 0.0D;
                state.atomicFallSafetyTicks--;
            }

            if (state.flameBreathTicks > 0) {
                tickFlameBreath(player, state);
            }

            if (state.earthBreakerDelay > 0) {
                // On the twelfth tick after launch (the one that sees 7 of 18), the player is
                // driven down so the slam lands on the ground. The strike follows on the tick that
                // sees 1.
                if (state.earthBreakerDelay == 7) {
                    player.setDeltaMovement(player.getDeltaMovement().x, -1.35D, player.getDeltaMovement().z);
                    player.hurtMarked = true;
                    player.level().playSound(null, player.blockPosition(), SoundEvents.MACE_SMASH_AIR, SoundSource.PLAYERS, 0.9F, 0.55F);
                }
                state.earthBreakerDelay--;
                // The stored level and stack are cleared after the strike so the entry no longer
                // holds the sword.
                if (state.earthBreakerDelay == 0) {
                    performEarthBreaker(player, state.earthBreakerSword, state.earthBreakerLevel);
                    state.earthBreakerLevel = 0;
                    state.earthBreakerSword = ItemStack.EMPTY;
                }
            }

            if (state.atomicChargeTicks > 0) {
                // The effects receive 120 down to 1, so their progress runs from 0 toward 1 during
                // the charge.
                spawnAtomicChargeEffects(player, state.atomicChargeTicks, state.atomicLevel);
                state.atomicChargeTicks--;
                if (state.atomicChargeTicks == 0) {
                    // performAtomic looks up this same entry through state(). That call only finds
                    // the existing key, so it does not add to STATES while this loop iterates it.
                    performAtomic(player, state.atomicSword, state.atomicLevel);
                    state.atomicLevel = 0;
                    state.atomicSword = ItemStack.EMPTY;
                }
            }

            // An idle entry gets one last sync so the client sees every cooldown at zero, then is
            // removed; a later ability use recreates it.
            if (state.isIdle()) {
                syncCooldowns(player, state);
                iterator.remove();
            } else {
                syncCooldownsIfNeeded(player, state);
            }
        }
    }

    /**
     * Sends on every sixth tick: after a send the delay is set to 5, and the next five calls only
     * count it down.
     */
    private static void syncCooldownsIfNeeded(ServerPlayer player, PlayerAbilityState state) {
        if (state.cooldownSyncDelay > 0) {
            state.cooldownSyncDelay--;
            return;
        }

        syncCooldowns(player, state);
        state.cooldownSyncDelay = 5;
    }

    private static void syncCooldowns(ServerPlayer player, PlayerAbilityState state) {
        // Skips players whose client has not registered the payload type, so no packet is sent to
        // them.
        if (!ServerPlayNetworking.canSend(player, CooldownSyncPayload.TYPE)) {
            return;
        }

        ServerPlayNetworking.send(player, new CooldownSyncPayload(
                state.whirlwindCooldown,
                state.flameBreathCooldown,
                state.earthBreakerCooldown,
                state.atomicCooldown
        ));
    }

    /**
     * Hits living entities in a forward sweep from the eye. A box stretched along the look vector
     * by radius and widened by sweepWidth gathers candidates, and isInLookSweep filters them.
     * Example: whirlwindSize 2 at level 1 gives radius 4.5, width 1.8 and 5 damage per hit.
     */
    private static void performWhirlwind(ServerPlayer player, ItemStack stack, int level) {
        ServerLevel world = player.level();
        int slashLength = SwordProgressionData.whirlwindSize(stack);
        double radius = 2.50D + slashLength;
        double sweepWidth = 1.35D + level * 0.45D;
        Vec3 origin = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB area = player.getBoundingBox().expandTowards(look.scale(radius)).inflate(sweepWidth, 1.8D, sweepWidth);
        DamageSource source = world.damageSources().playerAttack(player);
        int hits = 0;

        for (LivingEntity target : world.getEntities(EntityTypeTest.forClass(LivingEntity.class), area, entity -> entity != player && entity.isAlive())) {
            if (!isInLookSweep(player, target, origin, look, radius, sweepWidth)) {
                continue;
            }

            CombatEvents.rememberSwordDamage(player, target, stack);
            target.hurtServer(world, source, 3.0F + level * 2.0F);
            // Knockback mostly along the look, plus a small push away from the player so the
            // targets spread apart.
            Vec3 push = look.scale(0.50D + level * 0.12D).add(target.position().subtract(player.position()).normalize().scale(0.18D));
            target.push(push.x, 0.12D, push.z);
            hits++;
        }

        // Particles are laid every 0.7 blocks along the look, at 5 + level points.
        for (int i = 1; i <= 5 + level; i++) {
            Vec3 point = origin.add(look.scale(i * 0.70D));
            world.sendParticles(ParticleTypes.SWEEP_ATTACK, point.x, point.y - 0.35D, point.z, 3, sweepWidth * 0.25D, 0.16D, sweepWidth * 0.25D, 0.0D);
            world.sendParticles(ParticleTypes.CRIT, point.x, point.y - 0.25D, point.z, 6, sweepWidth * 0.32D, 0.18D, sweepWidth * 0.32D, 0.05D);
        }

        world.playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.1F, 0.65F);
        world.playSound(null, player.blockPosition(), SoundEvents.BREEZE_WHIRL, SoundSource.PLAYERS, 0.8F, 0.95F);
        // At least 1 XP even when nothing was hit, otherwise 2 per target.
        SwordProgressionData.addSwordXp(stack, Math.max(1, hits * 2));
    }

    /**
     * Called once per tick while the breath lasts. It uses whatever is held now, so switching away
     * from a Fire Aspect sword ends the breath at once.
     */
    private static void tickFlameBreath(ServerPlayer player, PlayerAbilityState state) {
        state.flameBreathTicks--;
        ItemStack stack = player.getMainHandItem();
        if (!SwordProgressionData.isSword(stack) || !SwordProgressionData.hasFireAspect(stack)) {
            state.flameBreathTicks = 0;
            return;
        }

        ServerLevel level = player.level();
        Vec3 origin = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        int breathLevel = SwordProgressionData.flameBreathLevel(stack);
        double range = 6.0D + breathLevel * 0.75D;
        double width = 2.10D + breathLevel * 0.25D;
        // Damage only on every third tick (counter values 57, 54, … 0, twenty in all). The other
        // ticks still ignite and push.
        boolean applyDamage = state.flameBreathTicks % 3 == 0;
        AABB area = player.getBoundingBox().expandTowards(look.scale(range)).inflate(width);
        DamageSource source = level.damageSources().playerAttack(player);
        int hits = 0;

        for (LivingEntity target : level.getEntities(EntityTypeTest.forClass(LivingEntity.class), area, entity -> entity != player && entity.isAlive())) {
            Vec3 center = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
            Vec3 toTarget = center.subtract(origin);
            double distance = toTarget.length();
            // Candidates come from a box, so distance is checked against the true range. A target
            // at the eye itself is skipped, so a near-zero vector is never normalized.
            if (distance > range || distance <= 0.01D) {
                continue;
            }

            // A dot product of 0.66 keeps targets within roughly 49 degrees of the look direction.
            double dot = look.dot(toTarget.normalize());
            if (dot < 0.66D || !canSeeOrAimAt(player, target, origin, look, range)) {
                continue;
            }

            CombatEvents.rememberSwordDamage(player, target, stack);
            if (applyDamage) {
                // Clearing invulnerability keeps each third-tick hit from being absorbed by the
                // hurt immunity left by the previous hit.
                target.invulnerableTime = 0;
                target.hurtServer(level, source, SwordProgressionData.flameBreathDamage(stack));
            }
            // The target is re-ignited for 80 ticks on every tick it stays in the cone.
            target.igniteForTicks(20 * 4);
            Vec3 shove = look.scale(0.35D + breathLevel * 0.05D).add(toTarget.normalize().scale(0.12D));
            target.push(shove.x, 0.05D, shove.z);
            hits++;
        }

        for (int i = 1; i <= 8; i++) {
            Vec3 point = origin.add(look.scale(i * 0.72D));
            double cone = 0.15D + i * 0.035D;
            level.sendParticles(ParticleTypes.FLAME, point.x, point.y - 0.15D, point.z, 8 + breathLevel * 2, cone, cone, cone, 0.035D);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, point.x, point.y - 0.15D, point.z, 2, cone * 0.8D, cone * 0.6D, cone * 0.8D, 0.015D);
            // Lava sparks appear only from breath level 2 up.
            if (breathLevel >= 2) {
                level.sendParticles(ParticleTypes.LAVA, point.x, point.y - 0.12D, point.z, 1, cone * 0.45D, cone * 0.35D, cone * 0.45D, 0.02D);
            }
        }

        // Sound plays every 8 ticks of the counter (56, 48, … 0).
        if (state.flameBreathTicks % 8 == 0) {
            level.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.75F, 0.80F + breathLevel * 0.08F);
            level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.45F, 0.75F);
        }

        // XP is 1 per target, and only on damage ticks.
        if (hits > 0 && applyDamage) {
            SwordProgressionData.addSwordXp(stack, hits);
        }
    }

    /**
     * Runs when the slam delay ends. The stack captured at launch must still be a sword and still
     * be held, otherwise only a message is sent. Level 2 gives radius 6, damage 8 and an upward
     * push of 1.36.
     */
    private static void performEarthBreaker(ServerPlayer player, ItemStack stack, int level) {
        if (!SwordProgressionData.isSword(stack) || !isHoldingSword(player, stack)) {
            tell(player, "Earth Breaker canceled: keep the same sword equipped.", ChatFormatting.RED);
            return;
        }

        ServerLevel world = player.level();
        double radius = 3.0D + level * 1.5D;
        DamageSource source = world.damageSources().playerAttack(player);
        // Ground effects and sounds center on this block, not on the player.
        BlockPos pos = groundBelow(world, player);
        BlockState ground = world.getBlockState(pos);
        int hits = 0;

        for (LivingEntity target : world.getEntities(EntityTypeTest.forClass(LivingEntity.class), player.getBoundingBox().inflate(radius, 2.0D, radius), entity -> entity != player && entity.isAlive())) {
            double distance = target.position().horizontal().distanceTo(player.position().horizontal());
            // Distance is horizontal only, so the box's 2-block vertical inflate is the height
            // limit.
            if (distance > radius || !canSeeOrAimAt(player, target, player.getEyePosition(), player.getLookAngle().normalize(), radius + 1.5D)) {
                continue;
            }

            CombatEvents.rememberSwordDamage(player, target, stack);
            target.hurtServer(world, source, 4.0F + level * 2.0F);
            Vec3 push = target.position().subtract(player.position()).normalize().scale(0.35D + level * 0.10D);
            target.push(push.x, 1.0D + level * 0.18D, push.z);
            hits++;
        }

        spawnEarthBreakerGroundEffects(world, pos, ground, radius, level);
        world.playSound(null, pos, ground.getSoundType().getBreakSound(), SoundSource.PLAYERS, 1.35F, 0.62F);
        world.playSound(null, pos, SoundEvents.MACE_SMASH_GROUND_HEAVY, SoundSource.PLAYERS, 1.20F, 0.58F);
        world.playSound(null, pos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.85F, 0.55F);
        // 3 XP per target, with at least 1.
        SwordProgressionData.addSwordXp(stack, Math.max(1, hits * 3));
    }

    /**
     * Kills every living entity other than the player inside a vertical cylinder around a point 1
     * block above the feet, then opens the crater. The cylinder reaches topRange up and
     * bottomRange down: for a radius of 20 at level 1 that is 27 up and max(18, 14 + 4) = 18 down.
     */
    private static void performAtomic(ServerPlayer player, ItemStack stack, int level) {
        if (!SwordProgressionData.isSword(stack) || !isHoldingSword(player, stack)) {
            tell(player, "Atomic canceled: keep the same sword equipped.", ChatFormatting.RED);
            return;
        }

        ServerLevel world = player.level();
        double radius = SwordProgressionData.atomicRadius(stack);
        double topRange = atomicUpwardRange(level, radius);
        double bottomRange = Math.max(radius * 0.90D, atomicCraterDepth(level) + 4.0D);
        Vec3 center = player.position().add(0.0D, 1.0D, 0.0D);
        DamageSource source = world.damageSources().playerAttack(player);
        int hits = 0;
        // The box only gathers candidates; the loop below trims its corners down to the circle.
        AABB box = new AABB(center.x - radius, center.y - bottomRange, center.z - radius, center.x + radius, center.y + topRange, center.z + radius);

        for (LivingEntity target : world.getEntities(EntityTypeTest.forClass(LivingEntity.class), box, entity -> entity != player && entity.isAlive())) {
            Vec3 targetCenter = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.subtract(center);
            double horizontalDistance = Math.sqrt(offset.x * offset.x + offset.z * offset.z);
            if (horizontalDistance > radius || offset.y < -bottomRange || offset.y > topRange) {
                continue;
            }

            oneShotAtomicTarget(world, player, stack, target, source);
            // Targets are thrown outward from the center; one exactly at the center goes straight
            // up through safeNormalize.
            Vec3 push = safeNormalize(offset).scale(1.0D + level * 0.32D);
            target.push(push.x, 0.85D + level * 0.28D, push.z);
            hits++;
        }

        spawnAtomicExplosionEffects(world, center, radius, level);
        // Carves the crater and arms the fall protection on the entry that started the charge.
        startAtomicCrater(player, state(player), level);
        world.playSound(null, BlockPos.containing(center), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 2.0F, 0.55F);
        world.playSound(null, BlockPos.containing(center), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3.2F, 0.42F);
        world.playSound(null, BlockPos.containing(center), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 1.8F, 0.62F);
        world.playSound(null, BlockPos.containing(center), SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 1.0F, 0.72F);
        // At least 4 XP, otherwise 6 per target.
        SwordProgressionData.addSwordXp(stack, Math.max(4, hits * 6));
    }

    /**
     * Makes sure the target dies. It deals a huge hit first; if the target survives, it sets
     * health to zero and calls die, and as a last step it calls kill.
     */
    private static void oneShotAtomicTarget(ServerLevel level, ServerPlayer player, ItemStack stack, LivingEntity target, DamageSource source) {
        CombatEvents.rememberSwordDamage(player, target, stack);
        target.invulnerableTime = 0;
        // The damage is at least one million, or the target's health plus absorption plus 1024
        // when that is larger.
        float killDamage = Math.max(1_000_000.0F, target.getMaxHealth() + target.getAbsorptionAmount() + 1024.0F);
        target.hurtServer(level, source, killDamage);
        if (target.isAlive()) {
            target.invulnerableTime = 0;
            target.setHealth(0.0F);
            target.die(source);
        }
        if (target.isAlive()) {
            target.kill(level);
        }
    }

    /**
     * Clears the blocks, then resets fall distance now and arms 240 more ticks of that reset. It
     * also raises vertical motion to at least 0.35.
     */
    private static void startAtomicCrater(ServerPlayer player, PlayerAbilityState state, int level) {
        clearAtomicCraterInstant(player, level);
        state.atomicFallSafetyTicks = ATOMIC_FALL_SAFETY_TICKS;
        player.fallDistance = 0.0D;
        player.setDeltaMovement(player.getDeltaMovement().x, Math.max(player.getDeltaMovement().y, 0.35D), player.getDeltaMovement().z);
        player.hurtMarked = true;
    }

    /**
     * Carves a rough bowl below and a dome above the player's block, column by column over a disc
     * of radius 30, 38 or 46. Each column's height shrinks toward the rim, and a position-based
     * jitter roughens the edge. Blocks are written directly into chunks and their positions
     * gathered per section, then updates go to nearby players.
     */
    private static void clearAtomicCraterInstant(ServerPlayer player, int level) {
        ServerLevel world = player.level();
        BlockPos center = BlockPos.containing(player.getX(), player.getY(), player.getZ());
        int maxRadius = atomicCraterRadius(level);
        int depth = atomicCraterDepth(level);
        int height = atomicCraterHeight(level);
        int radiusSq = maxRadius * maxRadius;
        Map<Long, ShortSet> changedSections = new HashMap<>();
        BlockPos.MutableBlockPos scratchPos = new BlockPos.MutableBlockPos();

        for (int dx = -maxRadius; dx <= maxRadius; dx++) {
            int dxSq = dx * dx;
            for (int dz = -maxRadius; dz <= maxRadius; dz++) {
                int horizontalSq = dxSq + dz * dz;
                if (horizontalSq > radiusSq) {
                    continue;
                }

                double normalized = (double) horizontalSq / radiusSq;
                // Deterministic jitter from the column offset: |31dx + 17dz| mod 11 gives 0 to 10,
                // which is shifted to -5..5 and divided by the radius.
                double roughEdge = (Math.abs(dx * 31 + dz * 17) % 11 - 5) / (double) maxRadius;
                // Both scales fall off with the squared distance, but the upward one falls off
                // more slowly (0.72), so near the rim the dome stays taller than the bowl is deep.
                double verticalScale = 1.0D - normalized - roughEdge * 0.09D;
                double upwardScale = 1.0D - normalized * 0.72D - roughEdge * 0.035D;
                if (verticalScale <= 0.0D && upwardScale <= 0.0D) {
                    continue;
                }

                // Worked example at level 1 (radius 30, depth 14, height 28): at the center the
                // jitter is -5/30, giving 28 blocks up and 14 down. At dx 30, dz 0 it is 1/30, so
                // verticalScale is slightly negative (0 down) while upwardScale is about 0.279,
                // giving floor(28 × 0.528) = 14 up.
                int topBlocks = Math.max(0, (int) Math.floor(height * Math.sqrt(Math.max(0.0D, upwardScale))));
                int bottomBlocks = Math.max(0, (int) Math.floor(depth * Math.sqrt(Math.max(0.0D, verticalScale))));
                int x = center.getX() + dx;
                int z = center.getZ() + dz;
                int sectionX = SectionPos.blockToSectionCoord(x);
                int sectionZ = SectionPos.blockToSectionCoord(z);
                // The section coordinates of x and z are the chunk coordinates, so one chunk
                // lookup serves the whole column.
                LevelChunk chunk = world.getChunk(sectionX, sectionZ);

                for (int dy = topBlocks; dy >= -bottomBlocks; dy--) {
                    int y = center.getY() + dy;
                    // Columns may reach above or below the world; those rows are skipped rather
                    // than clamped.
                    if (world.isOutsideBuildHeight(y)) {
                        continue;
                    }

                    scratchPos.set(x, y, z);
                    BlockState state = chunk.getBlockState(scratchPos);
                    tryAtomicBreakBlock(world, chunk, scratchPos, state, player, changedSections);
                }
            }
        }

        sendAtomicCraterUpdates(world, center, maxRadius, changedSections);
    }

    /**
     * Sends one section update per changed 16³ section to each player within max(160, radius + 96)
     * blocks of the center. For crater radii of 30, 38 and 46 that range is always 160.
     */
    private static void sendAtomicCraterUpdates(ServerLevel world, BlockPos center, int radius, Map<Long, ShortSet> changedSections) {
        if (changedSections.isEmpty()) {
            return;
        }

        double maxUpdateRange = Math.max(160.0D, radius + 96.0D);
        double maxUpdateRangeSq = maxUpdateRange * maxUpdateRange;
        for (Map.Entry<Long, ShortSet> entry : changedSections.entrySet()) {
            SectionPos sectionPos = SectionPos.of(entry.getKey());
            int sectionIndex = world.getSectionIndexFromSectionY(sectionPos.y());
            // A negative index means the section lies below the world, so it is skipped.
            if (sectionIndex < 0) {
                continue;
            }

            LevelChunk chunk = world.getChunk(sectionPos.x(), sectionPos.z());
            LevelChunkSection section = chunk.getSection(sectionIndex);
            ClientboundSectionBlocksUpdatePacket packet = new ClientboundSectionBlocksUpdatePacket(sectionPos, entry.getValue(), section);
            for (ServerPlayer viewer : world.getPlayers(candidate -> candidate.distanceToSqr(center.getX() + 0.5D, center.getY() + 0.5D, center.getZ() + 0.5D) <= maxUpdateRangeSq)) {
                viewer.connection.send(packet);
            }
        }
    }

    /**
     * Draws the charge-up: a spinning ring that widens from 1.15 toward 3.35 + 0.45 × level blocks
     * as progress rises, with a beacon hum every 6 ticks that rises in pitch.
     */
    private static void spawnAtomicChargeEffects(ServerPlayer player, int ticksLeft, int level) {
        ServerLevel world = player.level();
        Vec3 center = player.position().add(0.0D, 1.0D, 0.0D);
        int elapsed = ATOMIC_CHARGE_DELAY - ticksLeft;
        double progress = elapsed / (double) ATOMIC_CHARGE_DELAY;
        double radius = 1.15D + progress * (2.20D + level * 0.45D);

        world.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y, center.z, 12 + level * 4, radius * 0.25D, 0.9D, radius * 0.25D, 0.08D);
        world.sendParticles(ParticleTypes.WITCH, center.x, center.y + 0.10D, center.z, 8 + level * 4, radius * 0.18D, 0.55D, radius * 0.18D, 0.01D);
        if (ticksLeft % 6 == 0) {
            world.playSound(null, player.blockPosition(), SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, 0.45F + level * 0.12F, 0.55F + (float) progress * 0.50F);
        }

        int points = 18 + level * 6;
        for (int i = 0; i < points; i++) {
            // The angle advances 0.18 radians per elapsed tick, which makes the ring rotate.
            double angle = Math.PI * 2.0D * i / points + elapsed * 0.18D;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            double y = center.y - 0.35D + Math.sin(angle * 2.0D + elapsed * 0.25D) * 0.55D;
            world.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            if (i % 3 == 0) {
                world.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y + 0.15D, z, 1, 0.03D, 0.03D, 0.03D, 0.01D);
            }
        }

        // Each of the last 8 ticks before the blast adds an explosion emitter.
        if (ticksLeft <= 8) {
            world.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y + 0.25D, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Only spawns particles: explosion bursts at several heights, a column rising to topRange,
     * five ground rings out to the full radius, and scattered columns. The counts grow with level.
     */
    private static void spawnAtomicExplosionEffects(ServerLevel world, Vec3 center, double radius, int level) {
        double topRange = atomicUpwardRange(level, radius);
        world.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y + 0.25D, center.z, 2, 0.0D, 0.0D, 0.0D, 0.0D);
        world.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y + topRange * 0.18D, center.z, 1 + level, 0.6D, 1.2D, 0.6D, 0.0D);
        world.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y + topRange * 0.48D, center.z, 1 + level / 2, 0.8D, 1.8D, 0.8D, 0.0D);
        world.sendParticles(ParticleTypes.WITCH, center.x, center.y + topRange * 0.18D, center.z, 110 + level * 45, radius * 0.36D, topRange * 0.20D, radius * 0.36D, 0.055D);
        world.sendParticles(ParticleTypes.END_ROD, center.x, center.y + topRange * 0.20D, center.z, 95 + level * 35, radius * 0.22D, topRange * 0.22D, radius * 0.22D, 0.105D);
        world.sendParticles(ParticleTypes.ELECTRIC_SPARK, center.x, center.y + topRange * 0.16D, center.z, 85 + level * 30, radius * 0.30D, topRange * 0.16D, radius * 0.30D, 0.110D);
        world.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y + topRange * 0.12D, center.z, 60 + level * 24, radius * 0.38D, topRange * 0.14D, radius * 0.38D, 0.045D);

        int beamSteps = 8 + level * 3;
        for (int i = 0; i < beamSteps; i++) {
            // Steps are spaced evenly from the center up to topRange; Math.max keeps the divisor
            // at least 1.
            double progress = i / (double) Math.max(1, beamSteps - 1);
            double y = center.y + topRange * progress;
            double spread = 0.75D + radius * 0.035D + progress * radius * 0.08D;
            world.sendParticles(ParticleTypes.END_ROD, center.x, y, center.z, 12 + level * 4, spread, 0.28D, spread, 0.15D);
            world.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, y, center.z, 7 + level * 3, spread * 0.7D, 0.22D, spread * 0.7D, 0.075D);
            if (i % 3 == 0) {
                world.sendParticles(ParticleTypes.EXPLOSION, center.x, y, center.z, 1 + level / 2, spread * 0.28D, 0.08D, spread * 0.28D, 0.0D);
            }
        }

        for (int ring = 1; ring <= 5; ring++) {
            double ringRadius = radius * ring / 5.0D;
            int points = 18 + ring * 7;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0D * i / points;
                double x = center.x + Math.cos(angle) * ringRadius;
                double z = center.z + Math.sin(angle) * ringRadius;
                // 0.78 below the center puts the rings about 0.22 blocks above the player's feet,
                // because the center is 1 block above them.
                double y = center.y - 0.78D + Math.sin(ring + i * 0.7D) * 0.12D;
                world.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
                world.sendParticles(ParticleTypes.WITCH, x, y + 0.10D, z, 2, 0.12D, 0.05D, 0.12D, 0.01D);
                if (i % 4 == 0) {
                    world.sendParticles(ParticleTypes.EXPLOSION, x, y + 0.15D, z, 1, 0.05D, 0.02D, 0.05D, 0.0D);
                }
            }
        }

        int columns = 12 + level * 5;
        for (int i = 0; i < columns; i++) {
            double angle = Math.PI * 2.0D * i / columns;
            // Offsets cycle through 25, 37, 49, 61 and 73 percent of the radius, and heights
            // through seven bands, so the columns do not line up.
            double columnRadius = radius * (0.25D + (i % 5) * 0.12D);
            double x = center.x + Math.cos(angle) * columnRadius;
            double z = center.z + Math.sin(angle) * columnRadius;
            double columnY = center.y + topRange * (0.18D + (i % 7) * 0.09D);
            world.sendParticles(ParticleTypes.END_ROD, x, columnY, z, 4, 0.10D, topRange * 0.07D, 0.10D, 0.085D);
            world.sendParticles(ParticleTypes.REVERSE_PORTAL, x, columnY + 0.7D, z, 4, 0.18D, topRange * 0.05D, 0.18D, 0.055D);
        }
    }

    /**
     * Returns straight up for a near-zero vector instead of normalizing it.
     */
    private static Vec3 safeNormalize(Vec3 vector) {
        return vector.lengthSqr() <= 1.0E-6D ? new Vec3(0.0D, 1.0D, 0.0D) : vector.normalize();
    }

    /**
     * True when the held stack is the very same object, or has the same item and the same
     * components.
     */
    private static boolean isHoldingSword(ServerPlayer player, ItemStack originalStack) {
        ItemStack inHand = player.getMainHandItem();
        return inHand == originalStack || ItemStack.isSameItemSameComponents(inHand, originalStack);
    }

    /**
     * The narrow test for the sweep. The target must be within range + 1.5 of the eye and either
     * ahead (within about 80 degrees of the look) or touching the sweep line once its box is
     * grown. It must also be visible or directly aimed at.
     */
    private static boolean isInLookSweep(ServerPlayer player, LivingEntity target, Vec3 origin, Vec3 look, double range, double sweepWidth) {
        Vec3 targetPoint = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        Vec3 toTarget = targetPoint.subtract(origin);
        double distance = toTarget.length();
        if (distance > range + 1.5D || distance <= 0.01D) {
            return false;
        }

        boolean inFront = look.dot(toTarget.normalize()) > 0.18D;
        boolean nearSweepPath = target.getBoundingBox().inflate(sweepWidth * 0.55D, 0.55D, sweepWidth * 0.55D).clip(origin, origin.add(look.scale(range + 1.5D))).isPresent();
        return (inFront || nearSweepPath) && canSeeOrAimAt(player, target, origin, look, range + 1.5D);
    }

    /**
     * Line of sight is enough. Otherwise the target still counts if the look ray, out to range,
     * passes through its box grown by 0.35.
     */
    private static boolean canSeeOrAimAt(ServerPlayer player, LivingEntity target, Vec3 origin, Vec3 look, double range) {
        if (player.hasLineOfSight(target)) {
            return true;
        }
        AABB aimBox = target.getBoundingBox().inflate(0.35D, 0.35D, 0.35D);
        return aimBox.clip(origin, origin.add(look.scale(range))).isPresent();
    }

    /**
     * Checks at most 5 blocks down from just under the feet for the first non-air block. If all
     * five are air, it returns the block below them without checking it.
     */
    private static BlockPos groundBelow(ServerLevel level, ServerPlayer player) {
        BlockPos pos = BlockPos.containing(player.getX(), player.getY() - 0.05D, player.getZ());
        for (int i = 0; i < 5; i++) {
            if (!level.getBlockState(pos).isAir()) {
                return pos;
            }
            pos = pos.below();
        }
        return pos;
    }

    /**
     * Spawns dust, gusts and broken-block particles of the ground block. It then adds three rings
     * at a third, two thirds and all of the radius, with 20, 28 and 36 points.
     */
    private static void spawnEarthBreakerGroundEffects(ServerLevel level, BlockPos pos, BlockState ground, double radius, int earthBreakerLevel) {
        double cx = pos.getX() + 0.5D;
        double y = pos.getY() + 1.05D;
        double cz = pos.getZ() + 0.5D;
        BlockParticleOption groundParticle = new BlockParticleOption(ParticleTypes.BLOCK, ground);

        level.sendParticles(ParticleTypes.DUST_PLUME, cx, y, cz, 55 + earthBreakerLevel * 24, radius * 0.55D, 0.12D, radius * 0.55D, 0.12D);
        level.sendParticles(ParticleTypes.GUST, cx, y + 0.25D, cz, 18 + earthBreakerLevel * 8, radius * 0.35D, 0.15D, radius * 0.35D, 0.04D);
        level.sendParticles(groundParticle, cx, y, cz, 70 + earthBreakerLevel * 35, radius * 0.48D, 0.35D, radius * 0.48D, 0.18D);

        for (int ring = 1; ring <= 3; ring++) {
            double ringRadius = radius * ring / 3.0D;
            int points = 12 + ring * 8;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0D * i / points;
                double x = cx + Math.cos(angle) * ringRadius;
                double z = cz + Math.sin(angle) * ringRadius;
                level.sendParticles(groundParticle, x, y + 0.05D, z, 3 + earthBreakerLevel, 0.12D, 0.18D, 0.12D, 0.12D);
                if (i % 3 == 0) {
                    level.sendParticles(ParticleTypes.SMALL_GUST, x, y + 0.20D, z, 1, 0.05D, 0.08D, 0.05D, 0.02D);
                }
            }
        }
    }

    /**
     * Maps a level linearly from fullCooldown down to MIN_COOLDOWN. With zeroUntilFirstUpgrade,
     * level 1 counts as 0 and the top level as maxLevel - 1. Example with a max level of 3 and 240
     * ticks: level 1 gives 240, level 2 gives 240 - 140 × 0.5 = 170, and level 3 gives 100. Levels
     * past the max are capped.
     */
    private static int scaledCooldown(int fullCooldown, int level, int maxLevel, boolean zeroUntilFirstUpgrade) {
        int effectiveLevel = zeroUntilFirstUpgrade ? Math.max(0, level - 1) : Math.max(0, level);
        int effectiveMaxLevel = zeroUntilFirstUpgrade ? Math.max(1, maxLevel - 1) : Math.max(1, maxLevel);
        double progress = Math.min(1.0D, effectiveLevel / (double) effectiveMaxLevel);
        return Math.max(MIN_COOLDOWN, (int) Math.round(fullCooldown - (fullCooldown - MIN_COOLDOWN) * progress));
    }

    /**
     * Same linear scheme as scaledCooldown with the first-upgrade offset, but between 1200 and 600
     * ticks.
     */
    private static int atomicCooldownTicks(int level) {
        int maxLevel = SwordProgressionData.maxLevel("atomic");
        int effectiveLevel = Math.max(0, level - 1);
        int effectiveMaxLevel = Math.max(1, maxLevel - 1);
        double progress = Math.min(1.0D, effectiveLevel / (double) effectiveMaxLevel);
        return Math.max(ATOMIC_MIN_COOLDOWN, (int) Math.round(ATOMIC_COOLDOWN - (ATOMIC_COOLDOWN - ATOMIC_MIN_COOLDOWN) * progress));
    }

    /**
     * Levels are first clamped into 1..maxLevel("atomic"), so 0 or below acts as 1. A clamped 1 or
     * 2 picks its own arm, and anything higher takes the default.
     */
    private static int atomicCraterRadius(int level) {
        return switch (Math.max(1, Math.min(SwordProgressionData.maxLevel("atomic"), level))) {
            case 1 -> 30;
            case 2 -> 38;
            default -> 46;
        };
    }

    /**
     * Blocks carved below the player's block at the crater's center, using the same clamping.
     */
    private static int atomicCraterDepth(int level) {
        return switch (Math.max(1, Math.min(SwordProgressionData.maxLevel("atomic"), level))) {
            case 1 -> 14;
            case 2 -> 18;
            default -> 22;
        };
    }

    /**
     * Blocks carved above the player's block at the crater's center.
     */
    private static int atomicCraterHeight(int level) {
        return switch (Math.max(1, Math.min(SwordProgressionData.maxLevel("atomic"), level))) {
            case 1 -> 28;
            case 2 -> 36;
            default -> 48;
        };
    }

    /**
     * How far above the blast center entities are hit and effects reach, as a multiple of the
     * blast radius.
     */
    private static double atomicUpwardRange(int level, double radius) {
        return switch (Math.max(1, Math.min(SwordProgressionData.maxLevel("atomic"), level))) {
            case 1 -> radius * 1.35D;
            case 2 -> radius * 1.55D;
            default -> radius * 1.75D;
        };
    }

    /**
     * Gets or creates the player's entry, so calling it also enrolls the player in the tick loop.
     */
    private static PlayerAbilityState state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.getUUID(), ignored -> new PlayerAbilityState());
    }

    /**
     * Rounds up to whole seconds and never returns less than 1, so 0 ticks reads as 1 and 170
     * ticks as 9.
     */
    private static int seconds(int ticks) {
        return Math.max(1, (int) Math.ceil(ticks / 20.0D));
    }

    private static void tell(ServerPlayer player, String text, ChatFormatting color) {
        player.sendSystemMessage(Component.literal(text).withStyle(color));
    }

    /**
     * Per-player timers in ticks, all counted down by the tick handler, plus the level and sword
     * captured when a delayed ability starts.
     */
    private static final class PlayerAbilityState {
        int whirlwindCooldown;
        int flameBreathCooldown;
        int flameBreathTicks;
        int earthBreakerCooldown;
        int earthBreakerDelay;
        int earthBreakerLevel;
        ItemStack earthBreakerSword = ItemStack.EMPTY;
        int atomicCooldown;
        int atomicChargeTicks;
        int atomicLevel;
        int atomicFallSafetyTicks;
        /**
         * Ticks to wait before the next cooldown sync.
         */
        int cooldownSyncDelay;
        ItemStack atomicSword = ItemStack.EMPTY;

        void tickCooldowns() {
            if (whirlwindCooldown > 0) {
                whirlwindCooldown--;
            }
            if (flameBreathCooldown > 0) {
                flameBreathCooldown--;
            }
            if (earthBreakerCooldown > 0) {
                earthBreakerCooldown--;
            }
            if (atomicCooldown > 0) {
                atomicCooldown--;
            }
        }

        /**
         * Idle means no cooldown, breath, delay, charge or fall protection remains. The captured
         * levels, swords and the sync delay are not considered.
         */
        boolean isIdle() {
            return whirlwindCooldown <= 0
                    && flameBreathCooldown <= 0
                    && flameBreathTicks <= 0
                    && earthBreakerCooldown <= 0
                    && earthBreakerDelay <= 0
                    && atomicCooldown <= 0
                    && atomicChargeTicks <= 0
                    && atomicFallSafetyTicks <= 0;
        }
    }

    /**
     * Removes one crater block unless it is air, unbreakable (negative destroy speed) or holds a
     * non-container block entity. A container first has any loot table rolled for the player, then
     * its contents are dropped at the position and cleared. Returns true only when a block was
     * actually replaced with air and recorded.
     */
    private static boolean tryAtomicBreakBlock(ServerLevel world, LevelChunk chunk, BlockPos pos, BlockState state, ServerPlayer player, Map<Long, ShortSet> changedSections) {
        if (state.isAir()) {
            return false;
        }

        if (state.getDestroySpeed(world, pos) < 0.0F) {
            return false;
        }

        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = chunk.getBlockEntity(pos);
            if (blockEntity instanceof Container container) {
                if (container instanceof RandomizableContainer randomizableContainer) {
                    randomizableContainer.unpackLootTable(player);
                }
                Containers.dropContents(world, pos, container);
                container.clearContent();
                blockEntity.setChanged();
            } else if (blockEntity != null) {
                return false;
            }
        }

        // Written straight to the chunk, so clients learn of it only through the section updates
        // sent afterward.
        BlockState removed = chunk.setBlockState(pos, Blocks.AIR.defaultBlockState(), ATOMIC_BLOCK_UPDATE_FLAGS);
        if (removed == null || removed.isAir()) {
            return false;
        }

        // Records the change under its section key, as the short section-relative position that
        // the section update packet takes.
        changedSections.computeIfAbsent(SectionPos.asLong(pos), ignored -> new ShortOpenHashSet())
                .add(SectionPos.sectionRelativePos(pos));
        return true;
    }
}

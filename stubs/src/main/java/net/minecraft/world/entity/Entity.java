// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position, look, box and motion. Nothing moves an entity by its motion: no physics runs.
 */
public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    private final Level level;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private int remainingFireTicks;
    private boolean removed;
    public boolean hurtMarked;
    public double fallDistance;

    protected Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /**
     * Yaw 0 looks along +Z and 90 along -X; pitch 90 looks straight down.
     */
    public void setRot(float yRot, float xRot) {
        // The game takes both angles modulo 360; here they are stored as given.
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public AABB getBoundingBox() {
        return new AABB(getX() - width / 2.0D, getY(), getZ() - width / 2.0D, getX() + width / 2.0D, getY() + height, getZ() + width / 2.0D);
    }

    public float getBbHeight() {
        return height;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0D, eyeHeight, 0.0D);
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public boolean isAlive() {
        return !removed;
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.subtract(new Vec3(x, y, z)).lengthSqr();
    }

    public void igniteForTicks(int ticks) {
        remainingFireTicks = Math.max(remainingFireTicks, ticks);
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (level instanceof ServerLevel serverLevel) {
            // The game plays the sound at the entity's exact coordinates under its own sound
            // source, and on the client too; here it sounds from the block position under PLAYERS,
            // on a server level only.
            serverLevel.playSound(null, blockPosition(), sound, SoundSource.PLAYERS, volume, pitch);
        }
    }

    /**
     * Takes the entity out of its world.
     */
    public void discard() {
        removed = true;
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.removeEntity(this);
        }
    }
}

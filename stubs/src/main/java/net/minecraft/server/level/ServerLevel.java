// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * The server's one flat world, from y -64 to 319. What the game would play, show or leave lying
 * around is kept here: sounds played, the count of particles sent and the items dropped.
 */
public class ServerLevel extends Level {
    private static final int MIN_SECTION_Y = -4;
    private final MinecraftServer server;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    public final List<SoundEvent> soundsPlayed = new ArrayList<>();
    public final List<ItemStack> droppedItems = new ArrayList<>();
    public int particlesSent;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // Makes an empty chunk on first use and keeps it, where the game loads or generates
        // chunks.
        return chunks.computeIfAbsent(SectionPos.asLong(chunkX, 0, chunkZ), ignored -> new LevelChunk(chunkX, chunkZ));
    }

    public BlockState getBlockState(BlockPos pos) {
        return getChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ())).getBlockState(pos);
    }

    public boolean isOutsideBuildHeight(int y) {
        // Fixed at -64 to 319, where the game reads the bounds from the dimension.
        return y < -64 || y >= 320;
    }

    /**
     * Negative for a section below the world.
     */
    public int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - MIN_SECTION_Y;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    /**
     * Live entities of the tested class whose box meets the area and that pass the predicate.
     */
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB area, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities) {
            T cast = test.tryCast(entity);
            if (cast != null && entity.isAlive() && entity.getBoundingBox().intersects(area) && predicate.test(cast)) {
                result.add(cast);
            }
        }
        return result;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this && predicate.test(player)) {
                result.add(player);
            }
        }
        return result;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the sound; position, volume, pitch and the excepted player are ignored and
        // nothing goes to any player, unlike the game.
        soundsPlayed.add(sound);
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        particlesSent += count;
        // Returns the requested count, where the game returns how many players the particles were
        // sent to.
        return count;
    }

    public void dropItem(ItemStack stack) {
        droppedItems.add(stack);
    }

    /**
     * Counts each living entity's hurt time and each entity's fire down by one tick.
     */
    public void tickEntities() {
        for (Entity entity : getAllEntities()) {
            if (entity instanceof LivingEntity living && living.invulnerableTime > 0) {
                living.invulnerableTime--;
            }
            entity.setRemainingFireTicks(Math.max(0, entity.getRemainingFireTicks() - 1));
        }
    }
}

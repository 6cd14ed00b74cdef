// Stand-in for Fabric API, written from the mod's calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Fired on the client and then on the server when a player uses the held item; the first
 * listener that answers other than PASS decides.
 */
@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, world, hand) -> {
        for (UseItemCallback listener : listeners) {
            InteractionResult result = listener.interact(player, world, hand);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level world, InteractionHand hand);
}

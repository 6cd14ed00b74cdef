/*
 * Provides the client side of the sword progression features: key bindings, the bag-in-hand
 * shortcut, the sword HUD panel and the ability cooldown display. At the end of each client tick
 * the handler drains key clicks, which either open a screen or, for an ability the held sword can
 * use and whose counter is zero, start a predicted cooldown and send an "fp ability ..." command
 * to the server. Four static tick counters are shared by the tick handler, the HUD renderer and
 * the network receiver. The tick handler lowers each counter by one per tick, the receiver
 * overwrites them from CooldownSyncPayload, and the HUD reads them to draw each row as ready or
 * cooling down.
 */
package com.zenvorix.fightingprogression;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.lwjgl.glfw.GLFW;

public class FightingProgressionClient implements ClientModInitializer {
    /**
     * All six key mappings are grouped under this one category built from the mod's "keys" id.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(FightingProgressionMod.id("keys"));
    /**
     * nextUpgradeCost scans these ids to find the cheapest next purchase; the four ability ids
     * match the strings used by tryAbility and cooldownTicksFor.
     */
    private static final String[] UPGRADE_IDS = {
            "durability", "swordxp", "playerxp", "looting", "lifesteal",
            "whirlwind", "flamebreath", "earthbreaker", "atomic"
    };

    private static KeyMapping openMenuKey;
    private static KeyMapping openBagKey;
    private static KeyMapping whirlwindKey;
    private static KeyMapping flameBreathKey;
    private static KeyMapping earthBreakerKey;
    private static KeyMapping atomicKey;
    /**
     * The four counters are measured in client ticks and only drive the display; zero or less
     * means ready.
     */
    private static int whirlwindCooldownTicks;
    private static int flameBreathCooldownTicks;
    private static int earthBreakerCooldownTicks;
    private static int atomicCooldownTicks;

    @Override
    public void onInitializeClient() {
        // These are default keys (V, B, R, G, H, J) and can be rebound in the controls screen.
        openMenuKey = register("key.fighting_progression.open_menu", GLFW.GLFW_KEY_V);
        openBagKey = register("key.fighting_progression.open_bag", GLFW.GLFW_KEY_B);
        whirlwindKey = register("key.fighting_progression.whirlwind", GLFW.GLFW_KEY_R);
        flameBreathKey = register("key.fighting_progression.flame_breath", GLFW.GLFW_KEY_G);
        earthBreakerKey = register("key.fighting_progression.earth_breaker", GLFW.GLFW_KEY_H);
        atomicKey = register("key.fighting_progression.atomic", GLFW.GLFW_KEY_J);

        ClientTickEvents.END_CLIENT_TICK.register(FightingProgressionClient::onClientTick);
        // The panel is attached before the chat layer, so chat draws on top of it.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, FightingProgressionMod.id("ability_hints"), FightingProgressionClient::renderAbilityHints);
        UseItemCallback.EVENT.register(FightingProgressionClient::openBagFromHand);
        // The payload handler hands the update to the client thread, which is the same thread that
        // ticks and draws the counters.
        ClientPlayNetworking.registerGlobalReceiver(
                CooldownSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() -> applyCooldownSync(payload))
        );
    }

    private static KeyMapping register(String key, int code) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(key, InputConstants.Type.KEYSYM, code, CATEGORY));
    }

    private static void onClientTick(Minecraft client) {
        // Counters tick down before the screen check, so cooldowns keep counting while a menu is
        // open.
        tickCooldownDisplays();

        if (client.player == null || client.level == null) {
            // With no player or level, every counter is cleared so a stale cooldown does not carry
            // into the next world.
            resetCooldownDisplays();
            return;
        }
        // No clicks are consumed while any screen is open, so menus and abilities cannot fire from
        // behind a GUI.
        if (hasOpenScreen(client)) {
            return;
        }

        while (openMenuKey.consumeClick()) {
            client.setScreenAndShow(new FightingProgressionScreen());
        }
        while (openBagKey.consumeClick()) {
            client.setScreenAndShow(new MobDropBagScreen());
        }

        // The main-hand stack is read once and shared by all four ability checks in this tick.
        ItemStack sword = client.player.getMainHandItem();
        // After the first click succeeds, the predicted cooldown makes the remaining queued clicks
        // return early, so each ability sends at most one command per tick.
        while (whirlwindKey.consumeClick()) {
            tryAbility(client, sword, "fp ability whirlwind", "whirlwind");
        }
        while (flameBreathKey.consumeClick()) {
            tryAbility(client, sword, "fp ability flame_breath", "flamebreath");
        }
        while (earthBreakerKey.consumeClick()) {
            tryAbility(client, sword, "fp ability earth_breaker", "earthbreaker");
        }
        while (atomicKey.consumeClick()) {
            tryAbility(client, sword, "fp ability atomic", "atomic");
        }
    }

    /**
     * This is a local gate: the ability must be usable with the held sword, and its counter must
     * already be at zero.
     */
    private static void tryAbility(Minecraft client, ItemStack sword, String command, String upgrade) {
        if (!canUseAbilityLocally(sword, upgrade) || cooldownTicksFor(upgrade) > 0) {
            return;
        }

        // The prediction is set before the command is sent, so the HUD switches to cooldown at
        // once.
        predictCooldown(sword, upgrade);
        sendCommand(client, command);
    }

    private static boolean canUseAbilityLocally(ItemStack sword, String upgrade) {
        if (!SwordProgressionData.isSword(sword)) {
            return false;
        }
        // Flame breath depends on the sword having Fire Aspect rather than on a bought level;
        // every other ability needs a level above zero.
        if ("flamebreath".equals(upgrade)) {
            return SwordProgressionData.hasFireAspect(sword);
        }
        return SwordProgressionData.getLevel(sword, upgrade) > 0;
    }

    private static int cooldownTicksFor(String upgrade) {
        return switch (upgrade) {
            case "whirlwind" -> whirlwindCooldownTicks;
            case "flamebreath" -> flameBreathCooldownTicks;
            case "earthbreaker" -> earthBreakerCooldownTicks;
            case "atomic" -> atomicCooldownTicks;
            // An id not listed here counts as having no cooldown.
            default -> 0;
        };
    }

    // Shows the expected cooldown right away; the server sync overwrites it later.
    private static void predictCooldown(ItemStack sword, String upgrade) {
        // For example, 8 seconds gives 160 ticks, and 0 seconds is raised to the 20-tick floor.
        // Each case takes the larger of the old and new values, so a longer running counter is
        // never shortened.
        int predictedTicks = Math.max(20, AbilityManager.cooldownSecondsForSword(sword, upgrade) * 20);
        switch (upgrade) {
            case "whirlwind" -> whirlwindCooldownTicks = Math.max(whirlwindCooldownTicks, predictedTicks);
            case "flamebreath" -> flameBreathCooldownTicks = Math.max(flameBreathCooldownTicks, predictedTicks);
            case "earthbreaker" -> earthBreakerCooldownTicks = Math.max(earthBreakerCooldownTicks, predictedTicks);
            case "atomic" -> atomicCooldownTicks = Math.max(atomicCooldownTicks, predictedTicks);
            default -> {
            }
        }
    }

    /**
     * Server values replace the counters outright, even when they are lower than the prediction;
     * negative values are clamped to zero.
     */
    private static void applyCooldownSync(CooldownSyncPayload payload) {
        whirlwindCooldownTicks = Math.max(0, payload.whirlwindTicks());
        flameBreathCooldownTicks = Math.max(0, payload.flameBreathTicks());
        earthBreakerCooldownTicks = Math.max(0, payload.earthBreakerTicks());
        atomicCooldownTicks = Math.max(0, payload.atomicTicks());
    }

    private static void tickCooldownDisplays() {
        if (whirlwindCooldownTicks > 0) {
            whirlwindCooldownTicks--;
        }
        if (flameBreathCooldownTicks > 0) {
            flameBreathCooldownTicks--;
        }
        if (earthBreakerCooldownTicks > 0) {
            earthBreakerCooldownTicks--;
        }
        if (atomicCooldownTicks > 0) {
            atomicCooldownTicks--;
        }
    }

    private static void resetCooldownDisplays() {
        whirlwindCooldownTicks = 0;
        flameBreathCooldownTicks = 0;
        earthBreakerCooldownTicks = 0;
        atomicCooldownTicks = 0;
    }

    /**
     * With no connection the command is dropped, but the predicted cooldown already applied still
     * runs down.
     */
    private static void sendCommand(Minecraft client, String command) {
        if (client.getConnection() != null) {
            client.getConnection().sendCommand(command);
        }
    }

    /**
     * Any item other than the bag returns PASS so other handlers can act. On the client the bag
     * screen opens only when a player and level exist and no screen is showing.
     */
    private static InteractionResult openBagFromHand(Player player, Level world, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.getItem() != FightingProgressionMod.MOB_DROP_BAG) {
            return InteractionResult.PASS;
        }
        if (world.isClientSide()) {
            Minecraft client = Minecraft.getInstance();
            if (client.player != null && client.level != null && !hasOpenScreen(client)) {
                client.setScreenAndShow(new MobDropBagScreen());
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * The panel is drawn only when no screen is open, a player exists and the main-hand item is a
     * sword.
     */
    private static void renderAbilityHints(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (hasOpenScreen(client)) {
            return;
        }
        LocalPlayer player = client.player;
        if (player == null) {
            return;
        }

        ItemStack sword = player.getMainHandItem();
        if (!SwordProgressionData.isSword(sword)) {
            return;
        }

        renderSwordProgressHud(graphics, client, sword);
    }

    private static void renderSwordProgressHud(GuiGraphicsExtractor graphics, Minecraft client, ItemStack sword) {
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();
        // For example, a compact 400-wide window gives 400 × 0.43 = 172, which stays inside the
        // 150 to 220 clamp. The panel is then capped to the screen width minus both margins, but
        // never below 96.
        boolean compact = screenWidth < 520 || screenHeight < 300;
        int margin = compact ? 4 : 8;
        int x = margin;
        int y = margin;
        int width = compact ? Mth.clamp((int)(screenWidth * 0.43F), 150, 220) : 220;
        width = Math.min(width, Math.max(96, screenWidth - margin * 2));

        // Ability lines are counted with the same four conditions used for the rows drawn below,
        // so the panel height matches its contents.
        int abilityLines = 0;
        if (SwordProgressionData.whirlwindLevel(sword) > 0) {
            abilityLines++;
        }
        if (SwordProgressionData.hasFireAspect(sword)) {
            abilityLines++;
        }
        if (SwordProgressionData.earthBreakerLevel(sword) > 0) {
            abilityLines++;
        }
        if (SwordProgressionData.atomicLevel(sword) > 0) {
            abilityLines++;
        }
        int abilityLineHeight = compact ? 12 : 13;
        int abilityStartOffset = compact ? 70 : 76;
        // For example, a full-size panel with two abilities is 76 + 2 × 13 = 102 tall. With no
        // abilities one line is still reserved for the hint text, and the result is capped to the
        // screen height minus both margins, with a floor of 72.
        int height = abilityStartOffset + Math.max(1, abilityLines) * abilityLineHeight;
        height = Math.min(height, Math.max(72, screenHeight - margin * 2));

        // This is wall-clock seconds wrapping every 100 s, and it drives the sweep, shimmer and
        // pulse animations.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;
        graphics.fill(x + 3, y + 4, x + width + 3, y + height + 4, 0x76000000);
        graphics.fillGradient(x, y, x + width, y + height, 0xD7131721, 0xD80A0D13);
        graphics.fillGradient(x + 1, y + 1, x + width - 1, y + 22, 0xA3273144, 0x27171C26);
        graphics.outline(x, y, width, height, 0xC4E8B95A);
        graphics.outline(x + 2, y + 2, width - 4, height - 4, 0x5538D7FF);

        // A 34-pixel strip moves at 72 px per second, starting 34 pixels left of the panel so it
        // slides in. The max and min calls on the next line clip it to the panel's inner edges.
        int sweep = x + Math.floorMod((int)(time * 72.0F), width + 34) - 34;
        graphics.fill(Math.max(x + 1, sweep), y + 1, Math.min(x + width - 1, sweep + 34), y + 3, 0x66FFD36A);

        graphics.item(sword, x + 6, y + 7);
        int titleX = x + 28;
        graphics.text(client.font, Component.literal(fit(client, "Fighting Progression", width - 34)), titleX, y + 6, 0xFFFFC35C, true);
        graphics.text(client.font, fit(client, sword.getHoverName().getString(), width - 34), titleX, y + 18, 0xFFE7ECF5, true);

        int durabilityLeft = SwordProgressionData.displayedDurabilityLeft(sword);
        int durabilityMax = SwordProgressionData.displayedMaxDurability(sword);
        // A maximum durability of zero or less gives an empty bar rather than a division by zero.
        float durabilityProgress = durabilityMax <= 0 ? 0.0F : Mth.clamp((float)durabilityLeft / durabilityMax, 0.0F, 1.0F);
        drawHudBar(graphics, client, x + 8, y + (compact ? 36 : 38), width - 16, "Durability", durabilityLeft + "/" + durabilityMax, durabilityProgress, 0xFF1A2A3A, 0xFF74C9FF, time);

        int spendableXp = SwordProgressionData.getSpendableXp(sword);
        int nextCost = nextUpgradeCost(sword);
        // A negative cost means nothing is left to buy, which shows a full bar. Otherwise the bar
        // shows spendable XP over the cost, so 30 of 120 fills 0.25 of it.
        float xpProgress = nextCost < 0 ? 1.0F : Mth.clamp((float)spendableXp / nextCost, 0.0F, 1.0F);
        String xpValue = String.valueOf(spendableXp);
        drawHudBar(graphics, client, x + 8, y + (compact ? 49 : 51), width - 16, "Sword XP", xpValue, xpProgress, 0xFF143117, 0xFF70F370, time + 0.7F);

        int textY = y + (compact ? 60 : 66);
        graphics.text(client.font, Component.literal("Open Menu [" + keyName(openMenuKey) + "]"), x + 8, textY, 0xFFD8DEE9, true);
        textY += 10;
        if (abilityLines == 0) {
            graphics.text(client.font, Component.literal(fit(client, "Upgrade abilities to unlock moves", width - 16)), x + 8, textY, 0xFF9099A8, true);
            return;
        }

        // Each drawn row moves textY down one row height; the last row has no rows after it.
        if (SwordProgressionData.whirlwindLevel(sword) > 0) {
            drawAbilityHudLine(graphics, client, x + 6, textY - 1, width - 12, "Whirlwind", whirlwindKey, 0xFFEFEFEF, whirlwindCooldownTicks, maxCooldownTicks(sword, "whirlwind"), time);
            textY += abilityLineHeight;
        }
        if (SwordProgressionData.hasFireAspect(sword)) {
            drawAbilityHudLine(graphics, client, x + 6, textY - 1, width - 12, "Flame Breath", flameBreathKey, 0xFFFFB65C, flameBreathCooldownTicks, maxCooldownTicks(sword, "flamebreath"), time + 0.35F);
            textY += abilityLineHeight;
        }
        if (SwordProgressionData.earthBreakerLevel(sword) > 0) {
            drawAbilityHudLine(graphics, client, x + 6, textY - 1, width - 12, "Earth Breaker", earthBreakerKey, 0xFF9EE489, earthBreakerCooldownTicks, maxCooldownTicks(sword, "earthbreaker"), time + 0.7F);
            textY += abilityLineHeight;
        }
        if (SwordProgressionData.atomicLevel(sword) > 0) {
            drawAbilityHudLine(graphics, client, x + 6, textY - 1, width - 12, "Atomic", atomicKey, 0xFFD68BFF, atomicCooldownTicks, maxCooldownTicks(sword, "atomic"), time + 1.05F);
        }
    }

    private static void drawAbilityHudLine(GuiGraphicsExtractor graphics, Minecraft client, int x, int y, int width,
                                           String name, KeyMapping key, int color, int cooldownTicks, int maxCooldownTicks, float time) {
        boolean ready = cooldownTicks <= 0;
        int rowFill = ready ? 0x30141A20 : 0x45110B08;
        graphics.fill(x, y, x + width, y + 12, rowFill);
        graphics.outline(x, y, width, 12, ready ? withAlpha(color, 105) : 0x663A2C1C);
        String status = cooldownText(cooldownTicks);
        String left = name + " [" + keyName(key) + "]";
        int statusColor = ready ? pulseColor(color, time) : color;
        int statusWidth = client.font.width(status);
        // The name is truncated to leave room for the status text plus 10 px of padding.
        graphics.text(client.font, Component.literal(fit(client, left, width - statusWidth - 10)), x + 3, y + 2, statusColor, true);
        graphics.text(client.font, Component.literal(status), x + width - statusWidth - 3, y + 2, statusColor, true);

        int barWidth = width - 6;
        // The bar shows the share of the cooldown already elapsed; for example, 40 of 160 ticks
        // remaining fills 1 − 0.25 = 0.75.
        float fill = ready || maxCooldownTicks <= 0 ? 1.0F : 1.0F - Mth.clamp((float)cooldownTicks / maxCooldownTicks, 0.0F, 1.0F);
        graphics.fill(x + 3, y + 10, x + 3 + barWidth, y + 11, 0x66000000);
        // While cooling down at least one pixel stays filled; when ready the bar is full.
        int filled = Math.max(ready ? barWidth : 1, (int)(barWidth * fill));
        graphics.fill(x + 3, y + 10, x + 3 + Math.min(barWidth, filled), y + 11, withAlpha(color, ready ? 210 : 150));
        if (ready) {
            int shimmer = x + 3 + Math.floorMod((int)(time * 52.0F), Math.max(1, barWidth + 16)) - 16;
            graphics.fill(Math.max(x + 3, shimmer), y + 10, Math.min(x + 3 + barWidth, shimmer + 16), y + 11, 0x88FFFFFF);
        }
    }

    private static String cooldownText(int ticks) {
        if (ticks <= 0) {
            return "Ready";
        }
        // Seconds are rounded up, so 21 ticks shows 2s and 20 ticks shows 1s.
        return "Cooldown " + Math.max(1, (int)Math.ceil(ticks / 20.0)) + "s";
    }

    private static int maxCooldownTicks(ItemStack sword, String upgrade) {
        // This uses the same formula as predictCooldown, so a fresh prediction starts the bar at
        // empty.
        return Math.max(20, AbilityManager.cooldownSecondsForSword(sword, upgrade) * 20);
    }

    private static void drawHudBar(GuiGraphicsExtractor graphics, Minecraft client, int x, int y, int width,
                                   String label, String value, float progress, int trackColor, int fillColor, float time) {
        progress = Mth.clamp(progress, 0.0F, 1.0F);
        graphics.text(client.font, Component.literal(label), x, y - 1, 0xFFE9EDF7, true);
        graphics.text(client.font, Component.literal(value), x + width - client.font.width(value), y - 1, 0xFFD8DEE9, true);
        graphics.fill(x, y + 8, x + width, y + 14, 0xCC000000);
        graphics.fill(x + 1, y + 9, x + width - 1, y + 13, trackColor);
        // The fill width is measured inside the 1-px border; at zero the gradient and shimmer are
        // skipped.
        int filled = (int)((width - 2) * progress);
        if (filled > 0) {
            graphics.fillGradient(x + 1, y + 9, x + 1 + filled, y + 13, withAlpha(fillColor, 210), fillColor);
            int shimmer = x + 1 + Math.floorMod((int)(time * 54.0F), Math.max(1, filled + 16)) - 16;
            graphics.fill(Math.max(x + 1, shimmer), y + 9, Math.min(x + 1 + filled, shimmer + 16), y + 13, 0x66FFFFFF);
        }
        graphics.outline(x, y + 8, width, 6, 0x85455565);
    }

    // Cheapest next upgrade cost, or -1 when nothing is left to buy.
    private static int nextUpgradeCost(ItemStack sword) {
        int next = Integer.MAX_VALUE;
        for (String upgrade : UPGRADE_IDS) {
            // Flame breath is skipped without Fire Aspect, matching canUseAbilityLocally; negative
            // costs are treated as unavailable.
            if (upgrade.equals("flamebreath") && !SwordProgressionData.hasFireAspect(sword)) {
                continue;
            }
            int cost = SwordProgressionData.nextCost(sword, upgrade);
            if (cost >= 0 && cost < next) {
                next = cost;
            }
        }
        return next == Integer.MAX_VALUE ? -1 : next;
    }

    /**
     * Characters are trimmed one at a time until the text plus "..." fits. If the suffix alone is
     * too wide, only the suffix is returned.
     */
    private static String fit(Minecraft client, String text, int maxWidth) {
        if (client.font.width(text) <= maxWidth) {
            return text;
        }

        String suffix = "...";
        int allowed = Math.max(0, maxWidth - client.font.width(suffix));
        String result = text;
        while (!result.isEmpty() && client.font.width(result) > allowed) {
            result = result.substring(0, result.length() - 1);
        }
        return result + suffix;
    }

    private static int withAlpha(int argb, int alpha) {
        // This replaces the alpha byte only; for example, withAlpha(0xFFFFB65C, 105) gives
        // 0x69FFB65C.
        return (Mth.clamp(alpha, 0, 255) << 24) | (argb & 0xFFFFFF);
    }

    private static int pulseColor(int argb, float time) {
        // The lift swings between 4 and 40 and is added to each colour channel with clamping; the
        // alpha byte is kept.
        int lift = 22 + (int)(18.0F * Mth.sin(time * 5.4F));
        int r = Mth.clamp(((argb >> 16) & 0xFF) + lift, 0, 255);
        int g = Mth.clamp(((argb >> 8) & 0xFF) + lift, 0, 255);
        int b = Mth.clamp((argb & 0xFF) + lift, 0, 255);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static String keyName(KeyMapping keyMapping) {
        return keyMapping.getTranslatedKeyMessage().getString();
    }

    private static boolean hasOpenScreen(Minecraft client) {
        return client.gui.screen() != null;
    }
}

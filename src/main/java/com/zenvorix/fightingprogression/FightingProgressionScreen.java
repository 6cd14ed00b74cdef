/*
 * Draws a full-screen Minecraft panel for the sword in the player's main hand: its name, spendable
 * Sword XP and durability, then cards for passive upgrades and keybound abilities, then a footer
 * of buttons. Each frame and each click rebuilds the visible upgrade list and the layout from the
 * current screen size, so the rectangles drawn and the rectangles hit-tested always agree.
 * Clicking an upgrade card checks affordability on the client and then sends the server command
 * "fp upgrade <id>"; the server decides the result. A short feedback message is set by click
 * handling and read by rendering through the three feedback fields.
 */
package com.zenvorix.fightingprogression;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Nearly all geometry is recomputed from width and height on each call, so the only per-instance
 * state is the feedback message.
 */
public class FightingProgressionScreen extends Screen {
    /**
     * Text and accent colors in ARGB, with alpha in the top byte; these four are fully opaque.
     */
    private static final int GOLD = 0xFFFFAA00;
    private static final int CREAM = 0xFFE8C98F;
    private static final int SOFT_GREEN = 0xFF75EE68;
    private static final int WARNING_RED = 0xFFFF7777;

    /**
     * Panel and card fills are partly translucent, so the blurred world behind the screen shows
     * through.
     */
    private static final int PANEL_TOP = 0xF05B2F12;
    private static final int PANEL_BOTTOM = 0xF00D0703;
    private static final int PANEL_LINE = 0x883E210D;
    private static final int CARD_FILL = 0xA3211107;
    private static final int CARD_HOVER = 0xC0311A0B;
    private static final int CARD_BORDER = 0x995B3518;

    /**
     * Wall-clock time in milliseconds until which feedbackText is shown. It starts at 0, so
     * nothing shows until showFeedback runs.
     */
    private long feedbackUntilMs;
    private String feedbackText = "";
    private int feedbackColor = SOFT_GREEN;

    /**
     * Array order is the card order within each section. The ability flag decides whether an entry
     * is placed under "Sword Upgrades" or "Sword Abilities".
     */
    private static final UpgradeVisual[] BASE_UPGRADES = {
            new UpgradeVisual("durability", Items.ANVIL, false, "Tempered metal holds longer between repairs."),
            new UpgradeVisual("swordxp", Items.EXPERIENCE_BOTTLE, false, "More Sword XP from every mob this blade defeats."),
            new UpgradeVisual("playerxp", Items.EMERALD, false, "More player XP from mobs killed with this sword."),
            new UpgradeVisual("looting", Items.CHEST, false, "Extra mob loot beyond the normal Looting enchantment."),
            new UpgradeVisual("lifesteal", Items.REDSTONE, false, "Passive healing on melee hits. No cooldown."),
            new UpgradeVisual("whirlwind", Items.FEATHER, true, "Forward sweeping keybound slash for packed mobs."),
            new UpgradeVisual("earthbreaker", Items.MACE, true, "Leap, slam, and launch nearby enemies upward."),
            new UpgradeVisual("atomic", Items.NETHER_STAR, true, "Say the line, charge up, and release a massive purple-white blast.")
    };

    /**
     * Only added to the visible list when the held sword has Fire Aspect; visibleUpgrades places
     * it right before earthbreaker.
     */
    private static final UpgradeVisual FLAME_BREATH_UPGRADE =
            new UpgradeVisual("flamebreath", Items.BLAZE_POWDER, true, "Fire Aspect unlocks a keybound breath attack.");

    protected FightingProgressionScreen() {
        super(Component.literal("Fighting Progression"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);

        Minecraft mc = Minecraft.getInstance();
        ItemStack sword = mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
        boolean hasSword = SwordProgressionData.isSword(sword);
        List<UpgradeVisual> upgrades = visibleUpgrades(sword, hasSword);
        Layout layout = createLayout(upgrades);
        // Animation clock in seconds that wraps every 100 s. For example, 1,234,567 ms becomes
        // 34567 ms after the modulo, which is t = 34.567. All sweeps and pulses jump once at each
        // wrap.
        float t = (System.currentTimeMillis() % 100000L) / 1000.0F;

        drawPanel(graphics, layout, t);
        drawHeader(graphics, layout, sword, hasSword, t);
        drawStats(graphics, layout, sword, hasSword, t);
        drawUpgradeSection(graphics, layout, sword, hasSword, upgrades, false, mouseX, mouseY, t);
        drawUpgradeSection(graphics, layout, sword, hasSword, upgrades, true, mouseX, mouseY, t);
        drawFooter(graphics, layout, mouseX, mouseY, t);

        if (!hasSword) {
            drawNoSwordWarning(graphics, layout, t);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }

        Minecraft mc = Minecraft.getInstance();
        ItemStack sword = mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
        boolean hasSword = SwordProgressionData.isSword(sword);
        List<UpgradeVisual> upgrades = visibleUpgrades(sword, hasSword);
        Layout layout = createLayout(upgrades);
        double mouseX = event.x();
        double mouseY = event.y();

        // Bag and Done respond even without a sword; every upgrade card below needs a held sword.
        if (layout.bagButton.contains(mouseX, mouseY)) {
            Minecraft.getInstance().setScreenAndShow(new MobDropBagScreen());
            return true;
        }
        if (layout.doneButton.contains(mouseX, mouseY)) {
            this.onClose();
            return true;
        }
        // Without a sword the cards are drawn greyed out and ignore clicks.
        if (!hasSword) {
            return super.mouseClicked(event, doubleClick);
        }

        // Cards use indices into the full list, the same indices that cardRect expects.
        for (int i = 0; i < upgrades.size(); i++) {
            UpgradeVisual upgrade = upgrades.get(i);
            Rect card = cardRect(layout, upgrades, i);
            Rect button = upgradeButton(card);
            int level = SwordProgressionData.getLevel(sword, upgrade.id);
            // A maxed card does not match here, so the click falls through to the default handling
            // with no feedback.
            if ((card.contains(mouseX, mouseY) || button.contains(mouseX, mouseY)) && level < SwordProgressionData.maxLevel(upgrade.id)) {
                int cost = SwordProgressionData.nextCost(sword, upgrade.id);
                // Affordability is only checked here when the cost is non-negative. A negative
                // cost skips the warning and still sends the request.
                if (cost >= 0 && !canAfford(sword, cost)) {
                    showFeedback("Need " + cost + " Sword XP", WARNING_RED);
                    return true;
                }
                showFeedback(SwordProgressionData.displayName(upgrade.id) + " request sent", SOFT_GREEN);
                // The server applies the upgrade and spends the XP. The client only reports that
                // the request was sent.
                send("fp upgrade " + upgrade.id);
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Paints a drop shadow offset 4 right and 5 down, the gradient body and two inset outlines,
     * then up to nine horizontal rules. Any rule that would fall within the bottom padding is
     * skipped.
     */
    private void drawPanel(GuiGraphicsExtractor g, Layout layout, float t) {
        Rect panel = layout.panel;
        g.fill(panel.x + 4, panel.y + 5, panel.x + panel.width + 4, panel.y + panel.height + 5, 0x85000000);
        g.fillGradient(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, PANEL_TOP, PANEL_BOTTOM);
        g.outline(panel.x, panel.y, panel.width, panel.height, 0xAA6D3B18);
        g.outline(panel.x + 2, panel.y + 2, panel.width - 4, panel.height - 4, 0x6B241104);

        int lineStart = panel.y + (layout.compact ? 58 : 86);
        int lineStep = layout.compact ? 28 : 38;
        int lineBottomPad = layout.compact ? 30 : 42;
        for (int i = 0; i < 9; i++) {
            int y = lineStart + i * lineStep;
            if (y < panel.y + panel.height - lineBottomPad) {
                g.fill(panel.x + 12, y, panel.x + panel.width - 12, y + 2, PANEL_LINE);
            }
        }

        // The bar moves 72 px per second through a range of panel.width - 180, starting 90 px in.
        // With a width of 600 and t = 10: 720 mod 420 = 300, so the bar starts at panel.x + 390
        // and its right end is min(panel.x + 530, panel.x + 494).
        int sweep = panel.x + 90 + Math.floorMod((int) (t * 72.0F), Math.max(1, panel.width - 180));
        int sweepY = panel.y + (layout.compact ? 44 : 70);
        g.fill(sweep, sweepY, Math.min(panel.x + panel.width - 70, sweep + 104), sweepY + 3, 0xD9D69A52);
        drawFloatingBits(g, layout, t);
        drawCornerCrests(g, layout, t);
    }

    /**
     * Centres the title and subtitle, draws a flare whose half-width pulses between 74 and 98 px,
     * and places the sword icon (or a red "!") on the left and the bag item on the right.
     */
    private void drawHeader(GuiGraphicsExtractor g, Layout layout, ItemStack sword, boolean hasSword, float t) {
        Rect panel = layout.panel;
        int center = panel.x + panel.width / 2;
        int titleY = panel.y + (layout.compact ? 7 : 14);
        int subtitleY = panel.y + (layout.compact ? 22 : 34);

        g.centeredText(font, Component.literal("Fighting Progression").withStyle(ChatFormatting.BOLD), center, titleY, GOLD);
        g.centeredText(font, trimToWidth("Per-sword blade mastery", panel.width - 90), center, subtitleY, CREAM);

        int flareWidth = 86 + (int) (12.0F * Mth.sin(t * 2.0F));
        int flareY = panel.y + (layout.compact ? 38 : 60);
        g.fill(center - flareWidth, flareY + 1, center + flareWidth, flareY + 4, 0x22D69A52);
        g.fill(center - 50, flareY, center + 50, flareY + 3, 0xFFD69A52);

        if (hasSword) {
            g.item(sword, panel.x + (layout.compact ? 18 : 36), panel.y + (layout.compact ? 16 : 24));
        } else {
            g.centeredText(font, "!", panel.x + (layout.compact ? 26 : 44), panel.y + (layout.compact ? 20 : 28), WARNING_RED);
        }

        g.item(new ItemStack(FightingProgressionMod.MOB_DROP_BAG), panel.x + panel.width - (layout.compact ? 34 : 54), panel.y + (layout.compact ? 16 : 24));
    }

    /**
     * Splits the content width into three equal boxes with two gaps. For example, a content width
     * of 548 with a gap of 14 gives (548 - 28) / 3 = 173 px per box.
     */
    private void drawStats(GuiGraphicsExtractor g, Layout layout, ItemStack sword, boolean hasSword, float t) {
        int gap = layout.compact ? 4 : 14;
        int boxWidth = (layout.contentWidth - gap * 2) / 3;
        int x = layout.contentLeft;
        int y = layout.statsY;

        drawStatBox(g, x, y, boxWidth, hasSword ? sword : ItemStack.EMPTY, hasSword ? trimToWidth(sword.getHoverName().getString(), boxWidth - (layout.compact ? 36 : 56)) : "No sword equipped",
                "Current blade", hasSword ? CREAM : WARNING_RED, layout.compact, t);

        int spendable = hasSword ? SwordProgressionData.getSpendableXp(sword) : 0;
        drawStatBox(g, x + boxWidth + gap, y, boxWidth, new ItemStack(Items.EXPERIENCE_BOTTLE), String.valueOf(spendable), "spendable Sword XP", SOFT_GREEN, layout.compact, t + 0.8F);

        // "0/0" stands in for durability whenever no sword is held.
        String durability = "0/0";
        if (hasSword) {
            durability = SwordProgressionData.displayedDurabilityLeft(sword) + "/" + SwordProgressionData.displayedMaxDurability(sword);
        }
        drawStatBox(g, x + (boxWidth + gap) * 2, y, boxWidth, new ItemStack(Items.ANVIL), durability, "blade durability", 0xFF9FDBFF, layout.compact, t + 1.4F);
    }

    /**
     * Called once per section. It walks the whole list and skips the other section's entries, so i
     * stays the full-list index that cardRect needs, and each card's animation phase is offset by
     * i * 0.22 s.
     */
    private void drawUpgradeSection(GuiGraphicsExtractor g, Layout layout, ItemStack sword, boolean hasSword, List<UpgradeVisual> upgrades, boolean abilities, int mouseX, int mouseY, float t) {
        String title = abilities ? "Sword Abilities" : "Sword Upgrades";
        int y = abilities ? layout.abilitiesHeadingY : layout.upgradesHeadingY;

        drawSectionHeading(g, layout.contentLeft, y, layout.contentWidth, title, layout.compact, t + (abilities ? 1.3F : 0.0F));

        for (int i = 0; i < upgrades.size(); i++) {
            UpgradeVisual upgrade = upgrades.get(i);
            if (upgrade.ability != abilities) {
                continue;
            }
            Rect card = cardRect(layout, upgrades, i);
            drawUpgradeCard(g, card, sword, hasSword, upgrade, mouseX, mouseY, t + i * 0.22F);
        }
    }

    /**
     * Draws a leaf and the bold title. A rule then runs from a fixed offset (capped at width - 8)
     * to the right edge, and a 42 px highlight slides along it at 95 px per second.
     */
    private void drawSectionHeading(GuiGraphicsExtractor g, int x, int y, int width, String title, boolean compact, float t) {
        drawLeaf(g, x + 8, y + 1, 0xFF74D85B);
        int textX = x + (compact ? 22 : 24);
        g.text(font, Component.literal(title).withStyle(ChatFormatting.BOLD), textX, y + (compact ? 2 : 3), GOLD, true);

        int lineX = x + Math.min(width - 8, compact ? 104 : 118);
        if (lineX < x + width) {
            g.fill(lineX, y + 8, x + width, y + 10, PANEL_LINE);
            int shine = lineX + Math.floorMod((int) (t * 95.0F), Math.max(1, x + width - lineX));
            g.fill(shine, y + 7, Math.min(x + width, shine + 42), y + 10, 0xCC76C65F);
        }
    }

    /**
     * Draws one card. Without a sword the level is 0 and the cost is -1, which gives the grey
     * "Hold sword" text and a disabled button.
     */
    private void drawUpgradeCard(GuiGraphicsExtractor g, Rect card, ItemStack sword, boolean hasSword, UpgradeVisual upgrade, int mouseX, int mouseY, float t) {
        int level = hasSword ? SwordProgressionData.getLevel(sword, upgrade.id) : 0;
        int max = SwordProgressionData.maxLevel(upgrade.id);
        int cost = hasSword ? SwordProgressionData.nextCost(sword, upgrade.id) : -1;
        boolean maxed = hasSword && level >= max;
        boolean hovered = card.contains(mouseX, mouseY);
        Rect button = upgradeButton(card);
        boolean buttonHovered = button.contains(mouseX, mouseY);
        int border = hovered ? 0xDDD69A52 : CARD_BORDER;
        // This test must stay identical to the one in upgradeButton, because text placement is
        // measured from the button rectangle that method returns.
        boolean compact = card.height < 46 || card.width < 250;

        g.fill(card.x, card.y, card.x + card.width, card.y + card.height, hovered ? CARD_HOVER : CARD_FILL);
        g.outline(card.x, card.y, card.width, card.height, border);
        g.outline(card.x + 2, card.y + 2, card.width - 4, card.height - 4, 0x552A1507);
        int ruleTop = compact ? 5 : 9;
        int ruleBottom = compact ? 5 : 9;
        g.fill(card.x + 8, card.y + ruleTop, card.x + card.width - 12, card.y + ruleTop + 2, 0x553E210D);
        g.fill(card.x + 8, card.y + card.height - ruleBottom, card.x + card.width - 12, card.y + card.height - ruleBottom + 2, 0x553E210D);

        if (hovered) {
            // While hovered, a 60 px streak travels 130 px per second from 60 px left of the card
            // across its full width, clipped to the card's inner edges.
            int scan = card.x + Math.floorMod((int) (t * 130.0F), Math.max(1, card.width + 60)) - 60;
            g.fill(Math.max(card.x + 1, scan), card.y + 1, Math.min(card.x + card.width - 1, scan + 60), card.y + 3, 0x77F6D09A);
        }

        // Compact icons are 18 to 20 px so they fit 24 to 40 px cards; the 16 px item is centred
        // with at least 2 px of inset.
        int iconSize = compact ? Math.max(18, Math.min(20, card.height - 6)) : 28;
        int iconX = card.x + (compact ? 7 : 10);
        int iconY = card.y + (card.height - iconSize) / 2;
        g.fill(iconX, iconY, iconX + iconSize, iconY + iconSize, 0x7535190A);
        g.outline(iconX, iconY, iconSize, iconSize, 0x886D3B18);
        g.item(new ItemStack(upgrade.icon), iconX + Math.max(2, (iconSize - 16) / 2), iconY + Math.max(2, (iconSize - 16) / 2));

        int textX = card.x + (compact ? 33 : 50);
        int nameColor = upgrade.ability ? abilityColor(upgrade.id, hasSword) : hasSword ? 0xFFF5E6C8 : 0xFF988872;
        int valueColor = upgrade.ability ? abilityColor(upgrade.id, hasSword) : hasSword ? 0xFFFFD77A : 0xFF8D806D;
        // The cost color is chosen in priority order: grey without a sword, gold when maxed, green
        // when affordable, red otherwise.
        int costColor = !hasSword ? 0xFF8D806D : maxed ? GOLD : canAfford(sword, cost) ? SOFT_GREEN : WARNING_RED;
        String costText = !hasSword ? "Hold sword" : maxed ? "MAX" : cost + " XP";

        // The compact layout puts the name and the right-aligned cost on one line, then value,
        // level/max and any cooldown on a second line, all trimmed to fit left of the button.
        if (compact) {
            String secondary = valueTextForLevel(upgrade.id, level) + " " + level + "/" + max;
            if (upgrade.ability) {
                secondary += " " + abilityCooldownText(sword, hasSword, upgrade.id);
            }

            int usableRight = button.x - 5;
            int costWidth = font.width(costText);
            int costX = usableRight - costWidth;
            // Widths never go below 12 px, so narrow cards still show a few characters followed by
            // "...".
            int nameMaxWidth = Math.max(12, costX - textX - 5);
            int secondaryMaxWidth = Math.max(12, button.x - textX - 6);

            g.text(font, trimToWidth(SwordProgressionData.displayName(upgrade.id), nameMaxWidth), textX, card.y + 5, nameColor, true);
            g.text(font, trimToWidth(costText, Math.max(18, usableRight - textX)), Math.max(textX, costX), card.y + 5, costColor, true);
            g.text(font, trimToWidth(secondary, secondaryMaxWidth), textX, card.y + 17, valueColor, true);
        } else {
            // The full layout trims the name 90 px short of the button to leave room for the cost
            // text at the same height.
            g.text(font, trimToWidth(SwordProgressionData.displayName(upgrade.id), Math.max(20, button.x - textX - 90)), textX, card.y + 10, nameColor, true);
            g.text(font, valueTextForLevel(upgrade.id, level), textX, card.y + 27, valueColor, true);
            g.text(font, level + "/" + max, textX + 54, card.y + 27, hasSword ? CREAM : 0xFF8D806D, true);

            int costX = button.x - font.width(costText) - 10;
            // The cost is right-aligned 10 px before the button but never starts left of textX +
            // 88, where it would overlap the name.
            g.text(font, costText, Math.max(textX + 88, costX), card.y + 10, costColor, true);

            if (upgrade.ability) {
                String cooldown = abilityCooldownText(sword, hasSword, upgrade.id);
                int cooldownX = Math.max(textX + 92, button.x - font.width(cooldown) - 10);
                g.text(font, cooldown, cooldownX, card.y + 27, valueColor, true);
                g.text(font, trimToWidth(abilityHint(upgrade.id), button.x - textX - 8), textX, card.y + card.height - 13, 0xFFCDAA71, true);
            } else {
                g.text(font, trimToWidth("Upgrade " + (level < max ? "available" : "complete"), button.x - textX - 8), textX, card.y + card.height - 13, 0xFFBAA07A, true);
            }
        }

        drawStoneButton(g, button, maxed ? "Maxed" : "Upgrade", buttonHovered, hasSword && !maxed, t);
        // Pips run along the card's bottom edge, 5 px above it.
        drawLevelPips(g, card.x + 2, card.y + card.height - 5, card.width - 4, level, max, hasSword, t);
    }

    /**
     * Unknown ids get an empty hint line.
     */
    private String abilityHint(String upgradeId) {
        return switch (upgradeId) {
            case "whirlwind" -> "Cooldown falls to 5s at max";
            case "flamebreath" -> "Fire Aspect ability";
            case "earthbreaker" -> "Leap and ground shockwave";
            case "atomic" -> "Huge blast grows each upgrade";
            default -> "";
        };
    }

    /**
     * The cooldown comes from AbilityManager for this exact sword, so it reflects the sword's
     * current ability level.
     */
    private String abilityCooldownText(ItemStack sword, boolean hasSword, String upgradeId) {
        if (!hasSword) {
            return "Cooldown --";
        }
        return "Cooldown " + AbilityManager.cooldownSecondsForSword(sword, upgradeId) + "s";
    }

    /**
     * Each ability has its own color, and every one turns grey when no sword is held.
     */
    private int abilityColor(String upgradeId, boolean hasSword) {
        if (!hasSword) {
            return 0xFF8D806D;
        }
        return switch (upgradeId) {
            case "whirlwind" -> 0xFFEFEFEF;
            case "flamebreath" -> 0xFFFFB65C;
            case "earthbreaker" -> 0xFF9EE489;
            case "atomic" -> 0xFFD68BFF;
            default -> 0xFFF5E6C8;
        };
    }

    /**
     * Repair and Exchange are always drawn with enabled false, so they get grey text and no hover
     * shine. Bag and Done are drawn enabled.
     */
    private void drawFooter(GuiGraphicsExtractor g, Layout layout, int mouseX, int mouseY, float t) {
        drawFeedback(g, layout, t);
        drawStoneButton(g, layout.repairButton, "Repair", layout.repairButton.contains(mouseX, mouseY), false, t);
        drawStoneButton(g, layout.bagButton, "Mob Drop Bag", layout.bagButton.contains(mouseX, mouseY), true, t + 0.2F);
        drawStoneButton(g, layout.exchangeButton, "Exchange", layout.exchangeButton.contains(mouseX, mouseY), false, t + 0.4F);
        drawStoneButton(g, layout.doneButton, "Done", layout.doneButton.contains(mouseX, mouseY), true, t + 0.6F);
    }

    private void drawFeedback(GuiGraphicsExtractor g, Layout layout, float t) {
        // Hidden once the expiry passes or when no message has been set.
        if (System.currentTimeMillis() >= feedbackUntilMs || feedbackText.isEmpty()) {
            return;
        }

        int center = layout.panel.x + layout.panel.width / 2;
        int y = layout.panel.y + layout.panel.height - 52;
        // The pulse swings 70 to 166 and the clamp keeps it within 70 to 170. It becomes the alpha
        // byte over the message's own RGB; for example, 118 (0x76) with the green gives
        // 0x7675EE68.
        int pulse = 118 + (int) (48.0F * Mth.sin(t * 5.5F));
        int textWidth = font.width(feedbackText) + 22;
        g.fill(center - textWidth / 2, y - 5, center + textWidth / 2, y + 12, 0x7A120804);
        g.outline(center - textWidth / 2, y - 5, textWidth, 17, (Mth.clamp(pulse, 70, 170) << 24) | (feedbackColor & 0x00FFFFFF));
        g.centeredText(font, feedbackText, center, y, feedbackColor);
    }

    private void showFeedback(String text, int color) {
        feedbackText = text;
        feedbackColor = color;
        // Each new message replaces the current one and restarts the 1.3 s display time.
        feedbackUntilMs = System.currentTimeMillis() + 1300L;
    }

    private void drawNoSwordWarning(GuiGraphicsExtractor g, Layout layout, float t) {
        // The box is 330 px wide at most and 120 px at least, even when the panel is narrower than
        // 144 px. It is centred horizontally, 66 px tall, and its top sits 34 px above the
        // vertical centre.
        int w = Math.max(120, Math.min(330, layout.panel.width - 24));
        int x = layout.panel.x + (layout.panel.width - w) / 2;
        int y = layout.panel.y + layout.panel.height / 2 - 34;
        int pulse = 145 + (int) (40.0F * Mth.sin(t * 3.2F));
        g.fill(x, y, x + w, y + 66, 0xE6150803);
        // Alpha pulses roughly between 105 and 185 over a fixed orange-red RGB.
        g.outline(x, y, w, 66, (Mth.clamp(pulse, 90, 190) << 24) | 0xFF4D1C);
        g.centeredText(font, Component.literal(trimToWidth("Hold the sword you want to upgrade", w - 12)).withStyle(ChatFormatting.BOLD), x + w / 2, y + 18, WARNING_RED);
        g.centeredText(font, trimToWidth("Every upgrade is stored on that exact sword.", w - 12), x + w / 2, y + 36, CREAM);
    }

    /**
     * The height here (28 or 34) must match statHeight in createLayout, which reserves that much
     * space above the upgrades heading.
     */
    private void drawStatBox(GuiGraphicsExtractor g, int x, int y, int width, ItemStack icon, String value, String label, int valueColor, boolean compact, float t) {
        int height = compact ? 28 : 34;
        int iconBox = compact ? 20 : 28;
        int iconY = y + (height - iconBox) / 2;
        int textX = x + (compact ? 31 : 44);
        int textMaxWidth = Math.max(8, width - (compact ? 36 : 50));

        g.fill(x, y, x + width, y + height, 0x84200F05);
        g.outline(x, y, width, height, CARD_BORDER);
        g.fill(x + 6, iconY, x + 6 + iconBox, iconY + iconBox, 0x6F35190A);
        g.outline(x + 6, iconY, iconBox, iconBox, 0xAA6D3B18);
        // The first box passes an empty stack when no sword is held, which leaves the icon frame
        // blank.
        if (!icon.isEmpty()) {
            g.item(icon, x + 8 + Math.max(0, (iconBox - 16) / 2), iconY + Math.max(0, (iconBox - 16) / 2));
        }
        g.text(font, trimToWidth(value, textMaxWidth), textX, y + (compact ? 5 : 8), valueColor, true);
        g.text(font, trimToWidth(label, textMaxWidth), textX, y + (compact ? 18 : 21), 0xFFB79769, true);

        // The highlight starts just past the icon area and loops over the remaining width at 44 px
        // per second.
        int shine = x + Math.min(width - 4, compact ? 28 : 42) + Math.floorMod((int) (t * 44.0F), Math.max(1, width - (compact ? 42 : 58)));
        g.fill(shine, y + 1, Math.min(x + width - 3, shine + 22), y + 3, 0x44F6D09A);
    }

    /**
     * Hover only brightens enabled buttons; disabled ones keep one dark gradient and grey text.
     * Label centring assumes 8 px of text height.
     */
    private void drawStoneButton(GuiGraphicsExtractor g, Rect rect, String label, boolean hovered, boolean enabled, float t) {
        int top = enabled ? (hovered ? 0xFFE0E0E0 : 0xFFB4B4B4) : 0xFF626262;
        int bottom = enabled ? (hovered ? 0xFF6F6F6F : 0xFF454545) : 0xFF353535;
        g.fill(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 0xFF080808);
        g.fillGradient(rect.x + 2, rect.y + 2, rect.x + rect.width - 2, rect.y + rect.height - 2, top, bottom);
        g.outline(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4, enabled ? 0xFF8B8B8B : 0xFF4B4B4B);

        if (hovered && enabled) {
            int shine = rect.x + Math.floorMod((int) (t * 90.0F), Math.max(1, rect.width + 40)) - 40;
            g.fill(Math.max(rect.x + 3, shine), rect.y + 3, Math.min(rect.x + rect.width - 3, shine + 40), rect.y + 5, 0x88FFFFFF);
        }
        g.centeredText(font, trimToWidth(label, Math.max(8, rect.width - 8)), rect.x + rect.width / 2, rect.y + (rect.height - 8) / 2, enabled ? 0xFFFFFFFF : 0xFFA8A8A8);
    }

    /**
     * Draws max equal pips filled gold up to level. The width is at least 4 px, so many levels on
     * a narrow card can run past the given width. For example, width 296 and max 5 give (296 - 8)
     * / 5 = 57 px each.
     */
    private void drawLevelPips(GuiGraphicsExtractor g, int x, int y, int width, int level, int max, boolean hasSword, float t) {
        if (max <= 0) {
            return;
        }

        int gap = 2;
        int pipWidth = Math.max(4, (width - gap * (max - 1)) / max);
        for (int i = 0; i < max; i++) {
            int px = x + i * (pipWidth + gap);
            int color = i < level ? GOLD : hasSword ? 0xFF583219 : 0xFF3C2616;
            // The pip for the next level blinks for half of each sine period. When level has
            // reached max, no index equals level, so nothing blinks.
            if (i == level && hasSword && Mth.sin(t * 4.0F) > 0.0F) {
                color = 0xFF87612B;
            }
            g.fill(px, y, px + pipWidth, y + 4, color);
        }
    }

    /**
     * Each bit's position comes only from its index and t, so the pattern is stable between
     * frames. x spreads by i * 59 and drifts at 7 to 10 px per second; y spreads by i * 37 and
     * bobs by up to 18 px, wrapped into the free band.
     */
    private void drawFloatingBits(GuiGraphicsExtractor g, Layout layout, float t) {
        Rect panel = layout.panel;
        int count = layout.compact ? 18 : 34;
        int baseY = panel.y + (layout.compact ? 48 : 64);
        int freeHeight = Math.max(1, panel.height - (layout.compact ? 78 : 116));

        for (int i = 0; i < count; i++) {
            int x = panel.x + 24 + Math.floorMod(i * 59 + (int) (t * (7 + i % 4)), Math.max(1, panel.width - 48));
            int y = baseY + Math.floorMod(i * 37 + (int) (Mth.sin(t * 0.75F + i) * 18.0F), freeHeight);
            int color = i % 3 == 0 ? 0x886E9F54 : i % 3 == 1 ? 0x88562E10 : 0x99744B20;
            int h = layout.compact ? 4 : i % 4 == 0 ? 14 : 4;
            g.fill(x, y, x + 3, y + h, color);
        }
    }

    /**
     * Corner crests are skipped in compact mode, where the header has too little room.
     */
    private void drawCornerCrests(GuiGraphicsExtractor g, Layout layout, float t) {
        if (layout.compact) {
            return;
        }
        Rect panel = layout.panel;
        drawLeafCluster(g, panel.x + 24, panel.y + 25, t, false);
        drawLeafCluster(g, panel.x + panel.width - 49, panel.y + 25, t + 1.4F, true);
    }

    /**
     * Leaves sway by up to 2 px; mirror swaps the sway direction so the two corners move opposite
     * each other. A stem and a small branch hang below.
     */
    private void drawLeafCluster(GuiGraphicsExtractor g, int x, int y, float t, boolean mirror) {
        int sway = (int) (Mth.sin(t * 2.0F) * 2.0F);
        drawLeaf(g, x + (mirror ? -sway : sway), y, 0xFF9CD275);
        drawLeaf(g, x + 13 + (mirror ? sway : -sway), y + 5, 0xFF73B552);
        drawLeaf(g, x + 3, y + 16, 0xFF598B35);
        g.fill(x + 15, y + 27, x + 18, y + 50, 0xFF3B210D);
        g.fill(x + 18, y + 39, x + 21, y + 43, 0xFF5D3517);
    }

    /**
     * A 24 by 18 leaf built from three stacked bars with a pale vein down the middle.
     */
    private void drawLeaf(GuiGraphicsExtractor g, int x, int y, int color) {
        g.fill(x + 6, y, x + 18, y + 5, color);
        g.fill(x, y + 5, x + 24, y + 13, color);
        g.fill(x + 5, y + 13, x + 19, y + 18, color);
        g.fill(x + 11, y + 2, x + 13, y + 17, 0xAAE6F0B9);
    }

    /**
     * Derives every position from the screen's width and height. Compact mode applies below 560 by
     * 300 panel pixels. Trace for an 800 by 480 screen: panel 796 by 476, content width 744,
     * statsY 76, footerY 442, 2 columns, 3 upgrade rows plus 2 ability rows.
     */
    private Layout createLayout(List<UpgradeVisual> upgrades) {
        int margin = width >= 360 && height >= 260 ? 2 : 1;
        int panelX = margin;
        int panelY = margin;
        int panelWidth = Math.max(1, width - margin * 2);
        int panelHeight = Math.max(1, height - margin * 2);
        boolean compact = panelWidth < 560 || panelHeight < 300;

        int sidePad = compact ? Mth.clamp(panelWidth / 24, 8, 18) : 26;
        int contentLeft = panelX + sidePad;
        int contentWidth = Math.max(1, panelWidth - sidePad * 2);
        int statsY = panelY + (compact ? 42 : 74);
        int statHeight = compact ? 28 : 34;

        int footerHeight = compact ? 24 : 36;
        int footerY = panelY + panelHeight - footerHeight;

        // Three columns are used only in compact mode with at least 330 px of content; otherwise
        // two.
        int columns = compact && contentWidth >= 330 ? 3 : 2;
        int upgradeRows = rowsFor(upgrades, false, columns);
        int abilityRows = rowsFor(upgrades, true, columns);
        int totalRows = Math.max(1, upgradeRows + abilityRows);
        int headingHeight = compact ? 14 : 20;
        int sectionGap = compact ? 4 : 10;
        int cardGap = compact ? 4 : 8;
        // Vertical room between the bottom of the stats boxes (plus padding) and the footer. In
        // the 800 by 480 trace: 442 - (76 + 34 + 14) = 318.
        int available = Math.max(1, footerY - (statsY + statHeight + (compact ? 5 : 14)));
        // Space for the two headings, the section gap, and the gaps between rows. In the trace: 40
        // + 10 + 8 * 4 = 82.
        int fixedVertical = headingHeight * 2 + sectionGap + cardGap * Math.max(0, totalRows - 1);
        int idealCardHeight = (available - fixedVertical) / totalRows;
        int cardHeight = Mth.clamp(idealCardHeight, compact ? 24 : 52, compact ? 40 : 64);
        // If even the minimum clamped height overflows, cards shrink to fit, but never below 18
        // px. In the trace: 52 * 5 + 82 = 342 > 318, so cardHeight = 236 / 5 = 47.
        if (cardHeight * totalRows + fixedVertical > available) {
            cardHeight = Math.max(18, (available - fixedVertical) / totalRows);
        }

        // Uses the same padding as the available calculation, so the cards start exactly where
        // that space begins.
        int upgradesHeadingY = statsY + statHeight + (compact ? 4 : 14);
        int upgradesStartY = upgradesHeadingY + headingHeight;
        // The abilities heading follows the last upgrade row, plus the gaps between upgrade rows
        // and one section gap.
        int abilitiesHeadingY = upgradesStartY + upgradeRows * cardHeight + Math.max(0, upgradeRows - 1) * cardGap + sectionGap;
        int abilitiesStartY = abilitiesHeadingY + headingHeight;

        int buttonHeight = compact ? 18 : 22;
        int buttonY = footerY + Math.max(2, (footerHeight - buttonHeight) / 2);
        int footerGap = compact ? 4 : 14;
        Rect repair;
        Rect bag;
        Rect exchange;
        Rect done;

        // Wide, non-compact layouts use fixed button widths with Done pinned to the right edge.
        // Otherwise four equal buttons share the content width.
        if (!compact && contentWidth >= 450) {
            repair = new Rect(contentLeft, buttonY, 92, buttonHeight);
            bag = new Rect(contentLeft + 105, buttonY, 136, buttonHeight);
            exchange = new Rect(contentLeft + 255, buttonY, 118, buttonHeight);
            done = new Rect(contentLeft + contentWidth - 76, buttonY, 76, buttonHeight);
        } else {
            // Each button is at least 34 px wide, so very narrow screens can push Done past the
            // content edge.
            int buttonWidth = Math.max(34, (contentWidth - footerGap * 3) / 4);
            repair = new Rect(contentLeft, buttonY, buttonWidth, buttonHeight);
            bag = new Rect(repair.x + buttonWidth + footerGap, buttonY, buttonWidth, buttonHeight);
            exchange = new Rect(bag.x + buttonWidth + footerGap, buttonY, buttonWidth, buttonHeight);
            done = new Rect(exchange.x + buttonWidth + footerGap, buttonY, buttonWidth, buttonHeight);
        }

        return new Layout(
                new Rect(panelX, panelY, panelWidth, panelHeight),
                compact,
                columns,
                contentLeft,
                contentWidth,
                statsY,
                upgradesHeadingY,
                upgradesStartY,
                abilitiesHeadingY,
                abilitiesStartY,
                cardHeight,
                cardGap,
                repair,
                bag,
                exchange,
                done
        );
    }

    /**
     * A card's slot is its position among earlier entries of the same section, laid out row by
     * row. For example, with 2 columns, looting (full index 3, fourth upgrade) gets group index 3,
     * which is column 1, row 1.
     */
    private Rect cardRect(Layout layout, List<UpgradeVisual> upgrades, int index) {
        UpgradeVisual target = upgrades.get(index);
        int groupIndex = 0;
        for (int i = 0; i < index; i++) {
            if (upgrades.get(i).ability == target.ability) {
                groupIndex++;
            }
        }

        int colGap = layout.compact ? 4 : 16;
        int columns = Math.max(1, layout.columns);
        // Equal card widths after removing the gaps between columns; any remainder from the
        // integer division is left at the right.
        int cardWidth = Math.max(1, (layout.contentWidth - colGap * (columns - 1)) / columns);
        int col = groupIndex % columns;
        int row = groupIndex / columns;
        int x = layout.contentLeft + col * (cardWidth + colGap);
        int y = (target.ability ? layout.abilitiesStartY : layout.upgradesStartY) + row * (layout.cardHeight + layout.cardGap);
        return new Rect(x, y, cardWidth, layout.cardHeight);
    }

    /**
     * Must use the same compact test as drawUpgradeCard. Compact buttons are a third of the card
     * width clamped to 42 to 66 px and centred vertically. Otherwise they are clamped to 74 to 104
     * px and sit 7 px above the card's bottom edge.
     */
    private Rect upgradeButton(Rect card) {
        boolean compact = card.height < 46 || card.width < 250;
        int buttonWidth = compact ? Mth.clamp(card.width / 3, 42, 66) : Mth.clamp(card.width / 3, 74, 104);
        int buttonHeight = compact ? Math.max(14, Math.min(18, card.height - 6)) : 22;
        int rightPad = compact ? 5 : 12;
        int buttonY = compact ? card.y + (card.height - buttonHeight) / 2 : card.y + card.height - 29;
        return new Rect(card.x + card.width - buttonWidth - rightPad, buttonY, buttonWidth, buttonHeight);
    }

    /**
     * Ceiling division with a minimum of one row, so an empty section still reserves a row. For
     * example, 5 upgrades in 2 columns gives (5 + 1) / 2 = 3 rows.
     */
    private int rowsFor(List<UpgradeVisual> upgrades, boolean abilities, int columns) {
        int count = 0;
        for (UpgradeVisual upgrade : upgrades) {
            if (upgrade.ability == abilities) {
                count++;
            }
        }
        return Math.max(1, (count + Math.max(1, columns) - 1) / Math.max(1, columns));
    }

    /**
     * Any negative cost counts as unaffordable.
     */
    private boolean canAfford(ItemStack sword, int cost) {
        return cost >= 0 && SwordProgressionData.getSpendableXp(sword) >= cost;
    }

    /**
     * The level is clamped to 0..max before formatting. Whirlwind at level 2 shows "5x5",
     * flamebreath at level 2 shows "6.0 dmg", and Locale.ROOT keeps the decimal point a dot.
     */
    private String valueTextForLevel(String upgrade, int level) {
        int clamped = Mth.clamp(level, 0, SwordProgressionData.maxLevel(upgrade));
        return switch (upgrade) {
            case "durability" -> String.format(Locale.ROOT, "%dx", 1 + clamped);
            case "swordxp", "playerxp", "looting" -> (1 + clamped) + "x";
            case "lifesteal", "earthbreaker" -> clamped + "x";
            case "whirlwind" -> clamped <= 0 ? "0x0" : (1 + clamped * 2) + "x" + (1 + clamped * 2);
            case "flamebreath" -> String.format(Locale.ROOT, "%.1f dmg", 3.0F + clamped * 1.5F);
            case "atomic" -> clamped <= 0 ? "0 radius" : String.format(Locale.ROOT, "%.0f radius", SwordProgressionData.atomicRadiusForLevel(clamped));
            default -> "?";
        };
    }

    /**
     * Builds a new list on every call. Flame breath is inserted just before earthbreaker only for
     * a held sword with Fire Aspect, which shifts the later indices and the ability layout.
     */
    private List<UpgradeVisual> visibleUpgrades(ItemStack sword, boolean hasSword) {
        ArrayList<UpgradeVisual> upgrades = new ArrayList<>();
        for (UpgradeVisual upgrade : BASE_UPGRADES) {
            if (upgrade.id.equals("earthbreaker") && hasSword && SwordProgressionData.hasFireAspect(sword)) {
                upgrades.add(FLAME_BREATH_UPGRADE);
            }
            upgrades.add(upgrade);
        }
        return upgrades;
    }

    /**
     * Drops one character at a time until the rest fits beside "...". If maxWidth is narrower than
     * the dots themselves, the result is "..." alone, which still exceeds maxWidth.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        int allowed = Math.max(0, maxWidth - font.width(suffix));
        String result = text;
        while (!result.isEmpty() && font.width(result) > allowed) {
            result = result.substring(0, result.length() - 1);
        }
        return result + suffix;
    }

    /**
     * Sends the text as a slash-less command over the current connection, and does nothing when
     * there is no connection.
     */
    private static void send(String command) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            mc.getConnection().sendCommand(command);
        }
    }

    /**
     * id is the key passed to SwordProgressionData and AbilityManager; icon is the item shown on
     * the card.
     */
    private record UpgradeVisual(String id, Item icon, boolean ability, String description) {}

    /**
     * A snapshot of all positions computed by createLayout, shared by rendering and click
     * hit-testing.
     */
    private record Layout(
            Rect panel,
            boolean compact,
            int columns,
            int contentLeft,
            int contentWidth,
            int statsY,
            int upgradesHeadingY,
            int upgradesStartY,
            int abilitiesHeadingY,
            int abilitiesStartY,
            int cardHeight,
            int cardGap,
            Rect repairButton,
            Rect bagButton,
            Rect exchangeButton,
            Rect doneButton
    ) {
    }

    private record Rect(int x, int y, int width, int height) {
        /**
         * The area is half-open: a Rect at x 10 with width 20 contains mouse x from 10 up to, but
         * not including, 30.
         */
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }
}

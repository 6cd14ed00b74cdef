/*
 * Client-side screen for the Mob Drop Bag found in the player's inventory, showing its stats, a
 * fixed crafting-recipe grid, a scrollable list of stored item ids and a row of buttons.
 * Rendering, clicking and scrolling each rebuild the layout from the current screen size and look
 * the bag up again, so the rectangles that are hit-tested are the same ones that were drawn.
 * Clicks change nothing locally: they send "fp bag ..." commands to the server and show a
 * short-lived feedback message. The only state kept between calls is the scroll offset and the
 * feedback text, colour and expiry time, which input handlers write and rendering reads.
 */
package com.zenvorix.fightingprogression;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Nothing about the bag is cached, so a bag gained, lost or changed while the screen is open shows
 * up on the next frame.
 */
public class MobDropBagScreen extends Screen {
    private static final int GOLD = 0xFFFFAA00;
    private static final int CREAM = 0xFFE8C98F;
    private static final int SOFT_GREEN = 0xFF75EE68;
    private static final int WARNING_RED = 0xFFFF7777;
    private static final int PANEL_TOP = 0xF05B2F12;
    private static final int PANEL_BOTTOM = 0xF00D0703;
    private static final int PANEL_LINE = 0x883E210D;
    private static final int CARD_FILL = 0xA3211107;
    private static final int CARD_HOVER = 0xC0311A0B;
    private static final int CARD_BORDER = 0x995B3518;

    /**
     * Index into the stored-id list of the first visible row. The list can shrink between frames,
     * so it is clamped against the current size before every use.
     */
    private int scrollOffset;
    /**
     * Wall-clock expiry in milliseconds for the feedback message. It starts at zero, so nothing is
     * shown until showFeedback is called.
     */
    private long feedbackUntilMs;
    /**
     * An empty text also suppresses the feedback box, whatever the expiry time.
     */
    private String feedbackText = "";
    private int feedbackColor = SOFT_GREEN;

    /**
     * The literal becomes the screen title held by Screen; the header draws its own bold copy.
     */
    protected MobDropBagScreen() {
        super(Component.literal("Mob Drop Bag"));
    }

    /**
     * Draw order matters: background, panel and header first, then recipe and controls, then
     * either the missing-bag notice or the rows, and the footer last so the feedback box and
     * buttons sit on top of everything.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);

        Minecraft client = Minecraft.getInstance();
        ItemStack bag = findClientBag(client);
        Layout layout = createLayout();
        // Milliseconds are reduced modulo 100,000 before converting to seconds so the float keeps
        // its precision, e.g. 1,234,567,890 ms becomes 67,890 ms and then 67.89 s; all animations
        // jump once each time this wraps every 100 seconds.
        float time = (System.currentTimeMillis() % 100_000L) / 1000.0F;

        drawPanel(graphics, layout, time);
        drawHeader(graphics, layout, time);
        drawRecipePanel(graphics, layout, time);
        drawControls(graphics, layout, bag, mouseX, mouseY, time);

        if (bag.isEmpty()) {
            drawMissingBag(graphics, layout, time);
        } else {
            drawBagRows(graphics, layout, bag, mouseX, mouseY, time);
        }

        drawFooter(graphics, layout, mouseX, mouseY, time);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }

        Minecraft client = Minecraft.getInstance();
        ItemStack bag = findClientBag(client);
        // Built by the same createLayout the renderer uses, so the click regions match what is on
        // screen at this size.
        Layout layout = createLayout();
        double mouseX = event.x();
        double mouseY = event.y();

        if (layout.depositButton.contains(mouseX, mouseY)) {
            if (bag.isEmpty()) {
                showFeedback("No Mob Drop Bag", WARNING_RED);
                return true;
            }
            showFeedback("Deposit request sent", SOFT_GREEN);
            send("fp bag deposit_all");
            return true;
        }

        if (layout.withdrawAllButton.contains(mouseX, mouseY)) {
            if (bag.isEmpty()) {
                showFeedback("No Mob Drop Bag", WARNING_RED);
                return true;
            }
            showFeedback("Withdraw request sent", SOFT_GREEN);
            send("fp bag withdraw_all");
            return true;
        }

        if (layout.storageButton.contains(mouseX, mouseY)) {
            if (bag.isEmpty()) {
                showFeedback("No Mob Drop Bag", WARNING_RED);
                return true;
            }
            // A negative cost means no further upgrade is available, the same rule drawControls
            // uses for its "Max" label.
            int cost = MobDropBag.nextCapacityCost(bag);
            if (cost < 0) {
                showFeedback("Storage already maxed", GOLD);
                return true;
            }
            // Pre-check only: a single sword in the inventory must hold at least the cost in
            // spendable XP by itself, because XP is not summed across swords. The server still
            // decides whether the upgrade happens.
            if (!hasSwordXpForCapacity(client, cost)) {
                showFeedback("Need " + cost + " Sword XP", WARNING_RED);
                return true;
            }
            showFeedback("Storage upgrade sent", SOFT_GREEN);
            send("fp bag upgrade_capacity");
            return true;
        }

        if (layout.autoButton.contains(mouseX, mouseY)) {
            if (bag.isEmpty()) {
                showFeedback("No Mob Drop Bag", WARNING_RED);
                return true;
            }
            showFeedback("Auto-store toggle sent", SOFT_GREEN);
            send("fp bag toggle_auto");
            return true;
        }

        if (layout.backButton.contains(mouseX, mouseY)) {
            // Replaces this screen with a fresh FightingProgressionScreen rather than closing it.
            Minecraft.getInstance().setScreenAndShow(new FightingProgressionScreen());
            return true;
        }

        if (layout.doneButton.contains(mouseX, mouseY)) {
            this.onClose();
            return true;
        }

        // Without a bag there are no rows, so any click outside the buttons falls through to
        // Screen.
        if (bag.isEmpty()) {
            return super.mouseClicked(event, doubleClick);
        }

        // Clamped first so scrollOffset + i stays inside the list even if it shrank since the last
        // frame. For example, with 7 ids, 3 visible rows and an offset of 4, rows = min(3, 3) = 3,
        // covering ids 4 to 6.
        List<String> ids = MobDropBag.storedItemIds(bag);
        clampScroll(ids.size(), layout.visibleRows);
        int rows = Math.min(layout.visibleRows, ids.size() - scrollOffset);
        for (int i = 0; i < rows; i++) {
            Rect row = rowRect(layout, i);
            if (takeAllButton(row).contains(mouseX, mouseY)) {
                showFeedback("Withdraw request sent", SOFT_GREEN);
                // The raw stored id string is appended after a space as the command argument.
                send("fp bag withdraw_item_all " + ids.get(scrollOffset + i));
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Minecraft client = Minecraft.getInstance();
        ItemStack bag = findClientBag(client);
        if (bag.isEmpty()) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        Layout layout = createLayout();
        int maxOffset = Math.max(0, MobDropBag.storedItemIds(bag).size() - layout.visibleRows);
        scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(scrollY), 0, maxOffset);
        return true;
    }

    /**
     * Draws a drop shadow offset by (4, 5), the gradient body, two outlines, up to ten divider
     * lines spaced lineStep apart (lines inside the bottom padding are skipped), then a moving
     * sweep bar, floating bits and corner crests.
     */
    private void drawPanel(GuiGraphicsExtractor graphics, Layout layout, float time) {
        Rect panel = layout.panel;
        graphics.fill(panel.x + 4, panel.y + 5, panel.x + panel.width + 4, panel.y + panel.height + 5, 0x85000000);
        graphics.fillGradient(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, PANEL_TOP, PANEL_BOTTOM);
        graphics.outline(panel.x, panel.y, panel.width, panel.height, 0xAA6D3B18);
        graphics.outline(panel.x + 2, panel.y + 2, panel.width - 4, panel.height - 4, 0x6B241104);
        int lineStart = panel.y + (layout.compact ? 58 : 86);
        int lineStep = layout.compact ? 28 : 38;
        int lineBottomPad = layout.compact ? 30 : 42;
        for (int i = 0; i < 10; i++) {
            int y = lineStart + i * lineStep;
            if (y < panel.y + panel.height - lineBottomPad) {
                graphics.fill(panel.x + 12, y, panel.x + panel.width - 12, y + 2, PANEL_LINE);
            }
        }

        // The sweep moves at 72 px/s within a range of panel width minus 180, starting 90 px in.
        // floorMod keeps it non-negative and Math.max(1, ...) avoids a zero modulus on narrow
        // panels. For a 600 px panel at 10 s: 720 mod 420 = 300, so x = panel.x + 390; the right
        // end is clipped 70 px from the edge.
        int sweep = panel.x + 90 + Math.floorMod((int) (time * 72.0F), Math.max(1, panel.width - 180));
        int sweepY = panel.y + (layout.compact ? 44 : 70);
        graphics.fill(sweep, sweepY, Math.min(panel.x + panel.width - 70, sweep + 104), sweepY + 3, 0xD9D69A52);
        drawFloatingBits(graphics, layout, time);
        drawCornerCrests(graphics, layout, time);
    }

    private void drawHeader(GuiGraphicsExtractor graphics, Layout layout, float time) {
        Rect panel = layout.panel;
        int center = panel.x + panel.width / 2;
        int titleY = panel.y + (layout.compact ? 7 : 14);
        int subtitleY = panel.y + (layout.compact ? 22 : 34);
        graphics.centeredText(font, Component.literal("Mob Drop Bag").withStyle(ChatFormatting.BOLD), center, titleY, GOLD);
        graphics.centeredText(font, trimToWidth("Unlimited mob-drop storage", panel.width - 80), center, subtitleY, CREAM);

        // The faint flare's half-width swings between 74 and 98 px (86 ± 12) with a sine of time,
        // behind a fixed 100 px solid bar.
        int flareWidth = 86 + (int) (12.0F * Mth.sin(time * 2.0F));
        int flareY = panel.y + (layout.compact ? 38 : 60);
        graphics.fill(center - flareWidth, flareY + 1, center + flareWidth, flareY + 4, 0x22D69A52);
        graphics.fill(center - 50, flareY, center + 50, flareY + 3, 0xFFD69A52);
        // Two bag icons sit symmetrically near the title, moved inward in the compact layout.
        graphics.item(new ItemStack(FightingProgressionMod.MOB_DROP_BAG), panel.x + (layout.compact ? 18 : 42), panel.y + (layout.compact ? 16 : 28));
        graphics.item(new ItemStack(FightingProgressionMod.MOB_DROP_BAG), panel.x + panel.width - (layout.compact ? 34 : 58), panel.y + (layout.compact ? 16 : 28));
    }

    /**
     * A 3×3 grid of 18 px slots with 1 px gaps is 56 px wide; adding 18 px for the arrow and one
     * more slot gives 92 px. This block is centred in the panel but kept at least 5 px from its
     * left edge.
     */
    private void drawRecipePanel(GuiGraphicsExtractor graphics, Layout layout, float time) {
        Rect panel = layout.recipePanel;
        graphics.fill(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, 0x84200F05);
        graphics.outline(panel.x, panel.y, panel.width, panel.height, CARD_BORDER);
        graphics.outline(panel.x + 2, panel.y + 2, panel.width - 4, panel.height - 4, 0x552A1507);

        String title = layout.compact ? "Recipe" : "Crafting Recipe";
        graphics.centeredText(font, Component.literal(title).withStyle(ChatFormatting.BOLD), panel.x + panel.width / 2, panel.y + 6, GOLD);

        int slot = 18;
        int gap = 1;
        int gridWidth = slot * 3 + gap * 2;
        int totalWidth = gridWidth + 18 + slot;
        int gridX = panel.x + Math.max(5, (panel.width - totalWidth) / 2);
        int gridY = panel.y + (layout.compact ? 20 : 23);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int slotX = gridX + col * (slot + gap);
                int slotY = gridY + row * (slot + gap);
                drawRecipeSlot(graphics, slotX, slotY, recipeIngredient(row, col));
            }
        }

        // The arrow is two fills, a shaft and a taller head, placed 5 px right of the grid and
        // roughly level with the middle row.
        int arrowX = gridX + gridWidth + 5;
        int arrowY = gridY + 21;
        graphics.fill(arrowX, arrowY + 3, arrowX + 10, arrowY + 6, 0xFFD69A52);
        graphics.fill(arrowX + 7, arrowY, arrowX + 12, arrowY + 9, 0xFFD69A52);

        int resultX = arrowX + 18;
        int resultY = gridY + 19;
        drawRecipeSlot(graphics, resultX, resultY, new ItemStack(FightingProgressionMod.MOB_DROP_BAG));

        // The shine strip enters 34 px left of the panel and wraps after crossing its width. It is
        // clipped to 2 px inside each edge, so it fades in and out at the borders.
        int shine = panel.x + Math.floorMod((int) (time * 72.0F), Math.max(1, panel.width + 34)) - 34;
        graphics.fill(Math.max(panel.x + 2, shine), panel.y + 1, Math.min(panel.x + panel.width - 2, shine + 34), panel.y + 3, 0x66F6D09A);
    }

    private void drawRecipeSlot(GuiGraphicsExtractor graphics, int x, int y, ItemStack stack) {
        graphics.fill(x, y, x + 18, y + 18, 0xB2150803);
        graphics.outline(x, y, 18, 18, 0xAA6D3B18);
        if (!stack.isEmpty()) {
            graphics.item(stack, x + 1, y + 1);
        }
    }

    /**
     * Fixed display pattern that reads no recipe data: the middle row is rotten flesh, ender chest
     * and string; in the top and bottom rows the centre column is bone and the corners are
     * leather.
     */
    private ItemStack recipeIngredient(int row, int col) {
        if (row == 1 && col == 0) {
            return new ItemStack(Items.ROTTEN_FLESH);
        }
        if (row == 1 && col == 1) {
            return new ItemStack(Items.ENDER_CHEST);
        }
        if (row == 1 && col == 2) {
            return new ItemStack(Items.STRING);
        }
        if (col == 1) {
            return new ItemStack(Items.BONE);
        }
        return new ItemStack(Items.LEATHER);
    }

    /**
     * Draws nothing without a bag. The compact layout puts a stacked stats card to the right of
     * the recipe panel; the wide layout puts a three-column stats strip between the recipe panel
     * and the storage button, with a fill bar underneath.
     */
    private void drawControls(GuiGraphicsExtractor graphics, Layout layout, ItemStack bag, int mouseX, int mouseY, float time) {
        if (bag.isEmpty()) {
            return;
        }

        int total = MobDropBag.totalStored(bag);
        int capacity = MobDropBag.capacityPerItem(bag);
        boolean auto = MobDropBag.autoStoreEnabled(bag);
        int cost = MobDropBag.nextCapacityCost(bag);

        if (layout.compact) {
            // In compact mode the cost replaces the button label, because there is no room for a
            // separate line beneath it.
            String storageLabel = cost < 0 ? "Max" : cost + " XP";
            drawStoneButton(graphics, layout.storageButton, storageLabel, layout.storageButton.contains(mouseX, mouseY), true, time);
            drawStoneButton(graphics, layout.autoButton, auto ? "Auto ON" : "Auto OFF", layout.autoButton.contains(mouseX, mouseY), true, time);
            int statLeft = layout.recipePanel.x + layout.recipePanel.width + 6;
            int statWidth = Math.max(1, layout.contentLeft + layout.contentWidth - statLeft);
            int statTop = layout.recipePanel.y;
            int statHeight = layout.recipePanel.height;
            graphics.fill(statLeft, statTop, statLeft + statWidth, statTop + statHeight, 0x84200F05);
            graphics.outline(statLeft, statTop, statWidth, statHeight, CARD_BORDER);
            int textX = statLeft + 8;
            // Values start at half the card width, or 64 px in if that is further, and are trimmed
            // to the space left before an 8 px right margin.
            int valueX = statLeft + Math.max(64, statWidth / 2);
            int valueWidth = Math.max(12, statLeft + statWidth - valueX - 8);
            graphics.text(font, "Auto-store", textX, statTop + 9, CREAM, true);
            graphics.text(font, trimToWidth(auto ? "Enabled" : "Disabled", valueWidth), valueX, statTop + 9, auto ? SOFT_GREEN : WARNING_RED, true);
            graphics.text(font, "Stored", textX, statTop + 25, CREAM, true);
            graphics.text(font, trimToWidth(total + " items", valueWidth), valueX, statTop + 25, SOFT_GREEN, true);
            graphics.text(font, "Capacity", textX, statTop + 41, CREAM, true);
            graphics.text(font, trimToWidth(capacity + " each", valueWidth), valueX, statTop + 41, 0xFF9FDBFF, true);
            // The bar shows the single fullest item against the per-item capacity, not the total,
            // e.g. a highest count of 48 with capacity 64 gives 0.75. A capacity of zero or less
            // gives an empty bar and avoids dividing by zero.
            float fill = capacity <= 0 ? 0.0F : Mth.clamp((float) MobDropBag.highestStoredCount(bag) / capacity, 0.0F, 1.0F);
            drawStorageBar(graphics, statLeft + 8, statTop + statHeight - 13, statWidth - 16, fill, time);
            return;
        }

        int statLeft = layout.recipePanel.x + layout.recipePanel.width + 14;
        // The card is at least 160 px wide even when the storage button leaves less room.
        int statWidth = Math.max(160, layout.storageButton.x - statLeft - 14);
        graphics.fill(statLeft, layout.statsY, statLeft + statWidth, layout.statsY + 38, 0x84200F05);
        graphics.outline(statLeft, layout.statsY, statWidth, 38, CARD_BORDER);
        int colWidth = Math.max(64, statWidth / 3);
        graphics.text(font, "Auto-store", statLeft + 12, layout.statsY + 8, CREAM, true);
        graphics.text(font, auto ? "Enabled" : "Disabled", statLeft + 12, layout.statsY + 22, auto ? SOFT_GREEN : WARNING_RED, true);
        graphics.text(font, "Stored", statLeft + 12 + colWidth, layout.statsY + 8, CREAM, true);
        graphics.text(font, trimToWidth(total + " items", colWidth - 12), statLeft + 12 + colWidth, layout.statsY + 22, SOFT_GREEN, true);
        graphics.text(font, "Capacity", statLeft + 12 + colWidth * 2, layout.statsY + 8, CREAM, true);
        graphics.text(font, trimToWidth(capacity + " each", colWidth - 12), statLeft + 12 + colWidth * 2, layout.statsY + 22, 0xFF9FDBFF, true);

        String upgradeLabel = cost < 0 ? "Storage Max" : "Storage +";
        drawStoneButton(graphics, layout.storageButton, upgradeLabel, layout.storageButton.contains(mouseX, mouseY), true, time);
        // The cost line is drawn at y + 28, just below the 24 px-tall wide-layout button.
        graphics.centeredText(font, cost < 0 ? "MAX" : cost + " XP", layout.storageButton.x + layout.storageButton.width / 2, layout.storageButton.y + 28, cost < 0 ? GOLD : SOFT_GREEN);
        drawStoneButton(graphics, layout.autoButton, auto ? "Auto: ON" : "Auto: OFF", layout.autoButton.contains(mouseX, mouseY), true, time);
        float fill = capacity <= 0 ? 0.0F : Mth.clamp((float) MobDropBag.highestStoredCount(bag) / capacity, 0.0F, 1.0F);
        drawStorageBar(graphics, statLeft, layout.statsY + 42, statWidth, fill, time);
    }

    /**
     * Centres a bobbing bag icon (±3 px) and a red notice between listTop and 8 px above the
     * footer buttons, at least 18 px below listTop.
     */
    private void drawMissingBag(GuiGraphicsExtractor graphics, Layout layout, float time) {
        int centerX = layout.panel.x + layout.panel.width / 2;
        int bottom = layout.depositButton.y - 8;
        int centerY = layout.listTop + Math.max(18, (bottom - layout.listTop) / 2);
        int bob = (int) (Mth.sin(time * 2.2F) * 3.0F);
        graphics.item(new ItemStack(FightingProgressionMod.MOB_DROP_BAG), centerX - 8, centerY - 26 + bob);
        graphics.centeredText(font, Component.literal("You do not have a Mob Drop Bag.").withStyle(ChatFormatting.RED), centerX, centerY + 18, WARNING_RED);
    }

    private void drawBagRows(GuiGraphicsExtractor graphics, Layout layout, ItemStack bag, int mouseX, int mouseY, float time) {
        List<String> ids = MobDropBag.storedItemIds(bag);
        if (ids.isEmpty()) {
            int centerX = layout.panel.x + layout.panel.width / 2;
            int bottom = layout.depositButton.y - 8;
            int centerY = layout.listTop + Math.max(18, (bottom - layout.listTop) / 2);
            graphics.item(new ItemStack(FightingProgressionMod.MOB_DROP_BAG), centerX - 8, centerY - 26);
            graphics.centeredText(font, "No mob drops stored.", centerX, centerY + 18, 0xFFBFA37A);
            return;
        }

        clampScroll(ids.size(), layout.visibleRows);
        int rows = Math.min(layout.visibleRows, ids.size() - scrollOffset);
        // Ceiling division: 10 ids with 4 visible rows give (10 + 3) / 4 = 3 pages. The page
        // number comes from the first visible row, e.g. an offset of 6 gives 6 / 4 + 1 = 2, capped
        // at maxPage.
        int maxPage = Math.max(1, (ids.size() + layout.visibleRows - 1) / layout.visibleRows);
        int page = Math.min(maxPage, (scrollOffset / Math.max(1, layout.visibleRows)) + 1);
        graphics.text(font, "Page " + page + " / " + maxPage, Math.max(layout.contentLeft, layout.contentLeft + layout.contentWidth - 136), layout.listTop - 12, SOFT_GREEN, true);
        for (int i = 0; i < rows; i++) {
            String id = ids.get(scrollOffset + i);
            Rect row = rowRect(layout, i);
            // Each row's animation time is offset by 0.18 s so the hover shine is staggered
            // between rows.
            drawStoredRow(graphics, row, id, MobDropBag.storedCount(bag, id), mouseX, mouseY, time + i * 0.18F);
        }
    }

    /**
     * Uses the same compact test as takeAllButton, so text spacing follows the size of the Take
     * All button that takeAllButton places.
     */
    private void drawStoredRow(GuiGraphicsExtractor graphics, Rect row, String id, int count, int mouseX, int mouseY, float time) {
        boolean hovered = row.contains(mouseX, mouseY);
        boolean compact = row.height < 38 || row.width < 420;
        graphics.fill(row.x, row.y, row.x + row.width, row.y + row.height, hovered ? CARD_HOVER : CARD_FILL);
        graphics.outline(row.x, row.y, row.width, row.height, hovered ? 0xDDD69A52 : CARD_BORDER);
        graphics.outline(row.x + 2, row.y + 2, row.width - 4, row.height - 4, 0x552A1507);
        int ruleTop = compact ? 5 : 10;
        int ruleBottom = compact ? 5 : 10;
        graphics.fill(row.x + 12, row.y + ruleTop, row.x + row.width - 12, row.y + ruleTop + 2, 0x553E210D);
        graphics.fill(row.x + 12, row.y + row.height - ruleBottom, row.x + row.width - 12, row.y + row.height - ruleBottom + 2, 0x553E210D);
        if (hovered) {
            // The scan strip moves at 130 px/s and appears only on the hovered row, starting 60 px
            // left of it and clipped to its inner edges.
            int scan = row.x + Math.floorMod((int) (time * 130.0F), Math.max(1, row.width + 60)) - 60;
            graphics.fill(Math.max(row.x + 1, scan), row.y + 1, Math.min(row.x + row.width - 1, scan + 60), row.y + 3, 0x77F6D09A);
        }
        ItemStack icon = stackForId(id);
        // The icon box is 18 to 22 px in compact rows, limited by row height minus 6, and 28 px
        // otherwise. The 16 px item is centred inside with an inset of at least 1 px.
        int iconSize = compact ? Math.max(18, Math.min(22, row.height - 6)) : 28;
        int iconX = row.x + (compact ? 8 : 14);
        int iconY = row.y + (row.height - iconSize) / 2;
        graphics.fill(iconX, iconY, iconX + iconSize, iconY + iconSize, 0x7535190A);
        graphics.outline(iconX, iconY, iconSize, iconSize, 0x886D3B18);
        graphics.item(icon, iconX + Math.max(1, (iconSize - 16) / 2), iconY + Math.max(1, (iconSize - 16) / 2));

        Rect button = takeAllButton(row);
        int textX = row.x + (compact ? 38 : 58);
        String countText = "x" + count;
        // The count is right-aligned to end just before the Take All button. The name and id are
        // trimmed to the gap between textX and the count, with at least 10 px, and the count is
        // never drawn left of textX.
        int countX = button.x - font.width(countText) - (compact ? 5 : 14);
        int textMaxWidth = Math.max(10, countX - textX - 6);
        // The display name comes from the resolved stack, so ids with no matching item show the
        // barrier's name, while the raw id is still printed beneath it.
        graphics.text(font, trimToWidth(icon.getHoverName().getString(), textMaxWidth), textX, row.y + (compact ? 5 : 10), 0xFFF5E6C8, true);
        graphics.text(font, trimToWidth(id, textMaxWidth), textX, row.y + (compact ? 17 : 25), CREAM, true);
        graphics.text(font, countText, Math.max(textX, countX), row.y + (compact ? 11 : 18), 0xFFFFD77A, true);
        drawStoneButton(graphics, button, "Take All", button.contains(mouseX, mouseY), true, time);
    }

    /**
     * Each footer button gets a time offset of 0.2 s more than the one before, so their hover
     * shines are out of step.
     */
    private void drawFooter(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY, float time) {
        drawFeedback(graphics, layout, time);
        drawStoneButton(graphics, layout.depositButton, "Deposit", layout.depositButton.contains(mouseX, mouseY), true, time);
        drawStoneButton(graphics, layout.withdrawAllButton, "Withdraw All", layout.withdrawAllButton.contains(mouseX, mouseY), true, time + 0.2F);
        drawStoneButton(graphics, layout.backButton, "Back", layout.backButton.contains(mouseX, mouseY), true, time + 0.4F);
        drawStoneButton(graphics, layout.doneButton, "Done", layout.doneButton.contains(mouseX, mouseY), true, time + 0.6F);
    }

    private void drawFeedback(GuiGraphicsExtractor graphics, Layout layout, float time) {
        // Hidden once the expiry time has passed or when there is no text.
        if (System.currentTimeMillis() >= feedbackUntilMs || feedbackText.isEmpty()) {
            return;
        }

        int center = layout.panel.x + layout.panel.width / 2;
        int y = layout.panel.y + layout.panel.height - 52;
        // The border alpha pulses between 70 and 166 (118 ± 48). It replaces the top byte of
        // feedbackColor and keeps that colour's RGB.
        int pulse = 118 + (int) (48.0F * Mth.sin(time * 5.5F));
        int textWidth = font.width(feedbackText) + 22;
        graphics.fill(center - textWidth / 2, y - 5, center + textWidth / 2, y + 12, 0x7A120804);
        graphics.outline(center - textWidth / 2, y - 5, textWidth, 17, (Mth.clamp(pulse, 70, 170) << 24) | (feedbackColor & 0x00FFFFFF));
        graphics.centeredText(font, feedbackText, center, y, feedbackColor);
    }

    /**
     * Each call replaces any current message and restarts a 1.3-second display timer.
     */
    private void showFeedback(String text, int color) {
        this.feedbackText = text;
        this.feedbackColor = color;
        this.feedbackUntilMs = System.currentTimeMillis() + 1_300L;
    }

    /**
     * A 5 px track with a gradient fill of (width − 2) × fill pixels, truncated, e.g. width 100
     * and fill 0.75 give 73 px. A shine strip moves across only the filled part.
     */
    private void drawStorageBar(GuiGraphicsExtractor graphics, int x, int y, int width, float fill, float time) {
        graphics.fill(x, y, x + width, y + 5, 0x66150703);
        int filled = Math.max(0, (int) ((width - 2) * fill));
        if (filled > 0) {
            graphics.fillGradient(x + 1, y + 1, x + 1 + filled, y + 4, 0xFF6EB85C, 0xFFCFA05B);
            int shine = x + 1 + Math.floorMod((int) (time * 52.0F), Math.max(1, filled + 20)) - 20;
            graphics.fill(Math.max(x + 1, shine), y + 1, Math.min(x + 1 + filled, shine + 20), y + 4, 0x88FFFFFF);
        }
        graphics.outline(x, y, width, 5, 0x886D3B18);
    }

    /**
     * Every call in this screen passes enabled = true, so only the hovered/unhovered colours are
     * used here. The label is trimmed to the button width minus 8 and centred vertically, assuming
     * an 8 px text height.
     */
    private void drawStoneButton(GuiGraphicsExtractor graphics, Rect rect, String label, boolean hovered, boolean enabled, float time) {
        int top = enabled ? (hovered ? 0xFFE0E0E0 : 0xFFB4B4B4) : 0xFF626262;
        int bottom = enabled ? (hovered ? 0xFF6F6F6F : 0xFF454545) : 0xFF353535;
        graphics.fill(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 0xFF080808);
        graphics.fillGradient(rect.x + 2, rect.y + 2, rect.x + rect.width - 2, rect.y + rect.height - 2, top, bottom);
        graphics.outline(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4, enabled ? 0xFF8B8B8B : 0xFF4B4B4B);
        if (hovered && enabled) {
            int shine = rect.x + Math.floorMod((int) (time * 90.0F), Math.max(1, rect.width + 40)) - 40;
            graphics.fill(Math.max(rect.x + 3, shine), rect.y + 3, Math.min(rect.x + rect.width - 3, shine + 40), rect.y + 5, 0x88FFFFFF);
        }
        graphics.centeredText(font, trimToWidth(label, Math.max(8, rect.width - 8)), rect.x + rect.width / 2, rect.y + (rect.height - 8) / 2, enabled ? 0xFFFFFFFF : 0xFFA8A8A8);
    }

    /**
     * Draws 18 small bars in compact mode or 38 in wide mode. Each drifts right at 6 to 10 px/s
     * (depending on i % 5) and wraps within the panel width minus 48. Each bobs ±18 px around a
     * spread base height that wraps within freeHeight; in wide mode every fourth bar is 14 px tall
     * instead of 4.
     */
    private void drawFloatingBits(GuiGraphicsExtractor graphics, Layout layout, float time) {
        Rect panel = layout.panel;
        int count = layout.compact ? 18 : 38;
        int baseY = panel.y + (layout.compact ? 48 : 64);
        int freeHeight = Math.max(1, panel.height - (layout.compact ? 78 : 116));
        for (int i = 0; i < count; i++) {
            int x = panel.x + 24 + Math.floorMod(i * 61 + (int) (time * (6 + i % 5)), Math.max(1, panel.width - 48));
            int y = baseY + Math.floorMod(i * 41 + (int) (Mth.sin(time * 0.75F + i) * 18.0F), freeHeight);
            int color = i % 3 == 0 ? 0x886E9F54 : (i % 3 == 1 ? 0x88562E10 : 0x99744B20);
            int h = !layout.compact && i % 4 == 0 ? 14 : 4;
            graphics.fill(x, y, x + 3, y + h, color);
        }
    }

    /**
     * Drawn only in the wide layout; the right cluster is mirrored and its time is offset by 1.4 s
     * so the two do not sway in step.
     */
    private void drawCornerCrests(GuiGraphicsExtractor graphics, Layout layout, float time) {
        if (layout.compact) {
            return;
        }

        Rect panel = layout.panel;
        drawLeafCluster(graphics, panel.x + 24, panel.y + 25, time, false);
        drawLeafCluster(graphics, panel.x + panel.width - 49, panel.y + 25, time + 1.4F, true);
    }

    /**
     * The top two leaves sway ±2 px in opposite directions, mirror reverses both, the lowest leaf
     * stays still, and two fills below form a stem with a short branch.
     */
    private void drawLeafCluster(GuiGraphicsExtractor graphics, int x, int y, float time, boolean mirror) {
        int sway = (int) (Mth.sin(time * 2.0F) * 2.0F);
        drawLeaf(graphics, x + (mirror ? -sway : sway), y, 0xFF9CD275);
        drawLeaf(graphics, x + 13 + (mirror ? sway : -sway), y + 5, 0xFF73B552);
        drawLeaf(graphics, x + 3, y + 16, 0xFF598B35);
        graphics.fill(x + 15, y + 27, x + 18, y + 50, 0xFF3B210D);
        graphics.fill(x + 18, y + 39, x + 21, y + 43, 0xFF5D3517);
    }

    /**
     * Three stacked fills form a rough 24×18 leaf shape, with a thin lighter vein down the middle.
     */
    private void drawLeaf(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 6, y, x + 18, y + 5, color);
        graphics.fill(x, y + 5, x + 24, y + 13, color);
        graphics.fill(x + 5, y + 13, x + 19, y + 18, color);
        graphics.fill(x + 11, y + 2, x + 13, y + 17, 0xAAE6F0B9);
    }

    /**
     * Depends only on the current screen width and height and is called by render, click and
     * scroll alike. It is compact when the panel is under 560 wide or 300 tall. For example, a
     * 640×360 screen gives a 636×356 wide panel, statsY 88, recipe 146×84, listTop 184, footerY
     * 322, rowSpace 130 and visibleRows 130 / 50 = 2.
     */
    private Layout createLayout() {
        int margin = width >= 360 && height >= 260 ? 2 : 1;
        int panelX = margin;
        int panelY = margin;
        int panelWidth = Math.max(1, width - margin * 2);
        int panelHeight = Math.max(1, height - margin * 2);
        boolean compact = panelWidth < 560 || panelHeight < 300;
        int sidePad = compact ? Mth.clamp(panelWidth / 24, 8, 18) : 26;
        int contentLeft = panelX + sidePad;
        int contentWidth = Math.max(1, panelWidth - sidePad * 2);
        int statsY = panelY + (compact ? 44 : 86);
        int recipeWidth = compact ? Math.min(136, Math.max(108, contentWidth / 3)) : Math.min(154, Math.max(120, contentWidth / 4));
        int recipeHeight = compact ? 80 : 84;
        int recipeX = compact ? contentLeft : contentLeft + 8;
        int recipeY = compact ? statsY + 22 : statsY;
        Rect recipe = new Rect(recipeX, recipeY, recipeWidth, recipeHeight);
        int listTop = recipe.y + recipe.height + (compact ? 6 : 12);
        int footerHeight = compact ? 24 : 36;
        int footerY = panelY + panelHeight - footerHeight;
        int rowGap = compact ? 4 : 8;
        int rowSpace = Math.max(1, footerY - listTop - (compact ? 4 : 8));
        // Compact rows are sized to fit about three in the available space, clamped to 24 to 32
        // px; wide rows are always 42 px.
        int rowHeight = compact ? Mth.clamp(rowSpace / 3 - rowGap, 24, 32) : 42;
        // At least one row is reported even when none fully fits.
        int visibleRows = Math.max(1, rowSpace / (rowHeight + rowGap));
        int buttonHeight = compact ? 18 : 22;
        // Centres the buttons within the footer strip, but no closer than 2 px to its top.
        int buttonY = footerY + Math.max(2, (footerHeight - buttonHeight) / 2);
        int footerGap = compact ? 4 : 14;
        Rect deposit;
        Rect withdrawAll;
        Rect back;
        Rect done;
        // Wide screens get fixed-width buttons, two on the left and two on the right. Otherwise
        // four equal buttons share contentWidth with three gaps, e.g. a width of 400 with 4 px
        // gaps gives (400 − 12) / 4 = 97 px each, never narrower than 34.
        if (!compact && contentWidth >= 450) {
            deposit = new Rect(contentLeft + 8, buttonY, 96, buttonHeight);
            withdrawAll = new Rect(contentLeft + 118, buttonY, 134, buttonHeight);
            back = new Rect(contentLeft + contentWidth - 194, buttonY, 92, buttonHeight);
            done = new Rect(contentLeft + contentWidth - 82, buttonY, 82, buttonHeight);
        } else {
            int buttonWidth = Math.max(34, (contentWidth - footerGap * 3) / 4);
            deposit = new Rect(contentLeft, buttonY, buttonWidth, buttonHeight);
            withdrawAll = new Rect(deposit.x + buttonWidth + footerGap, buttonY, buttonWidth, buttonHeight);
            back = new Rect(withdrawAll.x + buttonWidth + footerGap, buttonY, buttonWidth, buttonHeight);
            done = new Rect(back.x + buttonWidth + footerGap, buttonY, buttonWidth, buttonHeight);
        }
        int controlButtonHeight = compact ? 18 : 24;
        int controlButtonWidth = compact ? Mth.clamp(contentWidth / 4, 70, 96) : 126;
        // Compact mode places the storage and auto buttons at opposite ends of the stats line.
        // Wide mode places both near the right end, measured back from the content's right edge.
        Rect storage = compact
            ? new Rect(contentLeft, statsY + 1, controlButtonWidth, controlButtonHeight)
            : new Rect(contentLeft + contentWidth - 286, statsY + 2, controlButtonWidth, controlButtonHeight);
        Rect auto = compact
            ? new Rect(contentLeft + contentWidth - controlButtonWidth, statsY + 1, controlButtonWidth, controlButtonHeight)
            : new Rect(contentLeft + contentWidth - 146, statsY + 2, 122, controlButtonHeight);
        return new Layout(new Rect(panelX, panelY, panelWidth, panelHeight), compact, recipe, contentLeft, contentWidth, statsY, listTop, rowHeight, rowGap, visibleRows, deposit, withdrawAll, back, done, storage, auto);
    }

    /**
     * Rows are inset 8 px on each side and stacked every rowHeight + rowGap pixels from listTop.
     */
    private Rect rowRect(Layout layout, int visibleIndex) {
        return new Rect(layout.contentLeft + 8, layout.listTop + visibleIndex * (layout.rowHeight + layout.rowGap), layout.contentWidth - 16, layout.rowHeight);
    }

    /**
     * Right-aligned, vertically centred button; the same compact test as drawStoredRow chooses
     * between a clamped 48 to 68 px width and a fixed 86 px.
     */
    private Rect takeAllButton(Rect row) {
        boolean compact = row.height < 38 || row.width < 420;
        int buttonWidth = compact ? Mth.clamp(row.width / 5, 48, 68) : 86;
        int buttonHeight = compact ? Math.max(14, Math.min(18, row.height - 6)) : 24;
        return new Rect(row.x + row.width - buttonWidth - (compact ? 6 : 12), row.y + (row.height - buttonHeight) / 2, buttonWidth, buttonHeight);
    }

    /**
     * The maximum offset is totalRows − visibleRows and never below zero, e.g. 2 ids with 4
     * visible rows force the offset to 0.
     */
    private void clampScroll(int totalRows, int visibleRows) {
        scrollOffset = Mth.clamp(scrollOffset, 0, Math.max(0, totalRows - visibleRows));
    }

    /**
     * Ids that resolve to no item, or to air, are shown as a barrier so the row still has a
     * visible icon.
     */
    private ItemStack stackForId(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null || item == Items.AIR) {
            return new ItemStack(Items.BARRIER);
        }
        return new ItemStack(item);
    }

    /**
     * Returns the first slot in index order that holds a bag; any further bags are ignored. It
     * returns EMPTY when there is no player or no bag, which callers treat as "no bag".
     */
    private static ItemStack findClientBag(Minecraft client) {
        if (client.player == null) {
            return ItemStack.EMPTY;
        }

        for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (stack.getItem() == FightingProgressionMod.MOB_DROP_BAG) {
                return stack;
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * True only if some single sword stack has at least cost spendable XP; it returns false when
     * there is no player.
     */
    private static boolean hasSwordXpForCapacity(Minecraft client, int cost) {
        if (client.player == null) {
            return false;
        }

        for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (SwordProgressionData.isSword(stack) && SwordProgressionData.getSpendableXp(stack) >= cost) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops one trailing character at a time
     * until the rest fits within maxWidth minus the width of "...", then appends "...". If
     * maxWidth is narrower than the ellipsis itself, the result is just "...".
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
     * Commands are sent without a leading slash and are silently dropped when there is no
     * connection.
     */
    private static void send(String command) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() != null) {
            client.getConnection().sendCommand(command);
        }
    }

    /**
     * Every rectangle and size for one frame, produced only by createLayout so drawing and
     * hit-testing share the same values.
     */
    private record Layout(
        Rect panel,
        boolean compact,
        Rect recipePanel,
        int contentLeft,
        int contentWidth,
        int statsY,
        int listTop,
        int rowHeight,
        int rowGap,
        int visibleRows,
        Rect depositButton,
        Rect withdrawAllButton,
        Rect backButton,
        Rect doneButton,
        Rect storageButton,
        Rect autoButton
    ) {
    }

    /**
     * Containment is half-open: the right and bottom edges are excluded, e.g. x = 10 with width 5
     * covers 10 up to but not including 15.
     */
    private record Rect(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }
}

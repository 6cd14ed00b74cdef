// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Draws into an image: ARGB fills blended over what is there, text in a monospaced AWT font of
 * the Font's advance, and a blank square where an item icon would be. Each text drawn is also
 * kept with its position.
 */
public class GuiGraphicsExtractor {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private static final java.awt.Font AWT_BOLD_FONT = AWT_FONT.deriveFont(java.awt.Font.BOLD);
    private final BufferedImage image;
    private final List<DrawnText> texts = new ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fillGradient(x1, y1, x2, y2, color, color);
    }

    /**
     * Fills from the top colour on the first row to the bottom colour on the last.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        int minY = Math.min(y1, y2);
        int rows = Math.abs(y2 - y1);
        for (int y = Math.max(0, minY); y < Math.min(image.getHeight(), minY + rows); y++) {
            float progress = rows <= 1 ? 0.0F : (y - minY) / (float) (rows - 1);
            int color = mix(top, bottom, progress);
            for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(image.getWidth(), Math.max(x1, x2)); x++) {
                image.setRGB(x, y, blend(color, image.getRGB(x, y)));
            }
        }
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * The Font argument is ignored and AWT's monospaced face draws the text, unlike Minecraft,
     * which draws with the given font.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawText(text, x, y, color, shadow, false);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawText(text.getString(), x, y, color, shadow, text.isBold());
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text.getString()) / 2, y, color, true);
    }

    private void drawText(String text, int x, int y, int color, boolean shadow, boolean bold) {
        texts.add(new DrawnText(text, x, y, color));
        Graphics2D graphics = image.createGraphics();
        graphics.setFont(bold ? AWT_BOLD_FONT : AWT_FONT);
        if (shadow) {
            graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            graphics.drawString(text, x + 1, y + 8);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + 7);
        graphics.dispose();
    }

    /**
     * The stack is never read: Minecraft draws its icon and nothing for an empty stack, while this
     * stub paints the same gray square for every stack.
     */
    public void item(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    public BufferedImage image() {
        return image;
    }

    public List<DrawnText> texts() {
        return texts;
    }

    private static int mix(int from, int to, float progress) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xFF;
            int b = to >>> shift & 0xFF;
            result |= Math.round(a + (b - a) * progress) << shift;
        }
        return result;
    }

    private static int blend(int source, int target) {
        float alpha = (source >>> 24) / 255.0F;
        float targetAlpha = (target >>> 24) / 255.0F;
        float outAlpha = alpha + targetAlpha * (1.0F - alpha);
        if (outAlpha <= 0.0F) {
            return 0;
        }
        int result = Math.round(outAlpha * 255.0F) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float channel = ((source >> shift & 0xFF) * alpha + (target >> shift & 0xFF) * targetAlpha * (1.0F - alpha)) / outAlpha;
            result |= Math.round(channel) << shift;
        }
        return result;
    }

    /**
     * A text as drawn: where it starts, and its colour.
     */
    public record DrawnText(String text, int x, int y, int color) {
    }
}

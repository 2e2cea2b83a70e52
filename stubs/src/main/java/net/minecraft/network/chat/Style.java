// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Holds only color, click and hover; the game's Style also has bold, italic and similar flags.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null);
    private final ChatFormatting color;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withColor(ChatFormatting color) {
        return new Style(color, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, clickEvent, event);
    }
}

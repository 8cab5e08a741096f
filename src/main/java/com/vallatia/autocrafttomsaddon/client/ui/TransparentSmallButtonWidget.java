/*
 * A client-side button with no texture that draws a hover tint, a one-pixel border and centred
 * label text, and shades itself when inactive. A press runs the supplied PressAction, but only
 * while the button is active.
 */
package com.vallatia.autocrafttomsaddon.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

@Environment(EnvType.CLIENT)
public class TransparentSmallButtonWidget extends class_339 {
    private final PressAction action;

    public TransparentSmallButtonWidget(int x, int y, int w, int h, class_2561 message, PressAction action) {
        super(x, y, w, h, message);
        this.action = action;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean hovered = method_49606();

        int x1 = method_46426();
        int y1 = method_46427();
        int x2 = x1 + this.field_22758;
        int y2 = y1 + this.field_22759;

        if (hovered) {
            // The tint is inset by one pixel on every side, so it stays inside the border drawn
            // next.
            context.method_25294(x1 + 1, y1 + 1, x2 - 1, y2 - 1, 0x22000000);
        }

        int border = hovered ? 0xFFBFC7D5 : 0xFF8F98A8;
        // Each of these four calls covers a one-pixel strip along one edge of the x1..x2, y1..y2
        // box, and the border value switches with hover.
        context.method_25294(x1, y1, x2, y1 + 1, border);
        context.method_25294(x1, y2 - 1, x2, y2, border);
        context.method_25294(x1, y1, x1 + 1, y2, border);
        context.method_25294(x2 - 1, y1, x2, y2, border);

        class_310 client = class_310.method_1551();
        int color = hovered ? 0xFFFFFFFF : 0xFFE8EDF7;

        int tx = x1 + (this.field_22758 / 2);
        // ty centres an 8-pixel-tall line of text vertically, so a height of 14 gives y1 + 3. tx
        // is the horizontal midpoint passed to the text call.
        int ty = y1 + (this.field_22759 - 8) / 2;

        context.method_27534(client.field_1772, method_25369(), tx, ty, color);

        // Darken the whole button when it is disabled
        if (!this.field_22763) {
            // This is drawn last, so the shading also covers the border and the label.
            context.method_25294(x1, y1, x2, y2, 0x66000000);
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // An inactive button ignores presses, and a null action is tolerated, so a button can be
        // built without one.
        if (!this.field_22763) {
            return;
        }
        if (action != null) {
            action.onPress();
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface PressAction {
        void onPress();
    }
}

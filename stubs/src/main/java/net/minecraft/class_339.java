// Stand-in for Minecraft's ClickableWidget (intermediary class_339): bounds, message, active flag,
// hover while the mouse is over it during render, a tooltip, and a left click that reaches
// onClick only while it is active.
package net.minecraft;

public abstract class class_339 implements class_364 {
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    public boolean field_22763 = true;
    private class_2561 message;
    private boolean hovered;
    private boolean focused;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
        if (hovered && tooltip != null) {
            context.drawTooltip(tooltip.message().getString());
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 builder);

    protected void method_37021(class_6382 builder) {
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // No click sound plays and there is no visible flag to check, whereas Minecraft's widget
        // plays the button click through the sound manager before onClick.
        if (!field_22763 || button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + field_22758 && mouseY >= y && mouseY < y + field_22759;
    }

    public boolean method_49606() {
        return hovered;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int getWidth() {
        return field_22758;
    }

    public int getHeight() {
        return field_22759;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }
}

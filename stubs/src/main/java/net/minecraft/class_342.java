// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): a click focuses it; while
// focused it takes typed characters up to its maximum length and Backspace, and it tells its
// change listener after each change. The suggestion shows after the text.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;

    private final class_327 renderer;
    private String text = "";
    private int maxLength = 32;
    private String suggestion;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.renderer = renderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            method_1852(text.substring(0, maxLength));
        }
    }

    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    public void method_1852(String text) {
        String value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // The listener runs only when the text actually changes, whereas Minecraft's setText calls
        // it on every call.
        if (!value.equals(this.text)) {
            this.text = value;
            if (changedListener != null) {
                changedListener.accept(value);
            }
        }
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public String method_1882() {
        return text;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean inside = field_22763 && isMouseOver(mouseX, mouseY);
        method_25365(inside);
        return inside;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // A full field returns false here, whereas Minecraft still reports a valid typed character
        // as handled; with no cursor, characters always go at the end.
        if (!isFocused() || text.length() >= maxLength) {
            return false;
        }
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (!text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int textY = method_46427() + (field_22759 - 8) / 2;
        int end = text.isEmpty() ? method_46426() + 4 : context.method_25303(renderer, text, method_46426() + 4, textY, 0xE0E0E0);
        if (suggestion != null && !suggestion.isEmpty()) {
            context.method_25303(renderer, suggestion, end, textY, 0x808080);
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}

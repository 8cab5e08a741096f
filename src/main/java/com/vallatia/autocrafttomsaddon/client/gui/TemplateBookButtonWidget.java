/*
 * A 16x16 clickable widget that draws one of three slot-button textures and overlays a 10x10 book
 * icon centred on it. It picks the texture from field_22763 and method_49606. A click runs the
 * PressAction supplied to the constructor, but only while field_22763 is true. The widget's
 * message and its method_47400 tooltip come from the same translation key.
 */
package com.vallatia.autocrafttomsaddon.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public class TemplateBookButtonWidget extends class_339 {

    /**
     * The disabled texture takes priority: it is chosen whenever field_22763 is false, whatever
     * method_49606 returns.
     */
    private static final class_2960 BG_NORMAL = class_2960.method_60655("toms_storage", "textures/gui/sprites/widget/slot_button.png");
    private static final class_2960 BG_HOVERED = class_2960.method_60655("toms_storage", "textures/gui/sprites/widget/slot_button_hovered.png");
    private static final class_2960 BG_DISABLED = class_2960.method_60655("toms_storage", "textures/gui/sprites/widget/slot_button_disabled.png");
    private static final class_2960 BOOK_ICON = class_2960.method_60655("autocrafttomsaddon", "textures/gui/template_book_icon.png");

    private static final int SIZE = 16;
    private static final int ICON_SIZE = 10;

    private final PressAction action;

    public TemplateBookButtonWidget(int x, int y, PressAction action){
        super(x, y, SIZE, SIZE, class_2561.method_43471("autocrafttomsaddon.templates.open"));
        this.action = action;
        method_47400(class_7919.method_47407(class_2561.method_43471("autocrafttomsaddon.templates.open")));
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta){
        class_2960 bg = !this.field_22763 ? BG_DISABLED : (this.method_49606() ? BG_HOVERED : BG_NORMAL);
        context.method_25290(bg, method_46426(), method_46427(), 0.0F, 0.0F, field_22758, field_22759, field_22758, field_22759);

        // Centres the icon: (16 - 10) / 2 = 3, so it sits 3 px in from the left and top.
        int iconX = method_46426() + (field_22758 - ICON_SIZE) / 2;
        int iconY = method_46427() + (field_22759 - ICON_SIZE) / 2;
        context.method_25290(BOOK_ICON, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, SIZE, SIZE);
    }

    @Override
    public void method_25348(double mouseX, double mouseY){
        // A click on a widget whose field_22763 is false does nothing, and a null action is
        // ignored instead of being called.
        if(!this.field_22763) return;
        if(action != null) action.onPress();
    }

    @Override
    public void method_47399(class_6382 builder){
        method_37021(builder);
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface PressAction {
        void onPress();
    }
}

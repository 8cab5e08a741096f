/*
 * EMI widget drawn as a 16-pixel square button that saves the recipe it decorates as a new stored
 * template. The same bounds drive the hover texture, the tooltip and the click test. A left click
 * builds the template through the extractor, appends it under a unique name to the full list
 * loaded from TemplateStorage, and writes the whole list back. It then reports the outcome to the
 * player in a translated message.
 */
package com.vallatia.autocrafttomsaddon.client.emi;

import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.TemplateStorage;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5684;

@Environment(EnvType.CLIENT)
public final class SaveTemplateEmiWidget extends Widget {

    /**
     * Both background textures use the toms_storage namespace, so they resolve only when resources
     * under that namespace are loaded.
     */
    private static final class_2960 BG_NORMAL = class_2960.method_60655("toms_storage", "textures/gui/sprites/widget/slot_button.png");
    private static final class_2960 BG_HOVERED = class_2960.method_60655("toms_storage", "textures/gui/sprites/widget/slot_button_hovered.png");
    private static final class_2960 ICON = class_2960.method_60655("autocrafttomsaddon", "textures/gui/template_book_icon.png");

    private static final int SIZE = 16;
    private static final int ICON_SIZE = 10;

    private final int x;
    private final int y;
    private final EmiRecipe recipe;

    public SaveTemplateEmiWidget(int x, int y, EmiRecipe recipe) {
        this.x = x;
        this.y = y;
        this.recipe = recipe;
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, SIZE, SIZE);
    }

   /**
    * Chooses the hovered or normal background from the mouse position on every frame, then draws
    * the icon over it.
    */
   @Override
public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    boolean hovered = this.getBounds().contains(mouseX, mouseY);
    class_2960 bg = hovered ? BG_HOVERED : BG_NORMAL;

    // Draw the button background texture directly
    context.method_25290(
        bg,
        this.x,
        this.y,
        0.0F,
        0.0F,
        SIZE,
        SIZE,
        SIZE,
        SIZE
    );

    // Centers the icon: (16 - 10) / 2 = 3, so a button at (-22, 18) draws its icon at (-19, 21).
    int iconX = this.x + (SIZE - ICON_SIZE) / 2;
    int iconY = this.y + (SIZE - ICON_SIZE) / 2;

    context.method_25290(
        ICON,
        iconX,
        iconY,
        0.0F,
        0.0F,
        ICON_SIZE,
        ICON_SIZE,
        SIZE,
        SIZE
    );
}

/**
 * Returns an empty list while the mouse is outside the bounds, so the translated hint shows only
 * on hover.
 */
@Override
public List<class_5684> getTooltip(int mouseX, int mouseY) {
    if (!this.getBounds().contains(mouseX, mouseY)) {
        return List.of();
    }

    return List.of(
        class_5684.method_32662(class_2561.method_43471("autocrafttomsaddon.emi.save_template.tooltip").method_30937())
    );
}

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // Only button 0 inside the bounds is handled; returning true after saving marks the click
        // as consumed, while false lets other widgets receive it.
        if (button != 0 || !this.getBounds().contains(mouseX, mouseY)) {
            return false;
        }

        saveTemplate();

        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
        }

        return true;
    }

    private void saveTemplate() {
        SavedCraftTemplate created = AutoCraftTomsAddonEmiTemplateExtractor.createTemplate(this.recipe);

        class_310 client = class_310.method_1551();
        if (created == null) {
            if (client != null && client.field_1724 != null) {
                client.field_1724.method_7353(
                        class_2561.method_43471("autocrafttomsaddon.emi.save_template.failed"),
                        false
                );
            }
            return;
        }

        // Puts the loaded templates into a new mutable list and saves every template again, not
        // only the new one; makeUniqueName runs before the add, so the new name is checked against
        // the existing entries.
        List<SavedCraftTemplate> templates = new ArrayList<>(TemplateStorage.loadAll());
        created.setDisplayName(TemplateStorage.makeUniqueName(templates, created.getDisplayName()));
        templates.add(created);
        TemplateStorage.saveAll(templates);

        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7353(
                    class_2561.method_43469(
                            "autocrafttomsaddon.emi.save_template.saved",
                            created.getDisplayName()
                    ),
                    false
            );
        }
    }
}

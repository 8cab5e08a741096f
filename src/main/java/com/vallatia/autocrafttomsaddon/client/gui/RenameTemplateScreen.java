/*
 * Shows a centred panel where the user retypes one saved template's display name, with apply and
 * cancel buttons and a small "x" widget in the top-right corner. Applying reads every template
 * through TemplateStorage.loadAll, finds the one whose id matches templateId, and gives it the
 * typed name, made unique case-insensitively against the other templates. It then writes the whole
 * list back with TemplateStorage.saveAll. Apply, cancel, the "x" widget and method_25419 all end
 * in returnToTemplates, which opens a new CraftTemplatesScreen built from terminalParent, actions
 * and returnGroupId.
 */
package com.vallatia.autocrafttomsaddon.client.gui;

import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.TemplateScreenActions;
import com.vallatia.autocrafttomsaddon.client.template.TemplateStorage;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6382;

@Environment(EnvType.CLIENT)
public class RenameTemplateScreen extends class_437 {

    /**
     * Panel size in pixels; method_25426 centres it, so on a 400x300 area panelX = (400 - 260) / 2
     * = 70 and panelY = (300 - 96) / 2 = 102.
     */
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 96;

    /**
     * Held only to be passed to the CraftTemplatesScreen that returnToTemplates builds.
     */
    private final class_437 terminalParent;
    private final TemplateScreenActions actions;
    /**
     * Null when the screen was built with a null template; applyRename then saves nothing and just
     * goes back.
     */
    private final String templateId;
    private final String currentName;
    /**
     * Handed unchanged to CraftTemplatesScreen on every exit; the three-argument constructor
     * leaves it null.
     */
    private final String returnGroupId;
    private class_342 nameField;
    private class_4185 renameButton;
    private int panelX;
    private int panelY;

    public RenameTemplateScreen(class_437 terminalParent,
                                TemplateScreenActions actions,
                                SavedCraftTemplate template){
        this(terminalParent, actions, template, null);
    }

    public RenameTemplateScreen(class_437 terminalParent,
                                TemplateScreenActions actions,
                                SavedCraftTemplate template,
                                String returnGroupId){
        super(class_2561.method_43471("autocrafttomsaddon.templates.rename_title"));
        this.terminalParent = terminalParent;
        this.actions = actions;
        this.templateId = template == null ? null : template.getId();
        // Falls back to "" for a null template or a null display name, so method_1852 in
        // method_25426 never receives null.
        this.currentName = template == null || template.getDisplayName() == null ? "" : template.getDisplayName();
        this.returnGroupId = returnGroupId;
    }

    @Override
    protected void method_25426(){
        super.method_25426();

        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;

        nameField = new class_342(
                this.field_22793,
                panelX + 12,
                panelY + 30,
                PANEL_WIDTH - 24,
                20,
                class_2561.method_43471("autocrafttomsaddon.templates.rename_field")
        );
        nameField.method_1880(64);
        nameField.method_1852(this.currentName);
        // Each change to the text re-runs updateRenameButton, so apply is only enabled while the
        // trimmed text is not blank.
        nameField.method_1863(value -> updateRenameButton());
        this.method_37063(nameField);
        this.method_48265(nameField);

        // Apply and cancel are each (260 - 36) / 2 = 112 wide; apply starts at panelX + 12 and
        // cancel at panelX + 260 - 12 - 112 = panelX + 136, leaving a 12 px gap and a 12 px margin
        // on both sides.
        renameButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("autocrafttomsaddon.templates.rename_apply"),
                button -> applyRename()
        ).method_46434(panelX + 12, panelY + 62, (PANEL_WIDTH - 36) / 2, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.cancel"),
                button -> returnToTemplates()
        ).method_46434(panelX + PANEL_WIDTH - 12 - ((PANEL_WIDTH - 36) / 2), panelY + 62, (PANEL_WIDTH - 36) / 2, 20).method_46431());

        // A 10x10 widget 16 px in from the right edge and 6 px down; clicking it does the same as
        // cancel.
        this.method_37063(new class_339(panelX + PANEL_WIDTH - 16, panelY + 6, 10, 10, class_2561.method_43470("x")){
            @Override
            protected void method_48579(class_332 context, int mouseX, int mouseY, float delta){
                // The "x" is drawn white while method_49606 returns true and grey otherwise.
                int color = method_49606() ? 0xFFFFFFFF : 0xFFB8B8B8;
                context.method_25303(class_310.method_1551().field_1772, "x", method_46426() + 2, method_46427() + 1, color);
            }

            @Override
            public void method_25348(double mouseX, double mouseY){
                returnToTemplates();
            }

            @Override
            public void method_47399(class_6382 builder){
                method_37021(builder);
            }
        });

        // Runs after both the field and the apply button exist, so the initial enabled state
        // reflects currentName; an empty starting name leaves apply disabled.
        updateRenameButton();
    }

    // Drawn once, at the top of render: the base render would otherwise draw it again over the panel.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks){
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks){
        super.method_25420(context, mouseX, mouseY, deltaTicks);

        // An outer rectangle plus a second one inset by 1 px give the panel a 1 px border; the
        // title goes 12 px in and 10 px down.
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xDD101010);
        context.method_25294(panelX + 1, panelY + 1, panelX + PANEL_WIDTH - 1, panelY + PANEL_HEIGHT - 1, 0xCC1E1E1E);
        context.method_27535(this.field_22793, this.field_22785, panelX + 12, panelY + 10, 0xFFFFFF);

        // Drawn last so that the buttons and the field appear on top of the panel fill.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean method_25421(){
        return false;
    }

    @Override
    public void method_25419(){
        // Routes method_25419 to returnToTemplates as well, so this exit also rebuilds the
        // templates screen.
        returnToTemplates();
    }

    /**
     * The null check matters because the text listener is registered before renameButton is
     * assigned in method_25426.
     */
    private void updateRenameButton(){
        if(renameButton != null){
            String value = nameField == null ? "" : nameField.method_1882().trim();
            renameButton.field_22763 = !value.isBlank();
        }
    }

    /**
     * Both the template id and the field must exist; without either there is nothing to rename and
     * the screen just goes back.
     */
    private void applyRename(){
        if(templateId == null || nameField == null){
            returnToTemplates();
            return;
        }

        String requestedName = nameField.method_1882().trim();
        // A blank name keeps the screen open and only refreshes the apply button.
        if(requestedName.isBlank()){
            updateRenameButton();
            return;
        }

        // Copies the loaded list into a new ArrayList; the matched template is changed in place
        // and the same list is passed to saveAll.
        List<SavedCraftTemplate> templates = new ArrayList<>(TemplateStorage.loadAll());
        SavedCraftTemplate target = null;
        for(SavedCraftTemplate template : templates){
            if(template != null && templateId.equals(template.getId())){
                target = template;
                break;
            }
        }

        // If no stored template has the id any more, nothing is written, but the screen still
        // returns.
        if(target != null){
            target.setDisplayName(makeUniqueNameExceptSelf(templates, requestedName, templateId));
            TemplateStorage.saveAll(templates);
        }

        returnToTemplates();
    }

    /**
     * Appends " (2)", " (3)" and so on until no other template uses the name, ignoring case. For
     * example, renaming to "Iron" while others are named "iron" and "Iron (2)" yields "Iron (3)".
     * The template's own id is excluded, so keeping its current name adds no suffix.
     */
    private static String makeUniqueNameExceptSelf(List<SavedCraftTemplate> existing, String requestedName, String selfId){
        String base = requestedName == null || requestedName.isBlank() ? "Unnamed Template" : requestedName.trim();
        String candidate = base;
        int index = 2;

        while(containsDisplayNameExceptSelf(existing, candidate, selfId)){
            candidate = base + " (" + index + ")";
            index++;
        }

        return candidate;
    }

    /**
     * Skips null entries, the template whose id equals selfId, and templates with no display name;
     * the remaining names are compared with equalsIgnoreCase.
     */
    private static boolean containsDisplayNameExceptSelf(List<SavedCraftTemplate> existing, String name, String selfId){
        for(SavedCraftTemplate template : existing){
            if(template == null) continue;
            if(selfId != null && selfId.equals(template.getId())) continue;
            if(template.getDisplayName() == null) continue;

            if(template.getDisplayName().equalsIgnoreCase(name)){
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing when field_22787 is null, so the screen stays open in that case.
     */
    private void returnToTemplates(){
        if(this.field_22787 != null){
            this.field_22787.method_1507(new CraftTemplatesScreen(terminalParent, actions, returnGroupId));
        }
    }
}

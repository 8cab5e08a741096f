/*
 * Declares what a screen must offer so the current craft can be saved as a template and a template
 * loaded back.
 */
package com.vallatia.autocrafttomsaddon.client.template;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface TemplateScreenActions {
    boolean canSaveCurrentCraft();

    SavedCraftTemplate createTemplateFromCurrentCraft();

    void loadTemplate(SavedCraftTemplate template);
}

/*
 * EMI plugin entry that registers one recipe decorator, through which a save-template button is
 * added to each displayed recipe that passes the support check.
 */
package com.vallatia.autocrafttomsaddon.client.emi;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class AutoCraftTomsAddonEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        registry.addRecipeDecorator(AutoCraftTomsAddonEmiRecipeDecorator::decorateRecipe);
    }
}

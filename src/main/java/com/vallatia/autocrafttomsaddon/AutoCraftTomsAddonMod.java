/*
 * Fabric common entry point; on initialization it only registers the server side of the addon's
 * networking.
 */
package com.vallatia.autocrafttomsaddon;

import com.vallatia.autocrafttomsaddon.network.AutoCraftTomsAddonNetworking;

import net.fabricmc.api.ModInitializer;

public class AutoCraftTomsAddonMod implements ModInitializer {

    public static final String MOD_ID = "autocrafttomsaddon";
    @Override
    public void onInitialize() {
        AutoCraftTomsAddonNetworking.registerServer();
    }
}

/*
 * Client entry point that loads the client config once at startup and caches the manager's config
 * object so other client code can read it through getConfig.
 */
package com.vallatia.autocrafttomsaddon.client;

import com.vallatia.autocrafttomsaddon.client.config.AutoCraftTomsAddonClientConfig;
import com.vallatia.autocrafttomsaddon.client.config.AutoCraftTomsAddonClientConfigManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class AutoCraftTomsAddonClient implements ClientModInitializer {

    /**
     * Null until onInitializeClient runs; a later reload in the manager replaces the manager's
     * object but not this cached reference.
     */
    private static AutoCraftTomsAddonClientConfig CONFIG;

    @Override
    public void onInitializeClient() {
        AutoCraftTomsAddonClientConfigManager.init();
        CONFIG = AutoCraftTomsAddonClientConfigManager.config();
    }

    public static AutoCraftTomsAddonClientConfig getConfig() {
        return CONFIG;
    }
}

package com.vallatia.autocrafttomsaddon.client.template;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A named group of templates, kept in template_groups.json. Templates point at it by id.
 */
@Environment(EnvType.CLIENT)
public final class TemplateGroup {
    private final String id;
    private String name;

    public TemplateGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * "Iron Tools" gives "iron_tools": lower case, every run of other characters becomes one
     * underscore, and none is left at either end. A name with nothing usable gives "group".
     */
    public static String sanitizeId(String name) {
        String id = name == null ? "" : name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
        id = id.replaceAll("^_+|_+$", "");
        return id.isEmpty() ? "group" : id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

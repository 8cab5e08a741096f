/*
 * Mutable client settings that Gson reads from and writes to JSON; the field initializers supply
 * the defaults for a new file and for keys missing from an existing one.
 */
package com.vallatia.autocrafttomsaddon.client.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class AutoCraftTomsAddonClientConfig {

    private boolean templateBookEnabled = true;
    private long templateDoubleClickMillis = 250L;
    private boolean confirmDelete = true;
    private boolean panelStartsOpen = false;

    /**
     * Clamps the double-click window to at least 100, so a hand-edited file holding 20 still gets
     * 100; the manager calls this after every load path and before saving.
     */
    public void normalize() {
        this.templateDoubleClickMillis = Math.max(100L, this.templateDoubleClickMillis);
    }

    public boolean isTemplateBookEnabled() {
        return templateBookEnabled;
    }

    public void setTemplateBookEnabled(boolean templateBookEnabled) {
        this.templateBookEnabled = templateBookEnabled;
    }

    public long getTemplateDoubleClickMillis() {
        return templateDoubleClickMillis;
    }

    /**
     * Applies the same floor of 100 as normalize: 50 becomes 100, while 300 is kept.
     */
    public void setTemplateDoubleClickMillis(long templateDoubleClickMillis) {
        this.templateDoubleClickMillis = Math.max(100L, templateDoubleClickMillis);
    }

    public boolean isConfirmDelete() {
        return confirmDelete;
    }

    public void setConfirmDelete(boolean confirmDelete) {
        this.confirmDelete = confirmDelete;
    }

    public boolean isPanelStartsOpen() {
        return panelStartsOpen;
    }

    public void setPanelStartsOpen(boolean panelStartsOpen) {
        this.panelStartsOpen = panelStartsOpen;
    }
}

// Stand-in for EMI's plugin entrypoint type ("emi" in fabric.mod.json).
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}

// Stand-in for EMI's recipe category.
package dev.emi.emi.api.recipe;

public final class EmiRecipeCategory {
    private final String id;

    /**
     * Takes a plain string id and no icon, unlike EMI, whose category takes an identifier and an
     * icon.
     */
    public EmiRecipeCategory(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}

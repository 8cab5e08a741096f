// Stand-in for EMI's ingredient: its alternatives and the amount each needs.
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    long getAmount();

    boolean isEmpty();
}

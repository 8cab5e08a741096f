// Stand-in for EMI's stack: one item stack and its amount; an ingredient with itself as the only
// alternative.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.class_1799;

public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(class_1799.field_8037);

    private final class_1799 stack;

    private EmiStack(class_1799 stack) {
        this.stack = stack;
    }

    public static EmiStack of(class_1799 stack) {
        return stack.method_7960() ? EMPTY : new EmiStack(stack.method_7972());
    }

    public class_1799 getItemStack() {
        return stack;
    }

    @Override
    public long getAmount() {
        return stack.method_7947();
    }

    @Override
    public boolean isEmpty() {
        return stack.method_7960();
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }
}

// Stand-in for EMI's recipe screen, written for this project: one recipe with its category, its
// inputs and output, and the widgets every registered decorator adds. Clicks, rendering and
// tooltips reach each widget relative to the recipe's top left.
package dev.emi.emi.runtime;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeDecorator;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5684;

public class RecipeViewScreen extends class_437 {
    private static final int RECIPE_WIDTH = 118;
    private static final int RECIPE_HEIGHT = 54;

    private final EmiRecipe recipe;
    public final List<Widget> widgets = new ArrayList<>();
    public int originX;
    public int originY;

    public RecipeViewScreen(EmiRecipe recipe) {
        super(class_2561.method_43470(recipe.getCategory().toString()));
        this.recipe = recipe;
    }

    @Override
    protected void method_25426() {
        originX = (field_22789 - RECIPE_WIDTH) / 2;
        originY = (field_22790 - RECIPE_HEIGHT) / 2;
        widgets.clear();
        WidgetHolder holder = new WidgetHolder() {
            @Override
            public <T extends Widget> T add(T widget) {
                widgets.add(widget);
                return widget;
            }
        };
        for (EmiRecipeDecorator decorator : EmiRuntime.INSTANCE.decorators) {
            decorator.decorateRecipe(recipe, holder);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27535(field_22793, field_22785, originX, originY - 14, 0xFFFFFF);
        context.method_51448().method_22903();
        context.method_51448().method_46416(originX, originY, 0);
        List<EmiIngredient> inputs = recipe.getInputs();
        for (int i = 0; i < inputs.size(); i++) {
            if (!inputs.get(i).isEmpty()) {
                context.method_51427(inputs.get(i).getEmiStacks().get(0).getItemStack(), (i % 3) * 18, (i / 3) * 18);
            }
        }
        context.method_51427(recipe.getOutputs().get(0).getItemStack(), 92, 18);
        for (Widget widget : widgets) {
            // Every widget is asked for tooltip lines whatever its bounds, and each line it gives
            // is drawn; EMI asks only the widget under the mouse.
            widget.method_25394(context, mouseX - originX, mouseY - originY, delta);
            for (class_5684 line : widget.getTooltip(mouseX - originX, mouseY - originY)) {
                context.drawTooltip(line.line().text());
            }
        }
        context.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Each widget is offered the click in order until one returns true, without checking its
        // bounds, unlike EMI, which passes a click only to a widget containing the point.
        for (Widget widget : widgets) {
            if (widget.mouseClicked((int) mouseX - originX, (int) mouseY - originY, button)) {
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}

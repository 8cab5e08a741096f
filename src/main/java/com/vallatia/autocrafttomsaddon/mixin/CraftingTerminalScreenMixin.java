/*
 * Extends Tom's crafting terminal screen with a row of four bulk-craft buttons (1, 4, 8, 64) under
 * the result slot, plus an optional template-book button. The UI is built once: at the end of
 * init, or on a later render if the config or the result slot was not available yet. The result
 * slot is found by its slot class name, and the 3x3 crafting grid is found from slot positions.
 * From these, a template can be saved from the current result and grid, and a loaded template is
 * sent to the server as nine stored stacks.
 */
package com.vallatia.autocrafttomsaddon.mixin;

import com.vallatia.autocrafttomsaddon.client.AutoCraftTomsAddonClient;
import com.vallatia.autocrafttomsaddon.client.gui.CraftTemplatesScreen;
import com.vallatia.autocrafttomsaddon.client.gui.TemplateBookButtonWidget;
import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.SavedIngredientSlot;
import com.vallatia.autocrafttomsaddon.client.template.TemplateScreenActions;
import com.vallatia.autocrafttomsaddon.client.ui.TransparentSmallButtonWidget;
import com.vallatia.autocrafttomsaddon.network.BulkCraftRequestPayload;
import com.vallatia.autocrafttomsaddon.network.LoadCraftTemplatePayload;
import com.vallatia.autocrafttomsaddon.template.StoredItemStack;
import com.tom.storagemod.menu.CraftingTerminalMenu;
import com.tom.storagemod.screen.CraftingTerminalScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(CraftingTerminalScreen.class)
public abstract class CraftingTerminalScreenMixin extends class_465<class_1703> {

    /**
     * These sizes give a step of 16 and a row width of 16 * 4 - 2 = 62 for the four bulk buttons.
     */
    @Unique
    private static final int BTN_W = 14;
    @Unique
    private static final int BTN_H = 14;
    @Unique
    private static final int GAP = 2;

    @Unique
    private static final int X_OFFSET = -1;

    /**
     * tryBuildUi uses the AUTO offset when field_2779 is at most 240, and the DEFAULT offset
     * otherwise.
     */
    @Unique
    private static final int Y_OFFSET_UNDER_RESULT_AUTO = 28;
    @Unique
    private static final int Y_OFFSET_UNDER_RESULT_DEFAULT = 24;

    /**
     * Both values are relative to field_2776 and field_2800. They are re-applied on every render,
     * so the button follows any change to those fields.
     */
    @Unique
    private static final int TEMPLATE_BUTTON_X = -18;
    @Unique
    private static final int TEMPLATE_BUTTON_Y = 131;

    @Unique
    private TemplateBookButtonWidget autocrafttomsaddon$templateButton;

    /**
     * A value of -1 means no result slot was found. refreshCraftTargets recomputes this field
     * before each build or save check.
     */
    @Unique
    private int autocrafttomsaddon$resultIndex = -1;
    /**
     * Holds menu slot indices in row-major order. The list is empty when no grid was found and has
     * exactly nine entries when one was.
     */
    @Unique
    private List<Integer> autocrafttomsaddon$gridIndices = List.of();

    /**
     * Stays false until all buttons are added, which lets render retry a build that bailed out
     * early.
     */
    @Unique
    private boolean autocrafttomsaddon$uiReady;

    protected CraftingTerminalScreenMixin(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void autocrafttomsaddon$onInit(CallbackInfo ci) {
        // Resetting the flag lets a repeated init add the buttons again.
        autocrafttomsaddon$uiReady = false;
        autocrafttomsaddon$tryBuildUi();
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void autocrafttomsaddon$onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!autocrafttomsaddon$uiReady) {
            // This retry covers menus, slots or config that were not ready when init ran.
            autocrafttomsaddon$tryBuildUi();
        }
        autocrafttomsaddon$updateTemplateButtonPosition();
    }

    @Unique
    private void autocrafttomsaddon$tryBuildUi() {
        if (autocrafttomsaddon$uiReady) {
            return;
        }
        // Each early return leaves uiReady false, so the next render tries again.
        if (!(this.field_2797 instanceof CraftingTerminalMenu)) {
            return;
        }
        if (AutoCraftTomsAddonClient.getConfig() == null) {
            return;
        }

        autocrafttomsaddon$refreshCraftTargets();
        if (autocrafttomsaddon$resultIndex < 0) {
            return;
        }

        class_1735 resultSlot = this.field_2797.field_7761.get(autocrafttomsaddon$resultIndex);

        int guiLeft = this.field_2776;
        int guiTop = this.field_2800;

        // Adding 9 moves from the left edge of the 18-pixel slot to its centre.
        int resultCenterX = guiLeft + resultSlot.field_7873 + (18 / 2);

        // Center the row of four buttons under the result slot
        int step = BTN_W + GAP;
        int groupW = step * 4 - GAP;
        // For example, with resultCenterX = 150, rowX = 150 - 31 - 1 = 118, which puts the buttons
        // at x = 118, 134, 150 and 166.
        int rowX = resultCenterX - (groupW / 2) + X_OFFSET;

        boolean isAutoLayout = (this.field_2779 <= 240);
        int yOffset = isAutoLayout ? Y_OFFSET_UNDER_RESULT_AUTO : Y_OFFSET_UNDER_RESULT_DEFAULT;
        int rowY = guiTop + resultSlot.field_7872 + yOffset;

        // Each button's press sends a request for the same count as its label.
        this.method_37063(new TransparentSmallButtonWidget(
                rowX,
                rowY,
                BTN_W, BTN_H,
                class_2561.method_43470("1"),
                () -> autocrafttomsaddon$sendCraftRequestSafely(1)
        ));

        this.method_37063(new TransparentSmallButtonWidget(
                rowX + step,
                rowY,
                BTN_W, BTN_H,
                class_2561.method_43470("4"),
                () -> autocrafttomsaddon$sendCraftRequestSafely(4)
        ));

        this.method_37063(new TransparentSmallButtonWidget(
                rowX + step * 2,
                rowY,
                BTN_W, BTN_H,
                class_2561.method_43470("8"),
                () -> autocrafttomsaddon$sendCraftRequestSafely(8)
        ));

        this.method_37063(new TransparentSmallButtonWidget(
                rowX + step * 3,
                rowY,
                BTN_W, BTN_H,
                class_2561.method_43470("64"),
                () -> autocrafttomsaddon$sendCraftRequestSafely(64)
        ));

        if (AutoCraftTomsAddonClient.getConfig().isTemplateBookEnabled()) {
            // The button is kept in a field so that updateTemplateButtonPosition can move it
            // later.
            autocrafttomsaddon$templateButton = new TemplateBookButtonWidget(
                    autocrafttomsaddon$getTemplateButtonX(),
                    autocrafttomsaddon$getTemplateButtonY(),
                    this::autocrafttomsaddon$openTemplateScreen
            );
            this.method_37063(autocrafttomsaddon$templateButton);
        }

        autocrafttomsaddon$uiReady = true;
    }

    @Unique
    private void autocrafttomsaddon$updateTemplateButtonPosition() {
        if (autocrafttomsaddon$templateButton == null) {
            return;
        }

        // When no template button was created, the null check above makes this a no-op.
        autocrafttomsaddon$templateButton.method_46421(autocrafttomsaddon$getTemplateButtonX());
        autocrafttomsaddon$templateButton.method_46419(autocrafttomsaddon$getTemplateButtonY());
    }

    @Unique
    private int autocrafttomsaddon$getTemplateButtonX() {
        return this.field_2776 + TEMPLATE_BUTTON_X;
    }

    @Unique
    private int autocrafttomsaddon$getTemplateButtonY() {
        return this.field_2800 + TEMPLATE_BUTTON_Y;
    }

    @Unique
    private void autocrafttomsaddon$openTemplateScreen() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        // Opens the template screen, passing this screen and an adapter. The adapter forwards the
        // save check, template creation and loading back to this mixin's methods.
        client.method_1507(new CraftTemplatesScreen(this, new TemplateScreenActions() {
            @Override
            public boolean canSaveCurrentCraft() {
                return CraftingTerminalScreenMixin.this.autocrafttomsaddon$canSaveCurrentCraft();
            }

            @Override
            public SavedCraftTemplate createTemplateFromCurrentCraft() {
                return CraftingTerminalScreenMixin.this.autocrafttomsaddon$createTemplateFromCurrentCraft();
            }

            @Override
            public void loadTemplate(SavedCraftTemplate template) {
                CraftingTerminalScreenMixin.this.autocrafttomsaddon$loadTemplate(template);
            }
        }));
    }

    @Unique
    private boolean autocrafttomsaddon$canSaveCurrentCraft() {
        // Slot indices are re-resolved first, so the check reflects the menu's current slots.
        // Saving needs a valid result index, exactly nine grid indices, a non-empty result and at
        // least one non-empty grid slot.
        autocrafttomsaddon$refreshCraftTargets();
        if (autocrafttomsaddon$resultIndex < 0 || autocrafttomsaddon$resultIndex >= this.field_2797.field_7761.size()) {
            return false;
        }
        if (autocrafttomsaddon$gridIndices.size() != 9) {
            return false;
        }

        class_1799 resultStack = this.field_2797.field_7761.get(autocrafttomsaddon$resultIndex).method_7677();
        if (resultStack.method_7960()) {
            return false;
        }

        for (Integer gridIndex : autocrafttomsaddon$gridIndices) {
            if (gridIndex == null || gridIndex < 0 || gridIndex >= this.field_2797.field_7761.size()) {
                // Null or out-of-range grid entries are skipped rather than failing the check.
                continue;
            }
            if (!this.field_2797.field_7761.get(gridIndex).method_7677().method_7960()) {
                return true;
            }
        }

        return false;
    }

    @Unique
    private SavedCraftTemplate autocrafttomsaddon$createTemplateFromCurrentCraft() {
        // This repeats the full save check. A null return tells the caller nothing could be saved.
        if (!autocrafttomsaddon$canSaveCurrentCraft()) {
            return null;
        }

        class_1799 resultStack = this.field_2797.field_7761.get(autocrafttomsaddon$resultIndex).method_7677().method_7972();
        if (resultStack.method_7960()) {
            return null;
        }

        List<SavedIngredientSlot> ingredients = new ArrayList<>(9);

        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            int gridSlotIndex = autocrafttomsaddon$gridIndices.get(slotIndex);

            // This value is replaced only when the index lies inside the menu's slot list.
            class_1799 gridStack = class_1799.field_8037;
            if (gridSlotIndex >= 0 && gridSlotIndex < this.field_2797.field_7761.size()) {
                gridStack = this.field_2797.field_7761.get(gridSlotIndex).method_7677().method_7972();
            }

            // Empty positions are stored as minecraft:air with a count of 0, so the template
            // always has nine entries numbered 0 to 8.
            String itemId = gridStack.method_7960()
                    ? "minecraft:air"
                    : class_7923.field_41178.method_10221(gridStack.method_7909()).toString();
            int count = gridStack.method_7960() ? 0 : gridStack.method_7947();

            ingredients.add(new SavedIngredientSlot(slotIndex, itemId, count));
        }

        SavedCraftTemplate template = new SavedCraftTemplate();
        // The display name, result id and result count all come from the result slot's stack.
        template.setDisplayName(resultStack.method_7964().getString());
        template.setResultItemId(class_7923.field_41178.method_10221(resultStack.method_7909()).toString());
        template.setResultCount(resultStack.method_7947());
        template.setIngredients(ingredients);
        return template;
    }

    @Unique
    private void autocrafttomsaddon$loadTemplate(SavedCraftTemplate template) {
        if (template == null) {
            return;
        }

        // Starts from nine empty stacks, so positions the template does not cover are sent empty.
        List<StoredItemStack> grid = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            grid.add(StoredItemStack.empty());
        }

        if (template.getIngredients() != null) {
            for (SavedIngredientSlot ingredient : template.getIngredients()) {
                // Null entries and slot indices outside 0 to 8 are ignored. If two entries share
                // an index, the later one overwrites the earlier.
                if (ingredient == null) {
                    continue;
                }

                int slotIndex = ingredient.getSlotIndex();
                if (slotIndex < 0 || slotIndex >= 9) {
                    continue;
                }

                String itemId = ingredient.getItemId() == null || ingredient.getItemId().isBlank()
                        ? "minecraft:air"
                        : ingredient.getItemId();

                // A negative count is clamped, so -3 is sent as 0. A null or blank id becomes
                // minecraft:air.
                int count = Math.max(0, ingredient.getCount());
                grid.set(slotIndex, new StoredItemStack(itemId, count, null));
            }
        }

        // A null or blank template id falls back to "client_template".
        String templateId = template.getId() == null || template.getId().isBlank()
                ? "client_template"
                : template.getId();

        ClientPlayNetworking.send(new LoadCraftTemplatePayload(templateId, List.copyOf(grid)));
    }

    @Unique
    private void autocrafttomsaddon$refreshCraftTargets() {
        // A missing or out-of-range result slot clears the grid indices, so callers never see a
        // grid without a result.
        autocrafttomsaddon$resultIndex = autocrafttomsaddon$findResultSlotIndex(this.field_2797);
        if (autocrafttomsaddon$resultIndex < 0 || autocrafttomsaddon$resultIndex >= this.field_2797.field_7761.size()) {
            autocrafttomsaddon$gridIndices = List.of();
            return;
        }

        class_1735 resultSlot = this.field_2797.field_7761.get(autocrafttomsaddon$resultIndex);
        autocrafttomsaddon$gridIndices = autocrafttomsaddon$findCraftGridSlotIndices(this.field_2797, resultSlot);
    }

    @Unique
    private void autocrafttomsaddon$sendCraftRequestSafely(int count) {
        final class_310 mc = class_310.method_1551();
        // The checks run when the deferred task executes, not when the button is pressed. If by
        // then the player, the current screen or field_7512 is missing, or the screen is no longer
        // the crafting terminal, nothing is sent.
        mc.execute(() -> {
            if (mc.field_1724 == null) {
                return;
            }
            if (mc.field_1755 == null) {
                return;
            }
            if (!mc.field_1755.getClass().getName().equals("com.tom.storagemod.screen.CraftingTerminalScreen")) {
                return;
            }
            if (mc.field_1724.field_7512 == null) {
                return;
            }

            ClientPlayNetworking.send(new BulkCraftRequestPayload(count));
        });
    }

    @Unique
    private int autocrafttomsaddon$findResultSlotIndex(class_1703 handler) {
        // The first pass looks for the exact nested result class. The first slot that matches, in
        // slot order, wins.
        for (int i = 0; i < handler.field_7761.size(); i++) {
            String className = handler.field_7761.get(i).getClass().getName();
            if (className.equals("com.tom.storagemod.menu.CraftingTerminalMenu$Result")) {
                return i;
            }
        }

        // Fallback: any result slot class belonging to the crafting terminal menu
        for (int i = 0; i < handler.field_7761.size(); i++) {
            // The looser match accepts any slot class whose name contains both
            // "CraftingTerminalMenu" and "Result". The method returns -1 when neither pass finds a
            // slot.
            String className = handler.field_7761.get(i).getClass().getName();
            if (className.contains("CraftingTerminalMenu") && className.contains("Result")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the 3x3 slot grid left of the result slot, preferring grids vertically
     * aligned with the result and closest to it horizontally.
     */
    @Unique
    private List<Integer> autocrafttomsaddon$findCraftGridSlotIndices(class_1703 handler, class_1735 resultSlot) {
        List<Integer> best = List.of();
        int bestScore = Integer.MAX_VALUE;

        for (int i = 0; i < handler.field_7761.size(); i++) {
            class_1735 topLeft = handler.field_7761.get(i);
            // Each other slot is tried as the top-left corner of a candidate grid.
            if (topLeft == resultSlot) {
                continue;
            }

            List<Integer> candidate = autocrafttomsaddon$tryBuild3x3FromTopLeft(handler, resultSlot, topLeft.field_7873, topLeft.field_7872);
            if (candidate.isEmpty()) {
                continue;
            }

            // The offset of 18 reaches the middle slot of the candidate grid. Grids whose middle
            // slot is not left of the result slot are skipped.
            int centerX = topLeft.field_7873 + 18;
            int centerY = topLeft.field_7872 + 18;

            if (centerX >= resultSlot.field_7873) {
                continue;
            }

            int dx = Math.abs(resultSlot.field_7873 - centerX);
            int dy = Math.abs(centerY - resultSlot.field_7872);
            // Vertical distance is weighted 100 times more than horizontal distance. For example,
            // dx = 40 with dy = 0 scores 40 and beats dx = 10 with dy = 1, which scores 110. The
            // comparison is strict, so on a tie the earlier slot is kept.
            int score = dx + dy * 100;

            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }

        return best;
    }

    @Unique
    private List<Integer> autocrafttomsaddon$tryBuild3x3FromTopLeft(class_1703 handler, class_1735 resultSlot, int startX, int startY) {
        List<Integer> found = new ArrayList<>(9);
        List<Integer> used = new ArrayList<>(9);

        // Expected positions are 18 pixels apart and filled in row-major order. The list of used
        // slots stops one slot from filling two positions.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int expectedX = startX + (col * 18);
                int expectedY = startY + (row * 18);

                int index = autocrafttomsaddon$findSlotNear(handler, resultSlot, expectedX, expectedY, used);
                if (index < 0) {
                    // A single missing position rejects the whole grid.
                    return List.of();
                }

                found.add(index);
                used.add(index);
            }
        }

        return List.copyOf(found);
    }

    @Unique
    private int autocrafttomsaddon$findSlotNear(class_1703 handler, class_1735 resultSlot, int expectedX, int expectedY, List<Integer> used) {
        int bestIndex = -1;
        int bestDistance = Integer.MAX_VALUE;

        for (int i = 0; i < handler.field_7761.size(); i++) {
            if (used.contains(i)) {
                continue;
            }

            class_1735 slot = handler.field_7761.get(i);
            if (slot == resultSlot) {
                continue;
            }

            int dx = Math.abs(slot.field_7873 - expectedX);
            int dy = Math.abs(slot.field_7872 - expectedY);
            // A slot counts as near only when it is within 4 pixels on each axis. For example,
            // with an expected position of (30,17), a slot at (31,18) has distance 2 and is
            // accepted, while a slot at (35,17) has dx = 5 and is skipped.
            if (dx > 4 || dy > 4) {
                continue;
            }

            int distance = dx + dy;
            // Among the slots that pass, the one with the smallest dx + dy wins. The comparison is
            // strict, so on a tie the lower index is kept.
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
            }
        }

        return bestIndex;
    }
}

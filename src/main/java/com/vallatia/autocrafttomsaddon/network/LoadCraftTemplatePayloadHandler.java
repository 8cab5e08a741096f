package com.vallatia.autocrafttomsaddon.network;

import com.vallatia.autocrafttomsaddon.template.StoredItemStack;
import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.menu.CraftingTerminalMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_8786;
import net.minecraft.class_9694;

public final class LoadCraftTemplatePayloadHandler {
	private LoadCraftTemplatePayloadHandler() {}

	public static void handleServerSide(class_3222 player, LoadCraftTemplatePayload payload) {
		player.field_13995.execute(() -> {
			class_1703 currentMenu = player.field_7512;
			if (currentMenu instanceof CraftingTerminalMenu handler) {
				if (payload.grid() == null || payload.grid().size() != 9) {
					player.method_7353(class_2561.method_43471("autocrafttomsaddon.templates.load_failed_invalid_grid"), false);
					return;
				}

				// Snapshot the full 3x3 into an ItemStack list (we treat it as the recipe input).
				List<class_1799> stacks = new ArrayList<>(9);
				for (StoredItemStack stored : payload.grid()) {
					stacks.add(stored == null ? class_1799.field_8037 : stored.toItemStack());
				}

				class_9694 input = class_9694.method_59986(3, 3, stacks);
				if (input.method_59987()) {
					player.method_7353(class_2561.method_43471("autocrafttomsaddon.templates.load_failed_empty"), false);
					return;
				}

				// Find the vanilla crafting recipe for this 3x3.
				Optional<class_8786<class_3955>> recipe = player.method_37908()
					.method_8433()
					.method_8132(class_3956.field_17545, input, player.method_37908());

				if (recipe.isEmpty()) {
					player.method_7353(class_2561.method_43471("autocrafttomsaddon.templates.load_failed_no_recipe"), false);
					return;
				}

				class_1799 expectedResult = recipe.get().comp_1933().method_8110(player.method_37908().method_30349()).method_7972();

				// Ask ToM to fill its own crafting grid from its storage using this recipe id under the "fill" key.
				class_2487 tag = new class_2487();
				tag.method_10582("fill", recipe.get().comp_1932().toString());
				handler.receive(tag);

				// An empty result means the ingredients could not be supplied; roll back the filled grid.
				handler.method_7623();

				class_1799 currentResult = getResultStack(handler);
				if (currentResult.method_7960()) {
					// Best-effort rollback: clear the terminal crafting grid entirely, returning any filled items.
					rollbackTomCraftGrid(handler, player);
					player.method_7353(class_2561.method_43471("autocrafttomsaddon.templates.load_failed_missing_ingredients"), false);
					return;
				}

				// Guard against recipe mismatch (result item must equal the recipe result).
				// If ToM produced something unexpected, treat as failure and roll back.
				if (expectedResult.method_7960() || currentResult.method_7909() == expectedResult.method_7909()) {
					player.method_7353(class_2561.method_43471("autocrafttomsaddon.templates.loaded"), false);
					return;
				}

				rollbackTomCraftGrid(handler, player);
				player.method_7353(class_2561.method_43471("autocrafttomsaddon.templates.load_failed_changed_result"), false);
				return;
			}

			player.method_7353(class_2561.method_43471("autocrafttomsaddon.templates.load_failed_no_terminal"), false);
		});
	}

	private static void rollbackTomCraftGrid(CraftingTerminalMenu handler, class_3222 player) {
		// Clearing goes through the terminal's block entity when one can be found.
		CraftingTerminalBlockEntity te = findCraftingTerminalBlockEntity(handler);
		if (te == null) {
			// If we cannot find a block entity, avoid risky clears; just abort without "rollback".
			handler.method_7623();
			return;
		}

		te.clear(player);
		handler.method_7623();
	}

	private static CraftingTerminalBlockEntity findCraftingTerminalBlockEntity(CraftingTerminalMenu handler) {
		Class<?> c = handler.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField("te");
				f.setAccessible(true);
				Object o = f.get(handler);
				if (o instanceof CraftingTerminalBlockEntity te) {
					return te;
				}
			} catch (ReflectiveOperationException ignored) {
				// keep walking up the class hierarchy
			}
			c = c.getSuperclass();
		}
		return null;
	}

	private static class_1799 getResultStack(CraftingTerminalMenu handler) {
		int resultIndex = findResultSlotIndex(handler);
		if (resultIndex < 0 || resultIndex >= handler.field_7761.size()) {
			return class_1799.field_8037;
		}
		return handler.field_7761.get(resultIndex).method_7677().method_7972();
	}

	private static int findResultSlotIndex(CraftingTerminalMenu handler) {
		for (int i = 0; i < handler.field_7761.size(); i++) {
			class_1735 slot = handler.field_7761.get(i);
			String className = slot.getClass().getName();
			if (className.equals("com.tom.storagemod.menu.CraftingTerminalMenu$Result")) {
				return i;
			}
		}

		// Fallback: looser class-name match.
		for (int i = 0; i < handler.field_7761.size(); i++) {
			class_1735 slot = handler.field_7761.get(i);
			String className = slot.getClass().getName();
			if (className.contains("CraftingTerminalMenu") && className.contains("Result")) {
				return i;
			}
		}

		return -1;
	}
}

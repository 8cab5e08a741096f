/*
 * Carries a template ID and its grid of stored stacks from client to server. Each stack is written
 * as item ID, count, a presence flag, then optional components JSON. The payload codec prefixes
 * the grid with its size and reuses the stack codec for each entry.
 */
package com.vallatia.autocrafttomsaddon.network;

import com.vallatia.autocrafttomsaddon.template.CraftTemplateEntry;
import com.vallatia.autocrafttomsaddon.template.StoredItemStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LoadCraftTemplatePayload(String templateId, List<StoredItemStack> grid) implements class_8710 {
	public static final class_2960 ID = class_2960.method_60655("autocrafttomsaddon", "load_craft_template");
	public static final class_8710.class_9154<LoadCraftTemplatePayload> TYPE = new class_8710.class_9154<>(ID);

	private static final class_9139<class_9129, StoredItemStack> STACK_CODEC = class_9139.method_56437(
		(buf, stack) -> {
			buf.method_10814(stack.getItemId());
			buf.method_10804(stack.getCount());
			String componentsJson = stack.getComponentsJson();
			// The flag lets the decoder restore a null components value; it reads the string only
			// when the flag is true, so the read order must mirror this write order.
			buf.method_52964(componentsJson != null);
			if (componentsJson != null) {
				buf.method_10814(componentsJson);
			}
		},
		buf -> {
			String itemId = buf.method_19772();
			int count = buf.method_10816();
			String componentsJson = buf.readBoolean() ? buf.method_19772() : null;
			return new StoredItemStack(itemId, count, componentsJson);
		}
	);

	public static final class_9139<class_9129, LoadCraftTemplatePayload> CODEC = class_9139.method_56437(
		(buf, payload) -> {
			buf.method_10814(payload.templateId());
			// The size prefix sets the decoder's loop count; the template handler rejects any size
			// other than 9.
			buf.method_10804(payload.grid().size());
			for (StoredItemStack stack : payload.grid()) {
				STACK_CODEC.encode(buf, stack);
			}
		},
		buf -> {
			String templateId = buf.method_19772();
			int size = buf.method_10816();
			List<StoredItemStack> grid = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				grid.add(STACK_CODEC.decode(buf));
			}
			return new LoadCraftTemplatePayload(templateId, List.copyOf(grid));
		}
	);

	public LoadCraftTemplatePayload {
		// A null grid becomes an empty list; otherwise the grid is stored as an unmodifiable copy,
		// and List.copyOf rejects null elements.
		grid = grid == null ? List.of() : List.copyOf(grid);
	}

	public static LoadCraftTemplatePayload fromEntry(CraftTemplateEntry entry) {
		return new LoadCraftTemplatePayload(entry.getId(), new ArrayList<>(entry.getGrid()));
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}

/*
 * Registers the client-to-server payloads for bulk crafting and template loading, and the
 * server-side receivers for each. A bulk-craft request is clamped to 0..512 on arrival and then
 * handled on the server thread. There it repeatedly quick-moves the result slot of a Tom's Storage
 * crafting terminal menu until the count is reached or the result empties or changes. A per-player
 * in-flight map allows one bulk craft per player at a time. Template loads are passed to
 * LoadCraftTemplatePayloadHandler.
 */
package com.vallatia.autocrafttomsaddon.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class AutoCraftTomsAddonNetworking {
	/**
	 * Upper bound on quick-moves per request: a count of 10000 becomes 512, and a negative count
	 * becomes 0.
	 */
	private static final int MAX_REQUEST = 512;
	/**
	 * Keyed by player UUID, with an entry present only while that player's bulk craft is running.
	 */
	private static final Map<UUID, Boolean> IN_FLIGHT = new ConcurrentHashMap<>();

	private AutoCraftTomsAddonNetworking() {}

	public static void registerServer() {
		PayloadTypeRegistry.playC2S().register(BulkCraftRequestPayload.TYPE, BulkCraftRequestPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(LoadCraftTemplatePayload.TYPE, LoadCraftTemplatePayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(BulkCraftRequestPayload.TYPE, (payload, context) -> {
			class_3222 player = context.player();
			// Clamping happens on the receiving thread, while the menu work is deferred to the
			// server thread through execute.
			int requested = clamp(payload.count(), 0, MAX_REQUEST);
			context.server().execute(() -> handleBulkCraft(player, requested));
		});

		ServerPlayNetworking.registerGlobalReceiver(LoadCraftTemplatePayload.TYPE,
			(payload, context) -> context.server().execute(() -> LoadCraftTemplatePayloadHandler.handleServerSide(context.player(), payload)));
	}

	private static void handleBulkCraft(class_3222 player, int requested) {
		// A clamped count of 0, for example from a negative request, means there is nothing to do.
		if (requested <= 0) {
			return;
		}

		UUID uuid = player.method_5667();
		// putIfAbsent returns non-null when an entry already exists, so a duplicate request is
		// dropped while one is running; only a request that inserted its entry reaches the finally
		// below.
		if (IN_FLIGHT.putIfAbsent(uuid, Boolean.TRUE) != null) {
			return;
		}

		try {
			class_1703 handler = player.field_7512;
			if (handler == null) {
				return;
			}

			// Hard-require ToM Storage integration.
			String handlerName = handler.getClass().getName();
			// An exact class-name match, so subclasses of the terminal menu are rejected too.
			if (!handlerName.equals("com.tom.storagemod.menu.CraftingTerminalMenu")) {
				return;
			}

			int resultIndex = findResultSlotIndex(handler);
			if (resultIndex < 0 || resultIndex >= handler.field_7761.size()) {
				return;
			}

			class_1735 resultSlot = handler.field_7761.get(resultIndex);
			// Snapshot of the first result; its item becomes the target that every later craft
			// must keep producing.
			class_1799 initialResult = resultSlot.method_7677().method_7972();
			if (initialResult.method_7960()) {
				return; // no recipe / nothing craftable
			}

			class_1792 targetItem = initialResult.method_7909();
			// Each pass crafts via one quick-move of the result slot. For a request of 3, up to 3
			// moves run, stopping early once ingredients run out (empty result) or the grid yields
			// a different item.
			for (int i = 0; i < requested; i++) {
				if (resultIndex < 0 || resultIndex >= handler.field_7761.size()) {
					break;
				}

				class_1799 currentResult = handler.field_7761.get(resultIndex).method_7677().method_7972();
				if (currentResult.method_7960() || currentResult.method_7909() != targetItem) {
					break;
				}

				class_1799 moved = quickMove(handler, player, resultIndex);
				// An empty stack here also covers a quick-move that threw, because quickMove
				// returns empty in that case.
				if (moved == null || moved.method_7960() || moved.method_7909() != targetItem) {
					break;
				}
			}
		} finally {
			// Runs on every exit path, including early returns, so the player can send another
			// request later.
			IN_FLIGHT.remove(uuid);
		}
	}

	private static int findResultSlotIndex(class_1703 handler) {
		for (int i = 0; i < handler.field_7761.size(); i++) {
			class_1735 slot = handler.field_7761.get(i);
			String className = slot.getClass().getName();
			if (className.equals("com.tom.storagemod.menu.CraftingTerminalMenu$Result")) {
				return i;
			}
		}

		// Fallback
		for (int i = 0; i < handler.field_7761.size(); i++) {
			class_1735 slot = handler.field_7761.get(i);
			String className = slot.getClass().getName();
			// Takes the first slot whose class name merely contains "Result".
			if (className.contains("Result")) {
				return i;
			}
		}

		// -1 signals no result slot, which the caller treats as nothing to craft.
		return -1;
	}

	private static class_1799 quickMove(class_1703 handler, class_1657 player, int slotIndex) {
		try {
			return handler.method_7601(player, slotIndex);
		} catch (Throwable t) {
			System.err.println("[AutoCraftTomsAddon] Quick-move of the crafted result failed: " + t);
			return class_1799.field_8037;
		}
	}

	private static int clamp(int value, int min, int max) {
		// For example, clamp(600, 0, 512) gives 512 and clamp(-5, 0, 512) gives 0.
		return Math.max(min, Math.min(value, max));
	}
}

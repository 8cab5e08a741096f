/*
 * Carries the number of crafts a client requests, under the ID
 * autocrafttomsaddon:bulk_craft_request. The codec writes and reads that single int in the same
 * form. The server clamps the value afterwards, so any decoded int is accepted.
 */
package com.vallatia.autocrafttomsaddon.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BulkCraftRequestPayload(int count) implements class_8710 {
	public static final class_2960 ID = class_2960.method_60655("autocrafttomsaddon", "bulk_craft_request");
	public static final class_8710.class_9154<BulkCraftRequestPayload> TYPE = new class_8710.class_9154<>(ID);
	public static final class_9139<class_9129, BulkCraftRequestPayload> CODEC = class_9139.method_56437(
		(buf, payload) -> buf.method_10804(payload.count()),
		buf -> new BulkCraftRequestPayload(buf.method_10816())
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}

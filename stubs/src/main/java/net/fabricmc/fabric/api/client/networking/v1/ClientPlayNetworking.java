// Stand-in for Fabric API's ClientPlayNetworking: a payload is encoded with its registered codec,
// decoded again as the server would, and handed to the server's receiver for its player.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static void send(class_8710 payload) {
        send(payload.method_56479(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void send(class_8710.class_9154<T> type, class_8710 payload) {
        class_9139<class_9129, T> codec = PayloadTypeRegistry.playC2S().codec(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type is not registered: " + type.id());
        }
        class_9129 buf = new class_9129();
        codec.encode(buf, (T) payload);
        ServerPlayNetworking.receive(codec.decode(buf), class_310.method_1551().integratedServer.player);
    }
}

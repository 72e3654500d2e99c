/*
 * Sets up the server half of message retraction. The retract payload is registered for both
 * directions. Each payload a client sends is relayed to every online player, including the sender,
 * with the sender's name filled in by the server.
 */
package net.evberio;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.evberio.custom.RetractMessagePayload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatTweaker implements ModInitializer {
	public static final String MOD_ID = "chattweaker";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		PayloadTypeRegistry.clientboundPlay().register(RetractMessagePayload.TYPE, RetractMessagePayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(RetractMessagePayload.TYPE, RetractMessagePayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(RetractMessagePayload.TYPE, (payload, context) -> {
			// The name comes from the player on this connection, so any sender name the client put
			// in the payload is replaced.
			String senderName = context.player().getName().getString();
			context.server().execute(() -> {
				RetractMessagePayload outPayload = new RetractMessagePayload(
						payload.contentIndex(),
						payload.signature(),
						payload.msgContent(),
						senderName);
				PlayerLookup.all(context.server()).forEach(p -> ServerPlayNetworking.send(p, outPayload));
			});
		});
	}
}

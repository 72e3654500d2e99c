/*
 * Drives PlayerA's client as a player would, through CLIENT.act commands such as type, key, click
 * and move, and checks the text frame each command returns, while PlayerB's bare connection sends
 * chat and retractions and queues whatever the server relays to it. The tests share one server,
 * one client and one chat history, so each test uses fresh text, clears the queue before polling
 * it, and presses escape after opening the chat input.
 */
package net.evberio;

import static net.evberio.TestHost.CLIENT;
import static net.evberio.TestHost.RETRACTIONS_TO_B;
import static net.evberio.TestHost.at;
import static net.evberio.TestHost.await;
import static net.evberio.TestHost.chatFromB;
import static net.evberio.TestHost.retractFromB;
import static net.evberio.TestHost.rows;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.concurrent.TimeUnit;

import net.evberio.custom.RetractMessagePayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.MessageSignature;

import org.junit.jupiter.api.Test;

/** One test a job, each through the mod's own classes as the stand-in host joins them. */
class JobsTest {
    /**
     * Frames show styled text as the style in braces, then the text, then {} to end the style;
     * this one is the gray italic notice left where PlayerB's message was.
     */
    private static final String RETRACTED_BY_B = "{gray,italic}PlayerB retracted a message{}";

    @Test
    void payloadCodecKeepsFieldsAndAbsentOnes() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // 300 does not fit in one byte, so a truncated index would fail the check below.
        RetractMessagePayload.CODEC.encode(buf, new RetractMessagePayload(300, new MessageSignature(new byte[] {1, 2}), "<PlayerA> hi", "PlayerA"));
        RetractMessagePayload.CODEC.encode(buf, new RetractMessagePayload(0, null, "text", null));
        // The declarators run left to right over the shared buffer, so bare decodes correctly only
        // if full consumed exactly its own bytes.
        RetractMessagePayload full = RetractMessagePayload.CODEC.decode(buf), bare = RetractMessagePayload.CODEC.decode(buf);
        assertEquals(300, full.contentIndex());
        assertArrayEquals(new byte[] {1, 2}, full.signature().bytes());
        assertEquals("<PlayerA> hi", full.msgContent());
        assertEquals("PlayerA", full.senderName());
        assertNull(bare.signature());
        assertNull(bare.senderName());
        assertEquals("text", bare.msgContent());
    }

    @Test
    void serverRelaysRetractionWithSenderName() throws InterruptedException {
        RETRACTIONS_TO_B.clear();
        // B names no sender, yet the copy relayed back to B says PlayerB, so the server sets the
        // name of the player who sent the payload.
        retractFromB(new RetractMessagePayload(0, null, "<PlayerB> never sent", null));
        RetractMessagePayload relayed = RETRACTIONS_TO_B.poll(5, TimeUnit.SECONDS);
        assertNotNull(relayed);
        assertEquals("PlayerB", relayed.senderName());
        assertEquals("<PlayerB> never sent", relayed.msgContent());
    }

    @Test
    void ownMessageIsRetractedLocallyAndSent() throws InterruptedException {
        RETRACTIONS_TO_B.clear();
        CLIENT.act("type my own words");
        CLIENT.act("key enter");
        String frame = await(f -> f.contains("<PlayerA> my own words"));
        CLIENT.act("type");
        CLIENT.act("click " + at(frame, "my own words"));
        frame = CLIENT.act("key delete");
        assertFalse(frame.contains("my own words"));
        assertTrue(frame.contains("{gray,italic}PlayerA retracted a message{}"));
        RetractMessagePayload sent = RETRACTIONS_TO_B.poll(5, TimeUnit.SECONDS);
        assertEquals("<PlayerA> my own words", sent.msgContent());
        assertEquals("PlayerA", sent.senderName());
        // A MessageSignature is 256 bytes long, so the payload carries the sent message's own
        // signature.
        assertEquals(256, sent.signature().bytes().length);
        CLIENT.act("key escape");
    }

    @Test
    void retractionFromAnotherPlayerReplacesTheirMessage() {
        byte[] signature = {7, 7, 7};
        chatFromB("take this back", signature);
        // The retraction has the same signature and content as the chat just sent, and its sender
        // is left null for the server to fill in.
        retractFromB(new RetractMessagePayload(0, new MessageSignature(signature), "<PlayerB> take this back", null));
        String frame = await(f -> !f.contains("take this back"));
        assertTrue(frame.contains(RETRACTED_BY_B));
    }

    @Test
    void hoveredAndSelectedMessagesAreFilledOnEveryLine() {
        chatFromB("hover target that is long enough to wrap onto a second line of chat", new byte[] {1});
        chatFromB("neighbour", new byte[] {2});
        String frame = CLIENT.act("type");
        frame = CLIENT.act("move " + at(frame, "second line"));
        // Exactly two rows are filled, and the next checks show that these are both rows of the
        // hovered message.
        assertEquals(2, rows(frame, "[fill #22FFFFFF]").lines().count());
        assertTrue(rows(frame, "hover target").contains("[fill #22FFFFFF]"));
        assertTrue(rows(frame, "second line").contains("[fill #22FFFFFF]"));
        assertFalse(rows(frame, "neighbour").contains("fill"));
        // at gives "10 Y", so substring(3) keeps only Y; for example "10 187" becomes "move 400
        // 187", which is the same row right of the chat, where no row may be filled.
        assertFalse(CLIENT.act("move 400 " + at(frame, "second line").substring(3)).contains("[fill"), "right of the chat");
        frame = CLIENT.act("click " + at(frame, "hover target"));
        assertTrue(rows(frame, "hover target").contains("[fill #33FFFFFF]"));
        assertTrue(rows(frame, "second line").contains("[fill #33FFFFFF]"));
        CLIENT.act("key escape");
    }

    @Test
    void mentionPlaysSoundAndShowsOverlay() {
        String frame = chatFromB("hi @PlayerA", new byte[] {3});
        assertTrue(frame.contains("overlay: PlayerB mentioned you"));
        assertTrue(frame.contains("sound: minecraft:entity.arrow.hit_player"));
    }

    @Test
    void atSuggestsAllAndOtherPlayers() {
        assertTrue(CLIENT.act("type @").contains("suggestions: all, PlayerB"));
        // After a space, @p narrows the list to PlayerB, and the own name PlayerA stays out even
        // though it also starts with p.
        String frame = CLIENT.act("type hello @p");
        assertTrue(frame.contains("suggestions: PlayerB"));
        assertFalse(frame.contains("PlayerA"));
        CLIENT.act("key escape");
    }

    @Test
    void mentionOfOnlinePlayerIsYellowAndSuggestsTell() {
        // A mention of an online player is drawn yellow with a click that suggests /tell PlayerB,
        // and the style ends right after the name.
        assertTrue(CLIENT.act("type hi @PlayerB ").contains("input: hi {yellow,SuggestCommand[command=/tell PlayerB ]}@PlayerB{} _"));
        CLIENT.act("key escape");
    }
}

/*
 * Pins down the edge cases that the features rest on. Most cases call the chat component's mixin
 * methods on the client thread through onClient and compare frames drawn before and after, where
 * an equal frame means nothing changed. It shares one server, one client and one chat history with
 * the other tests, so each case uses its own distinct text.
 */
package net.evberio;

import static net.evberio.TestHost.CLIENT;
import static net.evberio.TestHost.RETRACTIONS_TO_B;
import static net.evberio.TestHost.at;
import static net.evberio.TestHost.await;
import static net.evberio.TestHost.chatFromB;
import static net.evberio.TestHost.onClient;
import static net.evberio.TestHost.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.evberio.client.ChatSelectionManager;
import net.evberio.client.interfaces.ChatComponentMixinExtension;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, related cases grouped. */
class RulesTest {
    /**
     * This cast works only because the mod's mixin adds this interface to the HUD chat component;
     * callers run its methods inside onClient.
     */
    private static ChatComponentMixinExtension chat() {
        return (ChatComponentMixinExtension) CLIENT.gui.hud.getChat();
    }

    private static void add(String text, MessageSignature signature) {
        onClient(() -> {
            CLIENT.gui.hud.getChat().addMessage(Component.literal(text), signature, GuiMessageSource.PLAYER, null);
            return null;
        });
        // Waits a tick after each message, as await does, so that consecutive messages land in
        // separate ticks.
        TestHost.sleep(60);
    }

    private static String retractBySig(int contentIndex, MessageSignature signature, String content, String sender) {
        onClient(() -> {
            chat().chatTweaker$retractMessageBySig(contentIndex, signature, content, sender);
            return null;
        });
        return CLIENT.act("");
    }

    @Test
    void receivedRetractionMatchesOnlyTheSendersMessage() {
        add("<PlayerB> same words", null);
        add("<PlayerB> same words", null);
        add("<PlayerC> signed alike", new MessageSignature(new byte[] {9, 9}));
        add("<PlayerA> already retracted here", null);
        String before = CLIENT.act("");
        // A matching line exists, yet a retraction that names PlayerA, the client's own name,
        // changes nothing.
        assertEquals(before, retractBySig(0, null, "<PlayerA> already retracted here", "PlayerA"), "own bounced retraction");
        assertEquals(before, retractBySig(0, null, "<PlayerB> nothing like it", "PlayerB"), "no match");
        // The signature matches PlayerC's line, but the named sender is PlayerB, so no line is
        // touched.
        assertEquals(before, retractBySig(0, new MessageSignature(new byte[] {9, 9}), "<PlayerB> x", "PlayerB"), "other author, same signature");
        // With contentIndex 1 and two equal lines from PlayerB, only one line is replaced; the
        // checks below show that it is the older, upper one.
        String frame = retractBySig(1, null, "<PlayerB> same words", "PlayerB");
        assertEquals(1, rows(frame, "same words").lines().count());
        List<String> lines = frame.lines().toList();
        int kept = lines.indexOf(rows(frame, "same words").strip());
        assertTrue(lines.get(kept - 1).contains("PlayerB retracted a message"), "the older of the two is retracted");
    }

    @Test
    void retractingAnotherPlayersMessageOrNoLineDoesNothing() throws InterruptedException {
        chatFromB("not yours", new byte[] {4});
        RETRACTIONS_TO_B.clear();
        String before = CLIENT.act("");
        // Index 0 is the line of B's message just received, which PlayerA does not own, while -1
        // and 10 000 point at no line.
        for (int index : new int[] {0, -1, 10_000}) {
            onClient(() -> {
                chat().chatTweaker$retractMessageAtIndex(index);
                return null;
            });
        }
        assertEquals(before, CLIENT.act(""));
        assertNull(RETRACTIONS_TO_B.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void wrappedOwnMessageIsRetractedWhole() {
        chatFromB("before wrap", new byte[] {5});
        CLIENT.act("type my long message that wraps over the width of the chat into two lines");
        CLIENT.act("key enter");
        await(frame -> frame.contains("into two lines"));
        String frame = chatFromB("after wrap", new byte[] {6});
        CLIENT.act("type");
        // at picks the lowest row with this text, which is the first of the message's two rows,
        // yet the whole message is retracted.
        CLIENT.act("click " + at(frame, "my long message"));
        frame = CLIENT.act("key delete");
        assertFalse(frame.contains("my long message") || frame.contains("into two lines"));
        assertTrue(frame.contains("PlayerA retracted a message"));
        assertTrue(frame.contains("before wrap") && frame.contains("after wrap"));
        CLIENT.act("key escape");
    }

    @Test
    void retractionsLeaveOtherMessagesOfTheSameTick() {
        // All three messages are added within one client task, so they share a tick.
        onClient(() -> {
            for (String text : new String[] {"<PlayerA> mine now", "<PlayerB> theirs now", "notice now"})
                CLIENT.gui.hud.getChat().addMessage(Component.literal(text), null, GuiMessageSource.SYSTEM_SERVER, null);
            // Counting lines from the newest, index 2 is "<PlayerA> mine now"; both retractions
            // apply even though every line came from SYSTEM_SERVER without a signature.
            chat().chatTweaker$retractMessageAtIndex(2);
            chat().chatTweaker$retractMessageBySig(0, null, "<PlayerB> theirs now", "PlayerB");
            return null;
        });
        String frame = CLIENT.act("");
        assertTrue(frame.contains("notice now"));
        assertFalse(frame.contains("mine now") || frame.contains("theirs now"));
    }

    @Test
    void clickOtherThanLeftOnALineSelectsNothingAndIsPassedOn() {
        chatFromB("click me", new byte[] {8});
        CLIENT.act("type");
        // Cleared first so that a selection left by an earlier test cannot pass for one made here.
        ChatSelectionManager.clearSelection();
        for (MouseButtonEvent click : new MouseButtonEvent[] {
                new MouseButtonEvent(10, 195, 1), new MouseButtonEvent(10, 5, 0), new MouseButtonEvent(400, 195, 0)}) {
            // Each event, a button-1 click and left clicks at two other points, must go unhandled
            // and leave nothing selected.
            assertFalse(onClient(() -> CLIENT.gui.screen().mouseClicked(click, false)), click.toString());
            assertEquals(-1, ChatSelectionManager.selectedIndex, click.toString());
        }
        CLIENT.act("key escape");
    }

    @Test
    void noMentionAlertForOwnMessageOrNoMention() {
        CLIENT.act("type hey @all");
        CLIENT.act("key enter");
        assertFalse(await(frame -> frame.contains("<PlayerA> hey @all")).contains("overlay"));
        assertFalse(chatFromB("plain words", new byte[] {10}).contains("overlay"));
    }

    @Test
    void completionIsCaseInsensitiveAndOnlyAfterSpaceOutsideCommands() {
        // Upper-case @PL still finds PlayerB, even at the very start of the input with no space
        // before it.
        assertTrue(CLIENT.act("type @PL").contains("suggestions: PlayerB"));
        // There are no suggestions where @ follows a letter, as in an address, or inside a slash
        // command.
        assertFalse(CLIENT.act("type mail@p").contains("suggestions"));
        assertFalse(CLIENT.act("type /tell @p").contains("suggestions"));
        CLIENT.act("key escape");
    }

    @Test
    void unknownNameStaysPlain() {
        assertTrue(CLIENT.act("type hi @nobody ").contains("input: hi @nobody _"));
        CLIENT.act("key escape");
    }
}

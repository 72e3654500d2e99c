/*
 * Static chat-line indices and a tick shared by the mixins; -1 means none.
 */
package net.evberio.client;

public class ChatSelectionManager {
    public static int selectedIndex = -1;
    public static int hoveredIndex = -1;
    public static long lastClickedTick = -1;
    
    public static void clearSelection() {
        selectedIndex = -1;
    }
}

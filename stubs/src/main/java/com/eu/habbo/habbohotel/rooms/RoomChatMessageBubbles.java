// Stand-in for the emulator's chat bubbles.
package com.eu.habbo.habbohotel.rooms;

public enum RoomChatMessageBubbles {
    ALERT,
    RED
}

// Stand-in for the emulator's user: what the user is told goes to standard output.
package com.eu.habbo.habbohotel.users;

import com.eu.habbo.habbohotel.rooms.RoomChatMessageBubbles;
import com.eu.habbo.habbohotel.rooms.RoomUnit;

public class Habbo {

    private final RoomUnit roomUnit;

    public Habbo(RoomUnit roomUnit) {
        this.roomUnit = roomUnit;
    }

    public RoomUnit getRoomUnit() {
        return this.roomUnit;
    }

    public void whisper(String message, RoomChatMessageBubbles bubble) {
        System.out.println("[whisper " + bubble + "] " + message);
    }

    public void alert(String message) {
        System.out.println("[alert]\n" + message);
    }
}

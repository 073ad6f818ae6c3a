// Stand-in for the emulator's room unit.
package com.eu.habbo.habbohotel.rooms;

public class RoomUnit {

    private final Room room;

    public RoomUnit(Room room) {
        this.room = room;
    }

    public Room getRoom() {
        return this.room;
    }
}

// Stand-in for the emulator's client connection.
package com.eu.habbo.habbohotel.gameclients;

import com.eu.habbo.habbohotel.users.Habbo;

public class GameClient {

    /**
     * Final and set at construction in this stub, whereas the emulator assigns a client's Habbo
     * only after login.
     */
    private final Habbo habbo;

    public GameClient(Habbo habbo) {
        this.habbo = habbo;
    }

    public Habbo getHabbo() {
        return this.habbo;
    }
}

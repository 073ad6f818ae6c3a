// Stand-in for the emulator's game environment.
package com.eu.habbo;

public class GameEnvironment {

    private final PermissionsManager permissionsManager = new PermissionsManager();

    public PermissionsManager getPermissionsManager() {
        return this.permissionsManager;
    }
}

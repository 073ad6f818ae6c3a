// Stand-in for the emulator's command handler: commands by key.
package com.eu.habbo.habbohotel.commands;

import com.eu.habbo.habbohotel.gameclients.GameClient;

import java.util.HashMap;
import java.util.Map;

public class CommandHandler {

    private final static Map<String, Command> commands = new HashMap<>();

    // Replaces the command of the same permission, with its keys.
    public static void addCommand(Command command) {
        commands.values().removeIf(existing -> existing.permission.equals(command.permission));
        for (String key : command.keys) {
            commands.put(key, command);
        }
    }

    public static boolean handleCommand(GameClient gameClient, String message) throws Exception {
        String[] params = message.substring(1).split(" ");
        Command command = commands.get(params[0]);
        return command != null && command.handle(gameClient, params);
    }
}

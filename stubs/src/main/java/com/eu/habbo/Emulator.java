// Stand-in for the emulator: loads plugins, fires events, reads one user's chat from standard input.
package com.eu.habbo;

import com.eu.habbo.habbohotel.commands.CommandHandler;
import com.eu.habbo.habbohotel.gameclients.GameClient;
import com.eu.habbo.habbohotel.rooms.Room;
import com.eu.habbo.habbohotel.rooms.RoomUnit;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.plugin.PluginManager;
import com.eu.habbo.plugin.events.emulator.EmulatorConfigUpdatedEvent;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;

import java.io.File;
import java.util.Scanner;

public final class Emulator {

    public static boolean isReady;
    public static boolean isShuttingDown;

    private static Database database;
    private static TextsManager texts;
    private static GameEnvironment gameEnvironment;
    private static PluginManager pluginManager;

    public static void main(String[] args) throws Exception {
        isReady = false;
        database = new Database(System.getProperty("db.url", "jdbc:mariadb://localhost/habbo?user=habbo&password=habbo"));
        texts = new TextsManager();
        gameEnvironment = new GameEnvironment();
        pluginManager = new PluginManager();
        pluginManager.loadPlugins(new File("plugins"));
        isReady = true;
        pluginManager.fireEvent(new EmulatorLoadedEvent());

        // Each line of standard input is taken as chat from one user in a room, where the emulator
        // reads console commands instead.
        Scanner scanner = new Scanner(System.in);
        while (scanner.hasNextLine()) {
            chat(scanner.nextLine());
        }
    }

    /**
     * The emulator has no such method; each call makes a new user in a new room.
     */
    public static void chat(String line) throws Exception {
        if (line.equals(":update_config")) {
            texts.load();
            pluginManager.fireEvent(new EmulatorConfigUpdatedEvent());
        } else if (line.startsWith(":")) {
            CommandHandler.handleCommand(new GameClient(new Habbo(new RoomUnit(new Room()))), line);
        }
    }

    public static Database getDatabase() {
        return database;
    }

    public static TextsManager getTexts() {
        return texts;
    }

    public static GameEnvironment getGameEnvironment() {
        return gameEnvironment;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}

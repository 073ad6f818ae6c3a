/*
 * Adds a chat command that lists, loads, unloads and reloads plugin jars while the emulator runs.
 * When enabled, it subscribes itself to emulator events. The loaded handler adds a cmd_plugin
 * permission column, reloads permissions only when that column was new, registers the command's
 * texts and then registers the command. A config update registers the command again so that
 * changed keys are picked up.
 */
package beny.plugins.plugincommand;

import beny.plugins.plugincommand.commands.PluginCommand;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.commands.CommandHandler;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.plugin.EventHandler;
import com.eu.habbo.plugin.EventListener;
import com.eu.habbo.plugin.HabboPlugin;
import com.eu.habbo.plugin.events.emulator.EmulatorConfigUpdatedEvent;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main extends HabboPlugin implements EventListener {

    private final static Logger LOGGER = LoggerFactory.getLogger(Main.class);

    @Override
    public void onEnable() throws Exception {

        Emulator.getPluginManager().registerEvents(this, this);

        // When the plugin is enabled after startup, the loaded event has already fired, so the
        // handler is called directly with a null event, which it never reads.
        if (Emulator.isReady && !Emulator.isShuttingDown) {
            this.onEmulatorLoaded(null);
        }
    }

    /**
     * Returns true only when the ALTER succeeds. Any SQLException, such as the one for a column
     * that already exists, is swallowed and gives false.
     */
    private static boolean registerPermission(String name, String options, String defaultValue) {
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement("ALTER TABLE  `permissions` ADD  `" + name + "` ENUM(  " + options + " ) NOT NULL DEFAULT  '" + defaultValue + "'")) {
            statement.execute();
            return true;
        } catch (SQLException e) {
        }
        return false;
    }

    @EventHandler
    public void onEmulatorLoaded(EmulatorLoadedEvent event) {
        boolean reloadPermissions = registerPermission("cmd_plugin", "'0', '1', '2'", "0");
        if (reloadPermissions)
            Emulator.getGameEnvironment().getPermissionsManager().reload();

        Emulator.getTexts().register("commands.description.cmd_plugin", ":plugin [file.jar] [load/unload/reload]");
        // reloadCommands splits this value on ';', so several aliases are possible; for example,
        // "plugin;plg" yields two keys.
        Emulator.getTexts().register("commands.keys.cmd_plugin", "plugin");
        Emulator.getTexts().register("cmd_plugin.errors.invalid_usage", "Invalid usage. Use :plugin [file.jar] [load/unload/reload]");

        this.reloadCommands();
    }

    @EventHandler
    public void onEmulatorConfigUpdatedEvent(EmulatorConfigUpdatedEvent event) {
        // Updates that arrive before startup are ignored, because the loaded handler registers the
        // command then.
        if (!Emulator.isReady) {
            return;
        }

        this.reloadCommands();
    }

    private void reloadCommands() {
        try {
            CommandHandler.addCommand(new PluginCommand("cmd_plugin", Emulator.getTexts().getValue("commands.keys.cmd_plugin").split(";")));
        } catch (Exception ex) {
            LOGGER.error(ex.toString());
        }
    }

    @Override
    public void onDisable() throws Exception {
    }

    @Override
    public boolean hasPermission(Habbo habbo, String key) {
        return false;
    }
}

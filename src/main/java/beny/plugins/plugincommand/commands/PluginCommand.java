/*
 * Implements the chat command that manages jars in the plugins folder. handle reads the arguments
 * and either alerts the list of loaded jars or calls unloadPlugin, loadPlugin, or both in that
 * order for reload. Load and unload reach the plugin manager's private plugins set through
 * reflection and add or remove the plugin there directly. A plugin is identified by the file name
 * of the first URL of its class loader, and results go back to the caller by whisper.
 */
package beny.plugins.plugincommand.commands;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.commands.Command;
import com.eu.habbo.habbohotel.gameclients.GameClient;
import com.eu.habbo.habbohotel.rooms.Room;
import com.eu.habbo.habbohotel.rooms.RoomChatMessageBubbles;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.plugin.HabboPlugin;
import com.eu.habbo.plugin.HabboPluginConfiguration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gnu.trove.set.hash.THashSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginCommand extends Command {

    private final static Logger LOGGER = LoggerFactory.getLogger(PluginCommand.class);

    public PluginCommand(String permission, String[] keys) {
        super(permission, keys);
    }

    private void unloadPlugin(String jarName, Habbo habbo) throws Exception {
        // Iterates a copy, so removing the plugin from the live set does not disturb this loop.
        for (HabboPlugin plugin : new HashSet<>(Emulator.getPluginManager().getPlugins())) {
            // Names match case-insensitively; for example, "Foo.jar" matches a plugin loaded from
            // plugins/foo.jar.
            if (new File(plugin.classLoader.getURLs()[0].getPath()).getName().equalsIgnoreCase(jarName)) {
                // Access the plugin manager's private plugin set through reflection
                Field pluginsField = Emulator.getPluginManager().getClass().getDeclaredField("plugins");
                pluginsField.setAccessible(true);
                THashSet<HabboPlugin> hackedPlugins = (THashSet<HabboPlugin>) pluginsField.get(Emulator.getPluginManager());
                // onDisable runs while the jar's class loader is still open. Only after the stream
                // and loader are closed is the plugin dropped from the manager's set.
                plugin.onDisable();
                plugin.stream.close();
                plugin.classLoader.close();
                hackedPlugins.remove(plugin);
                habbo.whisper(jarName + " unloaded successfully", RoomChatMessageBubbles.ALERT);
                return;
            }
        }
        habbo.whisper(jarName + " was not found!", RoomChatMessageBubbles.RED);
    }

    private void loadPlugin(String jarName, Habbo habbo) throws NoSuchFieldException, IOException {
        File pluginsDir = new File("plugins");
        File loc = new File(pluginsDir, jarName);

        // Comparing canonical paths rejects names that leave the folder, such as "../x.jar". The
        // added separator stops a sibling folder like plugins2 from passing the prefix test.
        if (!loc.getCanonicalPath().startsWith(pluginsDir.getCanonicalPath() + File.separator) || !loc.exists()) {
            habbo.whisper("File not exists in plugins folder", RoomChatMessageBubbles.RED);
            return;
        }

        URLClassLoader urlClassLoader = URLClassLoader.newInstance(new URL[]{loc.toURI().toURL()});
        // The plugin.json at the jar root supplies the configuration, whose main field names the
        // class to instantiate.
        InputStream stream = urlClassLoader.getResourceAsStream("plugin.json");

        if (stream == null) {
            habbo.whisper("Invalid Jar! Missing plugin.json", RoomChatMessageBubbles.RED);
            urlClassLoader.close();
            return;
        }

        // The whole plugin.json is read. When it is empty, the method returns without a whisper.
        byte[] content = stream.readAllBytes();

        if (content.length > 0) {

            String body = new String(content);
            Gson gson = new GsonBuilder().create();
            HabboPluginConfiguration pluginConfiguration = gson.fromJson(body, HabboPluginConfiguration.class);

            try {
                Class<?> clazz = urlClassLoader.loadClass(pluginConfiguration.main);

                // asSubclass throws when the main class does not extend HabboPlugin, and
                // getConstructor needs a public no-argument constructor. Both failures land in the
                // catch below.
                Class<? extends HabboPlugin> pluginClass = clazz.asSubclass(HabboPlugin.class);
                Constructor<? extends HabboPlugin> constructor = pluginClass.getConstructor();
                HabboPlugin plugin = constructor.newInstance();

                // These fields are set before the plugin joins the set, so list and unload can
                // read its classLoader. They are also set before onEnable, so the plugin has its
                // configuration during enable.
                plugin.configuration = pluginConfiguration;
                plugin.classLoader = urlClassLoader;
                plugin.stream = stream;

                // Access the plugin manager's private plugin set through reflection
                Field pluginsField = Emulator.getPluginManager().getClass().getDeclaredField("plugins");
                pluginsField.setAccessible(true);
                THashSet<HabboPlugin> hackedPlugins = (THashSet<HabboPlugin>) pluginsField.get(Emulator.getPluginManager());
                hackedPlugins.add(plugin);

                plugin.onEnable();
                habbo.whisper(jarName + " loaded successfully", RoomChatMessageBubbles.ALERT);
            } catch (Exception e) {
                habbo.whisper("Could not load plugin!", RoomChatMessageBubbles.RED);
                LOGGER.error("Caught exception", e);
                // A failure thrown after the add, for example from onEnable, reaches here too.
                // Entries owned by this loader are filtered out before the loader is closed.
                Emulator.getPluginManager().getPlugins().removeIf(plugin -> plugin.classLoader == urlClassLoader);
                urlClassLoader.close();
                return;
            }
        } else {
            // An empty plugin.json still closes the loader, so no jar handle stays open.
            urlClassLoader.close();
        }
    }

    @Override
    public boolean handle(GameClient gameClient, String[] args) throws Exception {
        Habbo habbo = gameClient.getHabbo();

        if (habbo == null)
            return false;
        if (habbo.getRoomUnit() == null)
            return false;

        Room room = habbo.getRoomUnit().getRoom();
        if (room == null)
            return false;

        // Following the usage text, args[1] is the jar name or "list" and args[2] is the action.
        // For example, ":plugin foo.jar reload" takes the reload branch.
        if (args.length >= 2 && args[1].equalsIgnoreCase("list")) {
            String message = "";
            for (HabboPlugin plugin : new HashSet<>(Emulator.getPluginManager().getPlugins())) {
                message += new File(plugin.classLoader.getURLs()[0].getPath()).getName() + "\n";
            }
            habbo.alert(message);
        } else if (args.length >= 3 && args[2].equalsIgnoreCase("unload")) {
            unloadPlugin(args[1], habbo);
        } else if (args.length >= 3 && args[2].equalsIgnoreCase("load")) {
            loadPlugin(args[1], habbo);
        } else if (args.length >= 3 && args[2].equalsIgnoreCase("reload")) {
            // If the jar was not loaded, unload only whispers "not found", and the load still
            // runs.
            unloadPlugin(args[1], habbo);
            loadPlugin(args[1], habbo);
        } else {
            habbo.whisper("Invalid command format!", RoomChatMessageBubbles.RED);
        }
        // True is returned for every form, including the invalid-format whisper. False comes only
        // from the missing user, room unit or room checks above.
        return true;
    }
}

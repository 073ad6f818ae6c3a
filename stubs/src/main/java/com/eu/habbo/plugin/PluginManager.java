// Stand-in for the emulator's plugin manager: loads the plugin jars and fires events to them.
package com.eu.habbo.plugin;

import com.google.gson.Gson;

import gnu.trove.set.hash.THashSet;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginManager {

    private final static Logger LOGGER = LoggerFactory.getLogger(PluginManager.class);

    private final THashSet<HabboPlugin> plugins = new THashSet<>();
    private final List<EventListener> listeners = new ArrayList<>();

    public THashSet<HabboPlugin> getPlugins() {
        return this.plugins;
    }

    /**
     * The plugin argument is ignored, and every listener joins one shared list, whereas the
     * emulator records listeners per plugin.
     */
    public void registerEvents(HabboPlugin plugin, EventListener listener) {
        this.listeners.add(listener);
    }

    public void fireEvent(Object event) throws Exception {
        for (EventListener listener : this.listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public void loadPlugins(File folder) {
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            try {
                URLClassLoader classLoader = URLClassLoader.newInstance(new URL[]{jar.toURI().toURL()});
                InputStream stream = classLoader.getResourceAsStream("plugin.json");
                HabboPluginConfiguration configuration = new Gson().fromJson(new String(stream.readAllBytes()), HabboPluginConfiguration.class);
                HabboPlugin plugin = classLoader.loadClass(configuration.main).asSubclass(HabboPlugin.class).getConstructor().newInstance();
                plugin.configuration = configuration;
                plugin.classLoader = classLoader;
                plugin.stream = stream;
                this.plugins.add(plugin);
                plugin.onEnable();
            } catch (Exception e) {
                LOGGER.error("Could not load " + jar.getName(), e);
            }
        }
    }
}

// Stand-in for the emulator's plugin base class.
package com.eu.habbo.plugin;

import com.eu.habbo.habbohotel.users.Habbo;

import java.io.InputStream;
import java.net.URLClassLoader;

public abstract class HabboPlugin {

    public HabboPluginConfiguration configuration;
    public URLClassLoader classLoader;
    public InputStream stream;

    public abstract void onEnable() throws Exception;

    public abstract void onDisable() throws Exception;

    public abstract boolean hasPermission(Habbo habbo, String key);
}

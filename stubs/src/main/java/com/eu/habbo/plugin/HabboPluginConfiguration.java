// Stand-in for the emulator's plugin.json.
package com.eu.habbo.plugin;

public class HabboPluginConfiguration {

    public String main;
}

// Stand-in for the emulator's event listener.
package com.eu.habbo.plugin;

public interface EventListener {
}

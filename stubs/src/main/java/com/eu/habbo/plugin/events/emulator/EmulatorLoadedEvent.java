// Stand-in for the emulator's event once it is ready.
package com.eu.habbo.plugin.events.emulator;

public class EmulatorLoadedEvent {
}

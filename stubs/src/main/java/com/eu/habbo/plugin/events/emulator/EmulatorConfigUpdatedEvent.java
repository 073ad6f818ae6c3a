// Stand-in for the emulator's event after :update_config.
package com.eu.habbo.plugin.events.emulator;

public class EmulatorConfigUpdatedEvent {
}

// Stand-in for the emulator's texts: the operator's own come from texts.properties.
package com.eu.habbo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class TextsManager extends Properties {

    public TextsManager() throws IOException {
        this.load();
    }

    /**
     * Reads texts.properties here, where the emulator's TextsManager reads its texts from the
     * database.
     */
    public void load() throws IOException {
        if (new File("texts.properties").exists()) {
            try (FileReader reader = new FileReader("texts.properties")) {
                this.load(reader);
            }
        }
    }

    public void register(String key, String value) {
        this.putIfAbsent(key, value);
    }

    public String getValue(String key) {
        return this.getProperty(key);
    }
}

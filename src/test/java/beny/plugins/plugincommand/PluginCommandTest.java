/*
 * Runs the built PluginCommand jar inside the stubbed emulator. setUp leaves plugins/ holding only
 * a fresh copy of the jar and sends standard output and error to one buffer. run starts the
 * emulator with Emulator.main and types chat lines with Emulator.chat, and each test matches the
 * printed alerts and whispers. Three things outlive a test: the database's permissions table, the
 * static command map in CommandHandler and Emulator.isReady, so every test starts the emulator
 * itself before chatting.
 */
package beny.plugins.plugincommand;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.commands.CommandHandler;
import com.eu.habbo.habbohotel.gameclients.GameClient;
import com.eu.habbo.habbohotel.users.Habbo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.*;

// Runs in target/run, with the built jar in plugins/.
class PluginCommandTest {

    /**
     * Holds what one run call printed, since setUp points both streams here and run resets it
     * first.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void setUp() throws Exception {
        // Removes operator texts left by an earlier test, so a fresh TextsManager holds only what
        // gets registered.
        new File("texts.properties").delete();
        new File("plugins").mkdir();
        for (File file : new File("plugins").listFiles()) {
            file.delete();
        }
        copy("plugins/PluginCommand.jar");
        // Empty input makes the scanner loop in Emulator.main end at once, so main returns after
        // startup instead of waiting for chat.
        System.setIn(InputStream.nullInputStream());
        System.setOut(new PrintStream(this.out, true));
        // System.out is already the buffer, so stack traces printed to standard error land in the
        // same output.
        System.setErr(System.out);
    }

    @AfterAll
    static void dropColumn() throws Exception {
        // IF EXISTS keeps this harmless when the column is already gone; tests also call it so
        // that the next start must add the column again.
        Emulator.getDatabase().getDataSource().getConnection().createStatement().execute("ALTER TABLE permissions DROP COLUMN IF EXISTS cmd_plugin");
    }

    private void copy(String name) throws Exception {
        // The source is relative to target/run; REPLACE_EXISTING overwrites files setUp leaves
        // alone, such as x.jar, instead of throwing.
        Files.copy(Path.of("../PluginCommand.jar"), Path.of(name), REPLACE_EXISTING);
    }

    // Gives what the emulator printed.
    private String run(boolean start, String... lines) throws Exception {
        this.out.reset();
        if (start) {
            Emulator.main(new String[0]);
        }
        for (String line : lines) {
            Emulator.chat(line);
        }
        return this.out.toString();
    }

    @Test
    void startAddsColumnAndReloadsPermissionsOnlyTheFirstTime() throws Exception {
        run(true);
        dropColumn();
        // Read by the new TextsManager before plugins load, and register's putIfAbsent keeps the
        // first value, so this text survives.
        Files.writeString(Path.of("texts.properties"), "cmd_plugin.errors.invalid_usage=Own");

        // The stub's column log must show cmd_plugin again; the alert lists each jar name followed
        // by a newline, hence the two newlines at the end.
        assertTrue(run(true, ":plugin list").endsWith("columns: id rank_name cmd_plugin\n[alert]\nPluginCommand.jar\n\n"));
        assertEquals("Own", Emulator.getTexts().getValue("cmd_plugin.errors.invalid_usage"));
        assertFalse(run(true).contains("Permissions reloaded"));
    }

    @Test
    void loadIntoRunningEmulatorRunsLoadedHandler() throws Exception {
        run(true);
        dropColumn();

        assertTrue(run(false, ":plugin PluginCommand.jar reload").matches("(?s).*unloaded successfully.*cmd_plugin.*loaded successfully\n"));
    }

    @Test
    void configUpdateReplacesKeysOnlyWhenReady() throws Exception {
        run(true);
        Files.writeString(Path.of("texts.properties"), "commands.keys.cmd_plugin=pl;plg");

        // While not ready, the update must keep the old keys, so pl reaches no command and nothing
        // is printed.
        Emulator.isReady = false;
        assertEquals("", run(false, ":update_config", ":pl list"));
        Emulator.isReady = true;
        // Once ready, the command moves to pl and plg, and addCommand drops every key of the same
        // permission, so plugin now prints nothing.
        assertEquals("", run(false, ":update_config", ":plugin list"));
        assertTrue(run(false, ":pl list", ":plg list").matches("(?s)(.*PluginCommand.jar.*){2}"));
    }

    @Test
    void listAlertsEveryLoadedJar() throws Exception {
        copy("plugins/Other.jar");

        // Either order passes, since neither listFiles nor THashSet iteration has a fixed order.
        assertTrue(run(true, ":plugin list").matches("(?s).*\\[alert]\n(PluginCommand.jar\nOther.jar|Other.jar\nPluginCommand.jar)\n\n"));
    }

    @Test
    void loadWhispersResultOrError() throws Exception {
        run(true);
        copy("plugins/Other.jar");
        copy("x.jar");
        Files.writeString(Path.of("plugins/Empty.jar"), "");
        // Builds a zip whose only entry is a plugin.json naming a missing class; the jar is
        // written when the file system closes.
        try (FileSystem jar = FileSystems.newFileSystem(Path.of("plugins/Bad.jar"), Map.of("create", "true"))) {
            Files.writeString(jar.getPath("plugin.json"), "{\"main\": \"no.Such\"}");
        }

        assertTrue(run(false, ":plugin Other.jar load", ":plugin list").matches("(?s).*Other.jar loaded successfully.*\nOther.jar\n.*"));
        // Without (?s) the dot skips newlines, so each command prints exactly one line, and an
        // escaping path gets the same answer as a missing file.
        assertTrue(run(false, ":plugin ../x.jar load", ":plugin No.jar load").matches("(.*File not exists in plugins folder\n){2}"));
        assertTrue(run(false, ":plugin Empty.jar load").contains("Invalid Jar! Missing plugin.json"));
        assertTrue(run(false, ":plugin Bad.jar load").matches("(?s).*Could not load plugin!.*ClassNotFoundException: no.Such.*"));
    }

    @Test
    void unloadMatchesIgnoringCaseAndReloadLoadsAnyway() throws Exception {
        copy("plugins/Other.jar");
        run(true);

        assertTrue(run(false, ":plugin other.JAR unload", ":plugin list").endsWith("other.JAR unloaded successfully\n[alert]\nPluginCommand.jar\n\n"));
        // A jar that is no longer loaded is reported missing, yet reload still loads it.
        assertTrue(run(false, ":plugin Other.jar reload").matches("(?s).*Other.jar was not found!.*Other.jar loaded successfully\n"));
    }

    @Test
    void otherLinesAreInvalidAndUsersOutsideRoomsGetNothing() throws Exception {
        run(true);

        assertTrue(run(false, ":plugin", ":plugin x.jar foo").matches("(.*Invalid command format!\n){2}"));
        // A user with no room unit gets false.
        assertFalse(CommandHandler.handleCommand(new GameClient(new Habbo(null)), ":plugin list"));
    }
}

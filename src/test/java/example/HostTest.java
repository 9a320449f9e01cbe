package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostTest {
    /** The host runs in its own JVM, as started from the README, fed its standard input. */
    @Test
    void aCastTypedIntoTheHostCarvesTerrainThatUndoRestores(@TempDir Path dir) throws Exception {
        Path in = Files.writeString(dir.resolve("in.txt"), String.join("\n", "look 0 60", "column 0 2",
                "/shootingstar cast ss01 24 2", "tick 400", "column 0 2", "/shootingstar undo", "tick 20", "column 0 2",
                "/shootingstar undo", ""));
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfml.configDir=" + dir.resolve("config"), "-cp", cp, Host.class.getName())
                .redirectInput(in.toFile()).redirectOutput(dir.resolve("out.txt").toFile())
                .redirectError(dir.resolve("err.txt").toFile()).start();
        boolean ended = host.waitFor(3, TimeUnit.MINUTES);
        if (!ended) host.destroyForcibly();
        String out = Files.readString(dir.resolve("out.txt"));
        String shown = out + Files.readString(dir.resolve("err.txt"));
        assertTrue(ended && out.endsWith("stopped" + System.lineSeparator()), shown);

        List<String> columns = out.lines().filter(l -> l.startsWith("column 0 2:")).toList();
        assertEquals(3, columns.size(), shown);
        assertTrue(columns.get(0).contains("grass_block"), columns.get(0));
        assertNotEquals(columns.get(0), columns.get(1), "the strike carved the column");
        assertEquals(columns.get(0), columns.get(2), "undo restored it");
        assertTrue(out.contains("chat: Cast SS-01 at ") && out.contains("chat: Undid SS-01: ")
                && out.contains("chat: Nothing to undo"), shown);
    }
}

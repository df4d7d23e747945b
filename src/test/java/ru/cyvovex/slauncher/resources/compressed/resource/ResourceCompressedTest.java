/*
 * Runs compressed resources end to end in a temporary folder. An archive is unpacked beside itself
 * and then removed, and a JSON mapping in the same folder records the unpacked files. isInvalid
 * then compares that mapping, the model's hash and the files on disk. The runtime variant names
 * its mapping after the Java version, makes its files owner-only and looks up bin/java.
 */
package ru.cyvovex.slauncher.resources.compressed.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.cyvovex.slauncher.model.resource.ResourceModel;
import ru.cyvovex.slauncher.resources.compressed.Archives;
import ru.cyvovex.slauncher.resources.exception.ResourceException;
import ru.cyvovex.slauncher.resources.factory.ResourcesFactory;

class ResourceCompressedTest {
    @TempDir
    Path dir;

    private ResourceCompressed compressed(final String name, final String hash) {
        return new ResourceCompressed(new ResourcesFactory(dir), new ResourceModel(name, hash));
    }

    private ResourceCompressedRuntime runtime(final String name) {
        // Every runtime here uses hash "h" and version "17", so an archive named jdk.tar.gz gets
        // the mapping file "jdk-17.json".
        return new ResourceCompressedRuntime(new ResourcesFactory(dir), new ResourceModel(name, "h"), "17");
    }

    @Test
    void unpacksInPlaceAndMapsFiles() throws IOException {
        final Path zip = Archives.write(dir.resolve("pack.zip"), "a.txt", "d/b.txt");

        // Files unpack straight into the factory's folder, not a subfolder, and the mapping file
        // name is "compressed-" plus the archive name plus ".json".
        assertEquals(List.of(dir.resolve("a.txt"), dir.resolve("d/b.txt")), compressed("pack.zip", "h").extract());
        assertFalse(Files.exists(zip));
        assertTrue(Files.readString(dir.resolve("compressed-pack.zip.json")).contains("d/b.txt"));

        Archives.write(dir.resolve("pack.rar"), "a.txt");
        // An unrecognised ending such as ".rar" makes extraction throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> compressed("pack.rar", "h").extract());
    }

    @Test
    void tellsWhetherStillIntact() throws IOException {
        // With no mapping on disk yet, the resource counts as invalid.
        assertTrue(compressed("pack.tar", "h").isInvalid());

        Archives.write(dir.resolve("pack.tar"), "a.txt", "b.txt");
        compressed("pack.tar", "h").extract();
        assertFalse(compressed("pack.tar", "h").isInvalid());
        // A fresh instance reads the mapping back from disk, so validity carries across objects; a
        // different hash alone makes the resource invalid.
        assertTrue(compressed("pack.tar", "other").isInvalid());

        // The file grows from 5 to 12 bytes, so its size no longer matches. Restoring "a.txt" puts
        // the size back to 5, so the next check turns only on the deleted file.
        Files.writeString(dir.resolve("a.txt"), "changed size");
        assertTrue(compressed("pack.tar", "h").isInvalid());
        Files.writeString(dir.resolve("a.txt"), "a.txt");
        Files.delete(dir.resolve("b.txt"));
        assertTrue(compressed("pack.tar", "h").isInvalid());

        // An empty mapping list also counts as invalid, even though both unpacked files are
        // present.
        Files.writeString(dir.resolve("compressed-pack.tar.json"), "[]");
        assertTrue(compressed("pack.tar", "h").isInvalid());
    }

    @Test
    void unpacksRuntimeOwnerOnly() throws IOException {
        Archives.write(dir.resolve("jdk.tar.gz"), "bin/java", "lib/a.so");

        final List<Path> files = runtime("jdk.tar.gz").extract();

        assertTrue(Files.exists(dir.resolve("jdk-17.json")));
        for (Path file : files) {
            // Every unpacked file must end up with owner read, write and execute only; reading
            // these permissions needs a POSIX file system.
            assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
        }
    }

    @Test
    void findsRuntimeBinary() throws IOException {
        Archives.write(dir.resolve("jdk.zip"), "lib/a.so", "bin/java");
        final ResourceCompressedRuntime runtime = runtime("jdk.zip");
        runtime.extract();
        // The binary is found under bin even though it is the second entry in the archive.
        assertEquals(dir.resolve("bin/java"), runtime.getExecutableBinary());

        // This instance never extracted anything, so it can find the binary only through the
        // mapping on disk, and it throws ResourceException once that file is deleted.
        final ResourceCompressedRuntime later = runtime("jdk.zip");
        assertFalse(later.isInvalid());
        assertEquals(dir.resolve("bin/java"), later.getExecutableBinary());
        Files.delete(dir.resolve("bin/java"));
        assertThrows(ResourceException.class, later::getExecutableBinary);

        Archives.write(dir.resolve("jre.tar"), "lib/b.so");
        final ResourceCompressedRuntime withoutJava = runtime("jre.tar");
        withoutJava.extract();
        // An archive without bin/java still unpacks, but asking for the binary throws.
        assertThrows(ResourceException.class, withoutJava::getExecutableBinary);
    }
}

/*
 * Checks the archive extractors on files built by Archives in a JUnit temporary folder. It covers
 * format detection by file name, ZIP and TAR unpacking with the returned paths, and the
 * IOException messages for unusable sources and destinations. It also covers an entry that leads
 * out of the destination and a thread that was interrupted before extraction.
 */
package ru.cyvovex.slauncher.resources.compressed.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.cyvovex.slauncher.resources.compressed.ArchiveFormat;
import ru.cyvovex.slauncher.resources.compressed.Archives;

class ExtractorTest {
    @TempDir
    Path dir;

    @Test
    void recognisesArchiveByName() {
        // Matching ignores case, as "jre.ZIP" and "a.Tar.Gz" show. An unknown ending such as
        // ".rar" yields an empty Optional instead of throwing.
        assertEquals(Optional.of(ArchiveFormat.ZIP), ArchiveFormat.from(Path.of("jre.ZIP")));
        for (String name : List.of("a.tar", "a.Tar.Gz", "a.tgz")) {
            assertEquals(Optional.of(ArchiveFormat.TAR), ArchiveFormat.from(Path.of(name)));
        }
        assertEquals(Optional.empty(), ArchiveFormat.from(Path.of("a.rar")));
        assertFalse(ArchiveFormat.ZIP.matches("a.tar"));
        assertInstanceOf(ZipExtractor.class, ArchiveFormat.ZIP.extractor());
        assertInstanceOf(TarExtractor.class, ArchiveFormat.TAR.extractor());
    }

    @Test
    void unpacksZip() throws IOException {
        final Path zip = Archives.write(dir.resolve("a.zip"), "x.txt", "d/e/y.txt");
        final Path out = dir.resolve("out");

        // The returned list follows archive order, and missing parent folders are created, so
        // "d/e/y.txt" lands two directories deep under out.
        assertEquals(List.of(out.resolve("x.txt"), out.resolve("d/e/y.txt")), new ZipExtractor().extract(zip, out));
        assertEquals("d/e/y.txt", Files.readString(out.resolve("d/e/y.txt")));
    }

    @Test
    void unpacksTarAndGzippedTar() throws IOException {
        // Each name gets its own output folder so the runs don't collide; "a.TGZ" also checks that
        // the gzipped TAR is read despite the upper-case ending.
        for (String name : List.of("a.tar", "a.tar.gz", "a.TGZ")) {
            final Path out = dir.resolve(name + "-out");
            final Path tar = Archives.write(dir.resolve(name), "d/y.txt");

            assertEquals(List.of(out.resolve("d/y.txt")), new TarExtractor().extract(tar, out));
            assertEquals("d/y.txt", Files.readString(out.resolve("d/y.txt")));
        }
    }

    @Test
    void refusesEntryOutsideDestination() throws IOException {
        // The entry "../evil.txt" would resolve to the temporary folder itself, beside the
        // destination.
        final Path zip = Archives.write(dir.resolve("a.zip"), "../evil.txt");

        assertThrows(IOException.class, () -> new ZipExtractor().extract(zip, dir.resolve("out")));
        // The refusal must come before anything is written, so no file appears outside out.
        assertFalse(Files.exists(dir.resolve("evil.txt")));
    }

    @Test
    void refusesBadSourceAndDestination() throws IOException {
        final Path tar = Archives.write(dir.resolve("a.tar"), "x.txt");
        final Extractor extractor = new TarExtractor();

        // The message prefixes tell the cases apart: a source that doesn't exist, a directory
        // given as the source, and an existing regular file given as the destination.
        assertTrue(assertThrows(IOException.class, () -> extractor.extract(dir.resolve("missing.tar"), dir))
                .getMessage().startsWith("Source file does not exist"));
        assertTrue(assertThrows(IOException.class, () -> extractor.extract(dir, dir.resolve("out")))
                .getMessage().startsWith("Source is not a regular file"));
        assertTrue(assertThrows(IOException.class, () -> extractor.extract(tar, tar))
                .getMessage().startsWith("Destination exists but is not a directory"));
    }

    @Test
    void stopsWhenInterrupted() throws IOException {
        final Path zip = Archives.write(dir.resolve("a.zip"), "x.txt");

        // The interrupt flag is set beforehand, so the extractor must throw InterruptedIOException
        // before the first entry is written, as the check after the block confirms.
        Thread.currentThread().interrupt();
        try {
            assertThrows(InterruptedIOException.class, () -> new ZipExtractor().extract(zip, dir.resolve("out")));
        } finally {
            // Clears the flag so it does not carry over to later tests that run on the same
            // thread.
            Thread.interrupted();
        }
        assertFalse(Files.exists(dir.resolve("out/x.txt")));
    }
}

/*
 * Builds throwaway archives for tests by nesting streams over one file: a ZIP stream, or a TAR
 * stream written to the file directly or through a gzip stream. One shared add helper writes every
 * entry for both formats, so a test can read an unpacked file and compare its text with the path
 * it was unpacked to.
 */
package ru.cyvovex.slauncher.resources.compressed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Writes test archives, ZIP or TAR (gzipped for a "gz" ending) by the file name. Each entry holds
 * its own name.
 */
public final class Archives {
    private Archives() {
    }

    public static Path write(final Path archive, final String... names) throws IOException {
        // Lower-cased so names like "a.TGZ" or "jre.ZIP" still pick the right format; any name not
        // ending in ".zip" is written as TAR.
        final String fileName = archive.getFileName().toString().toLowerCase();
        try (OutputStream os = Files.newOutputStream(archive)) {
            if (fileName.endsWith(".zip")) {
                try (ZipArchiveOutputStream zos = new ZipArchiveOutputStream(os)) {
                    for (String name : names) {
                        add(zos, new ZipArchiveEntry(name), name);
                    }
                }
            } else {
                // Ending in "gz" covers both ".tar.gz" and ".tgz". Closing the TAR stream finishes
                // the archive and closes the gzip stream under it, which writes the gzip trailer
                // before the file stream closes.
                final OutputStream out = fileName.endsWith("gz") ? new GzipCompressorOutputStream(os) : os;
                try (TarArchiveOutputStream tos = new TarArchiveOutputStream(out)) {
                    for (String name : names) {
                        final TarArchiveEntry entry = new TarArchiveEntry(name);
                        // A TAR header must carry the entry size before the data. name.length()
                        // equals the ASCII byte count that add writes, for example 5 for "x.txt".
                        entry.setSize(name.length());
                        add(tos, entry, name);
                    }
                }
            }
        }
        return archive;
    }

    /**
     * Generic over the entry type so one method serves ZIP and TAR streams; each entry is closed
     * before the next one is put.
     */
    private static <E extends ArchiveEntry> void add(final ArchiveOutputStream<E> out, final E entry,
            final String name) throws IOException {
        out.putArchiveEntry(entry);
        out.write(name.getBytes(StandardCharsets.US_ASCII));
        out.closeArchiveEntry();
    }
}

/*
 * Unpacks ZIP archives into a destination folder by streaming the file through a buffered
 * ZipArchiveInputStream, passing each non-directory entry to the shared extractEntry and returning
 * the written paths in archive order.
 */
package ru.cyvovex.slauncher.resources.compressed.extractor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * Экстрактор ZIP-архивов.
 */
public class ZipExtractor implements Extractor {
    @Override
    public List<Path> extract(final Path source, final Path dest) throws IOException {
        validateInput(source, dest);
        final List<Path> extracted = new ArrayList<>();

        try (final InputStream fis = Files.newInputStream(source);
             final BufferedInputStream bis = new BufferedInputStream(fis, BUFFER_SIZE);
             final ZipArchiveInputStream zis = new ZipArchiveInputStream(bis)) {
            ArchiveEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Directory entries produce no output; their folders appear only as parents
                // created by extractEntry for the files inside them.
                if (!entry.isDirectory()) {
                    extracted.add(extractEntry(entry, zis, dest));
                }
            }
        }

        return extracted;
    }
}

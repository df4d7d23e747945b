/*
 * Unpacks TAR archives, plain or gzip-compressed, into a destination folder: extract validates the
 * paths, buffers the file, adds a gzip layer when the name suggests compression, and hands each
 * file entry to the shared extractEntry, collecting the written paths.
 */
package ru.cyvovex.slauncher.resources.compressed.extractor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * Экстрактор TAR и TAR.GZ архивов.
 */
public class TarExtractor implements Extractor {
    /**
     * Проверить, что tar-файл сжат gzip.
     *
     * @param source путь к файлу
     * @return {@code true}, если это .gz/.tgz
     */
    private boolean isGzipped(final Path source) {
        // "runtime.tar.gz" and "RUNTIME.TGZ" both return true, while "runtime.tar" is read without
        // decompression.
        final String name = source.getFileName().toString().toLowerCase();
        return name.endsWith(".gz") || name.endsWith(".tgz");
    }

    @Override
    public List<Path> extract(final Path source, final Path dest) throws IOException {
        validateInput(source, dest);
        final List<Path> extracted = new ArrayList<>();

        try (final InputStream fis = Files.newInputStream(source);
             final BufferedInputStream bis = new BufferedInputStream(fis, BUFFER_SIZE);
             final InputStream is = isGzipped(source) ? new GzipCompressorInputStream(bis) : bis;
             final TarArchiveInputStream tis = new TarArchiveInputStream(is)) {
            TarArchiveEntry entry;
            // extractEntry reads from tis, which ends at the boundary of the current entry, so
            // each call writes one file; directory entries are skipped because extractEntry
            // creates parent folders itself.
            while ((entry = tis.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    extracted.add(extractEntry(entry, tis, dest));
                }
            }
        }

        return extracted;
    }
}

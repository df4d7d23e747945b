/*
 * Maps an archive file name to the extractor that can unpack it by testing lowercase file-name
 * suffixes; from walks the constants in declaration order and returns the first match, while
 * extractor builds a new extractor on each call.
 */
package ru.cyvovex.slauncher.resources.compressed;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Supplier;

import ru.cyvovex.slauncher.resources.compressed.extractor.Extractor;
import ru.cyvovex.slauncher.resources.compressed.extractor.TarExtractor;
import ru.cyvovex.slauncher.resources.compressed.extractor.ZipExtractor;

public enum ArchiveFormat {
    ZIP(ZipExtractor::new, ".zip"),
    TAR(TarExtractor::new, ".tar", ".tar.gz", ".tgz");

    private final Supplier<Extractor> extractorSupplier;
    private final String[] extensions;

    /**
     * ZIP is tried before TAR; a name matching neither, such as "data.rar", yields an empty
     * Optional.
     */
    public static Optional<ArchiveFormat> from(Path source) {
        for (ArchiveFormat format : values()) {
            if (format.matches(source)) {
                return Optional.of(format);
            }
        }
        return Optional.empty();
    }

    ArchiveFormat(Supplier<Extractor> extractorSupplier, String... extensions) {
        this.extractorSupplier = extractorSupplier;
        this.extensions = extensions;
    }

    public Extractor extractor() {
        return extractorSupplier.get();
    }

    public boolean matches(Path path) {
        return matches(path.getFileName().toString());
    }

    public boolean matches(String fileName) {
        // Lowercasing lets "JRE.TAR.GZ" end with ".tar.gz", so letter case in the name does not
        // matter.
        fileName = fileName.toLowerCase();
        for (String extension : extensions) {
            if (fileName.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}

package ru.cyvovex.slauncher.resources.compressed.extractor;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;

/**
 * Контракт для распаковки архивов в папку назначения.
 * <p>
 * Реализации должны гарантировать:
 * <ul>
 *   <li>безопасное извлечение (запрет path traversal и symbolic links)</li>
 *   <li>проверку входных данных (существование файла, тип источника, тип назначения)</li>
 *   <li>проверку прерывания потока ({@link Thread#interrupted()})</li>
 * </ul>
 *
 * <b>Пример</b>
 * <pre>
 * Extractor extractor = new ZipExtractor();
 * List<Path> files = extractor.extract(Path.of("archive.zip"), Path.of("out"));
 * </pre>
 */
public interface Extractor {
    /**
     * 16384 bytes. Used for both the output stream buffer and the copy buffer in extractEntry.
     */
    int BUFFER_SIZE = 1024 * 16;

    /**
     * Извлечь файлы из архива в указанную директорию.
     *
     * @param source     путь к архиву
     * @param dest       путь назначения
     * @return список извлеченных файлов
     * @throws IOException при ошибках чтения/записи или нарушении безопасности
     */
    List<Path> extract(final Path source, final Path dest) throws IOException;

    /**
     * Проверить состояние прерывания текущего потока.
     *
     * @throws InterruptedIOException если поток был прерван
     */
    default void checkInterruption() throws InterruptedIOException {
        // Thread.interrupted() clears the flag, so once this throws the thread no longer reports
        // itself interrupted.
        if (Thread.interrupted()) {
            throw new InterruptedIOException("Interrupted while extraction");
        }
    }

    /**
     * Проверить корректность входных путей перед началом распаковки.
     *
     * @param source  путь к архиву
     * @param dest    путь назначения
     * @throws IOException при некорректных путях или небезопасном состоянии
     */
    default void validateInput(final Path source, final Path dest) throws IOException {
        if (Files.notExists(source)) {
            throw new IOException("Source file does not exist: " + source);
        }

        if (!Files.isRegularFile(source)) {
            throw new IOException("Source is not a regular file: " + source);
        }

        // A missing destination is accepted, because directories are created per entry during
        // extraction.
        if (Files.exists(dest) && !Files.isDirectory(dest)) {
            throw new IOException("Destination exists but is not a directory: " + dest);
        }
    }

    /**
     * Проверить путь извлекаемой записи на безопасность.
     *
     * @param entry путь записи
     * @param dest  целевой путь
     * @return безопасный путь
     * @throws IOException при небезопасной записи
     */
    default Path validateTarget(final Path entry, final Path dest) throws IOException {
        // Path.startsWith compares whole name elements, so "out2/a" does not start with "out". The
        // entry must already be normalized.
        if (!entry.startsWith(dest)) {
            throw new IOException("Entry outside target dir: " + entry.getFileName().toString());
        }
        // This checks what is already on disk at the target, so it refuses to write through an
        // existing link.
        if (Files.isSymbolicLink(entry)) {
            throw new IOException("Symbolic links are not allowed: " + entry);
        }
        return entry;
    }

    /**
     * Извлечь одну запись архива безопасно.
     * <p>
     * Делает валидацию пути, проверяет прерывание потока и
     * читает данные буферизованно ({@link #BUFFER_SIZE}).
     *
     * @param entry   запись
     * @param stream  входной поток архива
     * @param dest    целевая директория
     * @return извлеченный путь
     * @throws IOException при ошибках чтения/записи
     */
    default Path extractEntry(ArchiveEntry entry, ArchiveInputStream<? extends ArchiveEntry> stream, Path dest) throws IOException {
        checkInterruption();

        // Normalizing collapses "..". With dest "/data/out", the entry "../a" becomes "/data/a"
        // and is rejected.
        final Path target = validateTarget(dest.resolve(entry.getName()).normalize(), dest);

        // Parents are created here because callers skip directory entries.
        Files.createDirectories(target.getParent());
        // The default open options create or truncate, so an existing file is overwritten.
        try (OutputStream os = Files.newOutputStream(target);
             BufferedOutputStream bos = new BufferedOutputStream(os, BUFFER_SIZE)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // The archive stream returns -1 at the end of the current entry, not the whole
            // archive, so only this entry's bytes are copied.
            while ((len = stream.read(buffer)) != -1) {
                // Checked per chunk so that a large entry can be aborted partway through.
                checkInterruption();
                bos.write(buffer, 0, len);
            }
        }

        return target;
    }
}

package ru.cyvovex.slauncher.resources.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The file's size in bytes as a decimal string, the form a mapper entry stores.
     */
    public static String size(Path file) throws IOException {
        return String.valueOf(Files.size(file));
    }
}

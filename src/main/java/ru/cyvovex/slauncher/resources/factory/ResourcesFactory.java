package ru.cyvovex.slauncher.resources.factory;

import java.nio.file.Path;

/**
 * Holds the folder that resources and their mappings live in.
 */
public class ResourcesFactory {
    private final Path directory;

    public ResourcesFactory(Path directory) {
        // Absolute and normalized, because extracted entries are checked with startsWith and
        // mapped paths are compared with equals.
        this.directory = directory.toAbsolutePath().normalize();
    }

    public Path getDirectory() {
        return directory;
    }
}

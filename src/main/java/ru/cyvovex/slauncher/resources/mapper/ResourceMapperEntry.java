/*
 * An immutable pair of a path and a recorded string. A mapper writes a list of these to JSON, and
 * Jackson rebuilds each one through the annotated constructor when the list is read back.
 */
package ru.cyvovex.slauncher.resources.mapper;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.file.Path;

/**
 * One mapped file and the data recorded for it.
 */
public class ResourceMapperEntry {
    private final Path path;
    private final String data;

    /**
     * The property names tie the constructor arguments to the JSON fields, so reading needs no
     * setters or no-argument constructor.
     */
    @JsonCreator
    public ResourceMapperEntry(@JsonProperty("path") Path path, @JsonProperty("data") String data) {
        this.path = path;
        this.data = data;
    }

    public Path getPath() {
        return path;
    }

    public String getData() {
        return data;
    }
}

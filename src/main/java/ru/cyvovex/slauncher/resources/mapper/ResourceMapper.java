package ru.cyvovex.slauncher.resources.mapper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import ru.cyvovex.slauncher.resources.factory.ResourcesFactory;

/**
 * Record of what one resource unpacked, kept as "&lt;name&gt;.json" in the factory's folder.
 * Entries keep the order they were put in.
 */
public class ResourceMapper {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Path file;
    private List<ResourceMapperEntry> entries = new ArrayList<>();

    public ResourceMapper(ResourcesFactory factory, String name) {
        this.file = factory.getDirectory().resolve(name + ".json");
    }

    public void put(Path path, String data) {
        entries.add(new ResourceMapperEntry(path, data));
    }

    public void clear() {
        entries.clear();
    }

    public List<ResourceMapperEntry> getEntries() {
        return entries;
    }

    public void writeToDisk() throws IOException {
        JSON.writeValue(file.toFile(), entries);
    }

    /**
     * Replaces the entries with those on disk.
     *
     * @throws IOException when the file is missing or can't be read
     */
    public void readFromDisk() throws IOException {
        entries = new ArrayList<>(JSON.readValue(file.toFile(), new TypeReference<List<ResourceMapperEntry>>() {
        }));
    }
}

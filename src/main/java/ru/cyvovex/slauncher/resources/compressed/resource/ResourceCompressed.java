/*
 * Handles a downloaded archive resource: extract unpacks it beside itself, records the archive
 * hash and each file's size in a ResourceMapper, then deletes the archive. isInvalid later
 * re-reads that record to decide whether extraction must be redone, and subclasses may swap the
 * mapper through setMapper.
 */
package ru.cyvovex.slauncher.resources.compressed.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import ru.cyvovex.slauncher.model.resource.ResourceModel;
import ru.cyvovex.slauncher.resources.compressed.ArchiveFormat;
import ru.cyvovex.slauncher.resources.exception.ResourceException;
import ru.cyvovex.slauncher.resources.factory.ResourcesFactory;
import ru.cyvovex.slauncher.resources.mapper.ResourceMapper;
import ru.cyvovex.slauncher.resources.mapper.ResourceMapperEntry;
import ru.cyvovex.slauncher.resources.type.Resource;
import ru.cyvovex.slauncher.resources.util.FileUtils;

public class ResourceCompressed extends Resource {
    @JsonIgnore
    protected ResourceMapper mapper;

    public ResourceCompressed(ResourcesFactory factory, ResourceModel model) {
        super(factory, model);
        this.mapper = new ResourceMapper(factory, "compressed-" + model.getName());
    }

    public void setMapper(ResourceMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public boolean isInvalid() {
        // Returns true when the record cannot be read, is empty, or any entry disagrees with the
        // disk; only a failure to read a file size throws instead.
        try {
            mapper.readFromDisk();
        } catch (IOException e) {
            return true;
        }

        List<ResourceMapperEntry> entries = mapper.getEntries();

        if (entries.isEmpty()) {
            return true;
        }

        for (ResourceMapperEntry entry : entries) {
            // The archive is deleted after extraction, so its own entry is checked by hash alone,
            // not by existence.
            if (entry.getPath().equals(this.path)) {
                // Проверяем только хеш для оригинального архива
                if (!entry.getData().equals(this.hash)) {
                    return true;
                }
                continue;
            } else if (Files.notExists(entry.getPath())) {
                return true;
            }

            String mapperData = entry.getData();
            if (mapperData == null) {
                return true;
            }

            try {
                // An extracted file matches only when its current size equals the stored text, so
                // a 2048-byte file needs the data "2048".
                if (mapperData.equals(String.valueOf(Files.size(entry.getPath())))) {
                    continue;
                }
            } catch (IOException e) {
                throw new ResourceException("Failed to check mapper entry size!", e);
            }
            return true;
        }

        return false;
    }

    public List<Path> extract() throws IOException {
        List<Path> extractedFiles = ArchiveFormat.from(this.path)
                .orElseThrow(() -> new IllegalArgumentException("Unsupported archive format!"))
                .extractor()
                .extract(this.path, this.path.getParent());

        // If extraction throws, the record is not rewritten and the archive is not deleted.
        mapFiles(extractedFiles);

        Files.delete(this.path);

        return extractedFiles;
    }

    protected void mapFiles(List<Path> extractedFiles) throws IOException {
        mapper.clear();

        mapper.put(path, hash);

        for (Path f : extractedFiles) {
            mapper.put(f, FileUtils.size(f));
        }

        mapper.writeToDisk();
    }

    protected String getArchiveRootDirName() {
        // ".tar.gz" is removed before ".tar", so "jdk.tar.gz" becomes "jdk" rather than "jdk.gz".
        return getName().replace(".tar.gz", "").replace(".tar", "").replace(".zip", "").toLowerCase();
    }
}

/*
 * Specializes the compressed resource for a Java runtime archive: the mapper is named from the
 * archive root name and major version, extraction also grants owner read, write and execute
 * outside Windows, and getExecutableBinary finds the java launcher among the mapped files.
 */
package ru.cyvovex.slauncher.resources.compressed.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.cyvovex.slauncher.model.resource.ResourceModel;
import ru.cyvovex.slauncher.resources.exception.ResourceException;
import ru.cyvovex.slauncher.resources.factory.ResourcesFactory;
import ru.cyvovex.slauncher.resources.mapper.ResourceMapper;
import ru.cyvovex.slauncher.resources.mapper.ResourceMapperEntry;

public class ResourceCompressedRuntime extends ResourceCompressed {
    public ResourceCompressedRuntime(ResourcesFactory factory, ResourceModel model, String majorVersion) {
        super(factory, model);
        // Replaces the mapper built by the superclass; if getName() returns "JDK.zip" and the
        // version is "17", the mapper name is "jdk-17".
        this.setMapper(new ResourceMapper(factory, getArchiveRootDirName() + "-" + majorVersion));
    }

    @Override
    public List<Path> extract() throws IOException {
        List<Path> files = super.extract();
        overwriteFilePermissions(files);
        return files;
    }

    public Path getExecutableBinary() {
        // Takes the first mapped path named exactly "java" or "java.exe"; if none exists on disk,
        // a ResourceException is thrown.
        var path = this.mapper.getEntries().stream()
                .map(ResourceMapperEntry::getPath)
                .filter(p -> {
                    String name = p.getFileName().toString();
                    return name.equals("java") || name.equals("java.exe");
                })
                .findFirst();

        if (path.isPresent() && Files.exists(path.get())) {
            return path.get();
        }

        throw new ResourceException("Failed to find executable runtime binary!");
    }

    protected void overwriteFilePermissions(List<Path> files) {
        if (System.getProperty("os.name", "").toLowerCase().contains("win")) {
            return;
        }

        // This set replaces each file's permissions, leaving owner-only read, write and execute; a
        // failure on one file is printed and the loop continues.
        Set<PosixFilePermission> perms = new HashSet<>();
        perms.add(PosixFilePermission.OWNER_READ);
        perms.add(PosixFilePermission.OWNER_WRITE);
        perms.add(PosixFilePermission.OWNER_EXECUTE);

        for (var file : files) {
            try {
                Files.setPosixFilePermissions(file, perms);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

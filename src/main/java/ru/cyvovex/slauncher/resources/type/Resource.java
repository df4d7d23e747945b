/*
 * Base for file resources: the file path is the model's name resolved inside the factory's
 * normalized folder, and the model's hash and name are kept for subclasses. Each subclass decides
 * through isInvalid whether the resource on disk still matches.
 */
package ru.cyvovex.slauncher.resources.type;

import java.nio.file.Path;

import ru.cyvovex.slauncher.model.resource.ResourceModel;
import ru.cyvovex.slauncher.resources.factory.ResourcesFactory;

/**
 * A resource file in the factory's folder, described by its model.
 */
public abstract class Resource {
    protected final Path path;
    protected final String hash;
    private final String name;

    public Resource(ResourcesFactory factory, ResourceModel model) {
        this.path = factory.getDirectory().resolve(model.getName());
        this.hash = model.getHash();
        this.name = model.getName();
    }

    public String getName() {
        return name;
    }

    public abstract boolean isInvalid();
}

package ru.cyvovex.slauncher.model.resource;

/**
 * Description of one resource: its file name and its hash.
 */
public class ResourceModel {
    private final String name;
    private final String hash;

    public ResourceModel(String name, String hash) {
        this.name = name;
        this.hash = hash;
    }

    public String getName() {
        return name;
    }

    public String getHash() {
        return hash;
    }
}

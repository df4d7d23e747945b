import java.nio.file.Path;

import ru.cyvovex.slauncher.model.resource.ResourceModel;
import ru.cyvovex.slauncher.resources.compressed.resource.ResourceCompressedRuntime;
import ru.cyvovex.slauncher.resources.factory.ResourcesFactory;

/**
 * Unpacks a Java runtime archive once, then reports whether it is intact and where its java is.
 * Arguments: archive path, Java major version, the archive's hash.
 */
public class RuntimeExample {
    public static void main(String[] args) throws Exception {
        final Path archive = Path.of(args[0]).toAbsolutePath();
        final ResourcesFactory factory = new ResourcesFactory(archive.getParent());
        final ResourceModel model = new ResourceModel(archive.getFileName().toString(), args[2]);
        final ResourceCompressedRuntime runtime = new ResourceCompressedRuntime(factory, model, args[1]);

        if (runtime.isInvalid()) {
            for (Path file : runtime.extract()) {
                System.out.println("unpacked " + file);
            }
        }
        System.out.println("intact: " + !runtime.isInvalid());
        System.out.println("java: " + runtime.getExecutableBinary());
    }
}

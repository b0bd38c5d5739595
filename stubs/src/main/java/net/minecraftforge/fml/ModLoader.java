// Stand-in for FML's mod loading (not the real Forge): finds each mod by its META-INF/mods.toml,
// constructs its @Mod class and registers its @Mod.EventBusSubscriber classes on MinecraftForge.EVENT_BUS.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

public class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    /** Loads every mod on the classpath and returns the constructed @Mod instances. */
    public static List<Object> loadMods() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Object> mods = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<Class<?>> classes = classesBeside(toml.toURI(), loader);
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher modId = MOD_ID.matcher(text);
            while (modId.find()) {
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId.group(1))) {
                        mods.add(type.getConstructor().newInstance());
                    }
                }
                for (Class<?> type : classes) {
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId.group(1))) {
                        // Every subscriber class goes on the Forge bus here; real FML sends
                        // classes marked for the mod bus to that mod's own bus and skips those
                        // meant for the other physical side.
                        MinecraftForge.EVENT_BUS.register(type);
                    }
                }
            }
        }
        return mods;
    }

    /** The classes of the folder or jar that holds this META-INF/mods.toml. */
    private static List<Class<?>> classesBeside(URI toml, ClassLoader loader) throws Exception {
        Path file;
        try {
            file = Path.of(toml);
        } catch (FileSystemNotFoundException e) {
            file = FileSystems.newFileSystem(toml, Map.of()).provider().getPath(toml);
        }
        Path root = file.getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(path).toString().replace(".class", "").replace('/', '.');
                if (!name.contains("-")) {
                    classes.add(Class.forName(name, false, loader));
                }
            }
        }
        return classes;
    }
}

package example;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod as Forge does on a client: the mod id from META-INF/mods.toml, the class annotated {@code @Mod} with
 * that id found among the mod's own class files, constructed with its mod bus, then the mod-bus events in Forge's
 * order. (Forge builds the creative tabs' contents later, when the game asks for them: see Host's tab.)
 */
final class ModLoading {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    private ModLoading() {}

    /** The first modId of the [[mods]] list in the mod's META-INF/mods.toml. */
    static String modId() throws IOException {
        boolean inMods = false;
        for (String line : read("META-INF/mods.toml").split("\n")) {
            line = line.strip();
            if (line.startsWith("[")) inMods = line.equals("[[mods]]");
            else if (inMods && line.startsWith("modId")) return line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
        }
        throw new IOException("No [[mods]] modId in META-INF/mods.toml");
    }

    /** The class of the mod file that holds mods.toml whose @Mod names the id (only classes naming @Mod are loaded). */
    static Class<?> modClass(String modId) throws Exception {
        URL toml = ModLoading.class.getClassLoader().getResource("META-INF/mods.toml");
        String s = toml.toString();
        URI root = URI.create(s.substring(0, s.length() - "META-INF/mods.toml".length()));
        FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
        Path base = jar != null ? jar.getPath("/") : Path.of(root);
        List<Path> candidates = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (f.toString().endsWith(".class")
                        && new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION))
                    candidates.add(f);
        }
        try {
            for (Path f : candidates) {
                String name = base.relativize(f).toString().replace('\\', '/').replace('/', '.');
                Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, ModLoading.class.getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) return c;
            }
        } finally {
            if (jar != null) jar.close();
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class");
    }

    /** Constructs the mod on the client dist and posts its mod-bus events, the client's against the given client. */
    static Class<?> load(String modId, Minecraft mc) throws Exception {
        // The game's own content exists before any mod's (Bootstrap).
        Blocks.f_50016_.getClass();
        Items.f_41852_.getClass();
        FMLEnvironment.dist = Dist.CLIENT;
        // The mods present: the game, Forge, this mod, and those that -Dhost.mods names (e.g. distanthorizons).
        Set<String> mods = new HashSet<>(List.of("minecraft", "forge", modId));
        for (String id : System.getProperty("host.mods", "").split(",")) if (!id.isBlank()) mods.add(id.strip());
        ModList.setLoaded(mods);
        Class<?> main = modClass(modId);
        main.getDeclaredConstructor().newInstance();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        for (Registry<?> registry : List.<Registry<?>>of(BuiltInRegistries.f_256894_, BuiltInRegistries.f_256975_,
                BuiltInRegistries.f_257033_, BuiltInRegistries.f_257049_, BuiltInRegistries.f_279662_))
            bus.post(new RegisterEvent(registry.m_123023_(), registry));
        bus.post(new RegisterCapabilitiesEvent());

        bus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        bus.post(new RegisterGuiOverlaysEvent(mc.f_91065_.overlays, modId));
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        bus.post(reload);
        ResourceManager assets = ResourceManager.classpath("assets");
        reload.listeners.forEach(listener -> listener.reload(assets));
        bus.post(new RegisterShadersEvent(assets));
        return main;
    }

    static String read(String resource) throws IOException {
        try (InputStream in = ModLoading.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("Missing " + resource);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

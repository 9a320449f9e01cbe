package example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;

/**
 * For tests: the game started and the mod loaded as the example host does it, once per JVM (each test class has a JVM
 * of its own: the mod's listeners stay on Forge's buses), then a host of its own for each test, whose printout is kept.
 * Its player has joined as the host starts it (op 4, holding the remote), in the given game mode.
 */
public class ModHost extends Host {
    public static final Minecraft MC;

    static {
        try {
            // A config directory of the test's own, unless the test class has set one up with files in it.
            if (System.getProperty("fml.configDir") == null)
                System.setProperty("fml.configDir", Files.createTempDirectory("shootingstar").resolve("config").toString());
            MC = Host.start(new PrintStream(new ByteArrayOutputStream()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final ByteArrayOutputStream printed;
    public final ServerLevel overworld;

    public ModHost(GameType mode) {
        this(mode, new ByteArrayOutputStream());
    }

    private ModHost(GameType mode, ByteArrayOutputStream printed) {
        super(new PrintStream(printed, true, StandardCharsets.UTF_8), MC);
        this.printed = printed;
        overworld = server.m_129783_();
        player.m_143403_(mode);
        tick();
    }

    /** The player's client-side self, made anew when it rejoins, respawns or changes dimension. */
    public LocalPlayer local() {
        return MC.f_91074_;
    }

    /** The lines typed into the host (chat commands and actions) as the player types them; what the host printed. */
    public String play(String... lines) {
        printed.reset();
        for (String line : lines) {
            act(line);
            show(true);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The player's chat command, as typed; its result. */
    public int command(String line) {
        return server.m_129892_().m_230957_(player.m_20203_(), line);
    }

    /** Game ticks as the host runs them; the graphics of the frame drawn after them. */
    public GuiGraphics tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
        return MC.frame(0.5f);
    }
}

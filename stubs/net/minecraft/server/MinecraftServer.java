// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: a world with an overworld and a nether, its players
// and its clock. Made with new MinecraftServer(seed); m_5705_ runs one tick. It is also the executor tasks are queued
// on: they run at the start of the next tick.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Registry<DamageType> damageTypes = DamageTypes.registry();
    private final RegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess(List.of(damageTypes));
    private int tickCount;
    private final Commands commands = new Commands();

    /** A server with an overworld (y -64 to 320) and a nether (y 0 to 256) made from the seed; view distance 4. */
    public MinecraftServer(long seed) { this(seed, 4); }

    public MinecraftServer(long seed, int viewDistance) {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, seed, -64, 384,
                new ChunkGenerator(seed, false), viewDistance, new HashMap<>(), new HashMap<>()));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, seed, 0, 256,
                new ChunkGenerator(seed, true), viewDistance, new HashMap<>(), new HashMap<>()));
    }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getLevel(dimension), or null */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.copyOf(levels.values()); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** registryAccess */
    public RegistryAccess m_206579_() { return registryAccess; }

    /** tickServer: the queued tasks, then every level */
    public void m_5705_(BooleanSupplier hasTime) {
        tickCount++;
        runTasks();
        for (ServerLevel level : levels.values()) level.m_8793_(hasTime);
    }

    /** Runs the tasks queued so far (and those they queue). */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** saveAllChunks: loaded chunks and dirty saved data kept */
    public void m_129885_(boolean quiet, boolean flush, boolean force) {
        for (ServerLevel level : levels.values()) {
            level.m_7726_().m_8419_(flush);
            level.m_8895_().m_78151_();
        }
    }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** createCommandSourceStack: the console, at the overworld's origin, permission level 4 */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(CommandSource.f_80164_, Vec3.f_82478_, new Vec2(0, 0), m_129783_(), 4, "Server",
                Component.m_237113_("Server"), this, null);
    }
}

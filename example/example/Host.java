/*
 * Drives the game headlessly from text. start reads the mod id and lang file and loads the mod
 * against a client; the constructor builds a fresh server, joins the player on both sides and
 * ticks once. run then reads one action a line, hands it to act, and calls show to print what
 * changed. The server player is the authority: after each server tick, mirror copies its position,
 * mode, abilities, health and inventory onto the client's LocalPlayer, and joinClient rebuilds the
 * client side whenever the server player changes level or is replaced. soundsShown and lastShown
 * keep show from printing a sound twice or repeating unchanged screen text.
 */
package example;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seibel.distanthorizons.api.DhApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The example host: loads the mod, starts an integrated server with one player and its client, and reads the player's
 * actions from standard input, one a line (see HELP). It prints what the player is shown and hears.
 */
public class Host {
    /**
     * Printed by act's help case; each action word here is a case of act's switch, except quit,
     * which run handles before act is reached.
     */
    static final String HELP = """
            /<command>            a chat command as the player, e.g. /shootingstar cast ss01 40
            tick [N]              N game ticks pass (server, then client, then a frame)
            use                   use the block looked at, else the held item     break   break the block looked at
            sneak on|off          hold the sneak key or let go    rejoin   leave the game and join again
            look YAW PITCH        look that way (pitch 90: down)   stand X Y Z   stand there
            hold ITEM [SLOT]      put an item (e.g. stellar_remote, air) in mainhand/offhand/head/chest/legs/feet
            press MAPPING         press a key mapping by name (menu, skip, select_ss01 ...)
            key KEY               press a key (a letter, a GLFW key code, escape)
            click X Y [BUTTON]    click the open screen      drag X1 Y1 X2 Y2   drag in the open screen
            tooltip               the held item's tooltip     gamemode MODE  |  op LEVEL
            dimension overworld|the_nether    die    respawn    where
            column X Z            the blocks of a column     slice Y X1 Z1 X2 Z2   the blocks of a layer
            tab NAME              a creative tab's items (combat, shooting_star)
            dh X Z                the surface heights Distant Horizons holds for the chunk there (-Dhost.mods=distanthorizons)
            quit""";
    /** The player's block reach, as Forge 1.20.1 gives it in survival (creative: half a block more). */
    private static final double REACH = 4.5;

    /**
     * start sets it before any Host is built; the constructor then uses it as the namespace of the
     * item put in the player's hand.
     */
    private static String modId;
    private final PrintStream out;
    final Minecraft mc;
    public final MinecraftServer server;
    /**
     * Not final: respawn replaces it with the server's new player, so later actions must read this
     * field rather than keep an earlier copy.
     */
    public ServerPlayer player;
    /** Distant Horizons, when present: installed on the server's levels before the first tick, as it readies its API. */
    @Nullable
    private final DhApi.StandIn dh;
    /**
     * Index into the sound manager's played list of the first sound not yet printed; show advances
     * it, so each sound prints once.
     */
    private int soundsShown;
    /**
     * The header and texts show printed last; identical text is not printed again. It starts
     * empty, so the first show always prints.
     */
    private List<String> lastShown = List.of();

    /**
     * Standard input, read as UTF-8, drives the session; at end of input run stops the server just
     * as quit does.
     */
    public static void main(String[] args) throws Exception {
        Host host = new Host(System.out, start(System.out));
        host.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** The game starts: its client, the player's language read from the mod's lang file, the mod loaded as Forge does. */
    static Minecraft start(PrintStream out) throws Exception {
        // The mod id comes first, since the lang file's path depends on it.
        modId = ModLoading.modId();
        // A missing lang file makes read throw IOException, and start fails before any client
        // exists.
        Map<String, String> lang = new Gson().fromJson(ModLoading.read("assets/" + modId + "/lang/en_us.json"),
                new TypeToken<Map<String, String>>() {}.getType());
        // These keys are filled only when absent, so values from the mod's own lang file win.
        lang.putIfAbsent("options.on", "ON");
        lang.putIfAbsent("options.off", "OFF");
        lang.putIfAbsent("death.attack.genericKill", "%1$s was killed");
        // A key without a value translates to itself, so untranslated text shows its key instead
        // of failing.
        MutableComponent.language = key -> lang.getOrDefault(key, key);

        Minecraft mc = new Minecraft(FMLPaths.CONFIGDIR.get().getParent(), 480, 270);
        out.printf("%s loaded (%s)%n", modId, ModLoading.load(modId, mc).getName());
        return mc;
    }

    /** A server with a small world (held in memory: a fresh one each start) and the player joined on the client. */
    Host(PrintStream out, Minecraft mc) {
        this.out = out;
        this.mc = mc;
        // The seed comes from the host.seed property, 1 by default, so runs without the property
        // share a seed.
        server = new MinecraftServer(Long.getLong("host.seed", 1L));
        // ModList knows distanthorizons only when host.mods named it; otherwise dh stays null, and
        // the dh action says it is not present.
        dh = ModList.get().isLoaded("distanthorizons") ? DhApi.StandIn.install(server.m_129785_()) : null;
        // Commands are registered through Forge's event before the player joins, so the first chat
        // command finds them.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        // The server player joins first; joinClient builds the client from that player's level, so
        // it must come after.
        player = server.m_6846_().join("Player");
        player.setPermissionLevel(4);
        player.m_143403_(GameType.CREATIVE);
        // The mod's stellar_remote is looked up in the item registry under modId and goes into the
        // main hand before the client joins, so the first mirror copies it.
        Item remote = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(modId, "stellar_remote"));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(remote));
        // true: the client joins rather than respawns, and no location line is printed.
        joinClient(true);
        // Posted only once the client exists, so both sides are in place when handlers run.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // One tick lets first messages and state reach the client before the welcome line and the
        // first show.
        tick();
        out.printf("%s joined, creative, op 4, holding %s%s. Type help.%n", player.name(),
                player.m_21205_().m_41786_().getString(), dh != null ? "; Distant Horizons present" : "");
    }

    /**
     * Blank lines and lines starting with # are skipped; quit or exit ends the loop and stop runs.
     * A RuntimeException from an action, such as a bad number or a missing argument, prints as an
     * error line and the loop goes on; an IOException from reading leaves run.
     */
    void run(BufferedReader in) throws IOException {
        // With no console, as when input is piped from a file, each action is echoed with a
        // leading > so the transcript shows what caused each output line.
        boolean echo = System.console() == null;
        // Shows the state left by the constructor's tick before the first action is read.
        show(true);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit") || line.equals("exit")) break;
            if (echo) out.println("> " + line);
            try {
                act(line);
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
            show(true);
        }
        stop();
    }

    /**
     * A line starting with / goes to the server's dispatcher; any other line is split on
     * whitespace and switched on its first word. A missing argument throws
     * ArrayIndexOutOfBoundsException, which run reports as an error.
     */
    void act(String line) {
        // What the client sent before this input (moves, looks, payloads) reaches the server first, as packets do.
        server.runTasks();
        if (line.startsWith("/")) {
            // The whole line, slash included, is passed on; no tick follows, so effects that wait
            // for a tick appear only after a tick action.
            server.m_129892_().m_230957_(player.m_20203_(), line);
            return;
        }
        String[] a = line.split("\\s+");
        LocalPlayer local = mc.f_91074_;
        switch (a[0]) {
            case "help" -> out.println(HELP);
            case "tick" -> {
                // tick 3 runs three ticks; show(false) between them prints chat and sounds as they
                // come, and run's show(true) after the last adds screen text. tick 0 runs none.
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    tick();
                    if (i < n - 1) show(false);
                }
            }
            case "use" -> {
                // The menu open before use, to tell whether the server's use opened a new one.
                AbstractContainerMenu menu = player.f_36096_;
                // The client's use runs before the server's, each with its own level and player,
                // so both sides' handlers run once.
                use(mc.f_91073_, local);
                use(player.m_284548_(), player);
                // Only a menu that changed and is not null is reported, such as the one a chest
                // opens.
                if (player.f_36096_ != menu && player.f_36096_ != null) opened(player.f_36096_.container());
            }
            case "break" -> {
                // As a survival player finishing mining: the block's drops and what it held fall.
                if (!(looked(player) instanceof BlockHitResult hit)) return;
                // The entries past the old size are taken as those the break added; only the item
                // entities among them are printed.
                List<Entity> entities = player.m_9236_().entities();
                int before = entities.size();
                player.m_9236_().m_46961_(hit.m_82425_(), true);
                for (Entity e : entities.subList(before, entities.size()))
                    if (e instanceof ItemEntity item) out.println(stamp() + "dropped " + stackName(item.m_32055_()));
            }
            case "rejoin" -> {
                // The player leaves as on a disconnect, then joins again from where it was saved.
                print(local);
                mc.leave();
                server.m_6846_().m_11286_(player);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.m_6846_().m_11261_(player);
                // The client is rebuilt for the same ServerPlayer object; the logged-in event
                // follows, as on the first join.
                joinClient(true);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            case "tab" -> out.println("tab " + a[1] + ": " + String.join(", ", tab(a[1]).stream().map(Host::stackName).toList()));
            case "dh" -> dh(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            // sneak alone, or sneak on, holds the key; any other word lets go. Only the client's
            // input is changed.
            case "sneak" -> local.f_108618_.f_108573_ = a.length < 2 || a[1].equals("on");
            case "look" -> {
                // Both sides turn, since looked and use ray-cast from each player's own view.
                for (var p : List.of(local, player)) {
                    p.m_146922_(Float.parseFloat(a[1]));
                    p.m_146926_(Float.parseFloat(a[2]));
                }
            }
            case "stand" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]), z = Double.parseDouble(a[3]);
                // Both sides move at once, so the next mirror finds equal positions and leaves the
                // client where it is.
                local.m_6034_(x, y, z);
                player.m_6021_(x, y, z);
            }
            case "hold" -> {
                Item item = item(a[1]);
                // The slot name is matched to an EquipmentSlot constant in any case, so offhand
                // becomes OFFHAND; an unknown name throws and run reports it.
                EquipmentSlot slot = a.length > 2 ? EquipmentSlot.valueOf(a[2].toUpperCase(Locale.ROOT)) : EquipmentSlot.MAINHAND;
                // Each side gets its own new stack rather than sharing one.
                player.m_8061_(slot, new ItemStack(item));
                local.m_8061_(slot, new ItemStack(item));
            }
            case "press" -> mc.pressKey(mapping(a[1]));
            case "key" -> mc.pressKey(keyCode(a[1]));
            // The button defaults to 0 when none is given.
            case "click" -> mc.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "drag" -> mc.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "tooltip" -> {
                // The tooltip starts from the held stack's name on the client; Forge's tooltip
                // event lets handlers add lines to the list before it prints.
                ItemStack stack = local.m_21205_();
                List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
                MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, local, lines));
                lines.forEach(l -> out.println("tooltip: " + l.getString()));
            }
            // Takes GameType names such as survival or creative, in any case; an unknown name
            // throws.
            case "gamemode" -> player.m_143403_(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
            case "op" -> player.setPermissionLevel(Integer.parseInt(a[1]));
            case "dimension" -> changeDimension(a[1]);
            case "die" -> {
                var types = server.m_206579_().m_175515_(Registries.f_268580_);
                // The damage type comes from the server's registry; Float.MAX_VALUE damage is
                // larger than any health value.
                player.m_6469_(new DamageSource(types.m_246971_(DamageTypes.f_286979_)), Float.MAX_VALUE);
            }
            case "respawn" -> respawn();
            case "where" -> out.printf("%s at %.1f %.1f %.1f, yaw %.0f pitch %.0f, health %.0f, %s%n",
                    player.m_9236_().m_46472_().m_135782_().m_135815_(), player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), player.m_146908_(), player.m_146909_(), player.m_21223_(), player.f_8941_.m_9290_().m_46405_());
            case "column" -> column(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "slice" -> slice(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]),
                    Integer.parseInt(a[4]), Integer.parseInt(a[5]));
            default -> out.println("unknown action; type help");
        }
    }

    /**
     * One game tick: the server's (Forge's tick events around it; none while a pausing screen is open, as an integrated
     * server pauses with its client), the sounds it sent, then the client's.
     */
    void tick() {
        if (!mc.m_91104_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.m_5705_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        }
        for (ServerLevel level : server.m_129785_()) {
            for (Level.Sound s : level.takeSounds()) {
                // A sound is heard within 16 blocks, or 16 times its volume when the volume is
                // above 1, so volume 2 reaches 32. It plays on the client only in the player's
                // level and when the player is not the sound's exception.
                double range = s.volume() > 1 ? 16 * s.volume() : 16;
                if (level == player.m_9236_() && s.except() != player
                        && player.m_20182_().m_82554_(new net.minecraft.world.phys.Vec3(s.x(), s.y(), s.z())) <= range)
                    mc.m_91106_().m_120367_(new SimpleSoundInstance(s.event(), s.source(), s.volume(), s.pitch(), false,
                            SoundInstance.Attenuation.LINEAR, s.x(), s.y(), s.z()));
            }
        }
        // mirror runs after the server tick so the client sees where the server left the player;
        // the client then ticks, and its level takes the server level's two time values.
        mirror();
        mc.m_91398_();
        // The player's level is read after the tick, in case the tick moved the player.
        ServerLevel level = player.m_284548_();
        mc.f_91073_.m_104637_(level.m_46467_());
        mc.f_91073_.m_104746_(level.m_46468_());
    }

    /**
     * What the server tells the client of its player: where the server moved it (the client's own moves have reached
     * the server by now), game mode and abilities, health, inventory.
     */
    private void mirror() {
        LocalPlayer local = mc.f_91074_;
        // Only a differing position is copied, so a client already where the server has it is left
        // untouched.
        if (!player.m_20182_().equals(local.m_20182_())) local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        local.gameMode = player.f_8941_.m_9290_();
        var from = player.m_150110_();
        var to = local.m_150110_();
        // The abilities are copied field by field into the client's own object, which keeps that
        // object in place.
        to.f_35934_ = from.f_35934_;
        to.f_35935_ = from.f_35935_;
        to.f_35936_ = from.f_35936_;
        to.f_35937_ = from.f_35937_;
        to.f_35938_ = from.f_35938_;
        local.m_21153_(player.m_21223_());
        Inventory items = player.m_150109_(), copy = local.m_150109_();
        copy.f_35977_ = items.f_35977_;
        for (int i = 0; i < items.m_6643_(); i++) {
            ItemStack a = items.m_8020_(i), b = copy.m_8020_(i);
            // A slot gets a copy only when m_150942_ finds the stacks different or the counts
            // differ, for example 3 arrows on the server against 2 on the client; equal slots keep
            // the client's stack.
            if (!ItemStack.m_150942_(a, b) || a.m_41613_() != b.m_41613_()) copy.m_6836_(i, a.m_41777_());
        }
    }

    /** The client's level and player, made afresh for the level the server player is in. */
    private void joinClient(boolean first) {
        ServerLevel level = player.m_284548_();
        // The ClientLevel takes the server level's key and two height values and the server's
        // registries; its two times are set before any frame.
        ClientLevel clientLevel = new ClientLevel(level.m_46472_(), level.m_141937_(), level.m_141928_(),
                server.m_206579_(), level.m_7726_());
        clientLevel.m_104637_(level.m_46467_());
        clientLevel.m_104746_(level.m_46468_());
        // Messages on the old LocalPlayer print before it is replaced.
        if (mc.f_91074_ != null) print(mc.f_91074_);
        // The new LocalPlayer carries the server player's id and name, so both sides name the same
        // player.
        LocalPlayer local = new LocalPlayer(clientLevel, player.m_20148_(), player.name());
        if (first) mc.join(clientLevel, local, new ClientPacketListener(server, player));
        else mc.respawn(clientLevel, local, new ClientPacketListener(server, player));
        // mirror copies the server player's state at once, so the new client never shows an empty
        // inventory or stale health.
        mirror();
        if (!first) out.println(stamp() + player.name() + " is in " + level.m_46472_().m_135782_().m_135815_() + " at " + at(player.m_20183_()));
    }

    private void changeDimension(String name) {
        // An exact match of the overworld's path picks that level; any other name picks the level
        // of the other key, f_46429_, so the_nether and a misspelt name go to the same place.
        ServerLevel to = server.m_129880_(Level.f_46428_.m_135782_().m_135815_().equals(name) ? Level.f_46428_ : Level.f_46429_);
        // Already there: no move, no client rebuild and no location line.
        if (to == player.m_9236_()) return;
        BlockPos spawn = to.m_220360_();
        // The player lands on the centre of the target's spawn block, keeping yaw and pitch; spawn
        // 10 64 -3 gives 10.5 64 -2.5.
        player.m_8999_(to, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        // joinClient(false) prints the new place; the event follows once both sides are in the new
        // level.
        joinClient(false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** After a death, or alive as on leaving the End: a fresh player takes the old one's place. */
    private void respawn() {
        ServerPlayer old = player;
        // alive is false once the old player has died; the server's respawn and the Clone event
        // both receive that state.
        boolean alive = !old.m_21224_();
        player = server.m_6846_().m_11236_(old, alive);
        // Forge's Clone event gets the new player, the old one and whether it was a death, before
        // the client is rebuilt.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !alive));
        joinClient(false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    /**
     * Shows the last state, leaves the client, posts the stopping event before the server stops,
     * and flushes so piped output is complete.
     */
    public void stop() {
        show(true);
        mc.leave();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_129885_(true, true, false);
        out.println("stopped");
        out.flush();
    }

    /**
     * A frame, then what the player was shown and heard since the last look: chat, action bar, sounds, and (when asked,
     * once an input line is done) the text of the HUD or open screen if it changed.
     */
    void show(boolean text) {
        GuiGraphics graphics = mc.frame(0.5f);
        // Messages print before sounds and screen text.
        print(mc.f_91074_);
        List<SoundInstance> played = mc.m_91106_().played();
        for (; soundsShown < played.size(); soundsShown++) out.println(stamp() + "sound: " + played.get(soundsShown).m_7904_());
        List<String> shown = new ArrayList<>(graphics.texts());
        // The first entry names the open screen's class, or hud, so switching to another screen
        // with the same text still prints.
        shown.add(0, mc.f_91080_ == null ? "hud" : "screen " + mc.f_91080_.getClass().getSimpleName());
        // show(false) returns before lastShown is updated, so text that changes during a
        // multi-tick run is judged only against what was last printed.
        if (!text || shown.equals(lastShown)) return;
        // A header with no texts prints as (nothing); texts are joined with a vertical bar.
        out.println(stamp() + shown.get(0) + ": " + (shown.size() == 1 ? "(nothing)" : String.join(" | ", shown.subList(1, shown.size()))));
        lastShown = shown;
    }

    private void print(LocalPlayer local) {
        // Each message prints labelled chat or action bar, going by its own flag.
        for (LocalPlayer.Message m : local.takeMessages())
            out.println(stamp() + (m.actionBar() ? "action bar: " : "chat: ") + m.text().getString());
    }

    /**
     * Each event line starts with a bracketed value read from the server, so lines from one moment
     * share a prefix.
     */
    private String stamp() { return "[" + server.m_129921_() + "] "; }

    /**
     * The game's use (right click), on the client and on the server alike: the block under the crosshair within reach
     * first, then the held item (main hand first) only when the block passes.
     */
    private static void use(Level level, Player user) {
        // For each hand in order: a looked-at block whose use succeeds ends it; otherwise a
        // non-empty held stack is used and ends it; an empty hand moves on to the next. So with an
        // empty main hand and a block that passes, the offhand item is used.
        HitResult hit = looked(user);
        for (InteractionHand hand : InteractionHand.values()) {
            if (hit instanceof BlockHitResult block
                    && level.m_8055_(block.m_82425_()).m_60664_(level, user, hand, block).m_19077_()) return;
            ItemStack stack = user.m_21120_(hand);
            if (!stack.m_41619_()) {
                stack.m_41720_().m_7203_(level, user, hand);
                return;
            }
        }
    }

    /** The block under the crosshair within the player's reach, or null. */
    @Nullable
    private static HitResult looked(Player user) {
        // Creative adds half a block, giving 5 against 4.5; any hit that is not a block, such as a
        // miss, gives null.
        HitResult hit = user.m_19907_(user.m_7500_() ? REACH + 0.5 : REACH, 1, false);
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit : null;
    }

    /** The container the player opened, as its screen shows it: its title and the items in it. */
    private void opened(Container container) {
        // Only non-empty slots are listed, in slot order; a container with none prints as empty,
        // and one that is a MenuProvider shows its title.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++)
            if (!container.m_8020_(i).m_41619_()) items.add(stackName(container.m_8020_(i)));
        out.println(stamp() + "opened " + (container instanceof MenuProvider menu ? menu.m_5446_().getString() : "a container")
                + ": " + (items.isEmpty() ? "empty" : String.join(", ", items)));
    }

    /** An item stack as the host names items: its count, then its id (the game's without its namespace). */
    private static String stackName(ItemStack stack) {
        // 16 oak logs print as 16 oak_log, a single item shows no count, and an item from a mod
        // keeps its namespace.
        return (stack.m_41613_() > 1 ? stack.m_41613_() + " " : "") + name(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }

    /**
     * A creative tab's items as the game builds them for the creative screen: the tab's own (a registered tab), then
     * those that mods add through Forge's event. A name without a namespace is a registered tab's or the game's.
     */
    private List<ItemStack> tab(String name) {
        // A name with a colon is a full id. A bare name is matched against every registered tab's
        // path, the last match in iteration winning; with no match it stays in the minecraft
        // namespace.
        ResourceLocation id = new ResourceLocation(name);
        for (ResourceLocation registered : BuiltInRegistries.f_279662_.m_6566_())
            if (!name.contains(":") && registered.m_135815_().equals(name)) id = registered;
        List<ItemStack> items = new ArrayList<>();
        CreativeModeTab tab = BuiltInRegistries.f_279662_.m_7745_(id);
        // When the lookup gives null, only the entries from Forge's event are returned.
        if (tab != null) {
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(player.m_20310_(2)));
            items.addAll(tab.m_261235_());
        }
        // The event is posted on the mod bus on each call, so its entries are built afresh every
        // time.
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(ResourceKey.m_135785_(Registries.f_279569_, id));
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        items.addAll(event.getEntries());
        return items;
    }

    /** The surface heights Distant Horizons holds for the chunk at x z, a row a line, as `column` shows the level's. */
    private void dh(int x, int z) {
        // The chunk is x and z shifted right by 4, and x & ~15 is its first block: x -1 gives
        // chunk -1, covering -16..-1.
        int[] heights = dh == null ? null : dh.heights(player.m_284548_(), ChunkPos.m_45589_(x >> 4, z >> 4));
        out.printf("dh chunk %d %d (x %d..%d across, z %d..%d down): %s%n", x >> 4, z >> 4, x & ~15, (x & ~15) + 15,
                z & ~15, (z & ~15) + 15, dh == null ? "Distant Horizons is not present" : heights == null ? "nothing held" : "");
        // heights is read as 16 rows of 16, at index col + 16 * row, so it needs at least 256
        // entries; rows run down z, as the header says.
        for (int row = 0; heights != null && row < 16; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < 16; col++) line.append(col == 0 ? "" : " ").append(heights[col + 16 * row]);
            out.println(line);
        }
    }

    private void column(int x, int z) {
        ServerLevel level = player.m_284548_();
        List<String> runs = new ArrayList<>();
        // Starts at the top layer, minimum plus height minus 1: with a minimum of -64 and a height
        // of 384 that is 319. The inner while also moves y, so the loop has no update of its own.
        for (int y = level.m_141937_() + level.m_141928_() - 1; y >= level.m_141937_(); ) {
            String id = block(level, x, y, z);
            int from = y;
            while (y >= level.m_141937_() && block(level, x, y, z).equals(id)) y--;
            // A run of one block prints just its y; 63..60 stone covers four blocks.
            runs.add((from == y + 1 ? from + " " : from + ".." + (y + 1) + " ") + id);
        }
        out.println("column " + x + " " + z + ": " + String.join(", ", runs));
    }

    private void slice(int y, int x1, int z1, int x2, int z2) {
        ServerLevel level = player.m_284548_();
        // Air is always a dot; each new block id gets the next letter in order of first sight,
        // since size is read before insertion: the first other block a, the next b. The
        // LinkedHashMap keeps that order for the legend line.
        Map<String, Character> legend = new LinkedHashMap<>(Map.of("air", '.'));
        out.printf("slice y %d, x %d..%d across, z %d..%d down:%n", y, x1, x2, z1, z2);
        // Corners may come in either order; min and max set the bounds, rows run along z and
        // columns along x.
        for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
            StringBuilder row = new StringBuilder();
            for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
                row.append(legend.computeIfAbsent(block(level, x, y, z), id -> (char) ('a' + legend.size() - 1)));
            out.println(row);
        }
        StringBuilder key = new StringBuilder("legend:");
        legend.forEach((id, c) -> key.append(' ').append(c).append('=').append(id));
        out.println(key);
    }

    private static String block(ServerLevel level, int x, int y, int z) {
        return name(BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(new BlockPos(x, y, z)).m_60734_()));
    }

    private static String name(ResourceLocation id) {
        // minecraft:stone prints as stone, while an id from a mod keeps its namespace.
        return id.m_135827_().equals("minecraft") ? id.m_135815_() : id.toString();
    }

    private static Item item(String name) {
        // A bare name tries the game's namespace first, then shootingstar; a name with a colon is
        // looked up only as given. An unknown name throws, and run reports it.
        ResourceLocation id = new ResourceLocation(name.contains(":") ? name : "minecraft:" + name);
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null && !name.contains(":")) item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("shootingstar", name));
        if (item == null) throw new IllegalArgumentException("no item " + name);
        return item;
    }

    private KeyMapping mapping(String name) {
        // A mapping matches by its full name or by the part after its last dot, so menu matches a
        // name ending in .menu; the first match in the options' list wins.
        for (KeyMapping m : mc.f_91066_.f_92059_) if (m.m_90860_().equals(name) || m.m_90860_().endsWith("." + name)) return m;
        throw new IllegalArgumentException("no key mapping " + name);
    }

    private static int keyCode(String key) {
        // escape, enter and space map to fixed GLFW codes; a single character is its upper-case
        // code, so a gives 65; anything else must parse as a number.
        return switch (key.toLowerCase(Locale.ROOT)) {
            case "escape" -> 256;
            case "enter" -> 257;
            case "space" -> 32;
            default -> key.length() == 1 ? Character.toUpperCase(key.charAt(0)) : Integer.parseInt(key);
        };
    }

    /**
     * Block coordinates as x y z, separated by spaces.
     */
    private static String at(BlockPos p) { return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_(); }
}

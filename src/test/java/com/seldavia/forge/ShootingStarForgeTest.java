/*
 * Runs the mod in a survival host. One test checks registered content, the creative tabs, the
 * four-piece radiation suit, and a charred chest that opens on its items and spills them when
 * broken. The other test checks which kinds of damage reach a caster while the caster's strike
 * film runs, and that ordinary damage lands again once the film is reported done. The AfterEach
 * stops each test's host.
 */
package com.seldavia.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.ShootingStar;
import com.seldavia.block.RuinContainerBlockEntity;
import com.seldavia.registry.ModBlocks;
import com.seldavia.registry.ModItems;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.strike.Strike;
import com.seldavia.strike.StrikeManager;
import com.seldavia.world.Damage;
import com.seldavia.world.Reaper;

import example.ModHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The mod as the host loads it: its content, creative tabs and the caster's shield during a film. */
class ShootingStarForgeTest {
    /**
     * JUnit makes one instance per test method, so each test starts in a fresh host.
     */
    private final ModHost host = new ModHost(GameType.SURVIVAL);

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void theContentIsRegisteredTheTabsHoldItsItemsTheSuitIsWornAndARuinContainerOpensOnItsItemsAndSpillsThem() {
        String tabs = host.play("tab combat", "tab shooting_star");
        // The combat tab lists the stellar remote first.
        assertTrue(tabs.startsWith("tab combat: shootingstar:stellar_remote" + System.lineSeparator()), tabs);
        List<String> shown = List.of(tabs.lines().filter(l -> l.startsWith("tab shooting_star: ")).findFirst().orElseThrow()
                .substring("tab shooting_star: ".length()).split(", "));
        List<String> items = new ArrayList<>();
        // Collects every item under the mod's namespace; comparing both the sets and the sizes
        // means the tab shows each one exactly once.
        for (var id : BuiltInRegistries.f_257033_.m_6566_()) if (id.m_135827_().equals(ShootingStar.MOD_ID)) items.add(id.toString());
        assertEquals(new HashSet<>(items), new HashSet<>(shown));
        assertEquals(items.size(), shown.size());
        assertEquals(ShootingStar.id("starfire"), BuiltInRegistries.f_256975_.m_7981_(ModBlocks.STARFIRE));
        assertEquals(ShootingStar.id("ruin_container"), BuiltInRegistries.f_257049_.m_7981_(ModBlocks.RUIN_CONTAINER));

        for (String piece : List.of("radiation_mask", "radiation_suit", "radiation_leggings", "radiation_boots")) {
            // Checked before each piece goes on, so the suit counts only once all four are worn.
            assertFalse(ModItems.wearsRadiationSuit(host.player));
            host.play("hold " + piece, "use");
        }
        assertTrue(ModItems.wearsRadiationSuit(host.player));

        ServerLevel level = host.overworld;
        BlockPos pos = new BlockPos(5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 5, 3), 3);
        level.m_46597_(pos, ModBlocks.CHARRED_CHEST.m_49966_());
        // assertInstanceOf returns the block entity cast to its type, and slot 4 gets 7 cooled
        // slag.
        assertInstanceOf(RuinContainerBlockEntity.class, level.m_7702_(pos)).m_6836_(4, new ItemStack(ModBlocks.COOLED_SLAG_ITEM, 7));
        // Standing on the chest's centre and looking straight down puts the crosshair on it.
        String opened = host.play("stand 5.5 " + (pos.m_123342_() + 1) + " 3.5", "look 0 90", "use");
        assertTrue(opened.contains("opened Charred Chest: 7 shootingstar:cooled_slag"), opened);
        String broken = host.play("break");
        // Breaking drops both the chest itself and the 7 slag it held.
        assertTrue(broken.contains("dropped shootingstar:charred_chest") && broken.contains("dropped 7 shootingstar:cooled_slag"), broken);
        assertTrue(level.m_8055_(pos).m_60795_());
    }

    @Test
    void whileTheCastersFilmRunsOnlyTheAllowedKindsOfDamageReachIt() {
        ServerPlayer caster = host.player;
        ServerLevel level = host.overworld;
        // The last StrikeParams flag starts the strike with a film, which shields the caster until
        // filmDone.
        Strike strike = StrikeManager.start(caster, Skill.RAILGUN, caster.m_20182_().m_82520_(40, 0, 0), 0f,
                new StrikeParams(Skill.RAILGUN.minSize, -1f, 1f, true));

        assertFalse(caster.m_6469_(Damage.of(level, DamageTypes.f_268433_, null), 4f));
        assertFalse(caster.m_6469_(Damage.of(level, Reaper.SHOCKWAVE, null), 4f));
        assertTrue(caster.m_6469_(Damage.of(level, Reaper.ERASED, null), 1f));
        // From 20 health only the 1-point ERASED hit landed: 20 − 1 = 19, so both 4-point hits
        // were fully blocked.
        assertEquals(19f, caster.m_21223_());

        StrikeManager.filmDone(caster, strike.id);
        assertTrue(caster.m_6469_(Damage.of(level, DamageTypes.f_268433_, null), 4f));
        // Once the film is done the same 4-point hit lands: 19 − 4 = 15.
        assertEquals(15f, caster.m_21223_());
    }
}

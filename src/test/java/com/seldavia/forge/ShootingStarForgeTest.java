package com.seldavia.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.ModHost;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The mod as Forge loads it (ModHost): its content, creative tabs and the caster's shield during a film. */
class ShootingStarForgeTest {
    private final ModHost host = new ModHost(GameType.SURVIVAL);

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void theContentIsRegisteredTheTabHoldsEveryItemTheRemoteJoinsTheCombatTabAndARuinContainerOpensOnItsItems() {
        BuildCreativeModeTabContentsEvent combat = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256797_);
        FMLJavaModLoadingContext.get().getModEventBus().post(combat);
        assertEquals(List.of(ModItems.STELLAR_REMOTE), combat.getEntries().stream().map(ItemStack::m_41720_).toList());

        CreativeModeTab tab = BuiltInRegistries.f_279662_.m_7745_(ShootingStar.id("shooting_star"));
        assertSame(ModItems.TAB, tab);
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(true));
        List<Item> shown = tab.m_261235_().stream().map(ItemStack::m_41720_).toList();
        List<Item> items = new ArrayList<>();
        for (var id : BuiltInRegistries.f_257033_.m_6566_())
            if (id.m_135827_().equals(ShootingStar.MOD_ID)) items.add(BuiltInRegistries.f_257033_.m_7745_(id));
        assertEquals(new HashSet<>(items), new HashSet<>(shown));
        assertEquals(items.size(), shown.size());
        assertEquals(ShootingStar.id("starfire"), BuiltInRegistries.f_256975_.m_7981_(ModBlocks.STARFIRE));
        assertEquals(ShootingStar.id("ruin_container"), BuiltInRegistries.f_257049_.m_7981_(ModBlocks.RUIN_CONTAINER));

        ServerPlayer player = host.player;
        for (Item piece : List.of(ModItems.RADIATION_MASK, ModItems.RADIATION_SUIT, ModItems.RADIATION_LEGGINGS,
                ModItems.RADIATION_BOOTS)) {
            assertFalse(ModItems.wearsRadiationSuit(player));
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(piece));
            piece.m_7203_(host.overworld, player, InteractionHand.MAIN_HAND);
        }
        assertTrue(ModItems.wearsRadiationSuit(player));

        ServerLevel level = host.overworld;
        BlockPos pos = new BlockPos(5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 5, 3), 3);
        level.m_46597_(pos, ModBlocks.CHARRED_CHEST.m_49966_());
        RuinContainerBlockEntity ruin = assertInstanceOf(RuinContainerBlockEntity.class, level.m_7702_(pos));
        ruin.m_6836_(4, new ItemStack(ModBlocks.COOLED_SLAG_ITEM, 7));
        level.m_8055_(pos).m_60664_(level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(5.5, pos.m_123342_() + 1, 3.5), Direction.UP, pos, false));
        ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
        assertEquals(7, menu.container().m_8020_(4).m_41613_());
        assertEquals(ModBlocks.COOLED_SLAG_ITEM, menu.container().m_8020_(4).m_41720_());
    }

    @Test
    void whileTheCastersFilmRunsOnlyTheAllowedKindsOfDamageReachIt() {
        ServerPlayer caster = host.player;
        ServerLevel level = host.overworld;
        Strike strike = StrikeManager.start(caster, Skill.RAILGUN, caster.m_20182_().m_82520_(40, 0, 0), 0f,
                new StrikeParams(Skill.RAILGUN.minSize, -1f, 1f, true));

        assertFalse(caster.m_6469_(Damage.of(level, DamageTypes.f_268433_, null), 4f));
        assertFalse(caster.m_6469_(Damage.of(level, Reaper.SHOCKWAVE, null), 4f));
        assertTrue(caster.m_6469_(Damage.of(level, Reaper.ERASED, null), 1f));
        assertEquals(19f, caster.m_21223_());

        StrikeManager.filmDone(caster, strike.id);
        assertTrue(caster.m_6469_(Damage.of(level, DamageTypes.f_268433_, null), 4f));
        assertEquals(15f, caster.m_21223_());
    }
}

package com.seldavia.world;

import com.seldavia.ShootingStar;
import com.seldavia.config.ServerConfig;
import com.seldavia.skill.StrikeParams;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Kills or removes entities caught in a strike, and deals the shockwave around it. */
public final class Reaper {
    /** Damage type of a strike. */
    public static final ResourceKey<DamageType> ERASED = ResourceKey.m_135785_(Registries.f_268580_,
            ShootingStar.id("erased"));
    /** Damage type of the shockwave; attributed to the caster. */
    public static final ResourceKey<DamageType> SHOCKWAVE = ResourceKey.m_135785_(Registries.f_268580_,
            ShootingStar.id("shockwave"));

    /** What to do with creative/spectator players caught inside a strike. */
    public enum Spare { STAY, EVACUATE }

    private Reaper() {
    }

    /** Strikes every entity inside the area. Creative and spectator players are spared,
     *  and creative players are moved out when evacuating. */
    public static void reap(ServerLevel level, AABB box, Predicate<Vec3> inside, StrikeParams params,
                            @Nullable Entity caster, Spare spare, Function<Vec3, Vec3> evacuate) {
        DamageSource source = Damage.of(level, ERASED, caster);
        // Only removed entities are filtered out here. The shape test happens per entity below.
        List<Entity> entities = level.m_6249_((Entity) null, box, e -> !e.m_213877_());
        for (Entity entity : entities) {
            // The dragon's parts are skipped so that the dragon is struck only once, through its
            // own entity. Only the entity's position is tested, not its box.
            if (entity instanceof EnderDragonPart || !inside.test(entity.m_20182_())) continue;
            if (entity instanceof Player player) {
                if (player.m_7500_() || player.m_5833_()) {
                    // Only creative players are moved. Spectators stay where they are.
                    if (spare == Spare.EVACUATE && player instanceof ServerPlayer sp && !player.m_5833_()) {
                        Vec3 out = evacuate.apply(player.m_20182_());
                        sp.m_6021_(out.f_82479_, out.f_82480_, out.f_82481_);
                        sp.m_150110_().f_35935_ = true;
                        sp.m_6885_();
                    }
                    continue;
                }
                // With killPlayers off, only the caster can be struck among survival players. The
                // caster is struck whenever it is inside.
                if (!ServerConfig.get().killPlayers && player != caster) continue;
            }
            strike(level, entity, source, params);
        }
    }

    public static void strike(ServerLevel level, Entity entity, DamageSource source, StrikeParams params) {
        if (entity instanceof LivingEntity living) {
            if (!params.lethal()) {
                // Non-lethal strike: twice the configured damage.
                living.m_6469_(source, params.damage() * 2.0F);
                return;
            }
            // Lethal strike: overwhelming damage, players included.
            living.m_6469_(source, Float.MAX_VALUE);
            // Players are never forced to die. If the hit didn't kill one, it lives.
            if (living.m_6084_() && !(living instanceof Player)) {
                // The hit didn't kill it: force the death and the removal.
                living.m_21153_(0.0F);
                living.m_6667_(source);
                // Removal happens only if the death handling didn't already remove it.
                if (!living.m_213877_()) living.m_146870_();
            }
        } else if (params.lethal()) {
            // Entities that aren't alive are removed outright.
            entity.m_146870_();
        }
    }

    /** Damages and flings living entities in the ring between the inner and outer radius,
     *  weaker towards the outer edge. */
    public static void shock(ServerLevel level, AABB box, Vec3 centre, double inner, double outer,
                             float maxHearts, @Nullable Entity caster) {
        DamageSource source = Damage.of(level, SHOCKWAVE, caster);
        for (Entity entity : level.m_6249_((Entity) null, box,
                e -> e instanceof LivingEntity && !e.m_213877_())) {
            Vec3 off = entity.m_20182_().m_82546_(centre);
            // Horizontal distance only, so height doesn't matter inside the box.
            double d = Math.sqrt(off.f_82479_ * off.f_82479_ + off.f_82481_ * off.f_82481_);
            // The inner edge is excluded and the outer edge included. When outer equals inner, no
            // entity passes, so the division below never sees zero.
            if (d <= inner || d > outer) continue; // only the ring between the radii
            if (entity instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            // With inner 10, outer 30 and d 20, v is 0.5. The damage is then maxHearts * 2 * 0.25,
            // so maxHearts 8 deals 4.
            float v = (float) (1.0 - (d - inner) / (outer - inner));   // 1 at the inner radius, 0 at the outer
            entity.m_6469_(source, maxHearts * 2.0F * v * v);
            // Flung outward and up.
            Vec3 outward = new Vec3(off.f_82479_, 0.0D, off.f_82481_).m_82541_().m_82490_(0.6D + 2.4D * v).m_82520_(0.0D, 0.4D + 0.8D * v, 0.0D);
            entity.m_5997_(outward.f_82479_, outward.f_82480_, outward.f_82481_);
        }
    }
}

/*
 * Declares texture ids as ResourceLocation constants resolved through ShootingStar.id. Sprite
 * names become paths under textures/fx and map names become paths under textures/space, both with
 * a .png suffix. The constants are built once, when the class initialises, through the two private
 * helpers at the end.
 */
package com.seldavia.client.render;

import com.seldavia.ShootingStar;

import net.minecraft.resources.ResourceLocation;

/**
 * Every texture the engine might ask for, by id: effect sprites under textures/fx and
 * space maps under textures/space.
 */
public final class Textures {
    /**
     * There are no instances; the class only holds constants.
     */
    private Textures() {
    }

    /**
     * These are effect sprites; GLOW, for example, becomes textures/fx/glow.png.
     */
    public static final ResourceLocation GLOW = fx("glow");
    public static final ResourceLocation FLARE = fx("flare");
    public static final ResourceLocation BEAM = fx("beam");
    public static final ResourceLocation HALO = fx("halo");
    public static final ResourceLocation RING = fx("ring");
    public static final ResourceLocation SMOKE = fx("smoke");
    public static final ResourceLocation SPARK = fx("spark");
    public static final ResourceLocation STREAK = fx("streak");
    public static final ResourceLocation DUST = fx("dust");
    public static final ResourceLocation RETICLE = fx("reticle");
    public static final ResourceLocation SHOCK = fx("shock");
    public static final ResourceLocation ACCRETION = fx("accretion");
    public static final ResourceLocation DISC = fx("disc");

    /**
     * These are space maps; EARTH, for example, resolves to textures/space/earth.png.
     */
    public static final ResourceLocation MILKY_WAY = space("milky_way");

    public static final ResourceLocation GALAXY = space("galaxy");
    public static final ResourceLocation NEBULA = space("nebula");
    public static final ResourceLocation HULL = space("hull");
    public static final ResourceLocation EARTH = space("earth");

    public static final ResourceLocation EARTH_SECTION = space("earth_section");
    public static final ResourceLocation EARTH_CRACKS = space("earth_cracks");

    public static final ResourceLocation EARTH_CLOUDS = space("earth_clouds");
    public static final ResourceLocation MOON = space("moon");
    public static final ResourceLocation SUN = space("sun");
    public static final ResourceLocation SATURN = space("saturn");
    public static final ResourceLocation SATURN_RINGS = space("saturn_rings");
    public static final ResourceLocation JUPITER = space("jupiter");
    public static final ResourceLocation MARS = space("mars");
    public static final ResourceLocation NEPTUNE = space("neptune");

    /**
     * Only the bare name is inserted. A name that carried its own extension would end up doubled,
     * so glow.png would become glow.png.png.
     */
    private static ResourceLocation fx(String name) {
        return ShootingStar.id("textures/fx/" + name + ".png");
    }

    /**
     * This follows the same scheme as fx, under the space folder; EARTH_SECTION gives
     * textures/space/earth_section.png.
     */
    private static ResourceLocation space(String name) {
        return ShootingStar.id("textures/space/" + name + ".png");
    }
}

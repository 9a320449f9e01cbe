/*
 * Turns a mob's texture into mutated, separately registered textures, and builds a texture's wool
 * variant, caching every result in static maps so each texture and model combination is built once
 * until clear() empties them. make loads the source image into an ARGB int array and finds every
 * model face's texel rectangle with faces. It then runs the passes in a fixed order: sicken, rot,
 * ribcage and spine on the largest body box, sores, then eyes. It writes the result to a new skin
 * image and, when anything glows, to a glow image whose id is kept in GLOWS under the skin's id.
 * rootOf and copy supply part trees for face finding and extraHead, and the noise and colour
 * helpers at the end serve every pass.
 */
package com.seldavia.client.mutant;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.seldavia.ShootingStar;
import com.seldavia.client.mixin.AgeableListModelAccessor;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.AgeableListModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Builds mutated versions of mob textures at runtime: a sickened, rotting skin with ribs, a spine,
 * sores and eyes painted onto the model's own UV faces, an optional glow layer, and a holed, stained
 * wool texture.
 *
 * <p>Results are cached and registered with the texture manager as dynamic textures, so nothing is
 * done per frame.
 */
public final class MutantLook {

    /**
     * Keyed by texture string plus model class name, so two model classes sharing one texture each
     * get their own skin.
     */
    private static final Map<String, ResourceLocation> SKINS = new HashMap<>();
    /**
     * Maps a generated skin id to its glow id; skins with no glowing texel have no entry.
     */
    private static final Map<ResourceLocation, ResourceLocation> GLOWS = new HashMap<>();
    private static final Map<ResourceLocation, ResourceLocation> WOOL = new HashMap<>();
    /**
     * Identity-keyed, so each model instance has its own entry; a null value is stored for models
     * without a head part.
     */
    private static final Map<Model, ModelPart> HEADS = new IdentityHashMap<>();

    /**
     * ARGB colours, all fully opaque, painted by the bone, cavity, flesh, sore and eye passes.
     */
    private static final int BONE = 0xFFE8DCC4;
    private static final int BONE_SHADE = 0xFFB4A284;
    private static final int CAVITY = 0xFF3A0E0E;
    private static final int CAVITY_DEEP = 0xFF1C0505;
    private static final int RAW = 0xFF9C2A22;
    private static final int ROT = 0xFF3B2B2D;
    private static final int SORE = 0xFFC8FF50;
    private static final int SORE_EDGE = 0xFF6A8A2A;
    private static final int SORE_RING = 0xFF5A1A1A;
    private static final int EYE = 0xFF7CFF4A;

    private MutantLook() {
    }

    /** The mutated texture for this texture and model, built on first use. */
    public static ResourceLocation skin(ResourceLocation texture, Model model) {
        // For example a texture "ns:tex/cow.png" drawn by two model classes gives two keys and two
        // baked skins.
        var key = texture + "|" + model.getClass().getName();
        // When loading fails, make returns the input texture itself and that is cached too, so
        // there is no retry until clear().
        return SKINS.computeIfAbsent(key, k -> make(texture, model));
    }

    /** The glowing layer that goes with {@link #skin}, or {@code null} if nothing glows. */
    @Nullable
    public static ResourceLocation glow(ResourceLocation skin) {
        return GLOWS.get(skin);
    }

    /** A mutated copy of a wool texture, built on first use. */
    public static ResourceLocation wool(ResourceLocation texture) {
        return WOOL.computeIfAbsent(texture, MutantLook::makeWool);
    }

    /**
     * After this, the next skin or wool call rebuilds and registers again under the same generated
     * id.
     */
    public static void clear() {
        SKINS.clear();
        GLOWS.clear();
        WOOL.clear();
        HEADS.clear();
    }

    /**
     * A copy of this model's head part with its own pose reset, cached per model, or {@code null}
     * if the model has no part named head.
     */
    @Nullable
    public static ModelPart extraHead(Model model) {
        // containsKey is used instead of computeIfAbsent because computeIfAbsent does not store a
        // null result, so headless models would be rechecked on every call.
        if (!HEADS.containsKey(model)) {
            var root = rootOf(model);
            HEADS.put(model, root.m_233562_("head") ? copy(root.m_171324_("head"), true) : null);
        }
        return HEADS.get(model);
    }

    /**
     * Finds a model's part tree. {@link HierarchicalModel} has a root; {@link AgeableListModel}
     * parts come through the accessor; anything else is gathered from its {@code ModelPart} fields.
     */
    public static ModelPart rootOf(Model model) {
        if (model instanceof HierarchicalModel<?> h) {
            return h.m_142109_();
        }
        // Insertion order is kept, so the names given below depend on the order the parts come in.
        Map<String, ModelPart> children = new LinkedHashMap<>();
        if (model instanceof AgeableListModel<?> a) {
            var accessor = (AgeableListModelAccessor) a;
            // Example: two head parts then three body parts are named head, head_1, body, part_3,
            // part_4, since the suffix is the map size at insertion.
            for (var p : accessor.shootingstar$headParts())
                children.put(children.containsKey("head") ? "head_" + children.size() : "head", p);
            for (var p : accessor.shootingstar$bodyParts())
                children.put(children.containsKey("body") ? "part_" + children.size() : "body", p);
        } else {
            // Walks from the model's class up to, but not including, Object, so ModelPart fields
            // declared in superclasses are found too.
            for (var c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (var f : c.getDeclaredFields()) {
                    // Only fields whose declared type is exactly ModelPart count; subclass-typed
                    // or static fields are skipped.
                    if (f.getType() != ModelPart.class || Modifier.isStatic(f.getModifiers())) continue;
                    try {
                        f.setAccessible(true);
                        var p = f.get(model);
                        // Parts already present are skipped, so two fields holding the same part
                        // add only one entry; fields that cannot be read are silently ignored.
                        if (p instanceof ModelPart part && !children.containsValue(part))
                            children.put("part_" + children.size(), part);
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                    }
                }
            }
        }
        // A fresh root with no cubes of its own that holds the gathered parts as children; the
        // hierarchical case instead returns the model's own root.
        return new ModelPart(List.of(), children);
    }

    /** A deep copy; the top part's pose is reset to zero, the children keep their initial pose. */
    private static ModelPart copy(ModelPart p, boolean top) {
        Map<String, ModelPart> children = new HashMap<>();
        // Recurses through the child map, so a whole subtree is rebuilt before its parent copy is
        // created; only the map is new, while the cube list is passed as is.
        p.f_104213_.forEach((name, c) -> children.put(name, copy(c, false)));
        var out = new ModelPart(p.f_104212_, children);
        out.m_233560_(top ? PartPose.f_171404_ : p.m_233566_());
        out.m_233569_();
        return out;
    }

    /**
     * One texel rectangle [u0,u1) x [v0,v1) of one cube's polygon; box is the cube's 1-based visit
     * order, alongU/alongV hold at most one non-zero sign for the long axis, and area is in
     * texels.
     */
    private record Face(String part, int box, float area,
                        int u0, int v0, int u1, int v1,
                        Vector3f normal, float alongU, float alongV, boolean frontAtStart) {
    }

    /**
     * Returns null when the lookup yields nothing or reading fails; the stream is closed by the
     * try-with-resources either way.
     */
    @Nullable
    private static NativeImage load(ResourceLocation texture) {
        var res = Minecraft.m_91087_().m_91098_().m_213713_(texture);
        if (res.isEmpty()) return null;
        try (var in = res.get().m_215507_()) {
            return NativeImage.m_85058_(in);
        } catch (IOException e) {
            ShootingStar.LOGGER.warn("Could not read {} to mutate it", texture, e);
            return null;
        }
    }

    private static ResourceLocation register(ResourceLocation texture, String suffix, NativeImage img) {
        // Example: "ns:tex/cow.png" with suffix "_wool" gives "ns/tex/cow_wool"; after
        // lowercasing, any character outside a-z, 0-9, '/', '.', '_' and '-' becomes '_'.
        var raw = texture.m_135827_() + "/" + texture.m_135815_().replace(".png", "") + suffix;
        var id = ShootingStar.id("mutant/" + raw.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_"));
        // The image is handed to the DynamicTexture and is not closed here.
        Minecraft.m_91087_().m_91097_().m_118495_(id, new DynamicTexture(img));
        return id;
    }

    /** Builds the baked skin and glow layer from a source texture and the model that draws it. */
    private static ResourceLocation make(ResourceLocation texture, Model model) {
        var src = load(texture);
        // With no readable source, the original texture is used unchanged and no glow is recorded.
        if (src == null) return texture;

        try {
            int w = src.m_84982_(), h = src.m_85084_();
            var px = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) px[y * w + x] = argb(src.m_84985_(x, y));

            // Kept untouched so eyes can pick dark spots from the real art rather than from rot or
            // sores.
            var original = px.clone();
            var glow = new int[w * h];
            // The int hash is widened to long before the multiply, which wraps; the same texture
            // always yields the same seed, so results repeat from run to run.
            long seed = texture.toString().hashCode() * 0x9e3779b97f4a7c15L;

            var faces = faces(model, w, h);
            // Runs first so rot, bones and sores are blended over the sickened colours; the passes
            // overwrite in this order, so a later pass wins where they overlap.
            sicken(px);
            for (var f : faces) rot(px, w, f, seed);

            // Ribs on the sides of the largest body box, a spine on its top face.
            var torso = largest(faces, "body", true);
            if (torso != null) {
                for (var f : faces) {
                    if (f.part.equals("body") && f.box == torso.box && Math.abs(f.normal.x) > 0.7f)
                        ribcage(px, w, f);
                    if (f.part.equals("body") && f.box == torso.box && f.normal.y < -0.7f)
                        spine(px, w, f);
                }
            }

            // Sores come after ribs and spine so they can see and avoid bone texels.
            for (var f : faces) sores(px, glow, w, f, seed);

            // One glowing texel per eye, on the head's largest front face.
            var head = largest(faces, "head", false);
            if (head != null) eyes(px, original, glow, w, head);

            var skin = new NativeImage(w, h, false);
            // Only this image is created with the extra flag; glow starts all zero, so every texel
            // no pass touched stays fully transparent.
            var lit = new NativeImage(w, h, true);
            boolean anyGlow = false;
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    skin.m_84988_(x, y, abgr(px[y * w + x]));
                    lit.m_84988_(x, y, abgr(glow[y * w + x]));
                    // Only sores and eyes write glow texels, so anyGlow is true only if one of
                    // them painted something.
                    anyGlow |= (glow[y * w + x] >>> 24) != 0;
                }

            var id = register(texture, "_" + Integer.toHexString(model.getClass().getName().hashCode()), skin);
            // An unused glow image is closed here; a used one belongs to its registered texture.
            if (anyGlow)
                GLOWS.put(id, register(texture, "_" + Integer.toHexString(model.getClass().getName().hashCode()) + "_glow", lit));
            else
                lit.close();
            return id;
        } finally {
            src.close();
        }
    }

    // -- the bones ---------------------------------------------------------------------------

    /**
     * Every quad face of this model in texture space, taken with all parts at rest, with its area
     * and normal.
     *
     * <p>The axis of the rectangle that runs along the part is the edge with the most depth in
     * model space; which end of it faces forward is read from that edge's direction.
     */
    private static List<Face> faces(Model model, int w, int h) {
        var out = new ArrayList<Face>();
        var root = rootOf(model);
        var parts = root.m_171331_().toList();
        // Each part's nine pose values are saved in the same order as parts, so index i restores
        // part i.
        var saved = new ArrayList<float[]>();
        for (var p : parts) {
            saved.add(new float[]{p.f_104200_, p.f_104201_, p.f_104202_, p.f_104203_, p.f_104204_, p.f_104205_, p.f_233553_, p.f_233554_, p.f_233555_});
            p.m_233569_();
        }

        // A one-element array so the visiting lambda can count cubes.
        int[] box = {0};
        try {
            root.m_171309_(new PoseStack(), (pose, path, i, cube) -> {
                var name = path.isEmpty() ? "" : path.substring(path.lastIndexOf('/') + 1);
                box[0]++;
                for (var poly : cube.f_104341_) {
                    var vs = poly.f_104359_;
                    // Polygons with fewer than four corners are skipped because the edge test
                    // below reads corners 0, 1 and 3.
                    if (vs.length < 4) continue;
                    float x0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
                    for (var vx : vs) {
                        x0 = Math.min(x0, vx.f_104372_); x1 = Math.max(x1, vx.f_104372_);
                        y0 = Math.min(y0, vx.f_104373_); y1 = Math.max(y1, vx.f_104373_);
                    }
                    // Texture coordinates are scaled to texels and clamped, e.g. 0.25 and 0.5 on a
                    // 64-wide image give u0 = 16, u1 = 32.
                    int u0 = Mth.m_14045_(Math.round(x0 * w), 0, w), u1 = Mth.m_14045_(Math.round(x1 * w), 0, w);
                    int v0 = Mth.m_14045_(Math.round(y0 * h), 0, h), v1 = Mth.m_14045_(Math.round(y1 * h), 0, h);
                    // Faces that cover less than one texel on either axis are dropped.
                    if (u1 - u0 < 1 || v1 - v0 < 1) continue;

                    var n = pose.m_252943_().transform(new Vector3f(poly.f_104360_));
                    var a = pose.m_252922_().transformPosition(vs[0].f_104371_.x() / 16f, vs[0].f_104371_.y() / 16f, vs[0].f_104371_.z() / 16f, new Vector3f());
                    var e1 = pose.m_252922_().transformPosition(vs[1].f_104371_.x() / 16f, vs[1].f_104371_.y() / 16f, vs[1].f_104371_.z() / 16f, new Vector3f());
                    var e3 = pose.m_252922_().transformPosition(vs[3].f_104371_.x() / 16f, vs[3].f_104371_.y() / 16f, vs[3].f_104371_.z() / 16f, new Vector3f());
                    var toE1 = new Vector3f(e1).sub(a);
                    var toE3 = new Vector3f(e3).sub(a);
                    // The corner edge with the larger depth change (z) is taken as the long axis;
                    // a tie picks edge 0 to 1.
                    boolean useE1 = Math.abs(toE1.z) >= Math.abs(toE3.z);
                    var along = useE1 ? toE1 : toE3;
                    var far = useE1 ? vs[1] : vs[3];
                    float du = far.f_104372_ - vs[0].f_104372_, dv = far.f_104373_ - vs[0].f_104373_;
                    boolean farIsFront = along.z > 0;
                    float alongU = Math.abs(du) > Math.abs(dv) ? Math.signum(du) : 0;
                    float alongV = Math.abs(du) > Math.abs(dv) ? 0 : Math.signum(dv);
                    // Example: alongU = 1 with the far corner at larger z gives true; flipping
                    // either the direction or the depth sign gives false.
                    boolean frontAtStart = farIsFront == (alongU + alongV > 0);
                    out.add(new Face(name, box[0], (u1 - u0) * (v1 - v0), u0, v0, u1, v1, n, alongU, alongV, frontAtStart));
                }
            });
        } finally {
            // Runs in finally so the live model's pose is put back even if visiting throws.
            for (int i = 0; i < parts.size(); i++) {
                var p = parts.get(i);
                var s = saved.get(i);
                p.f_104200_ = s[0]; p.f_104201_ = s[1]; p.f_104202_ = s[2];
                p.f_104203_ = s[3]; p.f_104204_ = s[4]; p.f_104205_ = s[5];
                p.f_233553_ = s[6]; p.f_233554_ = s[7]; p.f_233555_ = s[8];
            }
        }
        return out;
    }

    @Nullable
    private static Face largest(List<Face> faces, String part, boolean side) {
        Face best = null;
        for (var f : faces) {
            // Side faces need |normal.x| above 0.7; front faces need normal.z below -0.7. Strict >
            // keeps the first face among equal areas.
            boolean fits = side ? Math.abs(f.normal.x) > 0.7f : f.normal.z < -0.7f;
            if (f.part.equals(part) && fits && (best == null || f.area > best.area))
                best = f;
        }
        return best;
    }

    // -- the hide ----------------------------------------------------------------------------

    /** Desaturates every opaque texel and tints it towards a dull olive, a little darker. */
    private static void sicken(int[] px) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Fully transparent texels are left as they are; alpha is kept for all others.
            if ((c >>> 24) == 0) continue;
            float r = ((c >> 16) & 0xFF) / 255f, g = ((c >> 8) & 0xFF) / 255f, b = (c & 0xFF) / 255f;
            // Weighted brightness; each channel then moves 42% of the way towards it before the
            // fixed tint is blended in at 16%.
            float l = 0.3f * r + 0.59f * g + 0.11f * b;
            r = Mth.m_14179_(0.42f, r, l);
            g = Mth.m_14179_(0.42f, g, l);
            b = Mth.m_14179_(0.42f, b, l);
            r = Mth.m_14179_(0.16f, r, 0.5411765f) * 0.97f;
            g = Mth.m_14179_(0.16f, g, 0.5882353f) * 0.97f;
            b = Mth.m_14179_(0.16f, b, 0.38431373f) * 0.93f;
            px[i] = (c & 0xFF000000) | rgb(r, g, b);
        }
    }

    /** Blends noisy patches of a face towards rot, and the lowest spots towards raw flesh. */
    private static void rot(int[] px, int w, Face f, long seed) {
        for (int y = f.v0; y < f.v1; y++)
            for (int x = f.u0; x < f.u1; x++) {
                int i = y * w + x;
                if ((px[i] >>> 24) == 0) continue;
                // Dividing by 3 makes noise cells three texels wide.
                float n = noise(x / 3f, y / 3f, seed);
                // Example: n = 0.9 gives t = 0.65 towards ROT; n = 0.035 gives 0.75 towards RAW;
                // caps of 0.70 and 0.85 limit the blend.
                if (n > 0.80f)
                    px[i] = mix(px[i], ROT, Math.min(0.70f, (n - 0.80f) / 0.20f * 1.30f));
                else if (n < 0.07f)
                    px[i] = mix(px[i], RAW, Math.min(0.85f, (0.07f - n) / 0.07f * 1.50f));
            }
    }

    /** The ribs standing proud of the side, with the gaps shadowed between them. */
    private static void ribcage(int[] px, int w, Face f) {
        int fw = f.u1 - f.u0, fh = f.v1 - f.v0;
        boolean alongIsU = f.alongU != 0;
        int len = alongIsU ? fw : fh;
        int wide = alongIsU ? fh : fw;
        // Faces under 5 texels long or 4 wide are left bare.
        if (len < 5 || wide < 4) return;

        // Example len = 12, wide = 8: the ellipse centres at (5.28, 4.0) with radii 2.64 and 2.56,
        // so rows a = 3 to 7 fall inside near the middle.
        float minY = 0.22f * len, maxY = 0.66f * len;
        float minZ = 0.18f * wide, maxZ = 0.82f * wide;
        float cy = (minY + maxY) / 2, cz = (minZ + maxZ) / 2;
        float ry = (maxY - minY) / 2, rz = (maxZ - minZ) / 2;
        for (int a = 0; a < len; a++)
            for (int b = 0; b < wide; b++) {
                float dy = (a + 0.5f - cy) / ry, dz = (b + 0.5f - cz) / rz;
                float d = dy * dy + dz * dz;
                // Texels with 1 < d <= 1.25 form a raw flesh rim; anything beyond is untouched.
                if (d > 1.25f) continue;

                // Mirrors the row index so the ribs sit towards the end that frontAtStart points
                // to.
                int step = f.frontAtStart ? a : len - 1 - a;
                int x = f.u0 + (alongIsU ? step : b), y = f.v0 + (alongIsU ? b : step);
                int i = y * w + x;
                if ((px[i] >>> 24) == 0) continue;
                if (d > 1.0f) {
                    px[i] = RAW;
                    continue;
                }
                // Rows at an even distance from round(minY) are bone, the others cavity; bone
                // darkens near the edges and cavity deepens in the middle.
                boolean rib = ((a - Math.round(minY)) % 2) == 0;
                float radial = Math.abs(dz);
                if (rib)
                    px[i] = radial > 0.70f ? BONE_SHADE : BONE;
                else
                    px[i] = radial < 0.60f ? CAVITY_DEEP : CAVITY;
            }
    }

    /** The vertebrae down the middle of the torso's top face. */
    private static void spine(int[] px, int w, Face f) {
        int fw = f.u1 - f.u0, fh = f.v1 - f.v0;
        boolean alongIsU = f.alongU != 0;
        int len = alongIsU ? fw : fh;
        int wide = alongIsU ? fh : fw;
        if (len < 6 || wide < 3) return;

        // Example len = 12, wide = 8: rows 1 to 10 get painted in columns 3 and 4, even rows as
        // BONE in column 4 and BONE_SHADE in column 3, odd rows as CAVITY.
        int ridge = wide / 2;
        int tail = Math.round(0.88f * len), head = Math.round(0.12f * len);
        for (int a = head; a < tail; a++)
            for (int c = ridge - 1; c <= ridge + 0; c++) {
                int x = f.u0 + (alongIsU ? a : c), y = f.v0 + (alongIsU ? c : a);
                int i = y * w + x;
                if ((px[i] >>> 24) == 0) continue;
                px[i] = (a % 2) == 0 ? (c == ridge ? BONE : BONE_SHADE) : CAVITY;
            }
    }

    /** Up to two glowing sores per face, each with a ring blended around it. Skips legs and the small. */
    private static void sores(int[] px, int[] glow, int w, Face f, long seed) {
        int fw = f.u1 - f.u0, fh = f.v1 - f.v0;
        // Faces under 3 texels on a side have no room for the 3x3 sore, and parts whose name
        // contains "leg" or whose area is under 40 are skipped.
        if (fw < 3 || fh < 3) return;
        if (f.part.contains("leg") || f.area < 40) return;

        // Example: area 40 rounds to 0 and is lifted to 1, area 90 gives 1, and area 200 gives 2,
        // the cap.
        int count = Math.min(2, Math.max(1, Math.round(f.area / 90f)));
        // Seeded from the texture seed, the box and the face corner, so each face gets its own
        // repeatable sequence.
        long rng = seed ^ (f.box * 7146057691288625177L) ^ ((long) f.u0 << 20) ^ f.v0;
        for (int k = 0; k < count; k++) {
            rng = rng * 6364136223846793005L + 1442695040888963407L;
            int ox = (int) ((rng >>> 33) % Math.max(1, fw - 2));
            rng = rng * 6364136223846793005L + 1442695040888963407L;
            int oy = (int) ((rng >>> 33) % Math.max(1, fh - 2));
            // The centre stays one texel inside the face, e.g. fw = 8 gives cx from u0+1 to u0+6,
            // so the 3x3 never leaves the rectangle.
            int cx = f.u0 + 1 + ox, cy = f.v0 + 1 + oy;
            int i = cy * w + cx;
            if ((px[i] >>> 24) == 0) continue;
            // Sores do not land on ribs or spine.
            if (px[i] == BONE || px[i] == BONE_SHADE) continue;

            // The centre becomes SORE and glows, corners blend 60% to SORE_RING, and edge
            // neighbours blend 60% to SORE_EDGE.
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    int j = (cy + dy) * w + cx + dx;
                    if ((px[j] >>> 24) == 0) continue;
                    if (dx == 0 && dy == 0) {
                        px[j] = SORE;
                        glow[j] = 0xFFB0FF60;
                    } else if (dx != 0 && dy != 0)
                        px[j] = mix(px[j], SORE_RING, 0.60f);
                    else
                        px[j] = mix(px[j], SORE_EDGE, 0.60f);
                }
        }
    }

    /** One bright texel on the darkest original spot in the upper part of each half of the front face. */
    private static void eyes(int[] px, int[] original, int[] glow, int w, Face f) {
        int fw = f.u1 - f.u0, fh = f.v1 - f.v0;
        // Only the top 65% of rows is searched, e.g. fh = 8 gives 5 rows, at least 1.
        int upper = f.v0 + Math.max(1, Math.round(fh * 0.65f));

        for (int side = 0; side < 2; side++) {
            // Each side searches half the width; for an odd width the right half gets the extra
            // column.
            int lo = side == 0 ? f.u0 : f.u0 + fw / 2;
            int hi = side == 0 ? f.u0 + fw / 2 : f.u1;
            int darkest = -1;
            float darkBr = Float.MAX_VALUE;
            for (int y = f.v0; y < upper; y++)
                for (int x = lo; x < hi; x++) {
                    int c = original[y * w + x];
                    if ((c >>> 24) == 0) continue;
                    float br = 0.3f * ((c >> 16) & 0xFF) + 0.59f * ((c >> 8) & 0xFF) + 0.11f * (c & 0xFF);
                    // Strict < keeps the first of equally dark texels in row-major order; a half
                    // with no opaque texel gets no eye.
                    if (br < darkBr) {
                        darkBr = br;
                        darkest = y * w + x;
                    }
                }
            if (darkest >= 0) {
                px[darkest] = EYE;
                glow[darkest] = 0xFFA0FF70;
            }
        }
    }

    // -- the wool ----------------------------------------------------------------------------

    /** The wool with holes cut by noise and the rest stained in two shades. */
    private static ResourceLocation makeWool(ResourceLocation texture) {
        var src = load(texture);
        if (src == null) return texture;
        try {
            int w = src.m_84982_(), h = src.m_85084_();
            // Uses a different multiplier from make, so wool and skin from the same texture get
            // different noise.
            long seed = texture.toString().hashCode() * 0x2545F4914F6CDD1DL;
            var out = new NativeImage(w, h, false);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int c = argb(src.m_84985_(x, y));
                    float n = noise(x / 2.5f, y / 2.5f, seed);
                    // Above 0.58 the texel becomes fully transparent, between 0.50 and 0.58 it
                    // takes a 55% dark stain, and below that a 30% light stain; transparent texels
                    // stay transparent.
                    if (n > 0.58f)
                        c = 0;
                    else if (n > 0.50f && (c >>> 24) != 0)
                        c = (c & 0xFF000000) | (mix(c, 0xFF6E6650, 0.55f) & 0xFFFFFF);
                    else if ((c >>> 24) != 0)
                        c = (c & 0xFF000000) | (mix(c, 0xFF9C9A84, 0.30f) & 0xFFFFFF);
                    out.m_84988_(x, y, abgr(c));
                }
            return register(texture, "_wool", out);
        } finally {
            src.close();
        }
    }

    // -- noise and colour --------------------------------------------------------------------

    private static float hash(int x, int y, long seed) {
        // Mixes both cell coordinates into the seed so neighbouring cells get unrelated values.
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (y * 0xC2B2AE3D27D4EB4FL);
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        // The top 24 bits divided by 2^24 give a value in [0, 1).
        return ((h >>> 40) / (float) (1 << 24));
    }

    private static float noise(float x, float y, long seed) {
        int x0 = Mth.m_14143_(x), y0 = Mth.m_14143_(y);
        float fx = x - x0, fy = y - y0;
        // Smoothstep fade 3f^2 - 2f^3, e.g. 0.5 stays 0.5 while 0.25 becomes 0.15625, so the value
        // has no creases at cell borders.
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        float a = Mth.m_14179_(fx, hash(x0, y0, seed), hash(x0 + 1, y0, seed));
        float b = Mth.m_14179_(fx, hash(x0, y0 + 1, seed), hash(x0 + 1, y0 + 1, seed));
        return Mth.m_14179_(fy, a, b);
    }

    private static int rgb(float r, float g, float b) {
        // Each channel is truncated then clamped to 0..255; no alpha bits are set, so callers OR
        // the alpha in.
        return (Mth.m_14045_((int) (r * 255), 0, 255) << 16)
                | (Mth.m_14045_((int) (g * 255), 0, 255) << 8)
                | Mth.m_14045_((int) (b * 255), 0, 255);
    }

    /**
     * Keeps from's alpha. Example: black to white at t = 0.5 gives 127 per channel, since 127.5 is
     * truncated.
     */
    private static int mix(int from, int to, float t) {
        int r = (int) Mth.m_14179_(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = (int) Mth.m_14179_(t, from & 0xFF, to & 0xFF);
        return (from & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static int argb(int abgr) {
        // Swaps the lowest and third bytes and keeps alpha and green, e.g. 0xFF112233 becomes
        // 0xFF332211.
        return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
    }

    private static int abgr(int argb) {
        // The swap is its own inverse, so the same conversion serves both directions.
        return argb(argb);
    }
}

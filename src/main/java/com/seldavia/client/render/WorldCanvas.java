package com.seldavia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.render.fx.Billows;
import com.seldavia.platform.Platform;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
	A render context for Strike effects. Positions are world space relative
	to the camera, ground-following shapes follow the terrain height, and
	they fade out with distance toward the edge of the render distance.
*/
public final class WorldCanvas
{

	/**
	 * Geometry is only queued into these three batches here; the canvas never flushes them itself.
	 */
	final FxBatch solid, smoke, light;

	private final Matrix4f view;

	public final Vec3 camera;
	/**
	 * These vectors are shared by every billboard drawn on this canvas, so writing to them would
	 * change every later billboard this frame.
	 */
	public final Vector3f right = new Vector3f(), up = new Vector3f(), forward = new Vector3f();
	public final float partialTick;

	private final ClientLevel level;
	/**
	 * Checked once when the class loads, not on each frame.
	 */
	private static final boolean DISTANT_HORIZONS = Platform.INSTANCE.isModLoaded("distanthorizons");
	private final double fogStart, fogEnd;

	public final Billows billows;

	/**
	 * A new canvas is built on each render call, so the camera axes, partial tick and fade
	 * distances always belong to that frame.
	 */
	WorldCanvas(FxBatch solid, FxBatch smoke, FxBatch light, Matrix4f view, Camera camera,
		float partialTick)
	{
		this.solid = solid;
		this.smoke = smoke;
		this.light = light;
		this.view = view;
		this.camera = camera.m_90583_();
		// the camera right axis is left-positive, we want it to the right
		right.set(camera.m_252775_()).negate();
		up.set(camera.m_253028_());
		forward.set(camera.m_253058_());
		this.partialTick = partialTick;
		this.level = Minecraft.m_91087_().f_91073_;
		double renderDistance = Minecraft.m_91087_().f_91066_.m_193772_() * 16d;
		// With Distant Horizons the distance fade is pushed out of reach. Kept
		// finite rather than infinite, an infinite reach would make the
		// falloff go NaN.
		double reach = DISTANT_HORIZONS ? 4.4942328371557893E307 : renderDistance;
		// With a setting of 12, renderDistance is 192, so the fade starts at 138.24 and ends at
		// 182.4.
		fogStart = reach * .72;
		fogEnd = reach * .95;
		billows = new Billows(this.camera);
	}

	/**
	 * The subtraction is done in double before narrowing, so points far from the world origin keep
	 * their precision near the camera.
	 */
	public Vector3f rel(Vec3 p)
	{
		return new Vector3f((float)(p.f_82479_ - camera.f_82479_),
			(float)(p.f_82480_ - camera.f_82480_), (float)(p.f_82481_ - camera.f_82481_));
	}
	public Vector3f rel(double x, double y, double z)
	{
		return new Vector3f((float)(x - camera.f_82479_), (float)(y - camera.f_82480_),
			(float)(z - camera.f_82481_));
	}

	/** The ground height under a point, or the given fallback when the chunk
		is not loaded or the heightmap comes back at the world bottom. */
	public double ground(double x, double z, double fallback)
	{
		int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
		// A right shift by 4 turns a block coordinate into its chunk index and rounds toward
		// negative infinity, so -1 >> 4 is -1, not 0.
		if (level == null || !level.m_7232_(bx >> 4, bz >> 4)) return fallback;
		// leaves don't count as ground
		int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
		return y <= level.m_141937_() ? fallback : y;
	}

	/** Whether the chunk under a point is loaded. */
	public boolean onLand(double x, double z)
	{
		return level != null && level.m_7232_(Mth.m_14107_(x) >> 4, Mth.m_14107_(z) >> 4);
	}

	/** Scales the alpha down with horizontal distance from the camera, fully
		kept up to the fog start and gone at the fog end. */
	private int landFade(int argb, double x, double z)
	{
		double dx = x - camera.f_82479_, dz = z - camera.f_82481_;
		double distance = Math.sqrt(dx * dx + dz * dz);
		if (distance <= fogStart) return argb;
		// With the fade from 138.24 to 182.4, a point 160.32 away gives a ratio of 0.5, so keep is
		// 0.5.
		float keep = 1 - (float)Mth.m_14008_((distance - fogStart) / (fogEnd - fogStart), 0, 1);
		// The unsigned shift reads alpha 0xff as 255, not -1. The result is truncated, so 255 at
		// keep 0.5 becomes 127, and RGB stays untouched.
		return ((int)((argb >>> 24) * keep) << 24) | (argb & 0xffffff);
	}

	public VertexConsumer glowTex(net.minecraft.resources.ResourceLocation texture)
	{
		return light.begin(FxPipelines.WORLD_GLOW_TEX, texture, view);
	}
	public VertexConsumer glowTex(net.minecraft.resources.ResourceLocation texture, boolean repeat)
	{
		return light.begin(FxPipelines.WORLD_GLOW_TEX, texture, view,
			new org.joml.Vector4f(1, 1, 1, 1), repeat);
	}
	public VertexConsumer glow()
	{
		return light.begin(FxPipelines.WORLD_GLOW, null, view);
	}

	public VertexConsumer smokeTex(net.minecraft.resources.ResourceLocation texture)
	{
		return smoke.begin(FxPipelines.WORLD_TRANSLUCENT_TEX, texture, view);
	}
	public VertexConsumer solid()
	{
		return solid.begin(FxPipelines.WORLD_SOLID, null, view);
	}
	public VertexConsumer blocks()
	{
		return solid.begin(FxPipelines.WORLD_SOLID_TEX, TextureAtlas.f_118259_,
			FxBatch.Sampling.AS_IS, view, new org.joml.Vector4f(1, 1, 1, 1));
	}

	public VertexConsumer overlayTex(net.minecraft.resources.ResourceLocation texture)
	{
		return light.begin(FxPipelines.OVERLAY_GLOW_TEX, texture, view);
	}

	// billboards, camera facing quads

	/** An additive light source. */
	public void glow(Vec3 pos, float size, int argb)
	{
		Geo.billboard(glowTex(Textures.GLOW), rel(pos), right, up, size, 0, argb);
	}
	public void flare(Vec3 pos, float size, float roll, int argb)
	{
		Geo.billboard(glowTex(Textures.FLARE), rel(pos), right, up, size, roll, argb);
	}
	public void sprite(net.minecraft.resources.ResourceLocation texture, Vec3 pos, float size,
		float roll, int argb)
	{
		Geo.billboard(glowTex(texture), rel(pos), right, up, size, roll, argb);
	}


	/** Smoke coloured with the argb. */
	public void disc(Vec3 pos, float size, int argb)
	{
		Geo.billboard(smokeTex(Textures.DISC), rel(pos), right, up, size, 0, argb);
	}
	public void smoke(Vec3 pos, float size, float roll, int argb)
	{
		Geo.billboard(smokeTex(Textures.SMOKE), rel(pos), right, up, size, roll, argb);
	}

	/** A horizontal glowing plate at a ground point, for blooms that should
		read as lying on the earth rather than standing up. */
	public void flatGlow(Vec3 center, float radius, int argb)
	{
		// World X and Z replace the camera axes, so the quad lies flat instead of facing the
		// viewer.
		Geo.billboard(glowTex(Textures.GLOW), rel(center), new Vector3f(1, 0, 0),
			new Vector3f(0, 0, 1), radius, 0, argb);
	}

	// tubes and rings

	public void tint(Vec3 a, Vec3 b, float r0, float r1, int argb0, int argb1)
	{
		Geo.beam(smokeTex(Textures.BEAM), rel(a), rel(b), r0, r1, argb0, argb1, 0, 0);
	}

	/** A traced segment. */
	public void beam(Vec3 a, Vec3 b, float radius, int argb)
	{
		Geo.beam(glowTex(Textures.BEAM), rel(a), rel(b), radius, argb);
	}
	public void beam(Vec3 a, Vec3 b, float r0, float r1, int argb0, int argb1)
	{
		Geo.beam(glowTex(Textures.BEAM), rel(a), rel(b), r0, r1, argb0, argb1, 0, 0);
	}

	public void flatRing(net.minecraft.resources.ResourceLocation texture, Vec3 center, float inner,
		float outer, int segments, int argbInner, int argbOuter, int dashes, float keep, float spin)
	{
		Geo.ring(glowTex(texture), rel(center), new Vector3f(1, 0, 0), new Vector3f(0, 0, 1),
			inner, outer, segments, argbInner, argbOuter, dashes, keep, spin);
	}

	/** A vertical glowing shell standing on a point. */
	public void column(net.minecraft.resources.ResourceLocation texture, Vec3 base, float radius,
		double y1, double y2, int segments, int argbBottom, int argbTop, float repeat, float drift)
	{
		Vector3f b = rel(base);
		// Only the x and z of base are used. The heights come from y1 and y2 in world space and
		// are made camera-relative here.
		Geo.cylinder(glowTex(texture, true), b.x, b.z, (float)(y1 - camera.f_82480_),
			(float)(y2 - camera.f_82480_), radius, segments, argbBottom, argbTop, repeat, drift);
	}

	/** A vertical shell in smoke. */
	public void wall(net.minecraft.resources.ResourceLocation texture, Vec3 base, float radius,
		double y1, double y2, int segments, int argbBottom, int argbTop, float repeat, float drift)
	{
		Vector3f b = rel(base);
		Geo.cylinder(smoke.begin(FxPipelines.WORLD_TRANSLUCENT_TEX, texture, view,
			new org.joml.Vector4f(1, 1, 1, 1), true), b.x, b.z, (float)(y1 - camera.f_82480_),
			(float)(y2 - camera.f_82480_), radius, segments, argbBottom, argbTop, repeat, drift);
	}

	/** A ribbon that follows the ground from one world point toward another,
		drawn out to the given fraction of the way. */
	public void groundLine(Vec3 from, Vec3 to, float halfWidth, float progress, int argb, double lift)
	{
		if (progress <= 0) return;
		VertexConsumer vc = glowTex(Textures.BEAM);
		double dx = to.f_82479_ - from.f_82479_, dz = to.f_82481_ - from.f_82481_;
		double length = Math.sqrt(dx * dx + dz * dz);
		// Below this length the perpendicular would divide by almost zero.
		if (length < .001) return;
		// This is the sideways offset in the horizontal plane. From (0,0) to (10,0) with halfWidth
		// 1, px is 0 and pz is 1.
		double px = -dz / length * halfWidth, pz = dx / length * halfWidth;
		// This gives about one span per 2.5 blocks of drawn length, so length 100 at progress 0.5
		// gives 20 spans.
		int steps = Mth.m_14045_((int)(length * progress / 2.5), 1, 600);
		double prevX = from.f_82479_, prevZ = from.f_82481_,
			prevY = ground(prevX, prevZ, from.f_82480_) + lift;
		for (int i = 1; i <= steps; i++)
		{
			// The last step lands on progress, not on the end point. With progress 0.5 and 20
			// steps, step 20 gives f = 0.5.
			double f = (double)(progress * i) / steps;
			double x = from.f_82479_ + dx * f, z = from.f_82481_ + dz * f,
				y = ground(x, z, Mth.m_14139_(f, from.f_82480_, to.f_82480_)) + lift;
			// a span with neither end on loaded land is skipped
			if (!onLand(prevX, prevZ) && !onLand(x, z)) { prevX = x; prevZ = z; prevY = y; continue; }
			Vector3f a0 = rel(prevX - px, prevY, prevZ - pz);
			Vector3f a1 = rel(prevX + px, prevY, prevZ + pz);
			Vector3f a2 = rel(x + px, y, z + pz);
			Vector3f a3 = rel(x - px, y, z - pz);
			// Each end is faded on its own, so alpha can change along a single span.
			int colour0 = landFade(argb, prevX, prevZ), colour1 = landFade(argb, x, z);
			Geo.vertex(vc, a0.x, a0.y, a0.z, 0, 0, colour0);
			Geo.vertex(vc, a1.x, a1.y, a1.z, 1, 0, colour0);
			Geo.vertex(vc, a2.x, a2.y, a2.z, 1, 1, colour1);
			Geo.vertex(vc, a3.x, a3.y, a3.z, 0, 1, colour1);
			// The previous end moves forward on skipped spans too, so the next drawn span joins
			// this one.
			prevX = x;
			prevZ = z;
			prevY = y;
		}
	}

	/** A ring laid on the ground, optionally dashed, with each dash keeping
		the given fraction of its period and the pattern turned by the spin. */
	public void groundCircle(Vec3 center, float radius, float width, int argb, double lift, int dashes,
		float keep, float spin)
	{
		VertexConsumer vc = glowTex(Textures.BEAM);
		// There is about one segment per 2.5 blocks of circumference, so radius 10 gives 25
		// segments.
		int segments = Mth.m_14045_((int)(radius * 6.2831855f / 2.5f), 24, 720);
		for (int i = 0; i < segments; i++)
		{
			float t0 = (float)i / segments, t1 = (float)(i + 1) / segments;
			if (dashes > 0)
			{
				// Java's % keeps the sign of the dividend, so the extra +1 and % 1 keep the phase
				// in [0,1) for negative spin. For example, -0.1 with 4 dashes gives 0.6.
				float local = ((t0 + spin) * dashes % 1 + 1) % 1;
				// The dash test uses only the start of the segment, so dash edges snap to segment
				// boundaries.
				if (local > keep) continue;
			}
			double a0 = (t0 + spin) * 6.2831855f;
			double a1 = (t1 + spin) * 6.2831855f;
			double x0 = center.f_82479_ + radius * Math.cos(a0), z0 = center.f_82481_ + radius * Math.sin(a0);
			double x1 = center.f_82479_ + radius * Math.cos(a1), z1 = center.f_82481_ + radius * Math.sin(a1);
			// As with groundLine, a segment with neither end on loaded land is not drawn.
			if (!onLand(x0, z0) && !onLand(x1, z1)) continue;
			double y0 = ground(x0, z0, center.f_82480_) + lift;
			double y1 = ground(x1, z1, center.f_82480_) + lift;
			// The offset is radial, so the band runs from radius - width to radius + width. Radius
			// 10 with width 1 covers 9 to 11.
			double ox0 = width * Math.cos(a0), oz0 = width * Math.sin(a0);
			double ox1 = width * Math.cos(a1), oz1 = width * Math.sin(a1);
			Vector3f b0 = rel(x0 - ox0, y0, z0 - oz0);
			Vector3f b1 = rel(x0 + ox0, y0, z0 + oz0);
			Vector3f b2 = rel(x1 + ox1, y1, z1 + oz1);
			Vector3f b3 = rel(x1 - ox1, y1, z1 - oz1);
			int colour0 = landFade(argb, x0, z0), colour1 = landFade(argb, x1, z1);
			Geo.vertex(vc, b0.x, b0.y, b0.z, 0, 0, colour0);
			Geo.vertex(vc, b1.x, b1.y, b1.z, 1, 0, colour0);
			Geo.vertex(vc, b2.x, b2.y, b2.z, 1, 1, colour1);
			Geo.vertex(vc, b3.x, b3.y, b3.z, 0, 1, colour1);
		}
	}

}

/*
 * Each frame, render wraps the three shared batches in one WorldCanvas, sends every client strike
 * to its skill's draw method, then draws the rift, blasts and billows, and flushes the solid,
 * smoke and light batches in that order. When a film is playing a frame marked as space, the space
 * renderer draws instead. tick fires each strike's sound cues once over the strike time that has
 * passed since its last tick, tracked per id. shake and flash add up each strike's share and cap
 * the total.
 */
package com.seldavia.client.render;

import com.seldavia.ShootingStar;
import com.seldavia.client.film.Film;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.film.Frame;
import com.seldavia.client.render.fx.Blasts;
import com.seldavia.client.render.fx.GungnirFx;
import com.seldavia.client.render.fx.HorizonFx;
import com.seldavia.client.render.fx.RailgunFx;
import com.seldavia.client.render.fx.RiftFx;
import com.seldavia.client.render.fx.SevenStarsFx;
import com.seldavia.client.render.fx.SunRayFx;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.client.strike.ClientStrikes;

/**
	Draws every running strike effect in world space.

	<p>An exception while drawing is caught once and the effects are turned
	off from then on, so a failing effect cannot take the frame with it.</p>
*/
public final class WorldFx
{

	/**
	 * These batches live across frames; render either flushes all three or discards all three, so
	 * half-built geometry from a failed frame never reaches the next one.
	 */
	private static final FxBatch SOLID = new FxBatch("Shooting Star solids"),
		SMOKE = new FxBatch("Shooting Star smoke"),
		LIGHT = new FxBatch("Shooting Star light");

	public static void render(float partialTick, org.joml.Matrix4f modelView)
	{
		net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
		Frame replay = FilmPlayer.currentFrame();
		Film playing = FilmPlayer.film();
		// This is checked before failed, so film frames in space still draw after the world
		// effects have been turned off.
		if (replay != null && playing != null && replay.space)
		{
			// A film frame in space is drawn by the space renderer instead.
			SpaceRenderer.render(playing, replay, FilmPlayer.currentTime());
			return;
		}
		// failed is set only in the catch below and is never cleared in this class, so once an
		// effect throws, world effects stay off.
		if (failed) return;

		net.minecraft.client.Camera camera = mc.f_91063_.m_109153_();
		try
		{
			WorldCanvas canvas = new WorldCanvas(SOLID, SMOKE, LIGHT, modelView, camera, partialTick);
			for (ClientStrike strike : ClientStrikes.all())
			{
				float t = strike.time(partialTick);
				switch (strike.skill)
				{
					case RAILGUN -> RailgunFx.draw(canvas, strike, t);
					case EVENT_HORIZON -> HorizonFx.draw(canvas, strike, t);
					case GUNGNIR -> GungnirFx.draw(canvas, strike, t);
					case SEVEN_STARS -> SevenStarsFx.draw(canvas, strike, t);
					case SUN_RAY -> SunRayFx.draw(canvas, strike, t);
				}
			}
			RiftFx.draw(canvas);
			Blasts.draw(canvas);
			// Billows are written into the canvas batches before those batches flush, so their
			// geometry lands in this frame.
			canvas.billows.flush(canvas);
			SOLID.flush(false);
			SMOKE.flush(false);
			LIGHT.flush(false);
		}
		catch (RuntimeException thrown)
		{
			failed = true;
			SOLID.discard();
			SMOKE.discard();
			LIGHT.discard();
			ShootingStar.LOGGER.error("Strike effects failed to render; turning them off", thrown);
		}
	}

	/** Per strike id, the strike time up to which its sound cues were fired. */
	private static final it.unimi.dsi.fastutil.ints.Int2FloatOpenHashMap LAST_CUE =
		new it.unimi.dsi.fastutil.ints.Int2FloatOpenHashMap();

	public static void tick()
	{
		boolean filming = FilmPlayer.isPlaying();
		for (ClientStrike strike : ClientStrikes.all())
		{
			float now = strike.time(0);
			// A strike seen for the first time gets a window starting .05 before now, so its cues
			// at the current time still fire: now 2.0 gives last 1.95 and the range 1.95 to 2.0.
			float last = LAST_CUE.getOrDefault(strike.id, now - .05f);
			// Cues fire only when strike time moves forward; if it stands still or goes back,
			// nothing fires and the stored time stays.
			if (now > last)
			{
				FilmSounds.speed(strike.params.speed());
				switch (strike.skill)
				{
					case RAILGUN -> RailgunFx.cues(strike, last, now, filming);
					case EVENT_HORIZON -> HorizonFx.cues(strike, last, now, filming);
					case GUNGNIR -> GungnirFx.cues(strike, last, now, filming);
					case SEVEN_STARS -> SevenStarsFx.cues(strike, last, now, filming);
					case SUN_RAY -> SunRayFx.cues(strike, last, now, filming);
				}
				LAST_CUE.put(strike.id, now);
			}
			if (strike.skill == com.seldavia.skill.Skill.EVENT_HORIZON)
			{
				HorizonFx.tick(strike, now);
			}
		}
		// Ids of strikes that no longer exist are dropped so the map does not keep growing.
		LAST_CUE.keySet().removeIf(id -> ClientStrikes.get(id) == null);
		RiftFx.cues(0);
	}

	/**
		The screen shake from all strikes and the rift, summed and capped.
	*/
	public static float shake(float partialTick, net.minecraft.world.phys.Vec3 eye)
	{
		float amount = 0;
		for (ClientStrike strike : ClientStrikes.all())
		{
			float t = strike.time(partialTick);
			amount += switch (strike.skill)
			{
				case RAILGUN -> RailgunFx.shake(strike, t, eye);
				case EVENT_HORIZON -> HorizonFx.shake(strike, t, eye);
				case GUNGNIR -> GungnirFx.shake(strike, t, eye);
				case SEVEN_STARS -> SevenStarsFx.shake(strike, t, eye);
				case SUN_RAY -> SunRayFx.shake(strike, t, eye);
			};
		}
		amount += RiftFx.shake(eye, partialTick);
		// The sum is capped at 4, so three strikes giving 2 each add to 6 but return 4.
		return Math.min(amount, 4);
	}

	/**
		The screen flash from all strikes, summed and capped.
	*/
	public static float flash(float partialTick, net.minecraft.world.phys.Vec3 eye)
	{
		float amount = 0;
		for (ClientStrike strike : ClientStrikes.all())
		{
			float t = strike.time(partialTick);
			amount += switch (strike.skill)
			{
				case RAILGUN -> RailgunFx.flash(strike, t, eye);
				case EVENT_HORIZON -> HorizonFx.flash(strike, t, eye);
				case GUNGNIR -> GungnirFx.flash(strike, t, eye);
				case SEVEN_STARS -> SevenStarsFx.flash(strike, t, eye);
				case SUN_RAY -> SunRayFx.flash(strike, t, eye);
			};
		}
		// Flash is capped at 1, so two strikes giving .7 each return 1 rather than 1.4.
		return Math.min(amount, 1);
	}

	private static boolean failed;

	private WorldFx() {}

}

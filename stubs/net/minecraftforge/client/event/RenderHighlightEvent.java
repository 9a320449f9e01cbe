// Stand-in for Forge's net.minecraftforge.client.event.RenderHighlightEvent: posted before the looked-at block's outline is drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderHighlightEvent extends Event {
    private final HitResult target;
    private final Camera camera;

    protected RenderHighlightEvent(HitResult target, Camera camera) {
        this.target = target;
        this.camera = camera;
    }

    public HitResult getTarget() { return target; }

    public Camera getCamera() { return camera; }

    @Override
    public boolean isCancelable() { return true; }

    public static class Block extends RenderHighlightEvent {
        public Block(HitResult target, Camera camera) { super(target, camera); }
    }
}

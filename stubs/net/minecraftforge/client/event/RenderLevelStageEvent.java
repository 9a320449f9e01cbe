// Stand-in for Forge's net.minecraftforge.client.event.RenderLevelStageEvent: posted at each stage of the level pass.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, float partialTick) {
        this.stage = stage;
        this.partialTick = partialTick;
    }

    public Stage getStage() { return stage; }

    public float getPartialTick() { return partialTick; }

    /**
     * Only two unnamed stages here; Forge's Stage defines more, each with a name.
     */
    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage();
        public static final Stage AFTER_LEVEL = new Stage();

        private Stage() {}
    }
}

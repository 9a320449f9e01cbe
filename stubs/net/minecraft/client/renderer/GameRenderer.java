// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: draws nothing here; holds the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() { return mainCamera; }
}

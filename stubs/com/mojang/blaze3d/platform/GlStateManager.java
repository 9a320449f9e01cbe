// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager: GL calls do nothing here.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {}

    public static void _glBindFramebuffer(int target, int framebuffer) {}

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1,
                                          int mask, int filter) {}

    public static void _texParameter(int target, int name, int value) {}

    /**
     * Only ONE and SRC_ALPHA exist here; Minecraft's enum has many more blend factors.
     */
    public enum SourceFactor { ONE, SRC_ALPHA }

    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA }
}

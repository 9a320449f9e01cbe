// Stand-in for Minecraft's net.minecraft.client.player.Input: the movement the player asks for this tick.
package net.minecraft.client.player;

public class Input {
    /** leftImpulse */
    public float f_108566_;
    /** forwardImpulse */
    public float f_108567_;
    /** up */
    public boolean f_108568_;
    /** down */
    public boolean f_108569_;
    /** left */
    public boolean f_108570_;
    /** right */
    public boolean f_108571_;
    /** jumping */
    public boolean f_108572_;
    /** shiftKeyDown */
    public boolean f_108573_;

    /** tick: the impulses follow the held directions */
    public void m_214106_(boolean slow, float slowFactor) {
        f_108567_ = f_108568_ == f_108569_ ? 0 : f_108568_ ? 1 : -1;
        f_108566_ = f_108570_ == f_108571_ ? 0 : f_108570_ ? 1 : -1;
        if (slow) {
            f_108567_ *= slowFactor;
            f_108566_ *= slowFactor;
        }
    }
}

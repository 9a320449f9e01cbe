// Stand-in for Minecraft's net.minecraft.world.InteractionResultHolder: a result with the object it leaves (nothing
// here reads either).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public InteractionResultHolder(InteractionResult result, T object) {}

    /** success */
    public static <T> InteractionResultHolder<T> m_19090_(T o) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, o); }
    /** consume */
    public static <T> InteractionResultHolder<T> m_19096_(T o) { return new InteractionResultHolder<>(InteractionResult.CONSUME, o); }
    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T o) { return new InteractionResultHolder<>(InteractionResult.PASS, o); }
    /** fail */
    public static <T> InteractionResultHolder<T> m_19100_(T o) { return new InteractionResultHolder<>(InteractionResult.FAIL, o); }
    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T o, boolean clientSide) { return clientSide ? m_19090_(o) : m_19096_(o); }
}

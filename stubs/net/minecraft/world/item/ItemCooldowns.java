// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: per item, the ticks left before it can be used again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** isOnCooldown */
    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    /** getCooldownPercent: 1 just started, 0 done */
    public float m_41521_(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0], left = c[1] - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    /** tick */
    public void m_41518_() {
        tickCount++;
        cooldowns.entrySet().removeIf(e -> {
            if (e.getValue()[1] > tickCount) return false;
            m_7432_(e.getKey());
            return true;
        });
    }

    /** addCooldown(item, ticks) */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
        m_6899_(item, ticks);
    }

    /** removeCooldown */
    public void m_41527_(Item item) {
        // Ending is signalled only when a cooldown was present, whereas the game's removeCooldown
        // calls onCooldownEnded every time.
        if (cooldowns.remove(item) != null) m_7432_(item);
    }

    /** onCooldownStarted */
    protected void m_6899_(Item item, int ticks) {}

    /** onCooldownEnded */
    protected void m_7432_(Item item) {}
}

// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 slots (0-8 the hotbar), 4 armour, 1 off hand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/**
 * Slot numbers run through the 36 main slots, then the 4 armour slots, then the off-hand slot.
 */
public class Inventory implements Container {
    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor (feet, legs, chest, head) */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    /** getSelected */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot[0] < c.size()) return c;
            slot[0] -= c.size();
        }
        return null;
    }

    @Override
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    @Override
    public boolean m_7983_() {
        return compartments.stream().allMatch(c -> c.stream().allMatch(ItemStack::m_41619_));
    }

    @Override
    public ItemStack m_8020_(int slot) {
        int[] s = {slot};
        NonNullList<ItemStack> c = compartment(s);
        return c == null ? ItemStack.f_41583_ : c.get(s[0]);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        int[] s = {slot};
        NonNullList<ItemStack> c = compartment(s);
        return c == null ? ItemStack.f_41583_ : ContainerHelper.m_18969_(c, s[0], count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        int[] s = {slot};
        NonNullList<ItemStack> c = compartment(s);
        return c == null ? ItemStack.f_41583_ : ContainerHelper.m_18966_(c, s[0]);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        int[] s = {slot};
        NonNullList<ItemStack> c = compartment(s);
        if (c != null) c.set(s[0], stack);
    }

    /**
     * Valid only for its own player while not removed; Minecraft's Inventory.stillValid instead
     * accepts any player within eight blocks of the owner.
     */
    @Override
    public boolean m_6542_(Player player) { return player == f_35978_ && !player.m_213877_(); }

    @Override
    public void m_6211_() { compartments.forEach(List::clear); }

    /** replaceWith: copies another inventory's stacks */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i).m_41777_());
        f_35977_ = other.f_35977_;
    }
}

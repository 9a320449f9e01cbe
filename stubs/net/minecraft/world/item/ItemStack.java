// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: a count of an item with optional NBT, members by SRG names.
package net.minecraft.world.item;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }

    /** is(item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    /** shrink */
    public void m_41774_(int n) { count -= n; }

    /** split: takes up to n off into a new stack */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, count);
        ItemStack out = m_41777_();
        out.m_41764_(taken);
        m_41774_(taken);
        return out;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** getMaxDamage */
    public int m_41776_() { return m_41720_().m_41462_(); }

    /** isDamageableItem */
    public boolean m_41763_() { return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable")); }

    /** getDamageValue */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** setDamageValue */
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /** hurt(amount, random, player): true when it broke */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        // The random source and player are ignored here, whereas the game uses them for the
        // Unbreaking enchantment's chance to skip damage and for the item-durability advancement
        // trigger, so here the full amount is always added.
        if (!m_41763_() || amount <= 0) return false;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak(amount, entity, onBroken) */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || (entity instanceof Player p && p.m_150110_().f_35937_) || !m_41763_()) return;
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            // Unlike the game's hurtAndBreak, no item-broken statistic is awarded to a player
            // before the stack shrinks.
            m_41774_(1);
            m_41721_(0);
        }
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getHoverName */
    public Component m_41786_() { return m_41720_().m_7626_(this); }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of(tag) */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(in.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}

// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (with Forge's builder()): a titled list of items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> items = new ArrayList<>();

    private CreativeModeTab(DisplayItemsGenerator generator) { this.generator = generator; }

    /** builder (Forge) */
    public static Builder builder() { return new Builder(); }

    /** buildContents: runs the tab's generator afresh */
    public void m_269498_(ItemDisplayParameters parameters) {
        items.clear();
        generator.m_257865_(parameters, new Output() {
            @Override
            public void m_246342_(ItemStack stack) { items.add(stack); }
        });
    }

    /** getDisplayItems: as last built */
    public Collection<ItemStack> m_261235_() { return List.copyOf(items); }

    /** What a tab's contents are built for. */
    public record ItemDisplayParameters(boolean hasPermissions) {}

    @FunctionalInterface
    public interface Output {
        /** accept(stack) */
        void m_246342_(ItemStack stack);

        /** accept(item) */
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept(parameters, output) */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private DisplayItemsGenerator generator = (p, o) -> {};

        /** title: nothing here shows it */
        public Builder m_257941_(Component title) { return this; }

        /** icon: nothing here shows it */
        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(generator); }
    }
}

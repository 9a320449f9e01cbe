// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: items that fit a recipe slot, here by item tag.
// A tag's items are read from data/<namespace>/tags/items/<path>.json on the class path.
package net.minecraft.world.item.crafting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    private final TagKey<Item> tag;

    private Ingredient(TagKey<Item> tag) { this.tag = tag; }

    /** of(tag) */
    public static Ingredient m_204132_(TagKey<Item> tag) { return new Ingredient(tag); }

    /** getItems */
    public ItemStack[] m_43908_() {
        List<ItemStack> out = new ArrayList<>();
        ResourceLocation id = tag.f_203868_();
        String path = "data/" + id.m_135827_() + "/tags/items/" + id.m_135815_() + ".json";
        // The game resolves item tags from loaded data packs, but here each call rereads the tag's
        // JSON from the class path, with no caching.
        try (InputStream in = Ingredient.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return new ItemStack[0];
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(e.getAsString()));
                if (item != null) out.add(new ItemStack(item));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        for (ItemStack s : m_43908_()) if (s.m_150930_(stack.m_41720_())) return true;
        return false;
    }
}

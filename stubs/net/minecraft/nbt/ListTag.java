// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a list of tags of one kind, members by their SRG names.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    /** The kind of the elements (0 while empty). */
    public byte elementType() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public int size() { return list.size(); }

    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty() && tag.m_7060_() != elementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + elementType());
        list.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) { return list.set(index, tag); }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    /** getCompound(index), an empty one when that element is not a compound */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte m_7060_() { return 9; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }
}

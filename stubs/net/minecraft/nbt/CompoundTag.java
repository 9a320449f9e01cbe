// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values by key, members by their SRG names.
// A getter of a missing key or of another type gives the type's empty value, as the game does.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    /** contains(key) */
    public boolean m_128441_(String key) { return values.containsKey(key); }

    /** remove */
    public void m_128473_(String key) { values.remove(key); }

    /** putBoolean */
    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    /** getBoolean */
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    /** putByte */
    public void m_128344_(String key, byte v) { values.put(key, v); }

    /** getByte */
    public byte m_128445_(String key) { return number(key).byteValue(); }

    /** putInt */
    public void m_128405_(String key, int v) { values.put(key, v); }

    /** getInt */
    public int m_128451_(String key) { return number(key).intValue(); }

    /** putLong */
    public void m_128356_(String key, long v) { values.put(key, v); }

    /** getLong */
    public long m_128454_(String key) { return number(key).longValue(); }

    /** putFloat */
    public void m_128350_(String key, float v) { values.put(key, v); }

    /** getFloat */
    public float m_128457_(String key) { return number(key).floatValue(); }

    /** putDouble */
    public void m_128347_(String key, double v) { values.put(key, v); }

    /** getDouble */
    public double m_128459_(String key) { return number(key).doubleValue(); }

    /** putString */
    public void m_128359_(String key, String v) { values.put(key, v); }

    /** getString */
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    /** putIntArray */
    public void m_128385_(String key, int[] v) { values.put(key, v.clone()); }

    /** getIntArray */
    public int[] m_128465_(String key) { return values.get(key) instanceof int[] a ? a.clone() : new int[0]; }

    /** putLongArray */
    public void m_128388_(String key, long[] v) { values.put(key, v.clone()); }

    /** getLongArray */
    public long[] m_128467_(String key) { return values.get(key) instanceof long[] a ? a.clone() : new long[0]; }

    /** put(key, tag) */
    public Tag m_128365_(String key, Tag tag) { values.put(key, tag); return tag; }

    /** get(key) */
    public Tag m_128423_(String key) { return values.get(key) instanceof Tag t ? t : null; }

    /** getList(key, element type): the list when its elements are of that type (or it is empty), else empty */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    /** getCompound (a new empty one when missing) */
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override
    public byte m_7060_() { return 10; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.m_6426_()
                : v instanceof long[] a ? a.clone() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || !c.values.keySet().equals(values.keySet())) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object other = c.values.get(e.getKey());
            if (e.getValue() instanceof long[] a ? !(other instanceof long[] b && Arrays.equals(a, b))
                    : e.getValue() instanceof int[] a ? !(other instanceof int[] b && Arrays.equals(a, b))
                    : !e.getValue().equals(other))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return values.keySet().hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}

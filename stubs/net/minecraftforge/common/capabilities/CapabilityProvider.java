// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityProvider: the base of objects that carry
// capabilities (chunks, entities); gathers them through AttachCapabilitiesEvent and saves the serializable ones.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Forge's provider can also invalidate and revive its capabilities and take a parent dispatcher;
 * this one has neither.
 */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private Map<ResourceLocation, ICapabilityProvider> caps = Map.of();

    protected CapabilityProvider(Class<B> baseClass) { this.baseClass = baseClass; }

    /** Posts AttachCapabilitiesEvent for this object and keeps what the listeners attached. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps = new LinkedHashMap<>(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        for (ICapabilityProvider provider : caps.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** The serializable capabilities' tags by their ids. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected final CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        caps.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable s) tag.m_128365_(id.toString(), s.serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected final void deserializeCaps(CompoundTag tag) {
        caps.forEach((id, provider) -> {
            Tag saved = tag.m_128423_(id.toString());
            if (provider instanceof ICapabilitySerializable s && saved != null) s.deserializeNBT(saved);
        });
    }
}

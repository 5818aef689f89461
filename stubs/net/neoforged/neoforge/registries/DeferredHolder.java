// Stand-in for NeoForge's DeferredHolder: a registry entry bound when its RegisterEvent runs.
package net.neoforged.neoforge.registries;

public class DeferredHolder<R, T extends R> {
    final String id;
    private T value;

    DeferredHolder(String id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not bound yet: " + id);
        return value;
    }
}

// Stand-in for STARFACE (the host PBX, not on any registry): hands out the host's components, one of each class, made when first asked for.
package de.vertico.starface.module.core.runtime;

import java.util.HashMap;
import java.util.Map;

public class ComponentProvider {
    private final Map<Class<?>, Object> components = new HashMap<>();

    public <T> T fetch(Class<T> type) {
        return type.cast(components.computeIfAbsent(type, key -> {
            try {
                return key.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No component " + key.getName(), e);
            }
        }));
    }
}

// Stand-in for STARFACE (the host PBX, not on any registry): a module with its input variables by name.
package de.vertico.starface.module.core.model;

import java.util.HashMap;
import java.util.Map;

public class Module {
    private final Map<String, Variable> inputVars = new HashMap<>();

    public void setInputVar(String name, Object value) {
        inputVars.put(name, new Variable(value));
    }

    public Variable getInputVar(String name) {
        return inputVars.get(name);
    }
}

// Stand-in for STARFACE (the host PBX, not on any registry): the types of a module function's variables.
package de.vertico.starface.module.core.model;

public enum VariableType {
    FILE_RESOURCE, STRING, LIST, BOOLEAN
}

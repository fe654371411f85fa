// Stand-in for STARFACE (the host PBX, not on any registry): who may call a module function.
package de.vertico.starface.module.core.model;

public enum Visibility {
    Private
}

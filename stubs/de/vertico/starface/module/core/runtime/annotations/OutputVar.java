// Stand-in for STARFACE (the host PBX, not on any registry): marks a field the host sets before (InputVar) or reads after (OutputVar) a call.
package de.vertico.starface.module.core.runtime.annotations;

import de.vertico.starface.module.core.model.VariableType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OutputVar {
    VariableType type();
}

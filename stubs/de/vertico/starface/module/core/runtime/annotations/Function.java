// Stand-in for STARFACE (the host PBX, not on any registry): marks a class as a module function.
package de.vertico.starface.module.core.runtime.annotations;

import de.vertico.starface.module.core.model.Visibility;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Function {
    Visibility visibility();
}

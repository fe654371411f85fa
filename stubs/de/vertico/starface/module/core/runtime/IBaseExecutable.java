// Stand-in for STARFACE (the host PBX, not on any registry): a module function the host calls.
package de.vertico.starface.module.core.runtime;

public interface IBaseExecutable {
    void execute(IRuntimeEnvironment context) throws Exception;
}

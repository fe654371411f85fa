/*
 * Checks that the module being invoked has an input variable whose value equals the licensed
 * product number. The variable is looked up by name, through the runtime environment's invocation
 * info, on each isValid call. The two constructors differ only in whether the caller gives the
 * variable name.
 */
package de.o33.license.v3.bo.validate.condition;

import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.Variable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

public class ProductNumberCondition
    implements Condition
{
    private final String productNumberVarName;
    private final IRuntimeEnvironment context;
    private final String productNumber;

    public ProductNumberCondition( IRuntimeEnvironment context,
                                   String productNumber )
    {
        this.context = context;
        this.productNumber = productNumber;
        // This is the default variable name, used when the caller does not give one.
        this.productNumberVarName = "PRODUCT_NUMBER";
    }

    public ProductNumberCondition( IRuntimeEnvironment context,
                                   String productNumberVarName,
                                   String productNumber )
    {
        this.context = context;
        this.productNumber = productNumber;
        this.productNumberVarName = productNumberVarName;
    }

    @Override
    public boolean isValid()
    {
        Module module = context.getInvocationInfo().getModule();
        Variable productNumberVar = module.getInputVar( productNumberVarName );
        // A missing variable fails the check. A present variable passes only if its value is
        // exactly equal to the product number, with case counted.
        return productNumberVar != null && productNumberVar.getValue().equals( productNumber );
    }

    @Override
    public String getError()
    {
        return "This license is not issued for this module.";
    }
}

package de.o33.license.v3.bo.validate.condition;

/**
 * Callers are expected to call isValid before getError, because some implementations only fill the
 * message during isValid.
 */
public interface Condition {

	/**
	 * Checks whether the condition is met
	 * 
	 * @return true if the condition is met; false otherwise
	 */
	boolean isValid();

	/**
	 * Some implementations only set the message while isValid is called
	 * 
	 * @return the error message
	 */
	String getError();

}

/*
 * Holds a list of Condition objects and answers validity queries by calling each condition's
 * isValid again on every query, so results follow the conditions' current state. Conditions are
 * matched by exact runtime class, so a subclass never counts as its parent class.
 */
package de.o33.license.v3.bo.validate;

import de.o33.license.v3.bo.validate.condition.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ValidatorBO {
    private List<Condition> conditions;

    public ValidatorBO() {
        this(new ArrayList<>());
    }

    public void addCondition(Condition condition) {
        this.conditions.add(condition);
    }

    private ValidatorBO(List<Condition> conditions) {
        this.conditions = conditions;
    }

    /**
     * True for an empty list, since allMatch over no elements succeeds. allValid gives the same
     * result.
     */
    public boolean isValid() {
        return conditions.stream().allMatch(condition -> condition.isValid());
    }

    public List<String> getErrors() {
        // Error texts come out in insertion order, one for each failing condition.
        return conditions.stream().filter(condition -> !condition.isValid()).map(condition -> condition.getError()).collect(Collectors.toList());
    }

    /**
     * Returns the same classes as getAllInvalidConditions, and a class appears once for each
     * failing instance.
     */
    public List<Class<? extends Condition>> getErrorConditions() {
        return conditions.stream().filter(condition -> !condition.isValid()).map(condition ->
                condition.getClass()).collect(Collectors.toList());
    }

    public void removeCondition(Class<? extends Condition> conditionClass) {
        // Removes every instance whose class is exactly conditionClass. Instances of its
        // subclasses stay.
        conditions.removeIf(condition -> condition.getClass() == conditionClass);
    }

    public boolean allValid() {
        return conditions.stream().allMatch(condition -> condition.isValid());
    }

    public List<Class<? extends Condition>> getAllInvalidConditions() {
        List<Class<? extends Condition>> invalidConditions = new ArrayList<>();
        for (Condition condition : conditions) {
            if (!condition.isValid()) {
                invalidConditions.add(condition.getClass());
            }
        }
        return invalidConditions;
    }

    public boolean isInvalid(Class<? extends Condition> conditionClass) {
        // Rebuilds the invalid list, so each call re-evaluates every condition.
        return getAllInvalidConditions().stream().anyMatch(cls -> cls == conditionClass);
    }
}

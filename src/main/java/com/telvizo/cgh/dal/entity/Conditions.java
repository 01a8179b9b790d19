package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

/**
 * The ordered conditions of a filter.
 */
public class Conditions extends ArrayList<Condition> {

	private static final long serialVersionUID = 1L;

	public ArrayList<Condition> getConditionList() {
		return this;
	}

	/**
	 * @return the first condition on the operand of this name, or null
	 */
	public Condition getConditionByOperandName(String operandName) {
		for (Condition condition : this) {
			if (operandName != null && operandName.equals(condition.getOperand())) {
				return condition;
			}
		}
		return null;
	}
}

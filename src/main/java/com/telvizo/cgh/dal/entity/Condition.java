package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * One condition of a filter: operand, operator and value, joined to the previous condition by
 * AND/OR (empty for the first one), and the data type of the operand.
 */
public class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String operand;
	private String operator;
	private String value;
	private String prevConditionOperator;
	private Integer operandDataType;

	public Condition() {
	}

	public Condition(String operand, String operator, String value, String prevConditionOperator, int operandDataType) {
		this.operand = operand;
		this.operator = operator;
		this.value = value;
		this.prevConditionOperator = prevConditionOperator;
		this.operandDataType = operandDataType;
	}

	public String getOperand() {
		return operand;
	}

	public void setOperand(String operand) {
		this.operand = operand;
	}

	public void setOperandDataType(Integer operandDataType) {
		this.operandDataType = operandDataType;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * @return the operator as users read it: "=" for "==", "!=" for "&lt;&gt;", else the operator itself
	 */
	public String getOperatorDisplayString() {
		if ("==".equals(operator)) {
			return "=";
		}
		if ("<>".equals(operator)) {
			return "!=";
		}
		return operator;
	}

	public String getPrevConditionOperator() {
		return prevConditionOperator;
	}

	public void setPrevConditionOperator(String prevConditionOperator) {
		this.prevConditionOperator = prevConditionOperator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the readable condition, led by its join to the previous condition, e.g. " AND LogRatio = 0"
	 */
	@Override
	public String toString() {
		String join = prevConditionOperator == null || prevConditionOperator.trim().isEmpty() ? ""
				: " " + prevConditionOperator.trim();
		return join + " " + operand + " " + getOperatorDisplayString() + " " + value;
	}
}

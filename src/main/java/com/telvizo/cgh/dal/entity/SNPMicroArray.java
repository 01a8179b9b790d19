package com.telvizo.cgh.dal.entity;

/**
 * The SNP part of a CGH+SNP micro-array (id "SNP#" + the array id).
 */
public class SNPMicroArray extends MicroArray {

	private static final long serialVersionUID = 1L;

	public SNPMicroArray() {
	}
}

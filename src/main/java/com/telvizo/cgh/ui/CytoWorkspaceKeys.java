package com.telvizo.cgh.ui;

/**
 * Keys of the values kept in the WorkSpace.
 */
public final class CytoWorkspaceKeys {

	/** The RecordNormalization of the record whose QC metrics are evaluated. */
	public static final int RECORD_NORMALIZATION_OBJECT = 31850;
}

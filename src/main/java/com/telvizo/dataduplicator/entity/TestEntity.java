/*
 * Defines an entity type whose duplication step does nothing with its inputs.
 */
package com.telvizo.dataduplicator.entity;

import java.util.List;

public class TestEntity extends AbstractDuplicatorEntity {

	/**
	 * The empty body leaves duplicatedIDList unchanged, whatever source ID or count is passed.
	 */
	@Override
	public void performDataDuplication(String sourceIDForEntity, int countToDuplicate,
			List<DataDuplicatorEntity> duplicatedIDList) {
	}

}

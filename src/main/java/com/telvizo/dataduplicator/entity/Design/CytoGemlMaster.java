package com.telvizo.dataduplicator.entity.Design;

import com.telvizo.migration.entity.Design.GemlMaster;

import java.sql.Timestamp;

/**
 * GEML master row of a design read for duplication; the columns are those of {@link GemlMaster}.
 */
public class CytoGemlMaster extends GemlMaster {

	public String getGenome_build_number() { return getGenomicBuildNumber(); }
	public String getApplication_type() { return getApplicationType(); }
	public long getArray_id() { return getArrayId(); }
	public Timestamp getDesign_date() { return getDesignDate() == null ? null : new Timestamp(getDesignDate().getTime()); }
	public int getImported_by() { return getImportedBy(); }
	public int getRef_count() { return getRefCount(); }
	public String getArray_name() { return getArrayName(); }
	public String getInserted_by() { return getInsertedBy(); }
}

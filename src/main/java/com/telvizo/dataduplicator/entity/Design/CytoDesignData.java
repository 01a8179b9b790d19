/*
 * Adds all-lowercase getters on top of MigrateDnaCustomDesigns. Each one returns the value of the
 * inherited getter, so this class adds no state of its own, and its values can be filled only
 * through the inherited members.
 */
package com.telvizo.dataduplicator.entity.Design;

import com.telvizo.migration.entity.Design.MigrateDnaCustomDesigns;

/**
 * One row of design data (cyto_design_data_cgh / cyto_design_data_snp) read for duplication;
 * the columns are those of {@link MigrateDnaCustomDesigns}, read under the column names.
 */
public class CytoDesignData extends MigrateDnaCustomDesigns {

	public String getProbename() { return getProbeName(); }
	public String getLocalgcpercent_2kb() { return getLocalGCPercent_2Kb(); }
	public String getLocalgcpercent_40kb() { return getLocalGCPercent_40Kb(); }
	public String getCpgcnt200() { return getCpGCnt200(); }
	public String getPerformancescore() { return getPerformanceScore(); }
	/**
	 * Maps to the inherited getTM.
	 */
	public String getTm() { return getTM(); }
	public String getGcpercent() { return getGCPercent(); }
	public String getIsnq() { return getIsNQ(); }
	public String getChrname() { return getChrName(); }
	public String getFeaturenum() { return getFeatureNum(); }
	public String getGenename() { return getGeneName(); }
	public String getLocalgcpercent_10kb() { return getLocalGCPercent_10Kb(); }
	public String getControltype() { return getControlType(); }
	public String getNumpmhits() { return getNumPMHits(); }
	public String getControlbyte() { return getControlByte(); }
	public String getIspseudoautosomal() { return getIsPseudoautosomal(); }
	public String getCpgcnt100() { return getCpGCnt100(); }
	/**
	 * The lowercase name says replicates, but it reads the inherited getReplicateIndexes.
	 */
	public String getReplicatesindexes() { return getReplicateIndexes(); }
	/**
	 * The extra-info getters pass through the inherited values unchanged.
	 */
	public String getExtrainfo1() { return getExtraInfo1(); }
	public String getExtrainfo2() { return getExtraInfo2(); }
}

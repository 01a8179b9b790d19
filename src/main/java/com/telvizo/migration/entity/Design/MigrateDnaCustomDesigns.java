/*
 * Carries one row of custom design probe data as a plain bean in which every field is a String,
 * including numeric-looking ones such as Start, Stop and the GC percentages. Each field is read
 * and written through its own getter and setter with no parsing or validation. Values therefore
 * pass through exactly as given, null included, and any conversion to numbers is left to whoever
 * reads them.
 */
package com.telvizo.migration.entity.Design;

public class MigrateDnaCustomDesigns
{
	/**
	 * designId and chromosome use lower camel case while the other fields start with a capital.
	 * The accessors still use get/set plus the capitalised name, so bean-style tools see
	 * properties such as probeName for the field ProbeName.
	 */
	private String designId;
	private String chromosome;
	private String ProbeName;

    /**
     * The underscore stays in the accessor names, getLocalGCPercent_2Kb and setLocalGCPercent_2Kb,
     * and likewise for the 10Kb and 40Kb fields.
     */
    private String LocalGCPercent_2Kb;

    /**
     * Held as text, so comparing Stop with Start needs a numeric parse by the caller; a plain
     * String comparison would put "100" before "99".
     */
    private String Stop;

    private String LocalGCPercent_40Kb;

    private String CpGCnt200;

    private String Accession;

    private String PerformanceScore;

    private String TM;

    private String GCPercent;

    /**
     * IsNQ and IsPseudoautosomal are Strings with getIs-prefixed getters that return String. Bean
     * introspection therefore treats them as ordinary properties named isNQ and isPseudoautosomal,
     * not as boolean ones.
     */
    private String IsNQ;

    private String ChrName;

    private String FeatureNum;

    private String Homology;

    private String Start;

    private String GeneName;

    private String LocalGCPercent_10Kb;

    private String ControlType;

    private String NumPMHits;

    private String ControlByte;

    private String Description;

    private String IsPseudoautosomal;

    private String CpGCnt100;
    
    /**
     * replicateIndexes, extraInfo1 and extraInfo2 follow the same pattern: any structure inside
     * the text is not parsed or split here.
     */
    private String replicateIndexes;
    
    private String extraInfo1;
    
    private String extraInfo2;
	
	public String getProbeName() {
		return ProbeName;
	}
	public void setProbeName(String value) {
		this.ProbeName = value;
	}
	public String getLocalGCPercent_2Kb() {
		return LocalGCPercent_2Kb;
	}
	public void setLocalGCPercent_2Kb(String value) {
		this.LocalGCPercent_2Kb = value;
	}
	public String getStop() {
		return Stop;
	}
	public void setStop(String value) {
		this.Stop = value;
	}
	public String getLocalGCPercent_40Kb() {
		return LocalGCPercent_40Kb;
	}
	public void setLocalGCPercent_40Kb(String value) {
		this.LocalGCPercent_40Kb = value;
	}
	public String getCpGCnt200() {
		return CpGCnt200;
	}
	public void setCpGCnt200(String value) {
		this.CpGCnt200 = value;
	}
	public String getAccession() {
		return Accession;
	}
	public void setAccession(String value) {
		this.Accession = value;
	}
	public String getPerformanceScore() {
		return PerformanceScore;
	}
	public void setPerformanceScore(String value) {
		this.PerformanceScore = value;
	}
	public String getTM() {
		return TM;
	}
	public void setTM(String value) {
		this.TM = value;
	}
	public String getGCPercent() {
		return GCPercent;
	}
	public void setGCPercent(String value) {
		this.GCPercent = value;
	}
	public String getIsNQ() {
		return IsNQ;
	}
	public void setIsNQ(String value) {
		this.IsNQ = value;
	}
	public String getChrName() {
		return ChrName;
	}
	public void setChrName(String value) {
		this.ChrName = value;
	}
	public String getFeatureNum() {
		return FeatureNum;
	}
	public void setFeatureNum(String value) {
		this.FeatureNum = value;
	}
	public String getHomology() {
		return Homology;
	}
	public void setHomology(String value) {
		this.Homology = value;
	}
	public String getStart() {
		return Start;
	}
	public void setStart(String value) {
		this.Start = value;
	}
	public String getGeneName() {
		return GeneName;
	}
	public void setGeneName(String value) {
		this.GeneName = value;
	}
	public String getLocalGCPercent_10Kb() {
		return LocalGCPercent_10Kb;
	}
	public void setLocalGCPercent_10Kb(String value) {
		this.LocalGCPercent_10Kb = value;
	}
	public String getControlType() {
		return ControlType;
	}
	public void setControlType(String value) {
		this.ControlType = value;
	}
	public String getNumPMHits() {
		return NumPMHits;
	}
	public void setNumPMHits(String value) {
		this.NumPMHits = value;
	}
	public String getControlByte() {
		return ControlByte;
	}
	public void setControlByte(String value) {
		this.ControlByte = value;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String value) {
		this.Description = value;
	}
	public String getIsPseudoautosomal() {
		return IsPseudoautosomal;
	}
	public void setIsPseudoautosomal(String value) {
		this.IsPseudoautosomal = value;
	}
	public String getCpGCnt100() {
		return CpGCnt100;
	}
	public void setCpGCnt100(String value) {
		this.CpGCnt100 = value;
	}
	public String getReplicateIndexes() {
		return replicateIndexes;
	}
	public void setReplicateIndexes(String replicateIndexes) {
		this.replicateIndexes = replicateIndexes;
	}
	public String getExtraInfo1() {
		return extraInfo1;
	}
	public void setExtraInfo1(String extraInfo1) {
		this.extraInfo1 = extraInfo1;
	}
	public String getExtraInfo2() {
		return extraInfo2;
	}
	public void setExtraInfo2(String extraInfo2) {
		this.extraInfo2 = extraInfo2;
	}
	/**
	 * Accessors for designId and chromosome sit at the end of the class though their fields are
	 * declared first; the order has no effect on behaviour.
	 */
	public String getDesignId() {
		return designId;
	}
	public void setDesignId(String designId) {
		this.designId = designId;
	}
	public String getChromosome() {
		return chromosome;
	}
	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}
	
}

/*
 * Holds the option values of one cyto report template as plain fields that are filled through
 * setters and turned into JSON by Jackson, which the class-level annotation lets read every field
 * directly. Most fields have only a setter, so Jackson's field access is what lets their values
 * reach the JSON at all. The four getters expose the chromosome view flag, the genomic region
 * list, the sample information and the chromosome selection. No method checks or derives anything:
 * each setter stores its argument as given, and lists and arrays are kept by reference.
 */
package com.telvizo.cgh.dal.entity;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.Alignment;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.SampleInfo;

/**
 * Options of a cyto report template: header and footer, sample information, the table, chromosome,
 * gene and genome views, genomic regions, page breaks, notes, analysis settings and ISCN. Written as JSON
 * (all its fields).
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class CytoReportTemplateDetails {

	/**
	 * Stays 0 until set; like snpAbbrTableGeneNamesCount, it is stored without a range check, so
	 * zero or a negative count is kept as given.
	 */
	private int abbrTableGeneNamesCount;
	/**
	 * The addPageBreakAfter_ flags, one per section, all start false, so a template built without
	 * calling their setters carries no page break at all.
	 */
	private boolean addPageBreakAfter_AmpDelIntervalTable;
	private boolean addPageBreakAfter_Analysis_Setting;
	private boolean addPageBreakAfter_ChromosomeView;
	private boolean addPageBreakAfter_GeneView;
	private boolean addPageBreakAfter_GenomeView;
	private boolean addPageBreakAfter_ISCNNomenclature;
	private boolean addPageBreakAfter_ISGenomicRegion;
	private boolean addPageBreakAfter_LOHIntervalTable;
	private boolean addPageBreakAfter_SampleInformation;
	private boolean addPageBreakAfter_Standard_Notes;
	/**
	 * Column choices for one table; the sNP-prefixed column flags further down are separate fields
	 * with their own setters, so setting one group never changes the other.
	 */
	private boolean ampDelColumnSelected;
	private boolean annotationsColumnSelected;
	/**
	 * The attribute texts are independent of showAttributeInFooter and showAttributeInHeader: a
	 * text is stored even while its show flag is false, and a true flag may pair with a null text.
	 */
	private String attributeInFooter;
	private String attributeInHeader;
	private boolean chromosomeColumnSelected;
	private boolean chromosomeViewSelected;
	private boolean classificationColumnSelected;
	private boolean cytobandColumnSelected;
	/**
	 * Null until its setter runs; nothing ties it to dateSelected, so an alignment can be stored
	 * while the date itself is off.
	 */
	private Alignment dateAlignment;
	private boolean dateSelected;
	/**
	 * Image names and their selection flags are kept apart in the same way for footer and header;
	 * a name set while the image flag is false is still kept.
	 */
	private String footerImageName;
	private boolean footerImageSelected;
	private boolean footerSelected;
	private String footerText;
	private boolean geneViewSelected;
	private boolean genomeViewSelected;
	private boolean genomicRegionSelected;
	/**
	 * Null until set, so readers of getGenomicRegionsList must allow for null.
	 */
	private List<String> genomicRegionsList;
	private String headerImageName;
	private boolean headerImageSelected;
	private boolean headerSelected;
	private String headerText;
	/**
	 * Spelled as it stands in both the field and its setter; Jackson takes the JSON property name
	 * from them, so a rename must change both together and alters the key in stored JSON.
	 */
	private boolean hideChrosomeYSelected;
	/**
	 * The per-page image counts start at 0 and are never checked here; a 0 or negative value is
	 * kept exactly as stored.
	 */
	private int imagesPerPage_ChrView;
	private int imagesPerPage_GeneView;
	private boolean loadTracksSelected;
	private boolean minMaxAberrationColumnSelected;
	private boolean noOfProbesColumnSelected;
	private boolean pValueColumnSelected;
	/**
	 * Null until set and independent of pageNumberSelected, as with the date alignment.
	 */
	private Alignment pageNumberAlignment;
	private boolean pageNumberSelected;
	/**
	 * Flags with the sNP prefix form a parallel set to several plain flags (annotations,
	 * classification, cytoband, probes, p-value, size, start/stop); each is stored on its own, and
	 * sNPLocationColumnSelected has no same-named plain flag.
	 */
	private boolean sNPAnnotationsColumnSelected;
	private boolean sNPClassificationColumnSelected;
	private boolean sNPCytobandColumnSelected;
	private boolean sNPLocationColumnSelected;
	private boolean sNPMinMaxColumnSelected;
	private boolean sNPNoOfProbesColumnSelected;
	private boolean sNPPValueColumnSelected;
	private boolean sNPSizeColumnSelected;
	private boolean sNPStartStopColumnSelected;
	private boolean sNPTableViewSelected;
	/**
	 * Null until set; the list and its SampleInfo entries are the caller's objects, so later edits
	 * to them show in this template.
	 */
	private List<SampleInfo> sampleInformation;
	private String sampleInformationHeader;
	private boolean sampleInformationSelected;
	/**
	 * One flag per chromosome slot; the class fixes no length or index mapping, and the array is
	 * kept by reference, so a caller's later writes show up here.
	 */
	private boolean[] selectedChromosomes;
	/**
	 * selectedTrackName, trackFilePath and trackStrings are set independently; nothing checks that
	 * the name or the strings match the file at the path.
	 */
	private String selectedTrackName;
	private boolean separateTableChrViewOptionSelected;
	private boolean showAllAberrationsInGeneViewSelected;
	private boolean showAllChromosomesSelected;
	private boolean showAllChromosomesWithAberrationsSelected;
	/**
	 * The show flags, like every boolean here, start false; the class applies no defaults of its
	 * own, so a fresh instance has every option off.
	 */
	private boolean showAnalysisSettings;
	private boolean showAttributeInFooter;
	private boolean showAttributeInHeader;
	private boolean showAuditTrailContents;
	private boolean showCGHnSNP_SidebySide_ChrView;
	private boolean showCGHnSNP_SidebySide_GeneView;
	private boolean showChromosomeMSelected;
	private boolean showEnglishLanguageSelected;
	private boolean showISCNSelected;
	private boolean showNestedIntervals;
	private boolean showNotesAndClassification;
	private boolean showQCMetrics;
	private boolean showSNPPaneInChrViewSelected;
	private boolean showSNPPaneInGeneViewSelected;
	private boolean showSNPPaneInGenomeViewSelected;
	private boolean showTracksInfoSelected;
	private boolean sizeColumnSelected;
	private int snpAbbrTableGeneNamesCount;
	private boolean startStopColumnSelected;
	private boolean tableViewSelected;
	private String trackFilePath;
	private List<String> trackStrings;
	/**
	 * The vertical_ flags are kept per view (chromosome, gene, genome) and none is derived from
	 * another.
	 */
	private boolean vertical_ChrView;
	private boolean vertical_GeneView;
	private boolean vertical_GenomeView;
	/**
	 * xChromosomeSelected and yChromosomeSelected are distinct from showAllChromosomesSelected and
	 * selectedChromosomes; no setter keeps these in step.
	 */
	private boolean xChromosomeSelected;
	private boolean yChromosomeSelected;

	/**
	 * Any int is accepted and replaces the earlier count outright; there is no link to how many
	 * gene names actually exist.
	 */
	public void setAbbrTableGeneNamesCount(int abbrTableGeneNamesCount) {
		this.abbrTableGeneNamesCount = abbrTableGeneNamesCount;
	}

	/**
	 * Each page-break setter writes only its own flag; turning one on leaves the others as they
	 * were.
	 */
	public void setAddPageBreakAfter_AmpDelIntervalTable(boolean addPageBreakAfter_AmpDelIntervalTable) {
		this.addPageBreakAfter_AmpDelIntervalTable = addPageBreakAfter_AmpDelIntervalTable;
	}

	public void setAddPageBreakAfter_Analysis_Setting(boolean addPageBreakAfter_Analysis_Setting) {
		this.addPageBreakAfter_Analysis_Setting = addPageBreakAfter_Analysis_Setting;
	}

	public void setAddPageBreakAfter_ChromosomeView(boolean addPageBreakAfter_ChromosomeView) {
		this.addPageBreakAfter_ChromosomeView = addPageBreakAfter_ChromosomeView;
	}

	public void setAddPageBreakAfter_GeneView(boolean addPageBreakAfter_GeneView) {
		this.addPageBreakAfter_GeneView = addPageBreakAfter_GeneView;
	}

	public void setAddPageBreakAfter_GenomeView(boolean addPageBreakAfter_GenomeView) {
		this.addPageBreakAfter_GenomeView = addPageBreakAfter_GenomeView;
	}

	public void setAddPageBreakAfter_ISCNNomenclature(boolean addPageBreakAfter_ISCNNomenclature) {
		this.addPageBreakAfter_ISCNNomenclature = addPageBreakAfter_ISCNNomenclature;
	}

	public void setAddPageBreakAfter_ISGenomicRegion(boolean addPageBreakAfter_ISGenomicRegion) {
		this.addPageBreakAfter_ISGenomicRegion = addPageBreakAfter_ISGenomicRegion;
	}

	public void setAddPageBreakAfter_LOHIntervalTable(boolean addPageBreakAfter_LOHIntervalTable) {
		this.addPageBreakAfter_LOHIntervalTable = addPageBreakAfter_LOHIntervalTable;
	}

	public void setAddPageBreakAfter_SampleInformation(boolean addPageBreakAfter_SampleInformation) {
		this.addPageBreakAfter_SampleInformation = addPageBreakAfter_SampleInformation;
	}

	public void setAddPageBreakAfter_Standard_Notes(boolean addPageBreakAfter_Standard_Notes) {
		this.addPageBreakAfter_Standard_Notes = addPageBreakAfter_Standard_Notes;
	}

	public void setAmpDelColumnSelected(boolean ampDelColumnSelected) {
		this.ampDelColumnSelected = ampDelColumnSelected;
	}

	public void setAnnotationsColumnSelected(boolean annotationsColumnSelected) {
		this.annotationsColumnSelected = annotationsColumnSelected;
	}

	/**
	 * Null is accepted and replaces any earlier text.
	 */
	public void setAttributeInFooter(String attributeInFooter) {
		this.attributeInFooter = attributeInFooter;
	}

	public void setAttributeInHeader(String attributeInHeader) {
		this.attributeInHeader = attributeInHeader;
	}

	public void setChromosomeColumnSelected(boolean chromosomeColumnSelected) {
		this.chromosomeColumnSelected = chromosomeColumnSelected;
	}

	/**
	 * The only boolean option with a getter; every other boolean option here has a setter only.
	 */
	public boolean isChromosomeViewSelected() {
		return chromosomeViewSelected;
	}

	public void setChromosomeViewSelected(boolean chromosomeViewSelected) {
		this.chromosomeViewSelected = chromosomeViewSelected;
	}

	public void setClassificationColumnSelected(boolean classificationColumnSelected) {
		this.classificationColumnSelected = classificationColumnSelected;
	}

	public void setCytobandColumnSelected(boolean cytobandColumnSelected) {
		this.cytobandColumnSelected = cytobandColumnSelected;
	}

	/**
	 * Null clears the alignment; no fallback value is substituted.
	 */
	public void setDateAlignment(Alignment dateAlignment) {
		this.dateAlignment = dateAlignment;
	}

	public void setDateSelected(boolean dateSelected) {
		this.dateSelected = dateSelected;
	}

	public void setFooterImageName(String footerImageName) {
		this.footerImageName = footerImageName;
	}

	public void setFooterImageSelected(boolean footerImageSelected) {
		this.footerImageSelected = footerImageSelected;
	}

	/**
	 * Footer and header selection are separate from their text and image settings, so switching
	 * one off keeps the stored text and image name.
	 */
	public void setFooterSelected(boolean footerSelected) {
		this.footerSelected = footerSelected;
	}

	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	public void setGeneViewSelected(boolean geneViewSelected) {
		this.geneViewSelected = geneViewSelected;
	}

	public void setGenomeViewSelected(boolean genomeViewSelected) {
		this.genomeViewSelected = genomeViewSelected;
	}

	public void setGenomicRegionSelected(boolean genomicRegionSelected) {
		this.genomicRegionSelected = genomicRegionSelected;
	}

	/**
	 * Returns the stored list itself, not a copy: null when never set, and edits through the
	 * returned list change this template.
	 */
	public List<String> getGenomicRegionsList() {
		return genomicRegionsList;
	}

	/**
	 * Keeps the caller's list rather than copying it, so adding a region to that list afterwards
	 * also changes this template.
	 */
	public void setGenomicRegionsList(List<String> genomicRegionsList) {
		this.genomicRegionsList = genomicRegionsList;
	}

	public void setHeaderImageName(String headerImageName) {
		this.headerImageName = headerImageName;
	}

	public void setHeaderImageSelected(boolean headerImageSelected) {
		this.headerImageSelected = headerImageSelected;
	}

	public void setHeaderSelected(boolean headerSelected) {
		this.headerSelected = headerSelected;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/**
	 * Writes the same misspelled property as the field; keep the two names in step.
	 */
	public void setHideChrosomeYSelected(boolean hideChrosomeYSelected) {
		this.hideChrosomeYSelected = hideChrosomeYSelected;
	}

	/**
	 * Any int is accepted, 0 and negatives included.
	 */
	public void setImagesPerPage_ChrView(int imagesPerPage_ChrView) {
		this.imagesPerPage_ChrView = imagesPerPage_ChrView;
	}

	public void setImagesPerPage_GeneView(int imagesPerPage_GeneView) {
		this.imagesPerPage_GeneView = imagesPerPage_GeneView;
	}

	public void setLoadTracksSelected(boolean loadTracksSelected) {
		this.loadTracksSelected = loadTracksSelected;
	}

	public void setMinMaxAberrationColumnSelected(boolean minMaxAberrationColumnSelected) {
		this.minMaxAberrationColumnSelected = minMaxAberrationColumnSelected;
	}

	public void setNoOfProbesColumnSelected(boolean noOfProbesColumnSelected) {
		this.noOfProbesColumnSelected = noOfProbesColumnSelected;
	}

	public void setPValueColumnSelected(boolean pValueColumnSelected) {
		this.pValueColumnSelected = pValueColumnSelected;
	}

	public void setPageNumberAlignment(Alignment pageNumberAlignment) {
		this.pageNumberAlignment = pageNumberAlignment;
	}

	public void setPageNumberSelected(boolean pageNumberSelected) {
		this.pageNumberSelected = pageNumberSelected;
	}

	/**
	 * Writes only the sNP annotations column flag; annotationsColumnSelected keeps its own value.
	 */
	public void setSNPAnnotationsColumnSelected(boolean sNPAnnotationsColumnSelected) {
		this.sNPAnnotationsColumnSelected = sNPAnnotationsColumnSelected;
	}

	public void setSNPClassificationColumnSelected(boolean sNPClassificationColumnSelected) {
		this.sNPClassificationColumnSelected = sNPClassificationColumnSelected;
	}

	public void setSNPCytobandColumnSelected(boolean sNPCytobandColumnSelected) {
		this.sNPCytobandColumnSelected = sNPCytobandColumnSelected;
	}

	public void setSNPLocationColumnSelected(boolean sNPLocationColumnSelected) {
		this.sNPLocationColumnSelected = sNPLocationColumnSelected;
	}

	public void setSNPMinMaxColumnSelected(boolean sNPMinMaxColumnSelected) {
		this.sNPMinMaxColumnSelected = sNPMinMaxColumnSelected;
	}

	public void setSNPNoOfProbesColumnSelected(boolean sNPNoOfProbesColumnSelected) {
		this.sNPNoOfProbesColumnSelected = sNPNoOfProbesColumnSelected;
	}

	public void setSNPPValueColumnSelected(boolean sNPPValueColumnSelected) {
		this.sNPPValueColumnSelected = sNPPValueColumnSelected;
	}

	public void setSNPSizeColumnSelected(boolean sNPSizeColumnSelected) {
		this.sNPSizeColumnSelected = sNPSizeColumnSelected;
	}

	public void setSNPStartStopColumnSelected(boolean sNPStartStopColumnSelected) {
		this.sNPStartStopColumnSelected = sNPStartStopColumnSelected;
	}

	public void setSNPTableViewSelected(boolean sNPTableViewSelected) {
		this.sNPTableViewSelected = sNPTableViewSelected;
	}

	/**
	 * Returns the list as stored, so the SampleInfo objects in it are shared, not copies.
	 */
	public List<SampleInfo> getSampleInformation() {
		return sampleInformation;
	}

	public void setSampleInformation(List<SampleInfo> sampleInformation) {
		this.sampleInformation = sampleInformation;
	}

	public void setSampleInformationHeader(String sampleInformationHeader) {
		this.sampleInformationHeader = sampleInformationHeader;
	}

	public void setSampleInformationSelected(boolean sampleInformationSelected) {
		this.sampleInformationSelected = sampleInformationSelected;
	}

	/**
	 * Hands out the internal array, so flipping an entry through the result changes this template
	 * directly.
	 */
	public boolean[] getSelectedChromosomes() {
		return selectedChromosomes;
	}

	/**
	 * Stores the array itself; a null argument leaves no chromosome selection at all, and no
	 * length is enforced.
	 */
	public void setSelectedChromosomes(boolean[] selectedChromosomes) {
		this.selectedChromosomes = selectedChromosomes;
	}

	public void setSelectedTrackName(String selectedTrackName) {
		this.selectedTrackName = selectedTrackName;
	}

	public void setSeparateTableChrViewOptionSelected(boolean separateTableChrViewOptionSelected) {
		this.separateTableChrViewOptionSelected = separateTableChrViewOptionSelected;
	}

	public void setShowAllAberrationsInGeneViewSelected(boolean showAllAberrationsInGeneViewSelected) {
		this.showAllAberrationsInGeneViewSelected = showAllAberrationsInGeneViewSelected;
	}

	public void setShowAllChromosomesSelected(boolean showAllChromosomesSelected) {
		this.showAllChromosomesSelected = showAllChromosomesSelected;
	}

	public void setShowAllChromosomesWithAberrationsSelected(boolean showAllChromosomesWithAberrationsSelected) {
		this.showAllChromosomesWithAberrationsSelected = showAllChromosomesWithAberrationsSelected;
	}

	public void setShowAnalysisSettings(boolean showAnalysisSettings) {
		this.showAnalysisSettings = showAnalysisSettings;
	}

	public void setShowAttributeInFooter(boolean showAttributeInFooter) {
		this.showAttributeInFooter = showAttributeInFooter;
	}

	public void setShowAttributeInHeader(boolean showAttributeInHeader) {
		this.showAttributeInHeader = showAttributeInHeader;
	}

	public void setShowAuditTrailContents(boolean showAuditTrailContents) {
		this.showAuditTrailContents = showAuditTrailContents;
	}

	public void setShowCGHnSNP_SidebySide_ChrView(boolean showCGHnSNP_SidebySide_ChrView) {
		this.showCGHnSNP_SidebySide_ChrView = showCGHnSNP_SidebySide_ChrView;
	}

	public void setShowCGHnSNP_SidebySide_GeneView(boolean showCGHnSNP_SidebySide_GeneView) {
		this.showCGHnSNP_SidebySide_GeneView = showCGHnSNP_SidebySide_GeneView;
	}

	public void setShowChromosomeMSelected(boolean showChromosomeMSelected) {
		this.showChromosomeMSelected = showChromosomeMSelected;
	}

	public void setShowEnglishLanguageSelected(boolean showEnglishLanguageSelected) {
		this.showEnglishLanguageSelected = showEnglishLanguageSelected;
	}

	public void setShowISCNSelected(boolean showISCNSelected) {
		this.showISCNSelected = showISCNSelected;
	}

	public void setShowNestedIntervals(boolean showNestedIntervals) {
		this.showNestedIntervals = showNestedIntervals;
	}

	public void setShowNotesAndClassification(boolean showNotesAndClassification) {
		this.showNotesAndClassification = showNotesAndClassification;
	}

	public void setShowQCMetrics(boolean showQCMetrics) {
		this.showQCMetrics = showQCMetrics;
	}

	public void setShowSNPPaneInChrViewSelected(boolean showSNPPaneInChrViewSelected) {
		this.showSNPPaneInChrViewSelected = showSNPPaneInChrViewSelected;
	}

	public void setShowSNPPaneInGeneViewSelected(boolean showSNPPaneInGeneViewSelected) {
		this.showSNPPaneInGeneViewSelected = showSNPPaneInGeneViewSelected;
	}

	public void setShowSNPPaneInGenomeViewSelected(boolean showSNPPaneInGenomeViewSelected) {
		this.showSNPPaneInGenomeViewSelected = showSNPPaneInGenomeViewSelected;
	}

	public void setShowTracksInfoSelected(boolean showTracksInfoSelected) {
		this.showTracksInfoSelected = showTracksInfoSelected;
	}

	public void setSizeColumnSelected(boolean sizeColumnSelected) {
		this.sizeColumnSelected = sizeColumnSelected;
	}

	/**
	 * Independent of abbrTableGeneNamesCount; each count is set and stored separately and
	 * unchecked.
	 */
	public void setSnpAbbrTableGeneNamesCount(int snpAbbrTableGeneNamesCount) {
		this.snpAbbrTableGeneNamesCount = snpAbbrTableGeneNamesCount;
	}

	public void setStartStopColumnSelected(boolean startStopColumnSelected) {
		this.startStopColumnSelected = startStopColumnSelected;
	}

	public void setTableViewSelected(boolean tableViewSelected) {
		this.tableViewSelected = tableViewSelected;
	}

	public void setTrackFilePath(String trackFilePath) {
		this.trackFilePath = trackFilePath;
	}

	/**
	 * Keeps the caller's list by reference, as with the other list setters.
	 */
	public void setTrackStrings(List<String> trackStrings) {
		this.trackStrings = trackStrings;
	}

	public void setVertical_ChrView(boolean vertical_ChrView) {
		this.vertical_ChrView = vertical_ChrView;
	}

	public void setVertical_GeneView(boolean vertical_GeneView) {
		this.vertical_GeneView = vertical_GeneView;
	}

	public void setVertical_GenomeView(boolean vertical_GenomeView) {
		this.vertical_GenomeView = vertical_GenomeView;
	}

	/**
	 * Does not touch selectedChromosomes; this flag and the array can disagree.
	 */
	public void setXChromosomeSelected(boolean xChromosomeSelected) {
		this.xChromosomeSelected = xChromosomeSelected;
	}

	/**
	 * Likewise independent of hideChrosomeYSelected, so both flags can be true at once.
	 */
	public void setYChromosomeSelected(boolean yChromosomeSelected) {
		this.yChromosomeSelected = yChromosomeSelected;
	}

}

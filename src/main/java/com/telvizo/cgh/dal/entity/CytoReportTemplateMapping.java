package com.telvizo.cgh.dal.entity;

import java.util.List;

/**
 * Order of the sections of a cyto report template (HEADER, FOOTER, SMPL_INFO, TBL_VIEW, CHR_VIEW, ...) and
 * the options of the template.
 */
public class CytoReportTemplateMapping {

	private List<String> sectionOrder;
	private CytoReportTemplateDetails cytoReportTemplateDetails;

	public List<String> getSectionOrder() {
		return sectionOrder;
	}

	public void setSectionOrder(List<String> sectionOrder) {
		this.sectionOrder = sectionOrder;
	}

	public CytoReportTemplateDetails getCytoReportTemplateDetails() {
		return cytoReportTemplateDetails;
	}

	public void setCytoReportTemplateDetails(CytoReportTemplateDetails cytoReportTemplateDetails) {
		this.cytoReportTemplateDetails = cytoReportTemplateDetails;
	}
}

package com.telvizo.cgh.dal.entity;

import java.util.Date;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

/**
 * Cyto report template: id, name, owner, type (0 single cell default, 1 CGH default, 2 other), last update,
 * its properties and the mapping of its report sections.
 */
public class LiteCytoReportTemplate {

	/** Alignment of a header/footer element. */
	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	/**
	 * One sample information line of the report: attribute key, value and tag (its position in the
	 * report); lines sort by position.
	 */
	@JsonAutoDetect(fieldVisibility = Visibility.ANY)
	public static class SampleInfo implements Comparable<SampleInfo> {

		private String key;
		private String value;
		private String tag;

		public SampleInfo(String key, String value, String tag) {
			this.key = key;
			this.value = value;
			this.tag = tag;
		}

		@Override
		public int compareTo(SampleInfo other) {
			try {
				return Integer.compare(Integer.parseInt(tag.trim()), Integer.parseInt(other.tag.trim()));
			} catch (NumberFormatException e) {
				return tag.compareTo(other.tag);
			}
		}
	}

	private String id;
	private String name;
	private String createdBy;
	private int type;
	private Date lastUpdatedDate;
	private Map<String, String> properties;
	private CytoReportTemplateMapping cytoReportTemplateMapping;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(Date lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public CytoReportTemplateMapping getCytoReportTemplateMapping() {
		return cytoReportTemplateMapping;
	}

	public void setCytoReportTemplateMapping(CytoReportTemplateMapping cytoReportTemplateMapping) {
		this.cytoReportTemplateMapping = cytoReportTemplateMapping;
	}
}

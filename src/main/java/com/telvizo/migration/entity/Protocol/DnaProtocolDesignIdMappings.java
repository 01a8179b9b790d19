/*
 * Pairs a design id with a protocol name in two plain string fields, and the setters store any
 * value, null included, without checks.
 */
package com.telvizo.migration.entity.Protocol;

public class DnaProtocolDesignIdMappings {

	private String designId;
	private String protocolName;
	public String getDesignId() {
		return designId;
	}
	public void setDesignId(String designId) {
		this.designId = designId;
	}
	public String getProtocolName() {
		return protocolName;
	}
	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}
	
}

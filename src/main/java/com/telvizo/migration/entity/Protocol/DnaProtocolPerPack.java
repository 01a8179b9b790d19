/*
 * Takes a protocol id, its name and a pack count through three setters. The class itself offers no
 * getters.
 */
package com.telvizo.migration.entity.Protocol;

public class DnaProtocolPerPack {

	private int protocolId;
	private String protocolName;
	private int numberOfPacks;

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}
	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}
	public void setNumberOfPacks(int numberOfPacks) {
		this.numberOfPacks = numberOfPacks;
	}

}

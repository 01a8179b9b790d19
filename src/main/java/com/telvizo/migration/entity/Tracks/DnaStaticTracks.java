/*
 * Mutable holder pairing a track id and chromosome string with a raw byte array and an exon flag,
 * with no validation.
 */
package com.telvizo.migration.entity.Tracks;

public class DnaStaticTracks {

	private String trackId;
	private String chr;
	private byte[] data;
	private boolean isExon;

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getChr() {
		return chr;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Keeps the caller's array reference without copying, so later changes to that array show
	 * through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isExon() {
		return isExon;
	}

	public void setExon(boolean isExon) {
		this.isExon = isExon;
	}
}

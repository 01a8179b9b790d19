package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static track data of one chromosome: the start/stop and symbol of every feature and the
 * optional BED columns, each a list with one value per feature.
 */
public class RefseqInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SCORE = "score";
	public static final String STRAND = "strand";
	public static final String THICK_START = "thickStart";
	public static final String THICK_END = "thickEnd";
	public static final String ITEM_RGB = "itemRgb";
	public static final String BLOCK_COUNT = "blockCount";
	public static final String BLOCK_SIZE = "blockSizes";
	public static final String BLOCK_STARTS = "blockStarts";
	public static final String EXP_COUNT = "expCount";
	public static final String EXP_IDS = "expIds";
	public static final String EXP_SCORES = "expScores";

	private double[][] startStop;
	private String[] symbol;
	private HashMap<String, ArrayList> optionalFields = new HashMap<String, ArrayList>();

	public double[][] getStartStop() {
		return startStop;
	}

	public void setStartStop(double[][] startStop) {
		this.startStop = startStop;
	}

	public String[] getSymbol() {
		return symbol;
	}

	public void setSymbol(String[] symbol) {
		this.symbol = symbol;
	}

	/**
	 * Values of one optional column, one per feature; an empty list when the track has no such column.
	 */
	public ArrayList getOptionalFiled(String key) {
		ArrayList values = optionalFields.get(key);
		if (values == null) {
			values = new ArrayList();
			optionalFields.put(key, values);
		}
		return values;
	}

	public void setOptionalFiled(String key, ArrayList values) {
		optionalFields.put(key, values);
	}
}

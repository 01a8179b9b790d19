/*
 * Holds the values of one feature line of an FE file as a serializable bean, one field per column,
 * so rows can be written to and read back from the old database with Java serialization. The
 * numeric fields come in G_/R_ pairs, floats for signals and ints for flags. Only five fields have
 * setters; the others get their values when Java deserialization restores the fields directly.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * One feature (DATA line) of a Feature Extraction (FE) file of a single-cell reference: its probe name and
 * the FE columns LogRatio ... rBGMeanSignal (flags are 0/1). Stored serialized in the old database.
 */
public class FEFileRow implements Serializable {

	/**
	 * Java serialization checks this value and by default matches fields by name and type, so
	 * changing it, or renaming, retyping or removing a field, stops rows already stored from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The probe name is the only object field and is null until set; every numeric field starts at
	 * 0.
	 */
	private String PROBE_NAME;
	private float LOG_RATIO;
	private float LOG_RATIO_ERROR;
	/**
	 * The p-value is the only double among the numbers; keep its type, because stored rows hold it
	 * as a double.
	 */
	private double P_VALUE_LOG_RATIO;
	private float G_PROCESSED_SIGNAL;
	private float R_PROCESSED_SIGNAL;
	private float G_PROCESSED_SIG_ERROR;
	private float R_PROCESSED_SIG_ERROR;
	private float G_MEDIAN_SIGNAL;
	private float R_MEDIAN_SIGNAL;
	private float G_BG_MEDIAN_SIGNAL;
	private float R_BG_MEDIAN_SIGNAL;
	private float G_BG_PIX_S_DEV;
	private float R_BG_PIX_S_DEV;
	/**
	 * The flags are ints, not booleans; turning them into booleans would change the serialized
	 * form of every stored row.
	 */
	private int G_IS_SATURATED;
	private int R_IS_SATURATED;
	private int G_IS_FEAT_NON_UNIF_OL;
	private int R_IS_FEAT_NON_UNIF_OL;
	private int G_IS_BG_NON_UNIF_OL;
	private int R_IS_BG_NON_UNIF_OL;
	private int G_IS_FEAT_POPN_OL;
	private int R_IS_FEAT_POPN_OL;
	private int G_IS_BG_POPN_OL;
	private int R_IS_BG_POPN_OL;
	private float G_BG_SUB_SIGNAL;
	private float R_BG_SUB_SIGNAL;
	private int G_IS_POS_AND_SIGNIF;
	private int R_IS_POS_AND_SIGNIF;
	private int G_IS_WELL_ABOVE_BG;
	private int R_IS_WELL_ABOVE_BG;
	private float G_BG_MEAN_SIGNAL;
	private float R_BG_MEAN_SIGNAL;

	public String getPROBE_NAME() {
		return PROBE_NAME;
	}

	public void setPROBE_NAME(String PROBE_NAME) {
		this.PROBE_NAME = PROBE_NAME;
	}

	public float getLOG_RATIO() {
		return LOG_RATIO;
	}

	public void setLOG_RATIO(float LOG_RATIO) {
		this.LOG_RATIO = LOG_RATIO;
	}

	public float getLOG_RATIO_ERROR() {
		return LOG_RATIO_ERROR;
	}

	public double getP_VALUE_LOG_RATIO() {
		return P_VALUE_LOG_RATIO;
	}

	public void setP_VALUE_LOG_RATIO(double P_VALUE_LOG_RATIO) {
		this.P_VALUE_LOG_RATIO = P_VALUE_LOG_RATIO;
	}

	public float getG_PROCESSED_SIGNAL() {
		return G_PROCESSED_SIGNAL;
	}

	public float getR_PROCESSED_SIGNAL() {
		return R_PROCESSED_SIGNAL;
	}

	public float getG_PROCESSED_SIG_ERROR() {
		return G_PROCESSED_SIG_ERROR;
	}

	public float getR_PROCESSED_SIG_ERROR() {
		return R_PROCESSED_SIG_ERROR;
	}

	public float getG_MEDIAN_SIGNAL() {
		return G_MEDIAN_SIGNAL;
	}

	public float getR_MEDIAN_SIGNAL() {
		return R_MEDIAN_SIGNAL;
	}

	public float getG_BG_MEDIAN_SIGNAL() {
		return G_BG_MEDIAN_SIGNAL;
	}

	public float getR_BG_MEDIAN_SIGNAL() {
		return R_BG_MEDIAN_SIGNAL;
	}

	public float getG_BG_PIX_S_DEV() {
		return G_BG_PIX_S_DEV;
	}

	public float getR_BG_PIX_S_DEV() {
		return R_BG_PIX_S_DEV;
	}

	public int getG_IS_SATURATED() {
		return G_IS_SATURATED;
	}

	/**
	 * G_IS_SATURATED has a setter but R_IS_SATURATED does not, so a row built in code keeps
	 * R_IS_SATURATED at 0.
	 */
	public void setG_IS_SATURATED(int G_IS_SATURATED) {
		this.G_IS_SATURATED = G_IS_SATURATED;
	}

	public int getR_IS_SATURATED() {
		return R_IS_SATURATED;
	}

	public int getG_IS_FEAT_NON_UNIF_OL() {
		return G_IS_FEAT_NON_UNIF_OL;
	}

	public int getR_IS_FEAT_NON_UNIF_OL() {
		return R_IS_FEAT_NON_UNIF_OL;
	}

	public int getG_IS_BG_NON_UNIF_OL() {
		return G_IS_BG_NON_UNIF_OL;
	}

	public int getR_IS_BG_NON_UNIF_OL() {
		return R_IS_BG_NON_UNIF_OL;
	}

	public int getG_IS_FEAT_POPN_OL() {
		return G_IS_FEAT_POPN_OL;
	}

	public int getR_IS_FEAT_POPN_OL() {
		return R_IS_FEAT_POPN_OL;
	}

	public int getG_IS_BG_POPN_OL() {
		return G_IS_BG_POPN_OL;
	}

	public int getR_IS_BG_POPN_OL() {
		return R_IS_BG_POPN_OL;
	}

	public float getG_BG_SUB_SIGNAL() {
		return G_BG_SUB_SIGNAL;
	}

	public float getR_BG_SUB_SIGNAL() {
		return R_BG_SUB_SIGNAL;
	}

	public int getG_IS_POS_AND_SIGNIF() {
		return G_IS_POS_AND_SIGNIF;
	}

	public int getR_IS_POS_AND_SIGNIF() {
		return R_IS_POS_AND_SIGNIF;
	}

	public int getG_IS_WELL_ABOVE_BG() {
		return G_IS_WELL_ABOVE_BG;
	}

	public int getR_IS_WELL_ABOVE_BG() {
		return R_IS_WELL_ABOVE_BG;
	}

	public float getG_BG_MEAN_SIGNAL() {
		return G_BG_MEAN_SIGNAL;
	}

	public float getR_BG_MEAN_SIGNAL() {
		return R_BG_MEAN_SIGNAL;
	}

	/**
	 * R_BG_MEAN_SIGNAL is the only background mean with a setter; G_BG_MEAN_SIGNAL stays 0 unless
	 * the row was deserialized.
	 */
	public void setR_BG_MEAN_SIGNAL(float R_BG_MEAN_SIGNAL) {
		this.R_BG_MEAN_SIGNAL = R_BG_MEAN_SIGNAL;
	}
}

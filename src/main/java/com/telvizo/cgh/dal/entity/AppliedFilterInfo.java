package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The mask one applied filter left on an array or design: per chromosome a bit set (as long words)
 * of the probes it filters. A design filter on a CNV track also names that track.
 */
public class AppliedFilterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filterId;
	private String cnvTrackId;
	private HashMap<String, long[]> filterMask;

	public AppliedFilterInfo(String filterId, String cnvTrackId, HashMap<String, long[]> filterMask) {
		this.filterId = filterId;
		this.cnvTrackId = cnvTrackId;
		this.filterMask = filterMask;
	}

	public String getFilterId() {
		return filterId;
	}

	public String getCnvTrackId() {
		return cnvTrackId;
	}

	public HashMap<String, long[]> getFilterMask() {
		return filterMask;
	}
}

package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

/**
 * The filters applied to an array or design, each with its mask ("FILTERMASK").
 */
public class AppliedFilterInfoList extends ArrayList<AppliedFilterInfo> {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the entry of the filter; when the entry names a CNV track, only if it is the given track
	 *         (null when no entry matches)
	 */
	public AppliedFilterInfo getAppliedFilterInfo(Filter filter, String cnvTrackId) {
		for (AppliedFilterInfo info : this) {
			if (info.getFilterId() != null && info.getFilterId().equals(filter.getId())
					&& (info.getCnvTrackId() == null || info.getCnvTrackId().equals(cnvTrackId))) {
				return info;
			}
		}
		return null;
	}
}

package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.dal.entity.ParameterSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A workflow (analysis method) definition as stored with Java serialization in the old database.
 */
public class WorkflowEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ParameterSet> parameterSetList = new ArrayList<ParameterSet>();

	public List<ParameterSet> getParameterSetList() {
		return parameterSetList;
	}
}

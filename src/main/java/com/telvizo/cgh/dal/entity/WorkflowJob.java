package com.telvizo.cgh.dal.entity;

/**
 * A workflow job of the CytoDx client. The migration makes the ids of the jobs it
 * splits off a multi-array job from it (CGHUtil.getUniqueId).
 */
public class WorkflowJob {
}

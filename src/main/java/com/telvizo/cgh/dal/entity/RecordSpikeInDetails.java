package com.telvizo.cgh.dal.entity;

/**
 * Spike-in probe details of a record (the migration writes an empty list of them).
 */
public class RecordSpikeInDetails {
}

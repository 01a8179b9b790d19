package com.telvizo.cgh.dal.entity;

/**
 * Sample (design or array) log entry; its class name prefixes the ids of log rows.
 */
public class SampleLog {

}

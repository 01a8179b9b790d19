package com.telvizo.cgh.dal.entity;

/**
 * A record of the aberration analysis of one micro-array (CGH or CGH+SNP).
 */
public class AberrationRecord extends Record {
}

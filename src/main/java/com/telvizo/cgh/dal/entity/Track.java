package com.telvizo.cgh.dal.entity;

/**
 * A track; new track ids are made from its class name (CGHUtil.getUniqueId).
 */
public class Track {
}

package com.telvizo.cgh.liteMultiSampleTriage.model;

/**
 * A favourites list of the multi-sample triage (the migration writes none).
 */
public class MSTFavouriteList {
}

package com.tabix.MicroArray.reader.writer;

import java.io.File;

import com.telvizo.tabix.ui.TabixFileWriter;

import htsjdk.tribble.index.tabix.TabixFormat;

/**
 * Compresses the feature file of a micro array with bgzip and indexes it with tabix. The file has
 * one header line of feature column names, then per probe: chromosome (without "chr"), start and
 * stop (1-based) followed by the feature values.
 */
public class MicroArrayTabixFileWriter extends TabixFileWriter {

	private static final TabixFormat MICROARRAY_FORMAT = new TabixFormat(TabixFormat.GENERIC_FLAGS, 1, 2, 3, '#', 1);

	public MicroArrayTabixFileWriter(String fileName) {
		super(new File(fileName), MICROARRAY_FORMAT);
	}
}

package com.telvizo.tabix.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import htsjdk.samtools.util.BlockCompressedOutputStream;
import htsjdk.tribble.SimpleFeature;
import htsjdk.tribble.index.Index;
import htsjdk.tribble.index.tabix.TabixFormat;
import htsjdk.tribble.index.tabix.TabixIndexCreator;

/**
 * Compresses a tab separated feature file with bgzip into "&lt;file&gt;.gz" and writes its tabix
 * index "&lt;file&gt;.gz.tbi", like the tabix tool run on the file. The arguments are those of the
 * tool: the path of the file; static track files are BED (tabix BED preset).
 */
public class TabixFileWriter {

	private final File inputFile;
	private final TabixFormat format;

	public TabixFileWriter(String[] args) {
		this(new File(args[0]), TabixFormat.BED);
	}

	protected TabixFileWriter(File inputFile, TabixFormat format) {
		this.inputFile = inputFile;
		this.format = format;
	}

	/**
	 * Writes the bgzip compressed copy of the file and its tabix index. The lines must be grouped by
	 * sequence and sorted by start within a sequence.
	 */
	public void writeData() throws IOException {
		File gzFile = new File(inputFile.getPath() + ".gz");
		TabixIndexCreator indexCreator = new TabixIndexCreator(format);
		Index index;
		try (BufferedReader reader = Files.newBufferedReader(inputFile.toPath(), StandardCharsets.UTF_8);
				BlockCompressedOutputStream out = new BlockCompressedOutputStream(gzFile)) {
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				long position = out.getFilePointer();
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				lineNumber++;
				if (lineNumber <= format.numHeaderLinesToSkip || line.isEmpty()
						|| line.charAt(0) == format.metaCharacter) {
					continue;
				}
				String[] columns = line.split("\t", -1);
				int start = Integer.parseInt(columns[format.startPositionColumn - 1].trim());
				int end = format.endPositionColumn > 0
						? Integer.parseInt(columns[format.endPositionColumn - 1].trim()) : start;
				if ((format.flags & TabixFormat.ZERO_BASED) != 0) {
					start++;
				}
				indexCreator.addFeature(new SimpleFeature(columns[format.sequenceColumn - 1], start, end), position);
			}
			out.flush();
			index = indexCreator.finalizeIndex(out.getFilePointer());
		}
		index.write(new File(gzFile.getPath() + ".tbi"));
	}
}

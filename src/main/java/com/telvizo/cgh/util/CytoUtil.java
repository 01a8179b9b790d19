package com.telvizo.cgh.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * CytoDx helpers: password decryption, panel headers, track names, licensed
 * single-cell AMADIDs and interval types.
 */
public class CytoUtil {

	private static Logger objLogger = Logger.getLogger(CytoUtil.class.getName());

	/**
	 * Decrypt a database password encrypted with
	 * {@code EncryptDecryptConfigFile password <plain>}.
	 *
	 * @throws IllegalArgumentException if the text is not a password encrypted with the application key
	 */
	public static String decryptPass(String encryptedPassword) {
		try {
			return EncryptDecryptConfigFile.decryptString(encryptedPassword);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IllegalArgumentException("The password is not encrypted with the application key", e);
		}
	}

	/**
	 * Header shown at the top of a panel: the title in bold and, when given, a description below it.
	 */
	public static JPanel createDescriptionBoxes(String title, String description) {
		JPanel panel = new JPanel(new BorderLayout(0, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2f));
		panel.add(titleLabel, BorderLayout.NORTH);
		if (description != null) {
			panel.add(new JLabel(description), BorderLayout.CENTER);
		}
		return panel;
	}

	/**
	 * Names of the built-in aberration tracks (CGH property ABERRATION_TRACK_NAMES, comma separated).
	 */
	public static List<String> getAberrationTrackNames() {
		return CGHUtil.convertStringToList(CGHUtil.getProperty("ABERRATION_TRACK_NAMES", ""), ",");
	}

	/**
	 * Decrypt the dbschema value SUPPORTED_SINGLE_CELL_AMADID into the list of
	 * single-cell AMADIDs ("*" stands for all). Never null: an absent or undecryptable
	 * value gives an empty list.
	 */
	public static List<String> getDecryptedListofAmadids(String encryptedAmadids) {
		if (encryptedAmadids == null || encryptedAmadids.trim().isEmpty()) {
			return new ArrayList<>();
		}
		try {
			return CGHUtil.convertStringToList(EncryptDecryptConfigFile.decryptString(encryptedAmadids), ",");
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			objLogger.error("Cannot decrypt the supported single cell AMADIDs", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Type of an interval: "LOH" for an LOH interval; otherwise from its mean log ratio "Gain"
	 * (mean &gt;= 0), "Amplification" above gainThreshold, "Loss" (mean &lt; 0) and "Deletion" below
	 * lossThreshold (the amplification and deletion thresholds of the workflow job).
	 */
	public static String getIntervalType(float mean, boolean isLOH, float gainThreshold, float lossThreshold) {
		if (isLOH) {
			return "LOH";
		}
		if (mean >= 0) {
			return mean > gainThreshold ? "Amplification" : "Gain";
		}
		return mean < lossThreshold ? "Deletion" : "Loss";
	}
}

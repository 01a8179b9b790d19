package com.telvizo.cgh.util;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the configuration: the query file, the microarray columns file and
 * the database passwords are kept encrypted with the application key (AES-128/GCM).
 * An encrypted value is the 12-byte IV followed by the cipher text and tag; passwords
 * are stored Base64 encoded.
 * <p>
 * Command line (the build runs the first form):
 * <pre>
 *   EncryptDecryptConfigFile encrypt &lt;plain file&gt; &lt;encrypted file&gt; [&lt;plain file&gt; &lt;encrypted file&gt; ...]
 *   EncryptDecryptConfigFile password &lt;plain password&gt;
 * </pre>
 */
public class EncryptDecryptConfigFile {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";

	private static final int IV_LENGTH = 12;

	private static final int TAG_BITS = 128;

	private static final SecretKeySpec KEY = new SecretKeySpec(
			HexFormat.of().parseHex("cebcec2d58413ad4b87fcb5bbfa6e05d"), "AES");

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Decrypt the file at the given path and load it as properties (UTF-8 text).
	 *
	 * @throws IllegalStateException if the file cannot be read or decrypted
	 */
	public static Properties decryptPropertiesFile(String filePath) {
		try {
			byte[] plain = decrypt(Files.readAllBytes(Paths.get(filePath)));
			Properties properties = new Properties();
			properties.load(new StringReader(new String(plain, StandardCharsets.UTF_8)));
			return properties;
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("Cannot decrypt the configuration file " + filePath, e);
		}
	}

	/** Encrypt a plain file into an encrypted one. */
	public static void encryptFile(String plainFilePath, String encryptedFilePath)
			throws IOException, GeneralSecurityException {
		Path target = Paths.get(encryptedFilePath);
		if (target.getParent() != null) {
			Files.createDirectories(target.getParent());
		}
		Files.write(target, encrypt(Files.readAllBytes(Paths.get(plainFilePath))));
	}

	/** Encrypt a text (a password) to its Base64 form. */
	public static String encryptString(String plainText) throws GeneralSecurityException {
		return Base64.getEncoder().encodeToString(encrypt(plainText.getBytes(StandardCharsets.UTF_8)));
	}

	/** Decrypt the Base64 form made by {@link #encryptString(String)}. */
	public static String decryptString(String encryptedText) throws GeneralSecurityException {
		return new String(decrypt(Base64.getDecoder().decode(encryptedText.trim())), StandardCharsets.UTF_8);
	}

	static byte[] encrypt(byte[] plain) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(plain);
		byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return result;
	}

	static byte[] decrypt(byte[] encrypted) throws GeneralSecurityException {
		if (encrypted.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Encrypted data too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
		return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 2 && "password".equals(args[0])) {
			System.out.println(encryptString(args[1]));
		} else if (args.length >= 3 && args.length % 2 == 1 && "encrypt".equals(args[0])) {
			for (int i = 1; i < args.length; i += 2) {
				encryptFile(args[i], args[i + 1]);
			}
		} else {
			throw new IllegalArgumentException("Usage: EncryptDecryptConfigFile encrypt <plain file> <encrypted file> [...]"
					+ " | EncryptDecryptConfigFile password <plain password>");
		}
	}
}

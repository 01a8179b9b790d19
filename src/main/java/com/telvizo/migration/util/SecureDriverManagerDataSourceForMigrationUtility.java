package com.telvizo.migration.util;

import com.telvizo.cgh.util.CytoUtil;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * 
 * Data source whose password is given encrypted and
 * is decrypted in this class itself before it is set.
 * 
 */
public class SecureDriverManagerDataSourceForMigrationUtility extends BasicDataSource {

	@Override
	public void setPassword(String encrPassword){
		try {
			// Decrypt a non-empty password
			if (encrPassword != null && encrPassword.length() > 0) {
				encrPassword = CytoUtil.decryptPass(encrPassword);
			}
			super.setPassword(encrPassword);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}

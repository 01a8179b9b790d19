/*
 * Copies user accounts and user-activity log history from the old database into the new one.
 * performMigration loads old users through DnaUsersMapper, which runs a role query for each user.
 * It then compares a backup user list from MigrationUtil against them by name and domain, and
 * gives each unmatched backup user a fresh sequential id. Both lists are batch-inserted, and then
 * log rows are read and rewritten into user, action and detail columns. The static users list is
 * shared with migrateUsersAndRolesLog, which looks up ids by user name, so users must be loaded
 * before the log migration runs; cleanUp clears it afterwards.
 */
package com.telvizo.migration.entity.Users;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.earray.common.beans.UserProfileBean;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * This class is used for get the users and role information and store it in new 
 * database instance
 * 
 *
 */
public class UsersEntity extends AbstractMigrateEntity {
	private static Logger objLogger = Logger.getLogger(UsersEntity.class.getName());
	private List<DnaRolesMaster> rolesMaster;
	/**
	 * Static so that the static log migration can resolve user names to ids from the old-database
	 * users.
	 */
	private static List<DnaUsers> users;
	private List<DnaConnectedUsers> connectedUsers;
	private List<DnaUsers> backupUsers;
	/**
	 * Backup users with no name-and-domain match among the old-database users; each gets a newly
	 * generated id before insertion.
	 */
	private List<DnaUsers> addUsers = new ArrayList<DnaUsers>();
	/**
	 * Last id handed out by generateUserId; null means the old database has not been queried yet.
	 */
	private String maxUserID = null;
	private static List<DnaUserManagementLog> userLogs;

	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Users entity");
		boolean success = true;
		try {
			users = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.users.data"),
					new DnaUsersMapper());

			backupUsers = MigrationUtil.getDnaUsers();
			if(backupUsers != null){				
				for(DnaUsers backupUser : backupUsers){
					boolean isNewUser = false;
					// If users is null, isNewUser stays false, so no backup user is added.
					if(users != null) {
						isNewUser = true;
						for(DnaUsers user : users){
							// A backup user counts as existing only when both name and domain
							// equal those of an old-database user.
							if(backupUser.getUserName().equals(user.getUserName()) && backupUser.getUserDomain().equals(user.getUserDomain())){
								isNewUser = false;
								break;
							}
						}
					}
					if(isNewUser){
						backupUser.setUserId(generateUserId());
						addUsers.add(backupUser);
					}
				}
			}

			if(success){
				success = migrateUsersTableDataForUsers(users);
				if(addUsers.size() > 0){
					// ANDing keeps a failure of the first batch in the result even when the second
					// batch succeeds.
					success = migrateUsersTableDataForUsers(addUsers) && success;
				}
			}

			// Runs whatever the batch results were; it catches its own exceptions, so it never
			// changes the returned value.
			migrateUsersAndRolesLog();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		objLogger.debug("Exiting performMigration() API of Users Entity");
		return success;
	}

	private String generateUserId(){

		if(maxUserID == null){
			// Keeps the first column of the last row returned; an empty result yields an empty
			// string rather than null.
			maxUserID = (String)getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.max.userid"), new ResultSetExtractor() {
				public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
					String id="";
					while (resultSet.next()) {
						id =resultSet.getString(1);
					}
					return id;
				}
			});
		}

		// Starting from U000000 makes the first generated id U000001.
		if(maxUserID == null){
			maxUserID = "U000000";
		}

		// Takes the digits after the U and adds one; e.g. U000041 splits to "000041", giving 42,
		// so noOfZeros is 6-2=4 and the id is U000042. A number longer than six digits gets no
		// padding.
		Integer maxID = Integer.parseInt(maxUserID.split("U")[1]) + 1;
		int noOfZeros = 6 - maxID.toString().length();
		String userId = "U";
		for(int i=0; i<noOfZeros;i++){
			userId = userId.concat("0");
		}
		userId = userId + maxID.toString();		
		// Storing the new id lets the next call continue the sequence without querying again.
		maxUserID = userId;
		return userId;
	}
	/**
	 * this function write the users data on new database instance
	 * 
	 * @param List
	 *            <DnaUsers> users
	 * @return boolean
	 */
	public static boolean migrateUsersTableDataForUsers(final List<DnaUsers> users) {

		try {
			
			//Batch Update
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.users.table.data"),
					new BatchPreparedStatementSetter() {

				// Spring calls this once for each index from 0 to getBatchSize()-1; a null entry
				// leaves that row's parameters unset.
				public void setValues(PreparedStatement ps, int i) throws SQLException {

					DnaUsers objUsers = users.get(i);

					if (objUsers != null) {
						objLogger.debug("Started migration of user : " + objUsers.getUserId());
						ps.setString(1, objUsers.getUserId());
						ps.setString(2, objUsers.getUserName());
						ps.setString(3, objUsers.getUserDomain());
						ps.setBoolean(4, objUsers.isDisableUser());
						ps.setString(5, objUsers.getUserRoleId());
						// User settings are stored as the byte form produced by CGHUtil.serialize.
						ps.setBytes(6, CGHUtil.serialize(objUsers.getUserSettings()));
						ps.setBoolean(7, objUsers.isLoadprivileges());
						objLogger.debug("End migration of user : " + objUsers.getUserId());
					}
				}

				public int getBatchSize() {
					return users.size();
				}
			});

			// True means only that batchUpdate threw nothing; the per-row update counts are not
			// checked.
			return true;

		} catch (Exception ex) {
			ex.printStackTrace();
			objLogger.debug("Error while migrating data for Users table...");
			return false;
		}

	}

	/**
	 * This function used for migrating users and roles history information from old db to new db
	 */
	@SuppressWarnings("unchecked")
	private static void migrateUsersAndRolesLog() {
		try{
			// Reads every log row as a timestamp and message pair; the list is kept in the static
			// field so the batch setter below can index into it.
			userLogs = (List<DnaUserManagementLog>)getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.user.logs"), new ResultSetExtractor() {

				public Object extractData(ResultSet rs) throws SQLException,
				DataAccessException {

					List<DnaUserManagementLog> logs = new ArrayList<DnaUserManagementLog>();
					while(rs.next()){
						DnaUserManagementLog log  = new DnaUserManagementLog();
						log.setLog_time(rs.getTimestamp(1));
						log.setLog_message(rs.getString(2));
						logs.add(log);
					}

					return logs;
				}
			});			
			
			// Each log row becomes timestamp, a fresh unique id from CGHUtil, a user id, an action
			// name and a detail string parsed from the message; branches are tested in order and
			// the first match wins.
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.user.logs"),
					new BatchPreparedStatementSetter() {

				public void setValues(PreparedStatement ps, int i) throws SQLException {
					
					DnaUserManagementLog log = userLogs.get(i);
					if(log != null){
						ps.setTimestamp(1, log.getLog_time());
						ps.setString(2, CGHUtil.getUniqueId(new UserProfileBean()));
						String message = log.getLog_message();
						
						if(message.contains("User added successfully")){
							String[] tokens = message.split(" ");
							// The user name is the text after the backslash in the first word,
							// quotes removed; e.g. "'corp\bob' User added successfully" gives bob.
							// The user column gets the fixed id U000001.
							String uname = tokens[0].replaceAll("'", "").split("\\\\")[1];							
							
							ps.setString(3, "U000001");
							ps.setString(4, "Add User");
							ps.setString(5, uname);
						}else if(message.contains("disabled")){
							
							// Takes the fourth space-separated word with its quotes stripped,
							// keeping any domain prefix as it is.
							String uname = message.split(" ")[3].replaceAll("'", "").trim();
							
							ps.setString(3, "U000001");
							ps.setString(4, "User Status");
							ps.setString(5, "disable " + uname);
						}else if(message.contains("enabled")){
							
							String uname = message.split(" ")[3].replaceAll("'", "").trim();
							
							ps.setString(3, "U000001");
							ps.setString(4, "User Status");
							ps.setString(5, "enable " + uname);
						}else if(message.contains("changed the role")){
							
							// Splitting on apostrophes puts the quoted parts at odd indexes:
							// tokens[1] holds the domain\name of the changed user, and only the
							// name after the backslash is kept.
							String[] tokens = message.split("'");
							String changedUser = tokens[1].trim().split("\\\\")[1];
							
							String userId = "";
							// Matches on name only, ignoring domain, and searches only the
							// old-database users, not addUsers; with no match the id stays empty.
							for(DnaUsers user : users){
								if(user.getUserName().equals(changedUser)){
									userId = user.getUserId();
									break;
								}
							}
							
							String oldRole = tokens[3].split(" ")[2];
							String newRole = tokens[5];						
							// Uses the third word of tokens[3] as the old role and tokens[5] with
							// spaces removed as the new one; e.g. old Admin and new "Read Only"
							// give "Admin [] [ReadOnly]".
							String changeMessage = oldRole + " [] [" + newRole.replaceAll(" ", "") + "]";
							
							ps.setString(3, userId);
							ps.setString(4, "Modify User Role");
							ps.setString(5, changeMessage);							
						}else if(message.contains("failed to add user")){
							
							String[] tokens = message.split("'");
							String changedUser = tokens[1].trim().split("\\\\")[1];
							
							String userId = "";
							for(DnaUsers user : users){
								if(user.getUserName().equals(changedUser)){
									userId = user.getUserId();
									break;
								}
							}
							
							ps.setString(3, userId);
							ps.setString(4, "Add User Failed");
							ps.setString(5, changedUser);							
						}else if(message.contains("failed to change roles")){
							
							String[] tokens = message.split("'");
							String changedUser = tokens[1].trim().split("\\\\")[1];
							
							String userId = "";
							for(DnaUsers user : users){
								if(user.getUserName().equals(changedUser)){
									userId = user.getUserId();
									break;
								}
							}
							
							ps.setString(3, userId);
							ps.setString(4, "Modify User Role Failed");
							ps.setString(5, changedUser);							
						}else if(message.contains("has logged in")){
							
							String[] tokens = message.split("'");
							String changedUser = tokens[1].trim().split("\\\\")[1];
							
							String userId = "";
							for(DnaUsers user : users){
								if(user.getUserName().equals(changedUser)){
									userId = user.getUserId();
									break;
								}
							}
							
							ps.setString(3, userId);
							ps.setString(4, "User log in");
							ps.setString(5, changedUser);							
						}else if(message.contains("has logged out")){
							
							String[] tokens = message.split("'");
							String changedUser = tokens[1].trim().split("\\\\")[1];
							
							String userId = "";
							for(DnaUsers user : users){
								if(user.getUserName().equals(changedUser)){
									userId = user.getUserId();
									break;
								}
							}
							
							ps.setString(3, userId);
							ps.setString(4, "User log out");
							ps.setString(5, changedUser);							
						}else if(message.contains("Authentication failed")){
							
							String[] tokens = message.split("'");
							String changedUser = tokens[1].trim().split("\\\\")[1];
							
							String userId = "";
							for(DnaUsers user : users){
								if(user.getUserName().equals(changedUser)){
									userId = user.getUserId();
									break;
								}
							}
							
							// When no user matches the name, the first old-database user's id is
							// used so the column is not left empty.
							ps.setString(3, userId.isEmpty()? users.get(0).getUserId() : userId);
							ps.setString(4, "Authentication Failed");
							ps.setString(5, changedUser);							
						}else{
							// Messages that match no pattern are kept whole as the detail, with
							// user and action set to SQL NULL.
							ps.setNull(3, Types.VARCHAR);
							ps.setNull(4, Types.VARCHAR);
							ps.setString(5, message);
						}
					}
				}

				public int getBatchSize() {
					return userLogs.size();
				}
			});		
			
		}catch(Exception ex){
			ex.printStackTrace();
			objLogger.debug("Error while migrating data for Users and Roles log history...");
			// The exception is logged and swallowed, so a log-migration failure does not stop or
			// fail the user migration.
			objLogger.debug(new CGHException(ex));
		}
	}

	@Override
	public void cleanUp() {
		if (rolesMaster != null) {
			rolesMaster.clear();
			rolesMaster = null;
		}

		// users is static, so clearing it here empties the list for every instance of this class.
		if (users != null) {
			users.clear();
			users = null;
		}

		if (connectedUsers != null) {
			connectedUsers.clear();
			connectedUsers = null;
		}

		if (userLogs != null) {
			userLogs.clear();
			userLogs = null;
		}
	}

	/**
	 * DAo Mapper class for Users table
	 * 
	 *
	 */
	public class DnaUsersMapper implements RowMapper {

		/**
		 * Old columns map as 1 user id, 2 domain, 3 name and 4 an enabled flag held as text.
		 */
		public DnaUsers mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaUsers user = new DnaUsers();
			user.setUserId(rs.getString(1));
			user.setUserName(rs.getString(3));
			user.setUserDomain(rs.getString(2));
			// The stored flag means enabled, so it is inverted: only text equal to "true"
			// (case-insensitive) gives disableUser false; anything else, including null, marks the
			// user disabled.
			user.setDisableUser(!Boolean.valueOf(rs.getString(4)));

			String roleId = "";
			try{
				// Runs a second query on the old connection for each mapped user, keyed by that
				// user's id.
				roleId = (String)getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.user.role.id"), new Object[]{rs.getString(1)}, new ResultSetExtractor() {

					public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
						String roleId = "";
						while(rs.next()){
							String rId = rs.getString(1);
							// Joins role ids with ", ", skipping any id whose text already
							// appears; e.g. R1, R2, R1 builds "R1, R2, ", which is later trimmed
							// to "R1, R2".
							roleId = roleId.contains(rId)? roleId : roleId.concat(rId + ", ");
						}
						return roleId;
					}
				});
			}catch(DataAccessException ex){
				// On a query failure the error is logged and roleId stays empty, so the default
				// role below applies.
				objLogger.error("Could not get Role Id for user : " + rs.getString(3), ex);
				ex.printStackTrace();					
			}

			if(roleId.endsWith(", ")){
				roleId = roleId.substring(0, roleId.length()-2);
			}else if(roleId.isEmpty()){
				// A user with no role rows gets role AR0002.
				roleId = "AR0002";
			}

			user.setUserRoleId(roleId);
			// Migrated users start with empty settings and with privilege loading switched on.
			user.setUserSettings("");
			user.setLoadprivileges(true);
			return user;
		}
	}

}

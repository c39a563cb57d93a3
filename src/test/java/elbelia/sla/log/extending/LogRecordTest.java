/*
 * Records one entry through each of the three recordOperateLog forms, then checks that each
 * reached both the log file and the HANDLELOG table. The 7-argument form joins system, module and
 * operate into a hyphenated type and uses module "Other". The 5-argument form keeps the given type
 * and also uses "Other", while the 6-argument form stores the module it is given. The millis
 * parsed from the file line must equal the HANDLETIME column.
 */
package elbelia.sla.log.extending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import elbelia.sla.log.query.LogQuery;

/**
 * <p>LogRecord三种记录方式写入日志文件与HANDLELOG表的测试
 * 
 */
public class LogRecordTest {

	/**
	 * The nanoTime suffix keeps rows from earlier runs from matching, so the single-row check
	 * below holds.
	 */
	private final String user = "REC" + System.nanoTime();

	@Test
	public void eachFormReachesTheFileAndTheTable() throws Exception {
		LogRecord.recordOperateLog(user, "h7", "127.0.0.7", "SYS", "MOD", "OP", "七参数");
		LogRecord.recordOperateLog(user, "h5", "127.0.0.5", "SYS-MOD-OP5", "it's five");
		LogRecord.recordOperateLog(user, "h6", "127.0.0.6", "Mod6", "SYS-MOD-OP6", "六参数");

		assertRecorded("Other", "h7", "127.0.0.7", "SYS-MOD-OP", "七参数");
		assertRecorded("Other", "h5", "127.0.0.5", "SYS-MOD-OP5", "it's five");
		assertRecorded("Mod6", "h6", "127.0.0.6", "SYS-MOD-OP6", "六参数");
	}

	private void assertRecorded(String module, String host, String ip, String type,
			String description) throws Exception {
		// Expected values go into the regex unescaped, so any regex metacharacter in them changes
		// what matches. The values used here contain none.
		Pattern line = Pattern.compile("\\[[^\\]]+\\] operate:" + module + ";" + user + ";" + host
				+ ";" + ip + ";" + type + ";(\\d+);" + description);
		long millis = -1;
		BufferedReader reader = new BufferedReader(new FileReader(LogQuery.getFilePath()));
		try {
			// The whole file is scanned, and the millis of the last matching line are kept.
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				Matcher m = line.matcher(s);
				if (m.matches()) {
					millis = Long.parseLong(m.group(1));
				}
			}
		} finally {
			reader.close();
		}
		// Still -1 means no line matched.
		assertTrue("no file line for " + type, millis > 0);

		// The same connection settings that LogQuery reads from the log configuration are used
		// here.
		Connection conn = DriverManager.getConnection(LogQuery.getUrl(), LogQuery.getUser(),
				LogQuery.getPassword());
		try {
			PreparedStatement pstmt = conn.prepareStatement("select HANDLEMODULE, HOSTNAME, USERIP,"
					+ " HANDLETIME, HANDLEDEPICT from HANDLELOG where USERNAME = ? and HANDLETYPE = ?");
			pstmt.setString(1, user);
			pstmt.setString(2, type);
			ResultSet rs = pstmt.executeQuery();
			assertTrue("no row for " + type, rs.next());
			assertEquals(module, rs.getString(1));
			assertEquals(host, rs.getString(2));
			assertEquals(ip, rs.getString(3));
			assertEquals(millis, rs.getLong(4));
			assertEquals(description, rs.getString(5));
			// Exactly one row must exist per user and type.
			assertTrue(!rs.next());
		} finally {
			conn.close();
		}
	}
}

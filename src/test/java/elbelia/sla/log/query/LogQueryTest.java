/*
 * Records three entries for a per-run user, then runs one set of filter checks twice. The first
 * run goes against the database; the second goes against the log files, using a cloned config with
 * the JDBC appender reference removed. Results come newest first. Other tests read earlier days
 * from dated files and check the connection settings. The config parser is static on LogQuery, so
 * each swap is undone in finally.
 */
package elbelia.sla.log.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import elbelia.sla.log.extending.LogRecord;
import elbelia.sla.log.parser.LogConfigParser;
import elbelia.sla.value.LogEntity;

/**
 * <p>LogQuery从数据库与日志文件查询，以及读取日志配置的测试
 * 
 */
public class LogQueryTest {

	private static final String USER = "QRY" + System.nanoTime();

	private static long since;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void record() throws Exception {
		// Starting one second back puts all three entries inside the range despite clock
		// granularity.
		since = System.currentTimeMillis() - 1000;
		LogRecord.recordOperateLog(USER, "hq1", "127.0.0.11", "Q-A-1", "查询甲");
		// The pauses give the three entries distinct times. This fixes the newest-first order and
		// lets the exact-time query match just one entry.
		Thread.sleep(5);
		LogRecord.recordOperateLog(USER, "hq2", "127.0.0.12", "Q-A-2", "查询乙");
		Thread.sleep(5);
		LogRecord.recordOperateLog(USER, "hq2", "127.0.0.13", "Q-B-1", "查询丙");
	}

	@Test
	public void databaseAnswersEachFilterNewestFirst() throws Exception {
		assertTrue(LogQuery.isJDBC());
		assertFilters();
	}

	@Test
	public void filesAnswerEachFilterNewestFirst() throws Exception {
		LogConfigParser shipped = LogQuery.getConfigParser();
		// The shipped Document is cloned so removing the JDBC reference does not change the config
		// other tests use.
		Document withoutJdbc = (Document) shipped.getLogConfig().clone();
		Element category = withoutJdbc.getRootElement().element(LogConfigParser.CATEGORY);
		for (Iterator it = category.elements(LogConfigParser.APPENDER_REF).iterator(); it.hasNext();) {
			Element ref = (Element) it.next();
			if (LogConfigParser.OPERATE_LOG_JDBC.equals(ref.attributeValue("ref"))) {
				category.remove(ref);
			}
		}
		LogQuery.setConfigParser(new LogConfigParser(withoutJdbc));
		try {
			assertFalse(LogQuery.isJDBC());
			assertFilters();
		} finally {
			LogQuery.setConfigParser(shipped);
		}
	}

	private void assertFilters() throws Exception {
		List all = query(null, since, 0, null, null, null);
		assertTypes(all, new String[] {"Q-B-1", "Q-A-2", "Q-A-1"});
		LogEntity middle = (LogEntity) all.get(1);
		assertEquals("hq2", middle.getHost());
		assertEquals("127.0.0.12", middle.getIp());
		assertEquals("查询乙", middle.getDescription());
		// The 5-argument record form stores module "Other".
		assertEquals("Other", middle.getHandleModule());

		// "Q-A" matches types by prefix, so Q-A-1 and Q-A-2 match and Q-B-1 does not.
		assertTypes(query("Q-A", since, 0, null, null, null), new String[] {"Q-A-2", "Q-A-1"});
		assertTypes(query(null, since, 0, "hq2", null, null), new String[] {"Q-B-1", "Q-A-2"});
		assertTypes(query(null, since, 0, null, "127.0.0.12", null), new String[] {"Q-A-2"});
		// A description filter matches by substring, so "丙" finds only "查询丙".
		assertTypes(query(null, since, 0, null, null, "丙"), new String[] {"Q-B-1"});
		long t = middle.getOperateTime();
		// Both bounds are inclusive, so start equal to end returns the entry at exactly that
		// millisecond. A start after the end returns nothing.
		assertTypes(query(null, t, t, null, null, null), new String[] {"Q-A-2"});
		assertTypes(query(null, t + 1, t, null, null, null), new String[0]);
	}

	private List query(String type, long start, long end, String host, String ip,
			String description) throws Exception {
		return LogQuery.queryOperateLog(type, start, end, USER, host, ip, description);
	}

	private void assertTypes(List entities, String[] types) {
		List actual = new ArrayList();
		for (int i = 0; i < entities.size(); i++) {
			actual.add(((LogEntity) entities.get(i)).getOperateType());
		}
		assertEquals(Arrays.asList(types), actual);
	}

	@Test
	public void earlierDaysAreReadFromTheirDatedFiles() throws Exception {
		// Earlier days live in files named after this base path with an "_yyyy-MM-dd" suffix.
		String base = new File(folder.getRoot(), "operate.log").getPath();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();
		// Noon yesterday is today's midnight minus 43,200,000 ms.
		long yesterdayNoon = todayStart - 12 * 3600 * 1000L;
		String suffix = new SimpleDateFormat("'_'yyyy-MM-dd").format(new Long(yesterdayNoon));
		FileWriter writer = new FileWriter(base + suffix);
		// Written in the same line format that recording produces.
		writer.write("[x] operate:Other;" + USER + ";h;127.0.0.1;Q-Y;" + yesterdayNoon + ";昨天\n");
		writer.close();

		LogConfigParser shipped = LogQuery.getConfigParser();
		// This config holds only the operate_Log_File appender, with its File param pointing at
		// the temporary base path.
		LogQuery.setConfigParser(parser("<appender name='operate_Log_File'><param name='File' value='"
				+ base + "'/></appender>"));
		try {
			// A start one day before midnight reaches yesterday's file. A start at midnight leaves
			// the yesterday entry out of range.
			assertTypes(query(null, todayStart - 24 * 3600 * 1000L, 0, null, null, null),
					new String[] {"Q-Y"});
			assertTypes(query(null, todayStart, 0, null, null, null), new String[0]);
		} finally {
			LogQuery.setConfigParser(shipped);
		}
	}

	@Test
	public void settingsComeFromTheOperateLogCategoryAndAppenders() throws Exception {
		// These values come from the shipped logging configuration.
		assertEquals("org.h2.Driver", LogQuery.getDriver());
		assertTrue(LogQuery.getUrl().startsWith("jdbc:h2:./logs/handlelog"));
		assertEquals("sa", LogQuery.getUser());
		assertEquals("", LogQuery.getPassword());
		assertEquals("logs/operate.log", LogQuery.getFilePath());

		String jdbcRef = "<appender-ref ref='operate_Log_JDBC'/>";
		// JDBC counts only when its reference sits under the category named operate_log. The same
		// reference under another category does not count.
		assertTrue(parser("<category name='operate_log'>" + jdbcRef + "</category>").isBJDBC());
		assertFalse(parser("<category name='operate_log'><appender-ref ref='operate_Log_File'/>"
				+ "</category><category name='other'>" + jdbcRef + "</category>").isBJDBC());
	}

	/**
	 * Wraps the given elements in a configuration root.
	 */
	private LogConfigParser parser(String body) throws Exception {
		return new LogConfigParser(DocumentHelper.parseText("<configuration>" + body
				+ "</configuration>"));
	}
}

/*
 * Writes buffered log4j events to a database, turning each %X{KEY} in the configured SQL into a
 * bound parameter that holds that event's MDC value, so values are never pasted into the SQL text.
 * append snapshots the MDC before the event is buffered, and flushBuffer later runs one prepared
 * insert per buffered event.
 */
package elbelia.sla.log.extending;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * <p>操作日志的JDBC输出，sql中的%X{KEY}以参数绑定该事件的MDC值
 * 
 */
public class FaJDBCAppender extends JDBCAppender {

	private static final Pattern MDC_KEY = Pattern.compile("%X\\{(\\w+)\\}");

	@Override
	public void append(LoggingEvent event) {
		// Copies the thread's MDC into the event now, so the values read at flush time are the
		// ones that were current when the event was logged.
		event.getMDCCopy();
		super.append(event);
	}

	@Override
	public void flushBuffer() {
		for (Iterator it = buffer.iterator(); it.hasNext();) {
			try {
				insert((LoggingEvent) it.next());
			} catch (SQLException e) {
				errorHandler.error("Failed to execute sql", e, ErrorCode.FLUSH_FAILURE);
			}
		}
		// The buffer is cleared even when some inserts failed, so those events are dropped after
		// the error has been reported.
		buffer.clear();
	}

	private void insert(LoggingEvent event) throws SQLException {
		String sql = getSql();
		// Example: values(%X{USER_ID},%X{IP}) becomes values(?,?), then USER_ID binds to parameter
		// 1 and IP to parameter 2, in the order they appear.
		PreparedStatement pstmt = getConnection().prepareStatement(MDC_KEY.matcher(sql).replaceAll("?"));
		try {
			Matcher keys = MDC_KEY.matcher(sql);
			for (int i = 1; keys.find(); i++) {
				pstmt.setObject(i, event.getMDC(keys.group(1)));
			}
			pstmt.executeUpdate();
		} finally {
			pstmt.close();
		}
	}
}

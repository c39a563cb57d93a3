package elbelia.sla.log.extending;

import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

public class FaJDBCAppender extends JDBCAppender {

	@Override
	public void append(LoggingEvent event) {
		// Copies the calling thread's MDC into the event before the appender buffers it, so the
		// values still hold when the buffer is flushed later.
		event.getMDCCopy();
		super.append(event);
	}
}

/*
 * Configures log4j from an XML file once, when the class loads, then records user operations
 * through the operate_log logger. Each call fills the thread's MDC with the operation's fields,
 * which FaJDBCAppender can bind through %X{KEY}, and logs the same fields as one
 * semicolon-separated line. Every overload ends in the six-argument method: the seven-argument one
 * joins the ids, and the five-argument one uses the module Other.
 */
package elbelia.sla.log.extending;

import java.io.File;
import java.io.InputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.xml.DOMConfigurator;

import elbelia.sla.util.base.SystemPathUtil;

/**
 * 用户操作日志记录帮助类，LogRecord
 */
public class LogRecord {
	public static String LOG_FILE_PATH = "config/operate_log.xml";

	public static String LOG_DEFINE_PATH = "config/operate_define.xml";
	public static String OPERATE_LOG = "operate_log";

	/*
	 * 静态初始换Log4j
	 */
	static {
		// Looks for the config under the system path first, then under the root path. If neither
		// file exists it tries the file as a jar resource, and as a last resort passes the bare
		// relative path to log4j. Failures are only printed.
		String systemPath = SystemPathUtil.getSystemPath();
		File file = new File(systemPath+LOG_FILE_PATH);
		if(file==null||!file.exists()){
			systemPath=SystemPathUtil.getRootPath();
		}
		File file2 = new File(systemPath+LOG_FILE_PATH);
		if(file2!=null&&file2.exists()){
			DOMConfigurator.configure(systemPath+LOG_FILE_PATH);
		}else{
			try {
				InputStream is = SystemPathUtil.getInputStreamByJar(LOG_FILE_PATH);
				if(is!=null){
					DOMConfigurator dc = new DOMConfigurator();
					dc.doConfigure(is, LogManager.getLoggerRepository());
					is.close();
				}else{
					DOMConfigurator.configure(LOG_FILE_PATH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 日志记录
	protected static Logger log;

	static {
		// This block runs after the configuration block because static initializers run in textual
		// order.
		log = Logger.getLogger(OPERATE_LOG);
	}

	// 构造函数
	private LogRecord() {
		super();
	}

	/**
	 * 用户操作日志记录
	 * <li>功能说明:用户操作日志记录 </li>
	 * <li>参数说明:</li>
	 * 
	 * @param userId
	 *            当前系统登录用户ID
	 * @param host
	 *            登陆主机名
	 * @param ip
	 *            登陆IP
	 * @param systemId
	 *            系统编码
	 * @param moduleId
	 *            模块编码
	 * @param operateId
	 *            操作编码
	 * @param description
	 *            操作描述
	 */
	public static void recordOperateLog(String userId, String host, String ip,String systemId,String moduleId, String operateId,
			String description) {
		// Example: systemId sys, moduleId user and operateId add give sys-user-add, the same form
		// as LogDefineParser's operate ids; a null part becomes the text null.
		recordOperateLog(userId, host, ip, systemId+"-"+moduleId+"-"+operateId, description);
	}	
	public static synchronized void recordOperateLog(String userId, String host, String ip, String operateId,
			String description) {
		recordOperateLog(userId, host, ip,"Other", operateId, description);
	}

	public static synchronized void recordOperateLog(String userId, String host, String ip, String module, String operateTypeId,
			String description) {
		long d = System.currentTimeMillis();

		// module must not be null, because new StringBuffer(module) dereferences it below; every
		// other null field is stored as an empty string.
		MDC.put("MODULE", module);
		MDC.put("OPERATE_TYPE_ID", (operateTypeId == null) ? "" : operateTypeId);
		MDC.put("USER_ID", (userId == null) ? "" : userId);
		MDC.put("HOST", (host == null) ? "" : host);
		MDC.put("IP", (ip == null) ? "" : ip);
		// Stored as a Long object, so a JDBC appender that binds it with setObject passes a
		// number, not text.
		MDC.put("DATE_TIME", new Long(d));
		MDC.put("DESCRIPTION", (description == null) ? "" : description);

		// Message layout: module;userId;host;ip;operateTypeId;millis;description, for example
		// Other;u1;h1;ip1;sys-user-add;<millis>;desc.
		StringBuffer sb = new StringBuffer(module);
		sb.append(';');
		sb.append((userId == null) ? "" : userId);
		sb.append(';');
		sb.append((host == null) ? "" : host);
		sb.append(';');
		sb.append((ip == null) ? "" : ip);
		sb.append(';');
		sb.append((operateTypeId == null) ? "" : operateTypeId);
		sb.append(';');
		sb.append(d);
		sb.append(';');
		sb.append((description == null) ? "" : description);
		log.info(sb.toString());
	}
}

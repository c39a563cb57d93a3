/*
 * Reads a log4j XML configuration document once, at construction, and keeps the settings needed to
 * query the operation log. It first checks whether the operate_log category refers to the
 * operate_Log_JDBC appender, then takes the connection params from that appender and the File
 * param from operate_Log_File. LogQuery uses isBJDBC to choose between database and file access
 * and passes the other values on. The setters only replace stored values and never parse again.
 */
package elbelia.sla.log.parser;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 日志配置解析类，LogConfigParser Function：日志配置解析
 */
public class LogConfigParser {
	/**
	 * These element and attribute names follow log4j's XML configuration format. Matching is exact
	 * and case-sensitive, so operate_Log_JDBC and operate_log differ.
	 */
	public final static String CATEGORY = "category";

	public final static String APPENDER_REF = "appender-ref";

	public final static String OPERATE_LOG = "operate_log";

	public final static String OPERATE_LOG_JDBC = "operate_Log_JDBC";

	public final static String OPERATE_LOG_FILE = "operate_Log_File";

	public final static String APPENDER = "appender";

	public final static String PARAM = "param";

	public final static String PARAM_FILE="File";
	public final static String PARAM_DRIVER = "driver";

	public final static String PARAM_URL = "URL";

	public final static String PARAM_USER = "user";

	public final static String PARAM_PASSWORD = "password";

	// 日志配置文档
	private Document logConfig = null;

	// JDBC驱动定义
	private String driver = null;

	// 链接URL定义
	private String url = null;

	// 帐号定义
	private String user = null;

	// 密码定义
	private String password = null;

	private String filePath = null;

	private boolean bJDBC = false;

	/**
	 * 构造函数
	 * 
	 * @param _logConfig
	 *            日志配置文档
	 */
	public LogConfigParser(Document _logConfig) {
		this.logConfig = _logConfig;
		parseConfig();
	}

	/**
	 * 解析LOG配置文件
	 */
	private void parseConfig() {
		// With no document, every setting stays null and bJDBC stays false, which makes LogQuery
		// pick the file reader with a null path.
		if (this.logConfig == null) {
			return;
		}

		Element root = this.logConfig.getRootElement();
		// 分析是否启用JDBC
		parserCategory(root);
		// 分析JDBC及文件设置
		parserAppender(root);
	}

	/**
	 * 分析Appender参数
	 * 
	 * @param _root
	 *            根结点
	 */
	private void parserAppender(Element _root) {
		// Only direct children of the root are scanned; if several appenders share a name, the
		// params of the last one win.
		for (Iterator it1 = _root.elementIterator(APPENDER); it1.hasNext();) {
			Element theAppender = (Element) it1.next();
			String name = theAppender.attributeValue("name");
			if (OPERATE_LOG_JDBC.equals(name)) {
				parserJDBCAppender(theAppender);
			} else if(OPERATE_LOG_FILE.equals(name)){
				parserFileAppender(theAppender);
			}

		}
	}

	/**
	 * 分析JDBCAppender
	 * 
	 * @param _appender
	 */
	private void parserJDBCAppender(Element _appender) {
		// Params not listed here are ignored, and a repeated param name overwrites the earlier
		// value.
		for (Iterator it1 = _appender.elementIterator(PARAM); it1.hasNext();) {
			Element theParam = (Element) it1.next();
			String name = theParam.attributeValue("name");
			if (PARAM_DRIVER.equals(name)) {
				this.driver = theParam.attributeValue("value");
			} else if (PARAM_URL.equals(name)) {
				this.url = theParam.attributeValue("value");
			} else if (PARAM_USER.equals(name)) {
				this.user = theParam.attributeValue("value");
			} else if (PARAM_PASSWORD.equals(name)) {
				this.password = theParam.attributeValue("value");
			}
		}
	}
	private void parserFileAppender(Element _appender) {
		for (Iterator it1 = _appender.elementIterator(PARAM); it1.hasNext();) {
			Element theParam = (Element) it1.next();
			String name = theParam.attributeValue("name");
			if (PARAM_FILE.equals(name)) {
				this.filePath = theParam.attributeValue("value");
			}
		}
	}
	/**
	 * 设置分析结果
	 * 
	 * @param _root
	 *            根结点
	 */
	private void parserCategory(Element _root) {
		// 取得分析结果
		for (Iterator it = _root.elementIterator(CATEGORY); it.hasNext();) {
			Element theCategory = (Element) it.next();
			// bJDBC becomes true if any appender-ref under any operate_log category points at
			// operate_Log_JDBC; nothing here sets it back to false.
			if (OPERATE_LOG.equals(theCategory.attributeValue("name"))) {
				for (Iterator itAppender = theCategory
						.elementIterator(APPENDER_REF); itAppender.hasNext();) {
					Element theAppender = (Element) itAppender.next();
					if (OPERATE_LOG_JDBC.equals(theAppender
							.attributeValue("ref"))) {
						this.bJDBC = true;
					}
				}
			}
		}
	}

	public boolean isBJDBC() {
		return bJDBC;
	}

	/**
	 * Overrides the parsed flag. LogQuery reads it on every query, so when this is LogQuery's
	 * parser, the change switches the DAO used next.
	 */
	public void setBJDBC(boolean bjdbc) {
		bJDBC = bjdbc;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Document getLogConfig() {
		return logConfig;
	}

	/**
	 * Replacing the document does not parse again, so the getters keep the values read from the
	 * first document.
	 */
	public void setLogConfig(Document logConfig) {
		this.logConfig = logConfig;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}

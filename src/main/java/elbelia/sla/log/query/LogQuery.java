/*
 * Loads the log configuration and the operation definition XML once, when the class loads, and
 * wraps them in LogConfigParser and LogDefineParser. Queries and definition lists are served from
 * these shared static parsers. Each query builds a fresh JDBC- or file-backed LogDao from the
 * current config parser and passes the filters to it, and the definition getters return the
 * parser's live lists, which reloadDefine refills in place.
 */
package elbelia.sla.log.query;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import elbelia.sla.log.extending.LogRecord;
import elbelia.sla.log.parser.LogConfigParser;
import elbelia.sla.log.parser.LogDefineParser;
import elbelia.sla.log.query.impl.FileLogDaoImpl;
import elbelia.sla.log.query.impl.JDBCLogDaoImpl;
import elbelia.sla.util.base.SystemPathUtil;

/**
 * LogQuery
 * Function：用户操作日志查询
 */

public class LogQuery {

	// 日志配置
	static Document logConfig=null;

	// 操作定义
	static Document logDefine = null;

	// 日志访问接口
	private static LogDao logDao = null;

	static {

		// 读取配置
		SAXReader reader = new SAXReader();
		// 设置XML不读取远程DTD文件
		try {
			// Turns off loading of external DTDs in the underlying Xerces parser; if the feature
			// is unsupported, the error is printed and reading goes on.
			reader.setFeature(
	                "http://apache.org/xml/features/nonvalidating/load-external-dtd",
	                false);
		} catch (SAXException e1) {
			e1.printStackTrace();
		}

		reader.setIncludeExternalDTDDeclarations(false);
		reader.setIncludeInternalDTDDeclarations(false);
		
		// Same path search as LogRecord: system path, then root path, then jar resource, then the
		// bare relative path handed to SAXReader. The definition file is read from whichever
		// location held the config file.
		String systemPath = SystemPathUtil.getSystemPath();
		File file = new File(systemPath+LogRecord.LOG_FILE_PATH);
		if(file==null||!file.exists()){
			systemPath=SystemPathUtil.getRootPath();
		}
		File file2 = new File(systemPath+LogRecord.LOG_FILE_PATH);
		if(file2!=null&&file2.exists()){
			try {
				// If a read fails, the error is printed and that document stays null, so its
				// parser stays empty.
				logConfig = reader.read(file2);
				logDefine = reader.read(systemPath+LogRecord.LOG_DEFINE_PATH);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}else{
			try {
				InputStream is = SystemPathUtil.getInputStreamByJar(LogRecord.LOG_FILE_PATH);
				if(is!=null){
						try {
							logConfig = reader.read(is);
							InputStream defineIs = SystemPathUtil.getInputStreamByJar(LogRecord.LOG_DEFINE_PATH);
							logDefine = reader.read(defineIs);
							defineIs.close();
						} catch (DocumentException e) {
							e.printStackTrace();
						} finally {
							is.close();
						}
				}else{
					try {
						logConfig = reader.read(LogRecord.LOG_FILE_PATH);
						logDefine = reader.read(LogRecord.LOG_DEFINE_PATH);
					} catch (DocumentException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 创建访问接口
		configParser= new LogConfigParser(logConfig);
		defineParser= new LogDefineParser(logDefine);
	}
	/**
	 * These declarations have no initializer, so they keep the values assigned by the static block
	 * above; adding = null here would reset both after that block runs.
	 */
	static private LogConfigParser configParser;
	
	static private LogDefineParser defineParser;
	/**
	 * 查询日志信息
	 *
	 * @param _userId
	 *            用户ID
	 * @param _startDate
	 *            起始时间
	 * @param _endDate
	 *            终止时间
	 * @param _systemId
	 *            操作系统
	 * @param _moduleId
	 *            操作模块
	 * @param _operateId
	 *            操作编码
	 * @param _description
	 *            操作内容
	 * @return 操作列表
	 * @throws Exception
	 */
	public static List queryOperateLog(String _userId, long _startDate,
			long _endDate, String _systemId, String _moduleId,
			String _operateId, String _description) throws Exception {

		// An end date of 0 means now, so a query with no end bound covers everything up to the
		// current millisecond.
		if (_endDate == 0) {
			_endDate = System.currentTimeMillis();
		}

	    
		// 创建访问接口
		if (configParser.isBJDBC()) {
			// The DAO is rebuilt on every call, so changes made through setConfigParser or the
			// parser's setters apply from the next query on.
			logDao = new JDBCLogDaoImpl(configParser.getDriver(), configParser.getUrl(), configParser
					.getUser(), configParser.getPassword());
		} else {
			logDao = new FileLogDaoImpl(configParser.getFilePath());
		}

		return logDao.queryOperateLog(_userId, _startDate, _endDate, _systemId,
				_moduleId, _operateId, _description);
	}

	public static String getDriver(){
		
		return configParser.getDriver();
	}

	public static String getUrl(){
		return configParser.getUrl();
	}
	
	public static String getUser(){
		return configParser.getUser();
	}
	

	public static String getPassword(){
		return configParser.getPassword();
	}
	

	public static String getFilePath(){
		return configParser.getFilePath();
	}
	

	public static boolean isJDBC(){
		return configParser.isBJDBC();
	}
	/**
	 * 操作所属系统列表
	 * 
	 * @return List LogSystem.class
	 */
	public static List getLogSystems() {
		return defineParser.getSystems();
	}

	/**
	 * 操作所属模块列表
	 * 
	 * @return List LogModule.class
	 */
	public static List getLogModules() {
		return defineParser.getModules();
	}

	/**
	 * 操作列表
	 * 
	 * @return List LogOperate.class
	 */
	public static List getLogOperates() {
		return defineParser.getOperates();
	}

	public static Map getOperateMap(){
		return defineParser.getOperateMap();
	}
	
	/**
	 * 操作所属系统列表
	 * 
	 * @return List LogSystem.class
	 */
	public List getLogSystemsToo() {
		// Returns the same list as getLogSystems, reached through an instance.
		return defineParser.getSystems();
	}

	/**
	 * 重新加载日志配置定义
	 */
	public static void reloadDefine(){
		// Parses the already loaded definition document again; the XML file is not reread.
		if(defineParser!=null){
			defineParser.reloadDefine();
		}
	}

	public static LogConfigParser getConfigParser() {
		return configParser;
	}


	/**
	 * Replacing the parser changes only query routing and the getters above; the XML documents are
	 * not reloaded.
	 */
	public static void setConfigParser(LogConfigParser configParser) {
		LogQuery.configParser = configParser;
	}


	public static LogDefineParser getDefineParser() {
		return defineParser;
	}


	public static void setDefineParser(LogDefineParser defineParser) {
		LogQuery.defineParser = defineParser;
	}


	
}

/*
 * Answers the same operation-log query against the HANDLELOG table: createConnection opens a new
 * JDBC connection per call from the four configured settings, queryOperateLog builds the SQL from
 * whichever filters are set, and getOperateLogByResultSet turns each row into a LogEntity. The
 * connection, statement and result set are closed in finally on every exit.
 */
package elbelia.sla.log.query.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import elbelia.sla.log.query.LogDao;
import elbelia.sla.value.LogEntity;

/**
 * <p>基于JDBC的日志查询DAO对象实现类
 * 
 */
public class JDBCLogDaoImpl implements LogDao{
	
	/**
	 * Java数据库的连接驱动类
	 */
	private String driver;
	
	/**
	 * Java数据库的URL地址
	 */
	private String url;
	
	/**
	 * Java数据库的用户名
	 */
	private String user;
	
	/**
	 * Java数据库的用户口令
	 */
	private String password;
	
	/**
	 * 默认构造函数
	 *
	 */
	public JDBCLogDaoImpl(){
	}
	
	/**
	 * 构造函数，传递数据库连接参数
	 * @param driver 驱动类
	 * @param url 数据库URL
	 * @param user 用户名
	 * @param password 用户口令
	 */
	public JDBCLogDaoImpl(String driver, String url, String user, String password){
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}
	
	/**
	 * 创建JDBC连接
	 * @return 返回连接对象
	 * @throws Exception	创建连接过程中抛出的异常
	 */
	public Connection createConnection() throws Exception {
		// Fails early when no driver class is configured; Class.forName then loads the driver so
		// DriverManager can find it.
		if (driver==null) {
			throw new RuntimeException("The DB connection is null");
		}
		Class.forName(driver);
		return DriverManager.getConnection(url, user, password);
	}	
	
	/**
	 * 根据操作类型、开始时间、结束时间，查询操作日志列表
	 * 
	 * @param operateType  操作类型
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @param userId	用户ID
	 * @param host	用户登陆主机
	 * @param ip	用户登陆IP
	 * @param description	操作日志描述
	 * @return	返回日志列表
	 */
	public List queryOperateLog(String operateType, long startTime, long endTime
			, String userId , String host 
			, String ip , String description) throws Exception{
		Connection conn = this.createConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List rtn = new ArrayList();
		try {
			// The 1=1 clause lets every optional condition be appended the same way as " and ...".
			String sql="select HANDLEMODULE,HANDLETYPE,USERNAME,HOSTNAME,USERIP,HANDLETIME," 
				+ "HANDLEDEPICT from HANDLELOG where 1=1 ";
			//查询条件中的字符串参数，按顺序绑定
			List params = new ArrayList();
			
			if(operateType!=null && operateType.trim().length()>0){
				sql+=" and HANDLETYPE like ?";
				// Type matches as a prefix, e.g. "001" becomes "001%"; each ? is bound to the next
				// entry of params, so clauses and params must be added in the same order.
				params.add(operateType+"%");
			}
			// Time bounds are inclusive and only applied when positive; they are longs written
			// into the SQL text rather than bound.
			if(startTime>0){
				sql+=" and HANDLETIME >= "+startTime;
			}
			if(endTime>0){
				sql+=" and HANDLETIME <= "+endTime;				
			}
			if(userId!=null && userId.trim().length()>0){
				sql+=" and USERNAME = ?";
				params.add(userId);
			}
			if(host!=null && host.trim().length()>0){
				sql+=" and HOSTNAME = ?";
				params.add(host);
			}
			if(ip!=null && ip.trim().length()>0){
				sql+=" and USERIP = ?";
				params.add(ip);
			}
			if(description!=null && description.trim().length()>0){
				sql+=" and HANDLEDEPICT like ?";
				// Description matches anywhere, e.g. "add" becomes "%add%".
				params.add("%"+description+"%");
			}
			
			sql+=" order by HANDLETIME desc ";
			
			pstmt = conn.prepareStatement(sql);
			for(int i=0;i<params.size();i++){
				pstmt.setString(i+1, (String)params.get(i));
			}
			rs = pstmt.executeQuery();
			int num = 0;
			while (rs.next()) {
				// Stops reading once the count exceeds MAST_LOG_SIZE; the early return still runs
				// finally and closes all three resources.
				if (num > MAST_LOG_SIZE){
					return rtn;
				} else {
					rtn.add(this.getOperateLogByResultSet(rs));
				}
				num ++;
			} 
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		
		return rtn;
	}
	
	/**
	 * 根据结果集ResultSet对象构造一个日志对象LogEntity
	 * @param rs 构造结果集对象
	 * @return 构造一个日志对象LogEntity
	 * @throws Exception	取数据中抛出的异常
	 */
	private LogEntity getOperateLogByResultSet(ResultSet rs)throws Exception{
		LogEntity entity = new LogEntity();
		try {
			entity.setHandleModule(rs.getString("HANDLEMODULE"));
			entity.setDescription(rs.getString("HANDLEDEPICT"));
			entity.setHost(rs.getString("HOSTNAME"));
			entity.setIp(rs.getString("USERIP"));
			// HANDLETIME is read as text and parsed, so a null or non-numeric value throws
			// NumberFormatException and aborts the query.
			entity.setOperateTime(Long.parseLong(rs.getString("HANDLETIME")));
			entity.setOperateType(rs.getString("HANDLETYPE"));
			entity.setUserId(rs.getString("USERNAME"));
		}catch(Exception ex){
			throw ex;
		}
		return entity;
	}

	/**
	 * 扩展方法--返回驱动类
	 */
	public String getDriver() {
		return driver;
	}
	/**
	 * 扩展方法--设置驱动类
	 * @param driver
	 */
	public void setDriver(String driver) {
		this.driver = driver;
	}
	/**
	 * 扩展方法--返回用户口令
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * 扩展方法--设置用户口令
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * 扩展方法--返回URL数据库连接
	 * @return
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * 扩展方法--设置URL地址
	 */

	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * 扩展方法--返回用户名
	 * @return
	 */
	public String getUser() {
		return user;
	}
	/**
	 * 扩展方法--设置用户名
	 */
	public void setUser(String user) {
		this.user = user;
	}

}

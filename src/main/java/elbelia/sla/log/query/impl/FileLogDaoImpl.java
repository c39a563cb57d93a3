/*
 * Answers operation-log queries from daily text log files: queryOperateLog gets file-name suffixes
 * for the time range from getFilePostfix, appends each to the base path, parses each file through
 * parseLogFile and parseLogStr, then sorts the merged entries. The logSize counter is shared by
 * all files of one query to cap the total, and since it lives on the instance the query method is
 * synchronized.
 */
package elbelia.sla.log.query.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import elbelia.sla.log.query.LogDao;
import elbelia.sla.util.Time;
import elbelia.sla.value.LogEntity;

/**
 * <p>操作日志文件的DAO对象实现类
 * 
 */
public class FileLogDaoImpl implements LogDao{
	
	/**
	 * 根据日志定义规则，操作日志前面有此标识
	 */
	public static final String OPERATE_PREFIX = "operate:";
	/**
	 * 日志文件基路径
	 */
	String filePath = null;
	
	/**
	 * 本次查询已读取的日志条数
	 */
	private int logSize = 0;
	
	/**
	 * 默认构造函数
	 *
	 */
	public FileLogDaoImpl(){
	}
	
	/**
	 * 构造函数，传递日志路径
	 * @param filePath 日志路径
	 */
	public FileLogDaoImpl(String filePath){
		this.filePath = filePath;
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
	public synchronized List queryOperateLog(String operateType, long startTime, long endTime
			, String userId , String host 
			, String ip , String description) throws Exception{
		// Reset here because the cap counts across every file of this query, not per file.
		this.logSize = 0;
		List result = new ArrayList();
		List filePostfix = this.getFilePostfix(startTime, endTime);
		for(int i=0;i<filePostfix.size();i++){
			String postfix = (String)filePostfix.get(i);
			// The suffix is empty for today's file, otherwise like "_2005-01-01".
			String filePath = this.filePath+postfix;
			//需要解析日志文件，获得List
			List fileList = this.parseLogFile(filePath, operateType, startTime, endTime
					, userId , host 
					, ip , description);
			result.addAll(fileList);
		}
		// Uses the reverse of LogEntity's natural ordering, so the entries must be Comparable.
		Collections.sort(result,Collections.reverseOrder());
		return result;
	}
	
	/**
	 * 根据文件名解析日志文件符合规则的信息列表
	 * @param fileName	日志文件
	 * @param operateType  操作类型
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @param userId	用户ID
	 * @param host	用户登陆主机
	 * @param ip	用户登陆IP
	 * @param description	操作日志描述
	 * @return	返回日志列表
	 */
	private List parseLogFile(String fileName, String operateType, long startTime, long endTime
			, String userId , String host 
			, String ip , String description) throws Exception{
		List result = new ArrayList();
		File file = new File(fileName);
		if(file == null || !file.exists()) 
			return result;
		FileReader fIn = null;
		BufferedReader reader = null;
		try{
			fIn = new FileReader(file);
			reader = new BufferedReader(fIn);
			//逐行读取信息
			String line = null;
			while ((reader.read() != -1)) {
				line = reader.readLine();
				// Once logSize passes MAST_LOG_SIZE, this file and any later file of the query
				// return what they have; finally still closes the reader.
				if (logSize > MAST_LOG_SIZE){ //日志记录超过2000条
					return result;
				} else {
					LogEntity entity = this.parseLogStr(line, operateType, startTime, endTime
							, userId , host 
							, ip , description);
					if(entity != null){
						result.add(entity);
						logSize++;
					}
				}
			}
			reader.close();
		}catch(FileNotFoundException ex){
			throw ex;
		}catch(IOException ey){
			throw ey;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return result;
	}
	/**
	 * 解析日志串
	 * @param logStr	日志字符串
	 * @return	解析出的日志对象
	 */
	private LogEntity parseLogStr(String logStr, String operateType, long startTime, long endTime
			, String userId , String host 
			, String ip ,String description) throws Exception{
		if(logStr == null)
			return null;
		LogEntity result = null;
		// Only the first "] "-separated piece containing OPERATE_PREFIX is examined, since every
		// path after it ends in break.
		String[] strs = logStr.split("] ");
		for(int i=0;i<strs.length;i++){
			if(strs[i].indexOf(OPERATE_PREFIX) < 0) 
				continue;
			//得到操作有关的各字段
			String fields = strs[i].substring(strs[i].indexOf(OPERATE_PREFIX)+OPERATE_PREFIX.length());
			//自定义日志分隔符为“;”
			String[] infos = fields.split(";");
			//此为定义规则中应该含有的字段个数
			if(infos.length < 7) 
				break;
			String module = infos[0];
			String type = infos[4];
			String _userid = infos[1];
			String _userhost = infos[2];
			String _userip = infos[3];
			// An empty time counts as 0; a non-numeric one throws NumberFormatException out of the
			// whole query.
			long _opertime = "".equals(infos[5])?0:Long.parseLong(infos[5]);
			String _description = infos[6];
			//进行查询字段匹配
			//用户的IP地址
			if(ip != null && ip.trim().length()>0){
				if(!_userip.equals(ip)) 
					break;
			}
			//用户操作类型
			if(operateType != null && operateType.trim().length()>0){
				if(!type.startsWith(operateType)) 
					break;
			}
			//用户ID
			if(userId != null && userId.trim().length()>0){
				if(!_userid.equals(userId)) 
					break;
			}
			//用户登陆主机
			if(host != null && host.trim().length()>0){
				if(!_userhost.equals(host)) 
					break;
			}
			//描述
			if(description != null && description.trim().length()>0){
				if(_description.indexOf(description)<0) 
					break;
			}
			// If either bound is nonzero both apply inclusively, e.g. 1000..2000 keeps time 2000
			// and drops 2001; with both zero any time is accepted.
			if(startTime != 0 || endTime != 0){
				if(_opertime >= startTime && _opertime <= endTime)
					result = new LogEntity(module, type
							, _userid, _userhost
							, _userip, _opertime, _description);
			}else{
				result = new LogEntity(module, type
						, _userid, _userhost
						, _userip, _opertime, _description);
			}
			break;
		}
		return result;
	}
	
	/**
	 * 根据开始时间、结束时间，获取操作日志存放的日志文件名(后缀)
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @return	返回时间间的文件名（后缀）列表
	 */
	private List getFilePostfix(long startTime, long endTime){
		// An inverted range gives no files and so an empty result.
		if(startTime>endTime){
			return new ArrayList();
		}
		List result = new ArrayList();
		//得到现在的时间
		int[] currentTime = Time.getYYMMDDHHMISS(Time.getStandardByMill(System.currentTimeMillis()));
		//结束时间
		int[] endDate = Time.getYYMMDDHHMISS(Time.getStandardByMill(endTime));
		// If endTime's date (the first three fields) equals today's, the unsuffixed current file
		// is read, otherwise the end day's dated file.
		if(currentTime[0]==endDate[0] && currentTime[1]==endDate[1] 
		       && currentTime[2]==endDate[2]){
			//现在时间=结束时间
			result.add("");
		}else{
			result.add("_" + endDate[0]+"-"+fillZero(endDate[1]) + "-"+fillZero(endDate[2]));
		}	
		//从开始时间起逐日生成结束日期之前各天的文件后缀
		long endDateMill = Time.toLongTime(endDate[0], endDate[1], endDate[2]);
		// Adds one suffix per 86,400,000 ms step from startTime while below endDateMill; the end
		// day was added above.
		for(long i=startTime;i<endDateMill;i=i+24*3600*1000){
			int[] temp = Time.getYYMMDDHHMISS(Time.getStandardByMill(i));
			result.add("_" + temp[0] + "-" + fillZero(temp[1]) + "-" + fillZero(temp[2]));
		}
		return result;
	}
	
	/**
	 * <p>日期时间用补零方式格式化 比如："2005-1-1"，格式化后成为："2005-01-01";
	 * @param times	被格式化的时间
	 * @return	以String类型返回结果
	 */
	private String fillZero(int times){
		// Pads single digits only: 1 gives "01", 12 stays "12".
		if(times <10)
			return "0" + times;
		else
			return "" + times;
	}

	/**
	 * 扩展方法--返回路径
	 */
	public String getFilePath() {
		return filePath;
	}
	/**
	 * 扩展方法--设置路径
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}

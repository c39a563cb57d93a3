package elbelia.sla.log.query;

import java.util.List;

/**
 * 用户日志查询访问层接口，LogDao Function：用户日志查询访问层接口
 */
public interface LogDao {
	public final static int MAST_LOG_SIZE = 2000;

	/**
	 * 查询用户日志
	 * <p>Dates are epoch milliseconds. LogRecord stores DATE_TIME that way, and LogQuery fills
	 * in the end date in that form.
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
	public List queryOperateLog(String _userId, long _startDate, long _endDate,
			String _systemId, String _moduleId, String _operateId,
			String _description) throws Exception;
}

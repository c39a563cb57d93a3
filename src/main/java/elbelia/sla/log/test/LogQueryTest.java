/*
 * Prints every operate definition as id, name and module id, then queries the operation log for
 * user TEST from midnight today and prints each entry. Each entry line shows its formatted time
 * and type, the operate name looked up in the id-to-name map, then user, host, IP and description.
 * An optional first argument is passed on as the operate type filter.
 */
package elbelia.sla.log.test;

import java.util.List;
import java.util.Map;

import elbelia.sla.log.query.LogQuery;
import elbelia.sla.util.Time;
import elbelia.sla.value.LogEntity;
import elbelia.sla.value.LogOperate;

/**
 * <p>通过LogQuery列出操作定义，并查询用户TEST今天记录的操作日志的示例
 * 
 */
public class LogQueryTest {

	/**
	 * 示例主函数
	 * @param arg 参数列表，可选第一个参数为操作类型前缀
	 */
	public static void main(String[] arg) throws Exception {
		List operates = LogQuery.getLogOperates();
		for (int i = 0; i < operates.size(); i++) {
			LogOperate operate = (LogOperate) operates.get(i);
			System.out.println(operate.getId() + " " + operate.getName() + " " + operate.getModuleId());
		}
		// Today's midnight comes from formatting the current millis, parsing the six fields back
		// and rebuilding year, month and day. An end of 0 leaves the range open, as the query
		// tests exercise it.
		int[] now = Time.getYYMMDDHHMISS(Time.getStandardByMill(System.currentTimeMillis()));
		long today = Time.toLongTime(now[0], now[1], now[2]);
		String operateType = (arg.length > 0) ? arg[0] : null;
		List entries = LogQuery.queryOperateLog(operateType, today, 0, "TEST", null, null, null);
		Map names = LogQuery.getOperateMap();
		for (int i = 0; i < entries.size(); i++) {
			LogEntity e = (LogEntity) entries.get(i);
			// The map lookup gives null for a type missing from the definitions, and that prints
			// as "null".
			System.out.println(Time.getStandardByMill(e.getOperateTime()) + " " + e.getOperateType()
					+ " " + names.get(e.getOperateType()) + " " + e.getUserId() + " " + e.getHost()
					+ " " + e.getIp() + " " + e.getDescription());
		}
	}
}

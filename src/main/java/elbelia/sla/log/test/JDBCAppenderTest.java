/*
 * Writes ten test operation log records through LogRecord, then requests collection and
 * finalization.
 */
package elbelia.sla.log.test;

import elbelia.sla.log.extending.LogRecord;

/**
 * <p>通过LogRecord记录操作日志的测试类
 * 
 */
public class JDBCAppenderTest {
	
	/**
	 * 测试主函数
	 * @param arg 参数列表
	 */
	public static void main(String[] arg){
		for(int i=0;i<10;i++){
			// (i+1)%10 makes the tenth id "00000".
			LogRecord.recordOperateLog("TEST", "testuser", "127.0.0."+(i+1), "SLA", "001", "0000"+(i+1)%10, "添加一个"+(i+1)+"用户");
		}
		System.gc();
		System.runFinalization();
	}
}

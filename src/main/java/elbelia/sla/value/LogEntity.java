/*
 * Holds one operation log record. A record is built either all at once through the full
 * constructor or field by field through the setters. Its ordering uses the operate time alone, so
 * sorting a list puts older records first.
 */
package elbelia.sla.value;

/**
 * <p>一条操作日志，按操作时间排序
 * 
 */
public class LogEntity implements Comparable {

	private String handleModule;

	/**
	 * A hyphen-joined id such as "SYS-MOD-OP", matched against operate definition ids.
	 */
	private String operateType;

	private String userId;

	private String host;

	private String ip;

	/**
	 * Epoch milliseconds, the same value stored in the file line and in the HANDLETIME column.
	 */
	private long operateTime;

	private String description;

	public LogEntity() {
	}

	public LogEntity(String handleModule, String operateType, String userId,
			String host, String ip, long operateTime, String description) {
		this.handleModule = handleModule;
		this.operateType = operateType;
		this.userId = userId;
		this.host = host;
		this.ip = ip;
		this.operateTime = operateTime;
		this.description = description;
	}

	/**
	 * Compares by operate time only, so two records at the same millisecond compare as 0 even when
	 * their other fields differ. Explicit comparison avoids the overflow that subtracting two
	 * longs and casting to int could cause. For example, times 5 and 9 give -1. Passing a
	 * non-LogEntity throws ClassCastException.
	 */
	public int compareTo(Object o) {
		long other = ((LogEntity) o).operateTime;
		return (operateTime < other) ? -1 : ((operateTime == other) ? 0 : 1);
	}

	public String getHandleModule() {
		return handleModule;
	}

	public void setHandleModule(String handleModule) {
		this.handleModule = handleModule;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(long operateTime) {
		this.operateTime = operateTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

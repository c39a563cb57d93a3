/*
 * A read-only system of the operate definition, holding only its id and name.
 */
package elbelia.sla.value;

/**
 * <p>操作日志定义中的系统
 * 
 */
public class LogSystem {

	private String id;

	private String name;

	public LogSystem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

/*
 * A read-only module of the operate definition, holding its id, name and owning system id.
 */
package elbelia.sla.value;

/**
 * <p>操作日志定义中的模块
 * 
 */
public class LogModule {

	private String id;

	private String name;

	private String systemId;

	public LogModule(String id, String name, String systemId) {
		this.id = id;
		this.name = name;
		this.systemId = systemId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSystemId() {
		return systemId;
	}
}

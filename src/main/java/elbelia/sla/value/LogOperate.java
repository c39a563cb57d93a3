/*
 * A read-only operate of the operate definition, holding its id, display name and owning module
 * id.
 */
package elbelia.sla.value;

/**
 * <p>操作日志定义中的操作
 * 
 */
public class LogOperate {

	private String id;

	private String name;

	private String moduleId;

	public LogOperate(String id, String name, String moduleId) {
		this.id = id;
		this.name = name;
		this.moduleId = moduleId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getModuleId() {
		return moduleId;
	}
}

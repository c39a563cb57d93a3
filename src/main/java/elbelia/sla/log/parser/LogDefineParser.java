/*
 * Flattens an operation definition XML tree of project, module and operate elements into three
 * lists and a lookup map, parsing once at construction. Module and operate ids are prefixed with
 * their parents' ids, joined by hyphens, so each entry names its parent by full id. operateMap
 * maps a full operate id to its display name, and reloadDefine empties the collections in place
 * and parses the stored document again.
 */
package elbelia.sla.log.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import elbelia.sla.value.LogModule;
import elbelia.sla.value.LogOperate;
import elbelia.sla.value.LogSystem;

/**
 * 操作日志定义解析类，LogDefineParser Function：操作日志定义解析类
 */

public class LogDefineParser {
	public final static String PROJECT = "project";

	public final static String MODULE = "module";

	public final static String OPERATE = "operate";

	public final static String LEVELS = "levels";

	// 日志定义文档
	private Document logDefine = null;

	// 系统列表
	private List systems = new ArrayList();

	// 模块列表
	private List modules = new ArrayList();

	// 操作列表
	private List operates = new ArrayList();

	// 按MAP提供操作定义(key:operateId,name)
	private Map operateMap = new HashMap();

	/**
	 * 构造函数
	 * 
	 * @param _logDefine
	 *            日志定义内容
	 */
	public LogDefineParser(Document _logDefine) {
		this.logDefine = _logDefine;
		parseDefine();
	}


	/**
	 * 重新加载参数
	 */
	public void reloadDefine(){
		// The collections are cleared rather than replaced, so lists already handed out by the
		// getters show the reloaded content; the same Document is parsed again and the file is not
		// reread.
		systems.clear();
		modules.clear();
		operates.clear();	
		operateMap.clear();
		parseDefine();
	}
	/**
	 * 解析定义内容
	 */
	private void parseDefine() {
		if (this.logDefine == null) {
			return;
		}
		for (Iterator itProjects = this.logDefine.getRootElement()
				.elementIterator(PROJECT); itProjects.hasNext();) {
			Element currentProjectNode = (Element) itProjects.next();
			String id = currentProjectNode.attributeValue("id");
			String name = currentProjectNode.attributeValue("name");
			systems.add(new LogSystem(id, name));

			for (Iterator itModules = currentProjectNode
					.elementIterator(MODULE); itModules.hasNext();) {
				Element currentModuleNode = (Element) itModules.next();
				String moduleId = currentModuleNode.attributeValue("id");
				String moduleName = currentModuleNode.attributeValue("name");
				// Example: project sys with module user gives module id sys-user with parent sys.
				modules.add(new LogModule(id + "-" + moduleId, moduleName, id));

				for (Iterator itOperates = currentModuleNode
						.elementIterator(OPERATE); itOperates.hasNext();) {
					Element currentOperateNode = (Element) itOperates.next();
					String operateId = currentOperateNode.attributeValue("id");
					String operateName = currentOperateNode
							.attributeValue("name");
					// The operate id has the full path, such as "sys-user-add", and its parent is
					// the module's full id, "sys-user".
					operates.add(new LogOperate(id + "-" + moduleId + "-"
							+ operateId, operateName, id + "-" + moduleId));
					// Keys have the same layout as LogRecord's joined systemId-moduleId-operateId,
					// so a logged operate type can be looked up for its name. A repeated key keeps
					// the last name, while the operates list keeps both entries.
					String key=id + "-" + moduleId + "-" + operateId;
					operateMap.put(key, operateName);
				}
			}
		}
	}

	public List getModules() {
		return modules;
	}

	/**
	 * The setters swap in the given collections, and later reloads clear and fill those instead.
	 */
	public void setModules(List modules) {
		this.modules = modules;
	}

	public List getOperates() {
		return operates;
	}

	public void setOperates(List operates) {
		this.operates = operates;
	}

	public List getSystems() {
		return systems;
	}

	public void setSystems(List systems) {
		this.systems = systems;
	}


	public Map getOperateMap() {
		return operateMap;
	}


	public void setOperateMap(Map operateMap) {
		this.operateMap = operateMap;
	}


	public Document getLogDefine() {
		return logDefine;
	}


	public void setLogDefine(Document logDefine) {
		this.logDefine = logDefine;
	}
}

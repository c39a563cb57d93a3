/*
 * Checks that LogQuery lists the systems, modules and operates of the shipped definition along
 * with its id-to-name map. It then swaps a new XML document into the shared define parser,
 * reloads, and checks that every listing follows it. The system list object must stay the same
 * across the reload. The shipped document is restored and reloaded in finally, since this LogQuery
 * state is static and later tests read it.
 */
package elbelia.sla.log.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

import elbelia.sla.log.parser.LogDefineParser;
import elbelia.sla.value.LogModule;
import elbelia.sla.value.LogOperate;
import elbelia.sla.value.LogSystem;

/**
 * <p>LogQuery列出config/operate_define.xml中定义的系统、模块与操作的测试
 * 
 */
public class LogQueryDefineTest {

	@Test
	public void listsTheShippedDefinitionsAndReloadsAnother() throws Exception {
		assertDefines("SLA", "001", "SLA-001-00001", "添加一个1用户");
		// Ten operates and ten map entries mean the shipped operate ids are distinct.
		assertEquals(10, LogQuery.getLogOperates().size());
		assertEquals(10, LogQuery.getOperateMap().size());
		// Id "SLA-001-00000" carries the tenth user's name.
		assertEquals("添加一个10用户", LogQuery.getOperateMap().get("SLA-001-00000"));

		LogDefineParser parser = LogQuery.getDefineParser();
		Document shipped = parser.getLogDefine();
		List systems = LogQuery.getLogSystems();
		parser.setLogDefine(DocumentHelper.parseText("<operates><project id='P' name='P'>"
				+ "<module id='M' name='M'><operate id='O' name='新操作' level='1'/></module>"
				+ "</project></operates>"));
		try {
			LogQuery.reloadDefine();
			// A reload refills the existing list rather than replacing it, so a reference held
			// earlier sees the new content.
			assertSame(systems, LogQuery.getLogSystems());
			assertDefines("P", "M", "P-M-O", "新操作");
			assertEquals(1, LogQuery.getLogOperates().size());
		} finally {
			parser.setLogDefine(shipped);
			LogQuery.reloadDefine();
		}
	}

	private void assertDefines(String system, String module, String operate, String name) {
		// Module ids join the system and module ids with a hyphen, and operate ids append the
		// operate id. For example, P, M and O give "P-M-O".
		String moduleId = system + "-" + module;
		// Only the first entry of each list is checked.
		assertEquals(system, ((LogSystem) LogQuery.getLogSystems().get(0)).getId());
		LogModule theModule = (LogModule) LogQuery.getLogModules().get(0);
		assertEquals(moduleId, theModule.getId());
		assertEquals(system, theModule.getSystemId());
		LogOperate theOperate = (LogOperate) LogQuery.getLogOperates().get(0);
		assertEquals(operate, theOperate.getId());
		assertEquals(name, theOperate.getName());
		assertEquals(moduleId, theOperate.getModuleId());
		assertEquals(name, LogQuery.getOperateMap().get(operate));
	}
}

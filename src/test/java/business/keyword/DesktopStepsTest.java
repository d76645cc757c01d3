/*
 * Calls the desktop keywords one at a time through KeywordExec, without KeyApplication.main, so
 * the shared static state of KeyApplicationTests is set by hand first. The test checks that the
 * application process starts and ends, that getText writes into the data sheet and that a
 * screenshot is saved.
 */
package business.keyword;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import business.enumerator.ENConfigProperties;
import business.util.ReadExcel;
import business.util.Tools;

import java.io.File;

import javax.imageio.ImageIO;

import org.testng.annotations.AfterClass;
import org.testng.annotations.Test;

/**
 * The desktop steps as KeywordExec runs them, in a Winium session on the driver stand-in.
 */
public class DesktopStepsTest {
	private static final String KEYWORD = ENConfigProperties.KEYWORD_CLASS.value;
	private static final String APPLICATION = "/usr/bin/xclock";

	@Test
	public void applicationIsStartedDrivenAndEnded() throws Exception {
		// Only the data sheet matters here; its empty lido column is what getText fills.
		File workbook = WorkbookRun.write("desktop", new String[][] { {} }, new String[][] {
				{ "id", "executar", "lido" }, { "1", "Y", "" } }, new String[][] { {} });
		KeyApplicationTests.excelSheetDados = new ReadExcel();
		KeyApplicationTests.excelSheetDados.openSheet(workbook.getPath(), "dados");
		KeyApplicationTests.excelSheetDados.getAllRunData();
		// Index 0 maps to sheet row 1, the only row that getAllRunData kept.
		KeyApplicationTests.excelSheetDados.setActualRowNum(0);
		// The screenshot is expected under this folder's screenshots directory.
		KeyApplicationTests.TEST_OUTPUT_PATH = "target/it/desktop/";
		KeywordExec exec = new KeywordExec();

		exec.runReflectionMethod(KEYWORD, "openApplication", APPLICATION);
		assertTrue(running());
		exec.runReflectionMethod(KEYWORD, "navigateToUrl", new File("src/test/resources/pages/form.html").toURI().toString());
		exec.runReflectionMethod(KEYWORD, "getText", "id", "nome", "lido");
		exec.runReflectionMethod(KEYWORD, "select", "id", "tamanho", "G");
		exec.runReflectionMethod(KEYWORD, "takeScreenshot");
		exec.runReflectionMethod(KEYWORD, "closeApplication", APPLICATION);
		assertFalse(running());

		// Winium's text is the element's Name attribute.
		assertEquals(WorkbookRun.dataCell("desktop", 1, 2), "nome");
		assertNotNull(ImageIO.read(Tools.getNewestFileInFolder("target/it/desktop/screenshots")));
	}

	private static boolean running() {
		// Matches the full command path, whereas killAll compares file names only.
		return ProcessHandle.allProcesses().anyMatch(process -> process.info().command().orElse("").equals(APPLICATION));
	}

	/**
	 * alwaysRun ends the driver processes even when the test fails.
	 */
	@AfterClass(alwaysRun = true)
	public void endDriver() throws Exception {
		Tools.killAllTestProcess();
	}
}

/*
 * Runs one workbook in @BeforeClass and shares its report folder and report text with the three
 * tests. Those tests check the row statuses in report order, the cells the steps wrote back to the
 * data sheet, and the screenshot files and their links. The script has 34 steps, and every data
 * row runs them in order until one fails.
 */
package business.keyword;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Browser steps: a workbook that fills a form (one field in the second of two iframes), answers its alerts and takes a
 * screenshot in Chrome (row 1), then opens Edge on the driver stand-in and fails in it (row 2).
 */
public class BrowserRunTest {
	private String output;
	private String report;

	@BeforeClass
	public void runWorkbook() throws Exception {
		// A file: URI lets navigateToUrl open the local page.
		String page = new File("src/test/resources/pages/form.html").toURI().toString();
		// Script rows fill four of five columns and leave descricao empty; valor names an
		// objects-sheet row and dados names a data column. Row 2 fills only navegador and quadro,
		// with frame 7 where row 1 has 0.
		output = WorkbookRun.run("navegador", new String[][] {
				{ "executar", "passo", "valor", "dados", "descricao" },
				{ "Y", "openBrowser", "", "navegador" }, { "Y", "navigateToUrl", page, "" },
				{ "Y", "selectFrame", "", "quadro" }, { "Y", "selectFrameDefault", "", "" },
				{ "Y", "setText", "nome", "nome" }, { "Y", "keyPress", "TAB", "" },
				{ "Y", "setText2", "sobrenome", "sobrenome" }, { "Y", "setTextAndTab", "cidade", "cidade" },
				{ "Y", "select", "uf", "uf" }, { "Y", "select", "cor", "cor" }, { "Y", "select2", "tamanho", "tamanho" },
				{ "Y", "clickJavaScript", "aceite", "" }, { "Y", "clickIfElementExists", "novidades", "" },
				{ "Y", "focusClick", "termos", "" }, { "Y", "click2", "menu", "" }, { "Y", "focusElement", "caixa", "" },
				{ "Y", "exists", "resultado", "" }, { "Y", "wait", "10", "" },
				{ "Y", "clickConditional", "enviar", "confirmar" }, { "Y", "getText", "resultado", "resultado" },
				{ "Y", "click", "alerta", "" }, { "Y", "popUpAlertaCapturarTexto", "", "alerta" },
				{ "Y", "popUpAlertaClicarEmOk", "", "" }, { "Y", "click", "confirma", "" },
				{ "Y", "popUpAlertaClicarEmCancelar", "", "" }, { "Y", "click", "pergunta", "" },
				{ "Y", "popUpAlertaInserirTexto", "", "resposta" }, { "Y", "popUpAlertaClicarEmOk", "", "" },
				{ "Y", "getText", "registro", "registro" }, { "Y", "setText", "bairro", "bairro" },
				{ "Y", "getText", "bairro", "bairroLido" }, { "Y", "selectFrameDefault", "", "" },
				{ "Y", "takeScreenshot", "", "" }, { "Y", "closeBrowser", "", "" } }, new String[][] {
				{ "id", "executar", "navegador", "quadro", "nome", "sobrenome", "cidade", "uf", "cor", "tamanho", "confirmar",
						"resposta", "bairro", "resultado", "alerta", "registro", "bairroLido" },
				{ "1", "Y", "chrome", "0", "Ana", "Souza", "Recife", "RJ", "1", "G", "Y", "Maria", "Boa Viagem" },
				{ "2", "Y", "Edge", "7" } }, new String[][] {
				{ "valor", "localizador", "referencia" },
				{ "nome", "name", "nome" }, { "sobrenome", "id", "sobrenome" }, { "cidade", "id", "cidade" },
				{ "uf", "id", "uf" }, { "cor", "id", "cor" }, { "tamanho", "id", "tamanho" }, { "aceite", "id", "aceite" },
				{ "novidades", "id", "novidades" }, { "termos", "id", "termos" }, { "menu", "id", "menu" },
				{ "caixa", "css", "#caixa" }, { "resultado", "xpath", "//p[@id='resultado']" }, { "enviar", "text", "Enviar" },
				{ "alerta", "id", "alerta" }, { "confirma", "id", "confirma" }, { "pergunta", "id", "pergunta" },
				{ "registro", "id", "registro" }, { "bairro", "id", "bairro" } });
		// Read once here, so each test checks the same run.
		report = FileUtils.readFileToString(new File(output, "report.html"), StandardCharsets.UTF_8);
	}

	@Test
	public void everyStepPassesInChromeAndEdgeEndsAtItsFailingStep() {
		// Header rows carry no class, so only step rows match; the first letter of PASSED or
		// FAILED stands for each one.
		Matcher statuses = Pattern.compile("<tr class='(\\w)").matcher(report);
		StringBuilder seen = new StringBuilder();
		while (statuses.find()) {
			seen.append(statuses.group(1));
		}
		// 34 P for row 1's 34 steps, then row 2 passes openBrowser and navigateToUrl and fails
		// selectFrame.
		assertEquals(seen.toString(), "P".repeat(34) + "PPF", report);
		// The report names the browser that row 2's data cell handed to openBrowser.
		assertTrue(report.contains("[openBrowser - 'Edge']"));
	}

	@Test
	public void formStepsAndAlertsAreCapturedIntoTheWorkbook() throws Exception {
		// Column 13 is resultado. The cor cell holds 1 but verde is expected in this text.
		assertEquals(WorkbookRun.dataCell("navegador", 1, 13), "Ana|Souza|Recife|RJ|verde|G|true|true|true");
		// Column 14 is alerta, the text popUpAlertaCapturarTexto read from the alert.
		assertEquals(WorkbookRun.dataCell("navegador", 1, 14), "Atenção!");
		// tab1 and tab2 take the focus only from the TAB keys; cancelado and Maria answer the confirm and the prompt.
		assertEquals(WorkbookRun.dataCell("navegador", 1, 15), "tab1 tab2 menu caixa cancelado Maria");
		// Column 16 is bairroLido, the bairro value that getText read back after setText.
		assertEquals(WorkbookRun.dataCell("navegador", 1, 16), "Boa Viagem");
	}

	@Test
	public void screenshotsAreWrittenAndLinked() throws Exception {
		File[] screenshots = new File(output, "screenshots").listFiles();
		// Two images are expected although the script has one takeScreenshot step, so the other
		// comes from row 2's failing step.
		assertEquals(screenshots.length, 2);
		for (File screenshot : screenshots) {
			// ImageIO.read gives null for a format it cannot read, so a non-null result means a
			// real image.
			assertNotNull(ImageIO.read(screenshot));
			// The link is relative to report.html, which sits beside the screenshots folder.
			assertTrue(report.contains("<a href='./screenshots/" + screenshot.getName() + "'"), screenshot.getName());
		}
	}
}

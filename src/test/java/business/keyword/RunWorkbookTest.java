/*
 * Runs a five-step script that needs no browser over three data rows, then checks the report rows,
 * the log, two AVI files, that a leftover process named like a driver was ended, and KeyUtil
 * values. The "N" script step and data row 2 are skipped; row 3 fails at its wait step.
 */
package business.keyword;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import business.enumerator.ENConfigProperties;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * A workbook run without a browser: data rows, "@" data cells, video capture and process clean-up.
 */
public class RunWorkbookTest {
	/**
	 * The KeyUtil class name, taken from the configuration enum as the program takes it.
	 */
	private static final String KEYUTIL = ENConfigProperties.KEYUTIL_CLASS.value;

	private String output;
	private String report;
	/**
	 * Started before the run and checked by driverProcessesAreEnded.
	 */
	private Process driverLeftOver;

	@BeforeClass
	public void runWorkbook() throws Exception {
		// A leftover driver process, which the run must end before the suite and after every row.
		File driver = new File("target/it/IEdriver.exe");
		driver.getParentFile().mkdirs();
		// A copy of sleep named IEdriver.exe is the process the run's clean-up is expected to end;
		// the argument 60 keeps it alive long past the run.
		Files.copy(new File("/bin/sleep").toPath(), driver.toPath(), StandardCopyOption.REPLACE_EXISTING);
		driverLeftOver = new ProcessBuilder(driver.getPath(), "60").start();

		// Y, yes, T and true run and N is skipped, as in ReadExcel's (?i)yes|y|true|t. The objects
		// row tempoObjeto refers to {{tempo}}, so row 1 waits 1500 ms. Its "@" cell asks for a
		// number from 100 to 109.
		output = WorkbookRun.run("execucao", new String[][] {
				{ "executar", "descricao", "passo", "valor", "dados" },
				{ "Y", "grava video", "initVideoCapture", "", "" },
				{ "yes", "espera sorteada", "wait", "", "espera" },
				{ "N", "nao roda", "wait", "99999", "" },
				{ "T", "espera do objeto", "wait", "tempoObjeto", "" },
				{ "Y", "para video", "stopsVideoCapture", "", "" } }, new String[][] {
				{ "id", "executar", "espera", "tempo" },
				{ "1", "Y", "@randomNumberBetween;100;109", "1500" },
				{ "2", "N", "5", "5" },
				{ "3", "true", "abc", "30" } }, new String[][] {
				{ "valor", "localizador", "referencia" },
				{ "tempoObjeto", "", "{{tempo}}" } });
		report = FileUtils.readFileToString(new File(output, "report.html"), StandardCharsets.UTF_8);
	}

	@Test
	public void reportHasOneRowPerStepAndAFailureEndsItsDataRow() throws Exception {
		// Groups: status class, step number, description, step text.
		Matcher rows = Pattern.compile("<tr class='(\\w+)'><td>(\\d)</td><td>([^<]*)</td><td>(.*?)</td>").matcher(report);
		StringBuilder seen = new StringBuilder();
		while (rows.find()) {
			seen.append(rows.group(2)).append(' ').append(rows.group(1)).append(' ').append(rows.group(3)).append('\n');
		}
		// Row 1 passes all four steps it runs. Row 3 passes the video step and fails at wait
		// "abc", and nothing of it follows. Row 2 never appears.
		assertEquals(seen.toString(), "1 PASSED grava video\n2 PASSED espera sorteada\n3 PASSED espera do objeto\n4 PASSED para video\n"
				+ "1 PASSED grava video\n2 FAILED espera sorteada\n");
		// Any value from 100 to 109 matches 10\d.
		assertTrue(report.matches("(?s).*\\[wait - '10\\d MILLISSEGUNDOS'\\].*"), "the @ cell's value reaches the step");
		assertTrue(report.contains("[wait - '1500 MILLISSEGUNDOS']"), "the objects sheet and {{tempo}} give the value");
		assertTrue(report.contains("[wait - 'abc MILLISSEGUNDOS'] => "), "a failing step tries a screenshot");
		String log = FileUtils.readFileToString(new File(output, "application.log"), StandardCharsets.UTF_8);
		// A log line for data rows 1 and 3 only.
		assertTrue(log.contains("[RUNNING LINE 1]") && log.contains("[RUNNING LINE 3]") && !log.contains("[RUNNING LINE 2]"), log);
	}

	@Test
	public void videoIsRecordedAndLinked() throws Exception {
		// Row 1 records for one and a half seconds; row 3 starts a recording that its failing step stops.
		File[] movies = new File(output, "movies").listFiles();
		// One movie from row 1 and one from row 3.
		assertEquals(movies.length, 2);
		int frames = 0;
		for (File movie : movies) {
			assertTrue(report.contains("<a href='./movies/" + movie.getName() + "'"), movie.getName());
			// ISO-8859-1 maps each byte to one char, so string offsets are byte offsets and the
			// bytes come back unchanged.
			String avi = new String(Files.readAllBytes(movie.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(avi.startsWith("RIFF") && avi.contains("AVI "));
			// The AVI main header's total frame count.
			frames = Math.max(frames, ByteBuffer.wrap(avi.substring(avi.indexOf("avih") + 24).getBytes(StandardCharsets.ISO_8859_1)).order(ByteOrder.LITTLE_ENDIAN).getInt());
		}
		// At 15 frames per second, more than 15 frames means over one second was recorded; row 1's
		// 1.5 s wait gives about 22.
		assertTrue(frames > 15, "frames: " + frames);
	}

	@Test
	public void driverProcessesAreEnded() {
		// The process would sleep 60 s, so it is no longer alive only because the run ended it.
		assertFalse(driverLeftOver.isAlive());
	}

	/**
	 * The KeyUtil methods that "@" cells call, through KeywordExec as the program calls them.
	 */
	@Test
	public void keyUtilValues() throws Exception {
		KeywordExec exec = new KeywordExec();
		// Eleven bare digits; both check digits are recomputed with weights up to 11.
		String cpf = (String) exec.runReflectionMethod(KEYUTIL, "cpf");
		assertEquals(cpf.substring(9), mod11(cpf.substring(0, 9), 11) + "" + mod11(cpf.substring(0, 10), 11));
		// The branch is fixed at 0001, and the CNPJ check digits use weights 2 to 9.
		String cnpj = (String) exec.runReflectionMethod(KEYUTIL, "cnpjFormatado");
		assertTrue(cnpj.matches("\\d\\d\\.\\d{3}\\.\\d{3}/0001-\\d\\d"), cnpj);
		String digits = cnpj.replaceAll("\\D", "");
		assertEquals(digits.substring(12), mod11(digits.substring(0, 12), 9) + "" + mod11(digits.substring(0, 13), 9));
		// A non-numeric length and an empty bound give an empty string rather than an exception.
		assertEquals(exec.runReflectionMethod(KEYUTIL, "randomNumber", "x"), "");
		assertEquals(exec.runReflectionMethod(KEYUTIL, "randomNumberBetween", "7", ""), "");
		assertEquals(((String) exec.runReflectionMethod(KEYUTIL, "randomNumber", "5")).length(), 5);
	}

	/**
	 * The check digit as the CPF and CNPJ rules give it: weights from 2 at the right, back to 2 after max.
	 */
	private static int mod11(String digits, int max) {
		// Weight 2 + i % (max - 1) runs 2..max from the right, then starts again at 2. For "12"
		// with max 11: 2*2 + 1*3 = 7, and 11 - 7 = 4.
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			sum += (digits.charAt(digits.length() - 1 - i) - '0') * (2 + i % (max - 1));
		}
		// A remainder of 0 or 1 gives digit 0.
		return sum % 11 < 2 ? 0 : 11 - sum % 11;
	}
}

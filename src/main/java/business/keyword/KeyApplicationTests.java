/*
 * Runs keyword-driven tests described in an Excel workbook as a TestNG suite. Before the suite,
 * leftover test processes are killed. setUpTest then loads config.properties, derives the file
 * paths and column names, and starts console capture. excelFileExecution runs only after
 * setUpTest: for each data row it resolves each script step's data and object locator and calls
 * the step's method by reflection, stopping that row at the first failing step. After the suite,
 * processResults writes the captured console output and an HTML report built from the steps shared
 * in relatorio.
 */
package business.keyword;

import business.enumerator.ENConfigProperties;
import business.enumerator.ENStatus;
import business.report.HTMLData;
import business.report.HTMLReport;
import business.util.ConsoleOutputCapturer;
import business.util.ReadExcel;
import business.util.ScreenCaptureMovie;
import business.util.Tools;

import com.google.common.base.Strings;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.Test;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class KeyApplicationTests {
	private static final Logger LOGGER = LoggerFactory.getLogger(KeyApplicationTests.class);
	
	private static final String KEYWORD_CLASS = ENConfigProperties.KEYWORD_CLASS.value;
	private static final String KEYUTIL_CLASS = ENConfigProperties.KEYUTIL_CLASS.value;
	
	/**
	 * setUpTest closes this stream after loading it, so the configuration can be read from it only
	 * once per class load.
	 */
	private static final InputStream RESOURCE_CONFIG_FILE = ClassLoader.getSystemResourceAsStream("config/config.properties");
	private static String ARQUIVO_ENTRADA_SCRIPT_DADOS;
	private static String ARQUIVO_ENTRADA_OBJETOS;
	public static String TEST_OUTPUT_PATH;
	
	/**
	 * Column header names read from config in setUpTest; they are the keys into the maps returned
	 * by ReadExcel.
	 */
	private static String EXECUTION_FIELD_NAME;
	private static String VALUE_FIELD_NAME;
	private static String LOCATOR_FIELD_NAME;
	
	private static String SCRIPT_SHEET;
	private static String STEP_FIELD_NAME;
	private static String STEP_DESC_FIELD_NAME;
	
	private static String DATA_SHEET;
	
	private static String OBJECT_SHEET;
	private static String REFERENCE_FIELD_NAME;
	
	private static KeywordExec exeKey;
	private static ConsoleOutputCapturer console;
	
	/**
	 * Collects one entry per executed step across all data rows; processResults builds the report
	 * from it.
	 */
	private static List<HTMLData> relatorio;
	
	public static ReadExcel excelSheetDados;
	public static ReadExcel excelSheetScript;
	public static ReadExcel excelSheetObjetos;
	
	@BeforeSuite (alwaysRun = true)
	public void init () {
		try {
			Tools.killAllTestProcess();
		} catch (Exception e) {
			LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
		}
	}

	@Test
	private void setUpTest () throws Exception {
		try {			
			Properties systemProperties = new Properties();
			systemProperties.load(RESOURCE_CONFIG_FILE);
			RESOURCE_CONFIG_FILE.close();
			// The input folder is the parent of the configured path plus the project name. For
			// example, "C:/in/x" with project "p" gives "C:/in/p/", which means the last segment
			// of the configured path is discarded.
			String inputFolder = new File(Tools.getPropertyValue(systemProperties, ENConfigProperties.DIRETORIO_ENTRADA_SCRIPT_E_DADOS.value)).getParent() + File.separator;
			inputFolder = inputFolder.concat(KeyApplication.projectName + File.separator);
			ARQUIVO_ENTRADA_SCRIPT_DADOS = inputFolder.concat(KeyApplication.scriptDataFileName);
			// The objects sheet is read from the same workbook as the script and data sheets.
			ARQUIVO_ENTRADA_OBJETOS = inputFolder.concat(KeyApplication.scriptDataFileName);
			// The timestamp's colons become dashes so it can be used as a folder name. The
			// configured output folder is concatenated directly, so it must end with a separator.
			TEST_OUTPUT_PATH = Tools.getPropertyValue(systemProperties, ENConfigProperties.DIRETORIO_SAIDA_RESULTADOS.value).concat("reports" + File.separator + Tools.getActualDateTimeYMDHMS().replace(":", "-") + File.separator);
			
			EXECUTION_FIELD_NAME 	= Tools.getPropertyValue(systemProperties, ENConfigProperties.GERAL_CAMPO_EXECUTAR.value);
			VALUE_FIELD_NAME 		= Tools.getPropertyValue(systemProperties, ENConfigProperties.GERAL_CAMPO_VALOR.value);
			LOCATOR_FIELD_NAME 		= Tools.getPropertyValue(systemProperties, ENConfigProperties.GERAL_CAMPO_LOCALIZADOR.value);
			
			SCRIPT_SHEET 			= Tools.getPropertyValue(systemProperties, ENConfigProperties.PLANILHA_SCRIPT.value);
			STEP_FIELD_NAME 		= Tools.getPropertyValue(systemProperties, ENConfigProperties.PLANILHA_SCRIPT_CAMPO_PASSO.value);
			STEP_DESC_FIELD_NAME 	= Tools.getPropertyValue(systemProperties, ENConfigProperties.PLANILHA_SCRIPT_CAMPO_DESCRICAO.value);
			
			DATA_SHEET 				= Tools.getPropertyValue(systemProperties, ENConfigProperties.PLANILHA_DADOS.value);
			
			OBJECT_SHEET 			= Tools.getPropertyValue(systemProperties, ENConfigProperties.PLANILHA_OBJETOS.value);
			REFERENCE_FIELD_NAME	= Tools.getPropertyValue(systemProperties, ENConfigProperties.PLANILHA_OBJETOS_CAMPO_REFERENCIA.value);
			
			exeKey = new KeywordExec();
			console = new ConsoleOutputCapturer();
			relatorio = new ArrayList<>();
			
			// Capture started here is stopped in processResults, which then writes it to
			// application.log.
			console.start();
			LOGGER.info(ARQUIVO_ENTRADA_SCRIPT_DADOS);
		} catch (Exception e) {
			LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			throw e;
		}
	}

	@Test (dependsOnMethods = "setUpTest")
	private void excelFileExecution () throws Exception {
		try {
			excelSheetScript = new ReadExcel();
			excelSheetScript.openSheet(ARQUIVO_ENTRADA_SCRIPT_DADOS, SCRIPT_SHEET);
			excelSheetDados = new ReadExcel();
			excelSheetDados.openSheet(ARQUIVO_ENTRADA_SCRIPT_DADOS, DATA_SHEET);
			excelSheetObjetos = new ReadExcel();
			excelSheetObjetos.openSheet(ARQUIVO_ENTRADA_OBJETOS, OBJECT_SHEET);
			
			// The data and script sheets are read with getAllRunData, while the object sheet is
			// read with getAllData.
			runAllDataFile(excelSheetDados.getAllRunData(),
						   excelSheetScript.getAllRunData(),
						   excelSheetObjetos.getAllData());
		} catch (Exception e) {
			LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			throw e;
		}
	}

	/**
	 * The row count comes from the length of the data sheet's execution column, and each row also
	 * needs an "id" column for logging. A failure in one row is logged and does not stop later
	 * rows, and test processes are killed after every row.
	 */
	private static void runAllDataFile (Map<String, List<String>> allRunData, Map<String, List<String>> allRunScript, Map<String, List<String>> allRunObjects) {
		for (int i = 0; i < allRunData.get(EXECUTION_FIELD_NAME).size(); i++) {
			try {
				LOGGER.info("[RUNNING LINE {}]", allRunData.get("id").get(i));
				excelSheetDados.setActualRowNum(i);
				runAllDataScript(allRunData, allRunScript, allRunObjects, i);
			} catch (Exception e) {
				LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			} finally {
				try {
					Tools.killAllTestProcess();
				} catch (Exception e) {
					LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
				}
			}
		}
	}

	/**
	 * Runs each script step in order against data row "line". An exception from building a step is
	 * rethrown to runAllDataFile, while a step that fails inside executarComando ends the loop
	 * quietly.
	 */
	private static void runAllDataScript (Map<String, List<String>> allRunData, Map<String, List<String>> allRunScript, Map<String, List<String>> allRunObjects, int line){		
		KeywordData data = null;
		HTMLData htmlData = null;
		try {
			for (int j = 0; j < allRunScript.get(EXECUTION_FIELD_NAME).size(); j++) {
				excelSheetScript.setActualRowNum(j);
				// dados[0] is the data column named by the script's data-sheet column, and
				// dados[1] is its resolved value. Both stay null if the script has no such column.
				String[] dados = new String[2];
				if (!Objects.isNull(allRunScript.get(DATA_SHEET))) {
					dados[0] = allRunScript.get(DATA_SHEET).get(j);
					if (!Strings.isNullOrEmpty(dados[0])) {
						if (!Objects.isNull(allRunData.get(dados[0]))) {
							dados[1] = allRunData.get(dados[0]).get(line);
							// A value such as "@cpf" is replaced by the result of KeyUtil.cpf().
							// An empty cell, or a column missing from the data sheet, falls back
							// to the column name itself.
							if (dados[1].startsWith("@")) {
								dados[1] = executarComandoUtil(dados[1].substring(1));
							} else if (Strings.isNullOrEmpty(dados[1])) {
								dados[1] = dados[0];
							}
						} else {
							dados[1] = dados[0];
						}
					}
				}
				String valor = allRunScript.get(VALUE_FIELD_NAME).get(j);
				String localizador = "";
				// When the script value matches an object name, the last matching object row
				// supplies both the locator and the reference that replaces the value.
				if (allRunObjects.get(VALUE_FIELD_NAME).contains(valor)) {
					localizador = allRunObjects.get(LOCATOR_FIELD_NAME).get(allRunObjects.get(VALUE_FIELD_NAME).lastIndexOf(valor));
					valor = allRunObjects.get(REFERENCE_FIELD_NAME).get(allRunObjects.get(VALUE_FIELD_NAME).lastIndexOf(valor));
					// Only the first {{name}} pair is replaced, using the data row's column. For
					// example, "//td[text()='{{nome}}']" with nome "Ana" becomes
					// "//td[text()='Ana']".
					if (valor.contains("{{") && valor.contains("}}")) {
						String aux = valor.substring(valor.indexOf("{{") + 2, valor.indexOf("}}"));
						valor = valor.replace("{{" + aux + "}}", allRunData.get(aux).get(line));
					}
				}
				// The step starts as FAILED and the report entry as PASSED; executarComando sets
				// both to the real outcome.
				data = new KeywordData(allRunScript.get(EXECUTION_FIELD_NAME).get(j),
									allRunScript.get(STEP_DESC_FIELD_NAME).get(j),
									allRunScript.get(STEP_FIELD_NAME).get(j),
									localizador,
									valor,
									dados,
									ENStatus.FAILED.value);

				htmlData = new HTMLData(String.valueOf(j + 1), 
									 	allRunScript.get(STEP_DESC_FIELD_NAME).get(j), 
									 	"",
									 	ENStatus.PASSED.value);

				List<Object> myParamList = data.toArrayListKeys();
				// The array is typed String[], so every key value must be a String or toArray
				// throws ArrayStoreException; it is passed as the reflective call's arguments.
				Object[] paramListObject = myParamList.toArray(new String[myParamList.size()]);

				// The first failed step ends this data row's remaining steps.
				if (!executarComando(data, htmlData, paramListObject)) {
					break;
				}
			}
		} catch (Exception e) {
			LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			throw e;
		}
	}

	/**
	 * The step's passo names the Keyword method to invoke. On failure, recording is stopped and a
	 * screenshot is taken, and the report text joins the message logged before the screenshot with
	 * the one logged after it, separated by " => ". Returns FALSE so the caller stops the row.
	 */
	private static Boolean executarComando (KeywordData data, HTMLData htmlData, Object[] paramListObject) {
		try {
			exeKey.runReflectionMethod(KEYWORD_CLASS, data.getPasso(), paramListObject);
			data.setStatus(ENStatus.PASSED.value);
			htmlData.setStatus(ENStatus.PASSED.value);
			htmlData.setStep(Keyword.getLastLoggedMessage());
			relatorio.add(htmlData);
			return Boolean.TRUE;
		} catch (Exception e) {
			try {
				ScreenCaptureMovie.stopRecording();
			} catch (Exception e2) {
				LOGGER.error("[{}]", e2.getStackTrace()[1].getMethodName(), e2);
			}
			data.setStatus(ENStatus.FAILED.value);
			htmlData.setStatus(ENStatus.FAILED.value);
			String msg = Keyword.getLastLoggedMessage();
			try {
				exeKey.runReflectionMethod(KEYWORD_CLASS, "takeScreenshot");
			} catch (Exception e1) {
				LOGGER.error("[{}]", e1.getStackTrace()[1].getMethodName(), e1);
			}
			htmlData.setStep(msg + " => " + Keyword.getLastLoggedMessage());
			relatorio.add(htmlData);
			LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			return Boolean.FALSE;
		}
	}

	/**
	 * "randomNumberBetween;1;10" calls KeyUtil.randomNumberBetween("1", "10"), while text without
	 * ";" calls a method with no arguments. Any failure yields an empty string, which then becomes
	 * the step's data value.
	 */
	private static String executarComandoUtil (String comando) {
		try {
			if (comando.contains(";")) {
				String[] paramListObject = comando.split(";");
				return exeKey.runReflectionMethod(KEYUTIL_CLASS, paramListObject[0], Arrays.copyOfRange(paramListObject, 1, paramListObject.length)).toString();
			}
			return exeKey.runReflectionMethod(KEYUTIL_CLASS, comando).toString();
		} catch (Exception e) {
			LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			return "";
		}
	}

	/**
	 * Runs even after failures. If no step was recorded, get(0) throws, no report is written and
	 * FALSE is returned.
	 */
	@AfterSuite (alwaysRun = true)
	private static Boolean processResults () {
		try {			
			Tools.appendDataToAFile(console.stop(), TEST_OUTPUT_PATH + "application.log");
			new HTMLReport(relatorio.get(0).headers(), relatorio);
			return Boolean.TRUE;
		} catch (Exception e) {
			LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			return Boolean.FALSE;
		} finally {
			try {
				ScreenCaptureMovie.stopRecording();
			} catch (Exception e) {
				LOGGER.error("[{}]", e.getStackTrace()[1].getMethodName(), e);
			}
			// Stopping the console again here ends capture even if writing the log failed.
			if (console != null) {
				console.stop();
			}
		}
	}
}

package business.keyword;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes a test's workbook where src/test/resources/config puts the input (target/it/<project>/) and
 * starts the program on it as a user does. The program reads its configuration once per JVM, so a test
 * class runs one workbook.
 */
class WorkbookRun {
	static final String WORKBOOK = "teste.xlsx";

	/**
	 * Each table's first row holds the column headers. Returns the report folder.
	 */
	static String run(String project, String[][] script, String[][] data, String[][] objects) throws Exception {
		write(project, script, data, objects);
		KeyApplication.main(new String[] { project, WORKBOOK });
		return KeyApplicationTests.TEST_OUTPUT_PATH;
	}

	static File write(String project, String[][] script, String[][] data, String[][] objects) throws Exception {
		File file = new File("target/it/" + project, WORKBOOK);
		file.getParentFile().mkdirs();
		try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			String[] names = { "script", "dados", "objetos" };
			String[][][] tables = { script, data, objects };
			for (int s = 0; s < names.length; s++) {
				Sheet sheet = workbook.createSheet(names[s]);
				for (int r = 0; r < tables[s].length; r++) {
					Row row = sheet.createRow(r);
					for (int c = 0; c < tables[s][r].length; c++) {
						row.createCell(c).setCellValue(tables[s][r][c]);
					}
				}
			}
			workbook.write(out);
		}
		return file;
	}

	/**
	 * The text of a data sheet cell after the run; row 1 is the first data row.
	 */
	static String dataCell(String project, int row, int column) throws Exception {
		try (Workbook workbook = WorkbookFactory.create(new File("target/it/" + project, WORKBOOK))) {
			return new DataFormatter().formatCellValue(workbook.getSheet("dados").getRow(row).getCell(column));
		}
	}
}

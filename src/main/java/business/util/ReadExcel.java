package business.util;

import business.enumerator.ENConfigProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * One sheet of a workbook, read as columns: the header of the first row names each column. The
 * current row, set with setActualRowNum, is the one that setValueIntoACell writes into.
 */
public class ReadExcel {

	private String filePath;
	private Workbook workbook;
	private Sheet sheet;
	private List<String> headers = new ArrayList<>();
	private List<Integer> runRows = new ArrayList<>();
	private int actualRowNum;

	public void openSheet(String filePath, String sheetName) throws Exception {
		this.filePath = filePath;
		try (InputStream in = new FileInputStream(filePath)) {
			workbook = WorkbookFactory.create(in);
		}
		sheet = workbook.getSheet(sheetName);
		if (sheet == null) {
			throw new IllegalArgumentException("Sheet '" + sheetName + "' not found in " + filePath);
		}
	}

	public Map<String, List<String>> getAllData() throws Exception {
		return readRows(false);
	}

	/**
	 * Only the rows whose execution column says Yes, Y, True or T, in any case.
	 */
	public Map<String, List<String>> getAllRunData() throws Exception {
		return readRows(true);
	}

	private Map<String, List<String>> readRows(boolean onlyRun) throws Exception {
		String executionField = null;
		if (onlyRun) {
			Properties properties = new Properties();
			try (InputStream in = ClassLoader.getSystemResourceAsStream("config/config.properties")) {
				properties.load(in);
			}
			executionField = Tools.getPropertyValue(properties, ENConfigProperties.GERAL_CAMPO_EXECUTAR.value);
		}
		DataFormatter formatter = new DataFormatter();
		FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		headers.clear();
		for (Cell cell : sheet.getRow(0)) {
			while (headers.size() < cell.getColumnIndex()) {
				headers.add("");
			}
			headers.add(formatter.formatCellValue(cell).trim());
		}
		Map<String, List<String>> data = new LinkedHashMap<>();
		headers.forEach(header -> data.put(header, new ArrayList<>()));
		runRows.clear();
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			List<String> values = new ArrayList<>();
			for (int c = 0; c < headers.size(); c++) {
				values.add(row == null ? "" : formatter.formatCellValue(row.getCell(c), evaluator));
			}
			if (onlyRun && !values.get(headers.indexOf(executionField)).matches("(?i)yes|y|true|t")) {
				continue;
			}
			runRows.add(r);
			for (int c = 0; c < headers.size(); c++) {
				data.get(headers.get(c)).add(values.get(c));
			}
		}
		return data;
	}

	/**
	 * i counts the rows that the last getAllData or getAllRunData returned.
	 */
	public void setActualRowNum(int i) {
		actualRowNum = runRows.get(i);
	}

	/**
	 * Writes the value into the named column of the current row and saves the workbook file.
	 */
	public void setValueIntoACell(String column, String value) throws Exception {
		int columnIndex = headers.indexOf(column);
		if (columnIndex < 0) {
			throw new IllegalArgumentException("Column '" + column + "' not found in sheet " + sheet.getSheetName());
		}
		Row row = sheet.getRow(actualRowNum) == null ? sheet.createRow(actualRowNum) : sheet.getRow(actualRowNum);
		row.createCell(columnIndex).setCellValue(value);
		try (OutputStream out = new FileOutputStream(filePath)) {
			workbook.write(out);
		}
	}
}

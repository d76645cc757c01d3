package business.report;

import business.keyword.KeyApplicationTests;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Writes report.html into KeyApplicationTests.TEST_OUTPUT_PATH, one table row per step run. The
 * step column is written as HTML, since it carries the screenshot and movie links.
 */
public class HTMLReport {

	public HTMLReport(List<String> headers, List<HTMLData> rows) throws Exception {
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset='UTF-8'><title>Report</title>")
				.append("<style>td,th{border:1px solid #999;padding:4px}.PASSED{color:green}.FAILED{color:red}</style>")
				.append("</head><body><table>\n<tr>");
		headers.forEach(header -> html.append("<th>").append(header).append("</th>"));
		html.append("</tr>\n");
		for (HTMLData row : rows) {
			List<String> values = row.values();
			html.append("<tr class='").append(values.get(3)).append("'><td>").append(values.get(0))
				.append("</td><td>").append(values.get(1))
				.append("</td><td>").append(values.get(2))
				.append("</td><td>").append(values.get(3)).append("</td></tr>\n");
		}
		html.append("</table></body></html>\n");
		FileUtils.writeStringToFile(new File(KeyApplicationTests.TEST_OUTPUT_PATH, "report.html"), html.toString(), StandardCharsets.UTF_8);
	}
}

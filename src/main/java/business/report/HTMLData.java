package business.report;

import java.util.Arrays;
import java.util.List;

/**
 * One row of the HTML report: the step's number, its description, the step's logged text (HTML,
 * it may hold links) and its status.
 */
public class HTMLData {
	private String numero;
	private String descricao;
	private String passo;
	private Boolean status;

	public HTMLData(String numero, String descricao, String passo, Boolean status) {
		this.numero = numero;
		this.descricao = descricao;
		this.passo = passo;
		this.status = status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public void setStep(String passo) {
		this.passo = passo;
	}

	public List<String> headers() {
		return Arrays.asList("#", "Descrição", "Passo", "Status");
	}

	List<String> values() {
		return Arrays.asList(numero, descricao, passo, Boolean.TRUE.equals(status) ? "PASSED" : "FAILED");
	}
}

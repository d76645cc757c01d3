package business.keyword;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * One script step as it is run for one data row.
 */
public class KeywordData {
	private String executar;
	private String descricao;
	private String passo;
	private String localizador;
	private String valor;
	private String[] dados;
	private Boolean status;

	public KeywordData(String executar, String descricao, String passo, String localizador, String valor, String[] dados, Boolean status) {
		this.executar = executar;
		this.descricao = descricao;
		this.passo = passo;
		this.localizador = localizador;
		this.valor = valor;
		this.dados = dados;
		this.status = status;
	}

	public String getPasso() {
		return passo;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	/**
	 * The keyword's arguments: the locator type, the value and the data value, each only where it
	 * is not empty. For example click gets (type, value) and openBrowser gets (value).
	 */
	public List<Object> toArrayListKeys() {
		List<Object> keys = new ArrayList<>();
		for (String key : new String[] { localizador, valor, dados[1] }) {
			if (!Strings.isNullOrEmpty(key)) {
				keys.add(key);
			}
		}
		return keys;
	}
}

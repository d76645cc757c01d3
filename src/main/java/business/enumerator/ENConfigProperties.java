/*
 * Holds the configuration keys the test runner looks up with Tools.getPropertyValue, plus two
 * fully qualified class names that KeyApplicationTests reads from value and gives to reflective
 * method calls. The key entries name config folders, sheet names and the spreadsheet column
 * headers used to index row data.
 */
package business.enumerator;

public enum ENConfigProperties {
	/**
	 * These two values are class names rather than property keys; the runner passes them unchanged
	 * to KeywordExec.runReflectionMethod.
	 */
	KEYWORD_CLASS		("business.keyword.Keyword"),
	KEYUTIL_CLASS		("business.keyword.KeyUtil"),

	DIRETORIO_PROJETO	("teste.pasta.projeto"),
	DIRETORIO_ENTRADA_SCRIPT_E_DADOS("teste.pasta.entrada"),
	DIRETORIO_ENTRADA_SCRIPT_DADOS_INPUT("teste.input.folder.name"),
	DIRETORIO_SAIDA_RESULTADOS("teste.pasta.saida"),
	
	PLANILHA_DADOS		("sheet.dados"),
	PLANILHA_SCRIPT		("sheet.script"),
	PLANILHA_OBJETOS	("sheet.objetos"),
	
	PLANILHA_SCRIPT_CAMPO_PASSO("sheet.script.campo.passo"),
	PLANILHA_SCRIPT_CAMPO_DESCRICAO("sheet.script.campo.descricao"),
	PLANILHA_SCRIPT_CAMPO_DADOS("sheet.script.campo.dados"),
	
	PLANILHA_OBJETOS_CAMPO_REFERENCIA("sheet.objetos.campo.referencia"),
	
	GERAL_CAMPO_EXECUTAR("sheet.all.campo.executar"),
	GERAL_CAMPO_LOCALIZADOR("sheet.all.campo.localizador"),
	GERAL_CAMPO_VALOR	("sheet.all.campo.valor");
	
	public final String value;

	ENConfigProperties (String value) {
		this.value = value;
	}
}

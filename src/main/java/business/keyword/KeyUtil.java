/*
 * Provides the generators that data cells reach through "@method;arg;…" and
 * KeyApplicationTests.executarComandoUtil, which calls them by reflection. Arguments therefore
 * arrive as Strings and results are returned as Strings, mostly delegated to Tools.
 */
package business.keyword;

import business.util.Tools;

import com.google.common.base.Strings;

import org.apache.commons.lang3.StringUtils;

public class KeyUtil {
	
	public static String vehiclePlate() {
		return Tools.getValidCarPlate();
	}
	
	public static String vehicleChassis() {
		return Tools.getValidChassi();
	}	
	
	public static String dataAtualAnoMes() {
		return Tools.getActualDateAM();
	}

	public static String dataAtualDiaMesAno() {
		return Tools.getActualDateDMA();
	}
	
	public static String dataAtualMesAno() {
		return Tools.getActualDateMA();
	}

	public static String dataAtualDiaMesAnoHoraMinutoSegundo() {
		return Tools.getActualDateTimeDMYHMS();
	}
		
	public static String dataAtualAnoMesdiaHoraMinutoSegundo() {
		return Tools.getActualDateTimeYMDHMS();
	}
	
	public static String dataAtualAnoMesDia() {
		return Tools.getActualDateYMD();
	}

	public static String tempoAtualHoraMinutoSegundo() {
		return Tools.getActualTimeHMS();
	}
	
	public static String cnpj() {
		return Tools.getCNPJ();
	}
	
	public static String cnpjFormatado() {
		return Tools.getCNPJFormatted();
	}
	
	public static String cpf() {
		return Tools.getCPF();
	}
	
	public static String cpfFormatado() {
		return Tools.getCPFFormatted();
	}

	public static String rg() {
		return Tools.getRGNumber();
	}

	/**
	 * A null, empty or non-digit count returns "". StringUtils.isNumeric rejects "-3" and "2.5",
	 * and a digit string beyond int range such as "99999999999" still throws NumberFormatException
	 * from parseInt.
	 */
	public static String randomAlpha(String numeroDeLetras) {
		if (Strings.isNullOrEmpty(numeroDeLetras)) {
			return "";
		}
		if (!StringUtils.isNumeric(numeroDeLetras)) {
			return "";
		}
		return Tools.getStringLettersSequence(Integer.parseInt(numeroDeLetras));
	}
	
	public static String randomNumberBetween(String minimo, String maximo) {
		if (Strings.isNullOrEmpty(minimo)) {
			return "";
		}
		if (!StringUtils.isNumeric(minimo)) {
			return "";
		}
		if (Strings.isNullOrEmpty(maximo)) {
			return "";
		}
		if (!StringUtils.isNumeric(maximo)) {
			return "";
		}
		return Tools.getStringNumbersSequenceBetween(Integer.parseInt(minimo), Integer.parseInt(maximo));
	}
	
	/**
	 * Uses the same validation as randomAlpha: only a non-empty all-digit count reaches Tools.
	 */
	public static String randomNumber(String numeroDeDigitos) {
		if (Strings.isNullOrEmpty(numeroDeDigitos)) {
			return "";
		}
		if (!StringUtils.isNumeric(numeroDeDigitos)) {
			return "";
		}
		return Tools.getStringNumbersSequence(Integer.parseInt(numeroDeDigitos));
	}
}

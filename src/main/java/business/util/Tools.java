package business.util;

import business.enumerator.ENBrowserName;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.io.FileUtils;

/**
 * Test data generators for KeyUtil, dates, files, configuration and process clean-up. The date-time
 * forms with seconds also name folders and files once ':' is replaced, so they hold no '/'.
 */
public class Tools {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String DIGITS = "0123456789";
	// Vehicle identification numbers never use I, O or Q.
	private static final String CHASSIS_CHARACTERS = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789";

	private static String random(String characters, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(characters.charAt(ThreadLocalRandom.current().nextInt(characters.length())));
		}
		return text.toString();
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/**
	 * Module 11 check digit: weights 2, 3, ... from the rightmost digit, back to 2 after maxWeight.
	 */
	private static int checkDigit(String digits, int maxWeight) {
		int sum = 0;
		int weight = 2;
		for (int i = digits.length() - 1; i >= 0; i--) {
			sum += (digits.charAt(i) - '0') * weight;
			weight = weight == maxWeight ? 2 : weight + 1;
		}
		return sum % 11 < 2 ? 0 : 11 - sum % 11;
	}

	/**
	 * Mercosul plate: three letters, a digit, a letter and two digits, e.g. ABC1D23.
	 */
	public static String getValidCarPlate() {
		return random(LETTERS, 3) + random(DIGITS, 1) + random(LETTERS, 1) + random(DIGITS, 2);
	}

	/**
	 * Seventeen characters without I, O and Q, the last four of them digits.
	 */
	public static String getValidChassi() {
		return random(CHASSIS_CHARACTERS, 13) + random(DIGITS, 4);
	}

	public static String getActualDateAM() {
		return now("yyyy/MM");
	}

	public static String getActualDateDMA() {
		return now("dd/MM/yyyy");
	}

	public static String getActualDateMA() {
		return now("MM/yyyy");
	}

	public static String getActualDateYMD() {
		return now("yyyy/MM/dd");
	}

	public static String getActualTimeHMS() {
		return now("HH:mm:ss");
	}

	public static String getActualDateTimeDMYHMS() {
		return now("dd-MM-yyyy HH:mm:ss");
	}

	public static String getActualDateTimeYMDHMS() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	public static String getCPF() {
		String cpf = random(DIGITS, 9);
		cpf += checkDigit(cpf, 11);
		return cpf + checkDigit(cpf, 11);
	}

	public static String getCPFFormatted() {
		return getCPF().replaceFirst("(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4");
	}

	/**
	 * Eight digits, branch 0001 and the two check digits.
	 */
	public static String getCNPJ() {
		String cnpj = random(DIGITS, 8) + "0001";
		cnpj += checkDigit(cnpj, 9);
		return cnpj + checkDigit(cnpj, 9);
	}

	public static String getCNPJFormatted() {
		return getCNPJ().replaceFirst("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5");
	}

	/**
	 * Eight digits and the check digit of São Paulo's RG (weights 2 to 9 from the left), which is X
	 * for 10.
	 */
	public static String getRGNumber() {
		String rg = random(DIGITS, 8);
		int sum = 0;
		for (int i = 0; i < rg.length(); i++) {
			sum += (rg.charAt(i) - '0') * (i + 2);
		}
		int digit = 11 - sum % 11;
		return rg + (digit == 10 ? "X" : String.valueOf(digit % 11));
	}

	public static String getStringLettersSequence(int length) {
		return random(LETTERS, length);
	}

	public static String getStringNumbersSequence(int length) {
		return random(DIGITS, length);
	}

	/**
	 * Both bounds included. A minimum above the maximum throws IllegalArgumentException.
	 */
	public static String getStringNumbersSequenceBetween(int minimum, int maximum) {
		return String.valueOf(ThreadLocalRandom.current().nextInt(minimum, maximum + 1));
	}

	/**
	 * The file changed last in the folder, or null when it holds none.
	 */
	public static File getNewestFileInFolder(String folder) {
		File[] files = new File(folder).listFiles(File::isFile);
		if (files == null) {
			return null;
		}
		return Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).orElse(null);
	}

	public static String getPropertyValue(Properties properties, String key) {
		return properties.getProperty(key);
	}

	/**
	 * Appends the text to the file, creating the file and its folders when missing.
	 */
	public static void appendDataToAFile(String data, String filePath) throws Exception {
		FileUtils.writeStringToFile(new File(filePath), data, StandardCharsets.UTF_8, true);
	}

	/**
	 * Ends every running driver named in ENBrowserName.
	 */
	public static void killAllTestProcess() throws Exception {
		for (ENBrowserName browser : ENBrowserName.values()) {
			MDLWindowsProcess.killAll(browser.relativePath);
		}
	}
}

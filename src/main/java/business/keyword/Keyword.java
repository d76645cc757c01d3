/*
 * Turns spreadsheet-style keyword steps into actions on one static RemoteWebDriver that every
 * Keyword instance shares: a browser or Windows desktop driver is created first, and later
 * element, frame, alert, screenshot and video steps all go through it. Element steps take a
 * locator type and value, and findElementInAllFrames resolves them by waiting for the page to
 * load, building a By with locatorValue and polling with FluentWait, then searching child iframes.
 * Most public steps first store a message in the static lastLoggedMessage and log it at info
 * level. Captured text is written with KeyApplicationTests.excelSheetDados.setValueIntoACell.
 */
package business.keyword;

import business.enumerator.ENBrowserName;
import business.util.MDLWindowsProcess;
import business.util.ScreenCaptureMovie;
import business.util.Tools;

import com.google.common.base.Strings;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.winium.DesktopOptions;
import org.openqa.selenium.winium.WiniumDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.yandex.qatools.ashot.AShot;
import ru.yandex.qatools.ashot.Screenshot;
import ru.yandex.qatools.ashot.shooting.ShootingStrategies;

public class Keyword {

	/**
	 * Maximum wait in seconds; each FluentWait below uses TimeUnit.SECONDS with it.
	 */
	static final long TIMEOUT = 30;
	/**
	 * Polling interval in milliseconds, so a 30 second wait checks its condition about 30 times.
	 */
	static final long POLLING_TIMEOUT = 1 * 1000;

	/**
	 * Static and shared by all instances, so every step acts on whichever driver the last prepare
	 * method created; it stays null until openBrowser or openApplication succeeds.
	 */
	static RemoteWebDriver driver;

	/**
	 * Holds only the most recent step message, and each logged step overwrites it;
	 * getLastLoggedMessage exposes it outside the class.
	 */
	static String lastLoggedMessage;
	private static final Logger LOGGER = LoggerFactory.getLogger(Keyword.class);
	
	public By locatorValue(String locatorType, String value) {
		switch (locatorType) {
		case "id":
			return By.id(value);
		case "name":
			return By.name(value);
		case "text":
			return By.xpath("(//*[text()='" + value + "'])[1]");
		case "css":
			return By.cssSelector(value);
		case "linkText":
			return By.linkText(value);
		case "partialLinkText":
			return By.partialLinkText(value);
		case "xpath":
			return By.xpath(value);
		}
		return null;
	}

	public void openBrowser(String browserName) throws Exception {
		// getStackTrace()[0] is Thread.getStackTrace itself, so index 1 is the method running
		// here, giving messages such as [openBrowser - 'chrome'].
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName() + " - '"
				+ browserName + "']");
		logMessage();
		// Names are matched ignoring case; an unrecognized name creates no driver and leaves the
		// previous one in place.
		if ("Firefox".equalsIgnoreCase(browserName)) {
			prepareFirefoxDriver();
		} else if ("chrome".equalsIgnoreCase(browserName)) {
			prepareChromeDriver();
		} else if ("IE".equalsIgnoreCase(browserName)) {
			prepareIEDriver();
		} else if ("Edge".equalsIgnoreCase(browserName)) {
			prepareEdgeDriver();
		}
	}

	public void openApplication(String caminhoAplicacao) throws Exception {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName() + " - '"
				+ caminhoAplicacao + "']");
		logMessage();
		// Only the file name after the last backslash is passed, so "C:\apps\calc.exe" gives
		// "calc.exe"; with no backslash lastIndexOf returns -1 and the whole string is used.
		MDLWindowsProcess.killAll(caminhoAplicacao.substring(caminhoAplicacao.lastIndexOf("\\") + 1));

		prepareWindowsDriver(caminhoAplicacao);
	}
	
	public void closeApplication(String caminhoAplicacao) throws Exception {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName() + " - '"
				+ caminhoAplicacao + "']");
		logMessage();
		// Uses the same file-name extraction as openApplication, so the same path string opens and
		// closes the application.
		MDLWindowsProcess.killAll(caminhoAplicacao.substring(caminhoAplicacao.lastIndexOf("\\") + 1));
	}

	private static void prepareChromeDriver() {
		// The driver executable location must be set as a system property before the driver object
		// is constructed, or the driver cannot find its binary.
		System.setProperty(ENBrowserName.CHROME.property, ENBrowserName.CHROME.relativePath);

		ChromeOptions options = new ChromeOptions();

		Map<String, Object> prefs = new HashMap<String, Object>();
		// A value of 0 for this preference sets Chrome's default handling of pop-ups.
		prefs.put("profile.default_content_settings.popups", 0);

		try {
			// Downloads go to the canonical form of the test output folder so files land where the
			// tests write their results.
			prefs.put("download.default_directory", new File(KeyApplicationTests.TEST_OUTPUT_PATH).getCanonicalPath());
		} catch (IOException ioException) {
			// If the canonical path cannot be resolved, the error is logged and Chrome starts
			// without a custom download directory.
			LOGGER.error("[{}]", ioException.getStackTrace()[1].getMethodName(),ioException);
		}
		
		options.setExperimentalOption("prefs", prefs);

		DesiredCapabilities capabilities = DesiredCapabilities.chrome();
		capabilities.setCapability("acceptSslCerts", true);
		// ChromeOptions are placed under the goog:chromeOptions capability key so the driver reads
		// the prefs map.
		capabilities.setCapability("goog:chromeOptions", options);

		driver = new ChromeDriver(capabilities);
	}

	private static void prepareFirefoxDriver() {
		System.setProperty(ENBrowserName.FIREFOX.property, ENBrowserName.FIREFOX.relativePath);
		
		DesiredCapabilities capabilities = DesiredCapabilities.firefox();
		
		FirefoxProfile fprofile = new FirefoxProfile();
		// Value 2 tells Firefox to use browser.download.dir instead of its default downloads
		// folder.
		fprofile.setPreference("browser.download.folderList", 2);
		fprofile.setPreference("browser.download.manager.showWhenStarting", false);
		try {
			fprofile.setPreference("browser.download.dir", new File(KeyApplicationTests.TEST_OUTPUT_PATH).getCanonicalPath());
		} catch (IOException ioException) {
			LOGGER.error("[{}]", ioException.getStackTrace()[1].getMethodName(),ioException);

		}
		fprofile.setPreference("browser.download.manager.focusWhenStarting", false);
		// Files with these MIME types are saved straight to disk without a download dialog, which
		// would block an unattended run.
		fprofile.setPreference("browser.helperApps.neverAsk.saveToDisk",
				"application/csv, text/csv, text/plain,application/octet-stream doc xls pdf txt");
		fprofile.setPreference("browser.download.manager.alertOnExeOpen", false);
		
		capabilities.setCapability("firefox_profile", fprofile);
		driver = new FirefoxDriver(capabilities);
	}

	private static void prepareIEDriver() {
		System.setProperty(ENBrowserName.IE.property, ENBrowserName.IE.relativePath);

		DesiredCapabilities capabilities = DesiredCapabilities.internetExplorer();
		// Full-page screenshots are turned off for IE; takeScreenshot also writes no image for
		// this driver.
		capabilities.setCapability("ie.enableFullPageScreenshot", false);
		driver = new InternetExplorerDriver(capabilities);
	}

	private static void prepareEdgeDriver() {
		System.setProperty(ENBrowserName.EDGE.property, ENBrowserName.EDGE.relativePath);

		driver = new EdgeDriver(DesiredCapabilities.edge());
	}
	
	private static void prepareWindowsDriver(String appPath) throws Exception {
		// Iniciar o executável do driver
		Runtime.getRuntime().exec(new File(ENBrowserName.WINDOWS.relativePath).getAbsolutePath());
		// Gives the started driver executable five seconds before the application is launched and
		// the WiniumDriver connects to urlInit; a shorter pause can make the connection fail if
		// the driver is not listening yet.
		Thread.sleep(5000);
		// Iniciar a nova aplicação
		Runtime.getRuntime().exec(appPath);

		System.setProperty(ENBrowserName.WINDOWS.property, ENBrowserName.WINDOWS.relativePath);

		DesktopOptions options = new DesktopOptions();
		// The same path is launched directly above and also handed to the driver through
		// DesktopOptions.
		options.setApplicationPath(appPath);
		driver = new WiniumDriver(new URL(ENBrowserName.WINDOWS.urlInit), options);
	}

	public void closeBrowser() {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName() + " - CLOSE BROWSER]");
		logMessage();

		// quit ends the whole session and all its windows; driver stays assigned, so a new
		// openBrowser is needed before further steps.
		driver.quit();
	}

	public void navigateToUrl(String URL) {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName() + " - '" + URL + "']");
		logMessage();

		driver.navigate().to(URL);
		// Cookies are deleted after navigation, so only cookies visible to the loaded page are
		// removed, and they are not removed before this first request.
		driver.manage().deleteAllCookies();
		driver.manage().window().maximize();
	}

	/**
	 * Depth-first search: the current frame is tried first, then each iframe in turn, recursing
	 * into nested frames. On success the driver is left switched into the frame holding the
	 * element, so later steps act there until selectFrameDefault is called. A failed frame costs a
	 * full wait before moving on, so a page with two iframes that lack the element takes about 30
	 * + 30 + 30 = 90 seconds before null is returned.
	 */
	private WebElement findElementInAllFrames(String locatorType, String value)throws  NoSuchElementException {
		try {
			return aguardarElementoEstarDisponivel(locatorType, value);
		} catch (Exception e) {
			// if the element is not found in the parent frame accesses each child frame
			List<WebElement> iframes = driver.findElements(By.tagName("iframe"));
			for (WebElement iframe : iframes) {
				driver.switchTo().frame(iframe);
				WebElement found = findElementInAllFrames(locatorType, value);
				if (found != null) {
					return found;
				}
				// Returning to the parent after a failed subtree keeps the next sibling iframe
				// reachable, since iframe elements belong to the parent document.
				driver.switchTo().parentFrame();
			}
		}
		return null;
	}

	public Boolean aguardarCarregamentoDaPagina() throws NoSuchElementException {
		// Desktop sessions have no document.readyState, so the load check is skipped.
		if (driver instanceof WiniumDriver) {
			return true;
		} else {
			Wait<RemoteWebDriver> wait = new FluentWait<RemoteWebDriver>(driver).withTimeout(TIMEOUT, TimeUnit.SECONDS)
					.pollingEvery(POLLING_TIMEOUT, TimeUnit.MILLISECONDS)
					.ignoring(NoSuchElementException.class);

			// until keeps polling while the script result is not "complete" and throws a
			// TimeoutException after TIMEOUT seconds, so a normal return is always true.
			return wait.until(webDriver -> "complete".equals(webDriver.executeScript("return document.readyState")));
		}
	}

	public WebElement aguardarElementoEstarDisponivel(String locatorType, String value) throws NoSuchElementException {
		if (aguardarCarregamentoDaPagina()) {
			By locator = locatorValue(locatorType, value);
			Wait<RemoteWebDriver> wait = new FluentWait<RemoteWebDriver>(driver).withTimeout(TIMEOUT, TimeUnit.SECONDS)
					.pollingEvery(POLLING_TIMEOUT, TimeUnit.MILLISECONDS)
					.ignoring(NoSuchElementException.class);

			// Presence only means the element is in the DOM of the current frame; it may still be
			// hidden or disabled.
			return wait.until(ExpectedConditions.presenceOfElementLocated(locator));
		}
		return null;
	}

	public WebElement aguardarElementoEstarClicavel(String locatorType, String value) throws NoSuchElementException {
		if (aguardarCarregamentoDaPagina()) {
			By locator = locatorValue(locatorType, value);

			Wait<RemoteWebDriver> wait = new FluentWait<RemoteWebDriver>(driver).withTimeout(TIMEOUT, TimeUnit.SECONDS)
					.pollingEvery(POLLING_TIMEOUT, TimeUnit.MILLISECONDS)
					.ignoring(NoSuchElementException.class);

			// elementToBeClickable also requires the element to be visible and enabled, so this
			// can time out on elements that are merely present.
			return wait.until(ExpectedConditions.elementToBeClickable(locator));
		}
		return null;
	}

	public void exists(String locatorType, String value) {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - CHECK IF ELEMENT WITH '" + locatorType + "' EQUALS '" + value + "' EXISTS']");
		logMessage();

		// The result is discarded; a missing element shows up only as the wait's exception, and
		// only the current frame is searched.
		aguardarElementoEstarDisponivel(locatorType, value);
	}

	public void setText(String locatorType, String value, String text) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND INSERT TEXT '" + text
				+ "']");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);
		// The click before clear gives the field focus, so sendKeys types into it.
		element.click();
		element.clear();

		element.sendKeys(text);
	}
	
	public void setTextAndTab(String locatorType, String value, String text) throws Exception {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "', INSERT TEXT '" + text + " AND TAB']");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);
		element.click();
		element.clear();
		element.sendKeys(text);

		// Robot presses Tab at the operating-system level, so the key goes to whichever window has
		// focus, not through the WebDriver session.
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_TAB);
		r.keyRelease(KeyEvent.VK_TAB);
	}
	
	public void setText2(String locatorType, String value, String text) throws Exception {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND INSERT TEXT '" + text
				+ "']");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);
		element.clear();

		// Sends one character per sendKeys call, for example "abc" as three separate calls; unlike
		// setText, no click precedes clear.
		for (int i = 0; i < text.length(); i++) {
		    char c = text.charAt(i);
		    
			element.sendKeys(String.valueOf(c));
		}
		
	}

	public void focusClick(String locatorType, String value) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "']");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);

		// scrollIntoView(true) aligns the element with the top of the viewport before the pointer
		// is moved to it.
		driver.executeScript("arguments[0].scrollIntoView(true);", element);
		
		if (element != null) {
			Actions action = new Actions(driver);
			action.moveToElement(element).perform();
			// Clicks at the current pointer position, which the previous action has just moved
			// onto the element.
			action.click().perform();
		}
	}

	public void click(String locatorType, String value) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND CLICK]");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);
		
		element.click();
	}

	public void click2(String locatorType, String value) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND CLICK]");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);
		
		Actions action = new Actions(driver);
		// contextClick is a right-click on the element after hovering over it.
		action.moveToElement(element).contextClick().perform();
	}

	public void clickIfElementExists(String locatorType,String value) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND CLICK]");
		logMessage();

		WebElement element = null;
		// Any lookup exception ends the step silently, and a null result also skips the click, so
		// a missing element never fails this step.
		try {
			element = findElementInAllFrames(locatorType, value);
		} catch (Exception e) {
			return;
		}
		
		if (element != null) {
			element.click();
		}
	}

	public void clickConditional(String locatorType,String value, String text) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND CLICK]");
		logMessage();


		// Only yes, y, true or t, in any case, trigger the click; a value such as "SIM" or null
		// skips it. click then logs its own message, overwriting this one.
		if ("Yes".equalsIgnoreCase(text) 		|| 
				"Y".equalsIgnoreCase(text) 	|| 
				"True".equalsIgnoreCase(text) 	|| 
				"T".equalsIgnoreCase(text)) {
			click(locatorType, value);
		}
	}

	public void clickJavaScript(String locatorType, String value) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND CLICK]");
		logMessage();
		
		WebElement element = findElementInAllFrames(locatorType, value);
		
		// Fires the click through the DOM, so it works even when another element covers the target
		// at its on-screen position.
		driver.executeScript("arguments[0].click();", element);
	}

	public void wait(String value) throws InterruptedException {
		setLastLoggedMessage(
				"[" + Thread.currentThread().getStackTrace()[1].getMethodName() + " - '" + value + " MILLISSEGUNDOS']");
		logMessage();

		// The value is a count of milliseconds: "1500" pauses 1.5 seconds, and non-numeric text
		// throws NumberFormatException.
		Thread.sleep(Integer.parseInt(value));
	}

	public void select(String locatorType, String value, String text) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND SELECT TEXT '" + text
				+ "']");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);
		
		// The click opens the list before an option is chosen in either branch below.
		element.click();
		
		if (driver instanceof WiniumDriver) {
			// In desktop sessions the option is the child element whose Name equals the text.
			element.findElement(By.name(text)).click();

		} else {
			Select selSelect = new Select(element);
			// All-digit text is taken as a zero-based index, so "2" picks the third option; an
			// option whose visible text is made only of digits cannot be chosen by text here.
			if (StringUtils.isNumeric(text)) {
				selSelect.selectByIndex(Integer.parseInt(text));
			} else {
				selSelect.selectByVisibleText(text);
			}
		}
	}

	public void select2(String locatorType, String value, String text) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' AND SELECT TEXT '" + text
				+ "']");
		logMessage();

		WebElement element = findElementInAllFrames(locatorType, value);

		element.click();
		// Typing into the opened list jumps to a matching entry, and the second click closes the
		// list with that entry chosen.
		element.sendKeys(text);
		element.click();
	}

	public void selectFrame(String value) throws NoSuchElementException {
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - '" + value + "']");
		logMessage();

		// The index is zero-based and counts frames inside the current frame, not from the top
		// document.
		driver.switchTo().frame(Integer.parseInt(value));
	}

	public void selectFrameDefault() throws NoSuchElementException {
		setLastLoggedMessage(
				"[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]");
		logMessage();

		// Returns to the top document; needed after findElementInAllFrames has left the driver
		// inside an iframe.
		driver.switchTo().defaultContent();
	}

	public void focusElement(String locatorType, String value) {
		WebElement element = findElementInAllFrames(locatorType, value);
		Actions builder = new Actions(driver);
		// Only hovers the pointer over the element; unlike most steps, nothing is logged.
		builder.moveToElement(element).build().perform();
	}

	public void rolarTela(String locatorType, String value) {
		WebElement element = findElementInAllFrames(locatorType, value);
		Actions builder = new Actions(driver);
		// Same hover as focusElement; moving the pointer to the element scrolls it into view.
		builder.moveToElement(element).build().perform();
	}

	public void keyPress(String tecla)  throws AWTException{
		setLastLoggedMessage(
				"[" + Thread.currentThread().getStackTrace()[1].getMethodName() + " - PRESSIONAR '" + tecla + "']");
		logMessage();

		Robot robot = new Robot();

		// Only TAB and ENTER are sent; any other name just waits the 200 ms delay below.
		if ("TAB".equalsIgnoreCase(tecla)) {
			robot.keyPress(KeyEvent.VK_TAB);
			robot.keyRelease(KeyEvent.VK_TAB);		
		}
		else if ("ENTER".equalsIgnoreCase(tecla)) {
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
		}

		robot.delay(200);
	}

	public void getText(String locatorType, String value, String fieldToSave) throws Exception {
		WebElement element = findElementInAllFrames(locatorType, value);

		String texto = "";

		if (driver instanceof WiniumDriver) {
			// Desktop elements expose their text through the Name attribute.
			texto = element.getAttribute("Name");

		} else {
			texto = element.getText();

			// Input fields often return empty getText, so the value attribute is read as a
			// fallback.
			if (Strings.isNullOrEmpty(texto)) {
				texto = element.getAttribute("value");
			}
		}

		KeyApplicationTests.excelSheetDados.setValueIntoACell(fieldToSave, texto);

		// Logged after the value is saved, so the message carries the captured text.
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCATE ELEMENT WITH '" + locatorType + "' EQUALS TO '" + value + "' E CAPTURAR O TEXTO] => " + texto);
		logMessage();
	}

	public void popUpAlertaClicarEmOk() {
		// switchTo().alert() throws NoAlertPresentException if no alert is open; the same holds
		// for the other alert steps.
		driver.switchTo().alert().accept();
	}

	public void popUpAlertaClicarEmCancelar() {
		driver.switchTo().alert().dismiss();
	}

	public void popUpAlertaInserirTexto(String texto) {
		// Types into a prompt dialog without accepting it; popUpAlertaClicarEmOk must follow to
		// submit.
		driver.switchTo().alert().sendKeys(texto);
	}

	public void popUpAlertaCapturarTexto(String fieldToSave) throws Exception {
		// The alert is left open after its text is read.
		String texto = driver.switchTo().alert().getText();
		KeyApplicationTests.excelSheetDados.setValueIntoACell(fieldToSave, texto);

		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " - LOCALIZAR ALERTA E CAPTURAR O TEXTO] => " + texto);
		logMessage();
	}

	public void takeScreenshot() throws Exception {
		// Colons in the timestamp are replaced with underscores because Windows file names cannot
		// contain them.
		String screenshotFilePath = KeyApplicationTests.TEST_OUTPUT_PATH + "screenshots" + File.separator
				+ Tools.getActualDateTimeYMDHMS().replace(":", "_") + ".png";

		if (driver instanceof WiniumDriver) {
			File scrFile = driver.getScreenshotAs(OutputType.FILE);
			FileUtils.copyFile(scrFile, new File(screenshotFilePath));
		} else if (!(driver instanceof InternetExplorerDriver)) {
			// viewportPasting scrolls the page and joins viewport images into one full-page image,
			// waiting 1000 ms between scrolls.
			Screenshot fpScreenshot = new AShot().shootingStrategy(ShootingStrategies.viewportPasting(1000))
					.takeScreenshot(driver);

			File srcFile = new File(screenshotFilePath);
			srcFile.mkdirs();

			ImageIO.write(fpScreenshot.getImage(), "PNG", srcFile);
		}

		// The link uses the newest file in the screenshots folder rather than the path built
		// above; for IE, where nothing is written, it points to an earlier file.
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "] - " +
							"<a href='./screenshots/" + Tools.getNewestFileInFolder(KeyApplicationTests.TEST_OUTPUT_PATH + "screenshots").getName() + "' target='_blank'><u><b>LINK</b></u></a>");
		logMessage();
	}

	public void initVideoCapture() throws Exception {
		// The recording goes to the movies folder, named by a timestamp with colons replaced.
		ScreenCaptureMovie.startRecording(KeyApplicationTests.TEST_OUTPUT_PATH + "movies",
				Tools.getActualDateTimeDMYHMS().replace(":", "_"));

		// The link targets the newest file in the movies folder at start time, which is expected
		// to be the recording just begun.
		setLastLoggedMessage("[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "] - " +
				"<a href='./movies/" + Tools.getNewestFileInFolder(KeyApplicationTests.TEST_OUTPUT_PATH + "movies").getName() + "' target='_blank'><u><b>LINK</b></u></a>");
		logMessage();

	}

	public void stopsVideoCapture() throws Exception {
		// Must follow initVideoCapture.
		ScreenCaptureMovie.stopRecording();

		setLastLoggedMessage(
				"[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]");
		logMessage();
	}

	/**
	 * Static accessor for the last step message.
	 */
	public static String getLastLoggedMessage() {
		return lastLoggedMessage;
	}

	private static void setLastLoggedMessage(String lastLoggedMessage) {
		Keyword.lastLoggedMessage = lastLoggedMessage;
	}

	private void logMessage() {
		// Logs whatever message was stored last, so each step must set its message before calling
		// this.
		LOGGER.info(getLastLoggedMessage());
	}
	
}

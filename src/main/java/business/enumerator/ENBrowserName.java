/*
 * Lists the browser drivers and the Winium desktop driver, pairing each with a driver
 * system-property key, a relative path to its executable and a start URL, which is empty except
 * for the desktop driver.
 */
package business.enumerator;

public enum ENBrowserName {

	FIREFOX("webdriver.gecko.driver", "lib/drivers/browser/Geckodriver.exe", ""),
	CHROME("webdriver.chrome.driver", "lib/drivers/browser/Chromedriver.exe", ""),
	IE("webdriver.ie.driver", "lib/drivers/browser/IEdriver.exe", ""),
	EDGE("webdriver.edge.driver", "lib/drivers/browser/MicrosoftWebDriver.exe", ""),
	/**
	 * Only this constant sets urlInit, to a local endpoint on port 9999, while the browser entries
	 * leave it empty.
	 */
	WINDOWS("webdriver.winium.driver.desktop", "lib/drivers/browser/WiniumDesktopDriver.exe", "http://localhost:9999");
	
	public final String property;
	public final String relativePath;
	public final String urlInit;

	ENBrowserName (String property, String relativePath, String urlInit) {
		this.property = property;
		this.relativePath = relativePath;
		this.urlInit = urlInit;
	}
}

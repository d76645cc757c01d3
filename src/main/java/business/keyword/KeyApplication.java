/*
 * Starts Spring Boot with a project name and a workbook file name from the command line. It then
 * runs the KeyApplicationTests suite through TestNG, which reads these two static fields.
 */
package business.keyword;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.testng.TestNG;

@SpringBootApplication
public class KeyApplication implements CommandLineRunner {
	
	public static String projectName;
	public static String scriptDataFileName;
	
	public static void main (String[] args) {
		// At least two arguments are required; fewer throws ArrayIndexOutOfBoundsException before
		// Spring starts.
		projectName = args[0];
		scriptDataFileName = args[1];
		SpringApplication.run(KeyApplication.class, args);
	}

	/**
	 * Spring calls this after the context starts, so the static fields above are already set.
	 */
	public void run (String... args) throws Exception {
		TestNG testng = new TestNG();
		testng.setTestClasses(new Class[] { KeyApplicationTests.class });
		testng.run();
	}

}

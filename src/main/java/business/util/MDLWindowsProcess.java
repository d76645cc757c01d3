package business.util;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Ends running processes by their executable name.
 */
public class MDLWindowsProcess {

	/**
	 * On Windows this is taskkill by image name. Elsewhere a process matches when its program, or
	 * the script that its interpreter runs (its first argument), has the file name of the given
	 * name: "tool.exe" and "/usr/bin/tool.exe" both end every running "tool.exe".
	 */
	public static void killAll(String name) throws Exception {
		String fileName = new File(name).getName();
		if (System.getProperty("os.name").startsWith("Windows")) {
			new ProcessBuilder("taskkill", "/F", "/T", "/IM", fileName).inheritIO().start().waitFor();
			return;
		}
		ProcessHandle.allProcesses().filter(process -> process.pid() != ProcessHandle.current().pid())
				.filter(process -> fileName.equals(new File(process.info().command().orElse("")).getName())
						|| process.info().arguments().filter(arguments -> arguments.length > 0
								&& fileName.equals(new File(arguments[0]).getName())).isPresent())
				.forEach(process -> {
					process.destroy();
					try {
						process.onExit().get(5, TimeUnit.SECONDS);
					} catch (Exception e) {
						process.destroyForcibly();
					}
				});
	}
}

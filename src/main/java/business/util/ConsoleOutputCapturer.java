package business.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Keeps a copy of everything written to System.out between start and stop; the output is still
 * printed.
 */
public class ConsoleOutputCapturer {
	private ByteArrayOutputStream copy = new ByteArrayOutputStream();
	private PrintStream previous;

	public void start() {
		previous = System.out;
		OutputStream both = new OutputStream() {
			@Override
			public void write(int b) {
				copy.write(b);
				previous.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				copy.write(b, off, len);
				previous.write(b, off, len);
			}

			@Override
			public void flush() {
				previous.flush();
			}
		};
		System.setOut(new PrintStream(both, true));
	}

	/**
	 * Restores System.out and returns what was printed since start. A second call returns the same
	 * text.
	 */
	public String stop() {
		if (previous != null) {
			System.out.flush();
			System.setOut(previous);
			previous = null;
		}
		return copy.toString();
	}
}

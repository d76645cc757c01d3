/*
 * Records the default screen into one AVI file between startRecording and stopRecording, through a
 * single static ScreenRecorder that both methods share. Each start builds a new recorder and
 * points the field at it, so stopRecording stops only the newest one.
 */
package business.util;

import static org.monte.media.FormatKeys.EncodingKey;
import static org.monte.media.FormatKeys.FrameRateKey;
import static org.monte.media.FormatKeys.KeyFrameIntervalKey;
import static org.monte.media.FormatKeys.MIME_AVI;
import static org.monte.media.FormatKeys.MediaTypeKey;
import static org.monte.media.FormatKeys.MimeTypeKey;
import static org.monte.media.VideoFormatKeys.CompressorNameKey;
import static org.monte.media.VideoFormatKeys.DepthKey;
import static org.monte.media.VideoFormatKeys.ENCODING_AVI_TECHSMITH_SCREEN_CAPTURE;
import static org.monte.media.VideoFormatKeys.QualityKey;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;

import org.monte.media.Format;
import org.monte.media.FormatKeys.MediaType;
import org.monte.media.math.Rational;
import org.monte.screenrecorder.ScreenRecorder;

/**
 * Records the whole screen into folder/name.avi. Only one recording runs at a time.
 */
public class ScreenCaptureMovie {
	/**
	 * The running recorder, or null before the first start and after a stop.
	 */
	private static ScreenRecorder screenRecorder;

	public static void startRecording(String folder, String name) throws Exception {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		File movieFile = new File(folder, name + ".avi");
		// The folder is created if missing, because the recorder is given that folder to write
		// into.
		movieFile.getParentFile().mkdirs();
		// The arguments give an AVI file, screen video at depth 24 and 15 frames per second with a
		// key frame every 15 * 60 = 900 frames, the cursor format "black" at 30 frames per second,
		// and no audio (null).
		screenRecorder = new ScreenRecorder(gc, gc.getBounds(),
				new Format(MediaTypeKey, MediaType.FILE, MimeTypeKey, MIME_AVI),
				new Format(MediaTypeKey, MediaType.VIDEO, EncodingKey, ENCODING_AVI_TECHSMITH_SCREEN_CAPTURE,
						CompressorNameKey, ENCODING_AVI_TECHSMITH_SCREEN_CAPTURE, DepthKey, 24,
						FrameRateKey, Rational.valueOf(15), QualityKey, 1.0f, KeyFrameIntervalKey, 15 * 60),
				new Format(MediaTypeKey, MediaType.VIDEO, EncodingKey, "black", FrameRateKey, Rational.valueOf(30)),
				null, movieFile.getParentFile()) {
			// The recorder writes to folder/name.avi rather than a file name it makes up in the
			// folder.
			@Override
			protected File createMovieFile(Format fileFormat) {
				return movieFile;
			}
		};
		// Capture runs in the background, so this returns while recording goes on.
		screenRecorder.start();
	}

	/**
	 * Does nothing when no recording runs.
	 */
	public static void stopRecording() throws Exception {
		if (screenRecorder != null) {
			screenRecorder.stop();
			// Clearing the field makes a second stop do nothing.
			screenRecorder = null;
		}
	}
}

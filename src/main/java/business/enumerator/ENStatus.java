/*
 * Maps a step outcome to the Boolean stored on step and report records.
 */
package business.enumerator;

public enum ENStatus {
	PASSED (Boolean.TRUE),
	FAILED (Boolean.FALSE);
	
	public final Boolean value;

	ENStatus (Boolean value) {
		this.value = value;
	}
}

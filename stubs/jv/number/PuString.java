// Stand-in for the host's class jv.number.PuString: number formatting.
package jv.number;

public class PuString {
	/** The value right-aligned in at least width characters, padded with spaces. */
	public static String intToString(int value, int width) {
		StringBuilder s = new StringBuilder(Integer.toString(value));
		while (s.length() < width)
			s.insert(0, ' ');
		return s.toString();
	}
}

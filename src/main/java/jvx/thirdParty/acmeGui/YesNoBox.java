package jvx.thirdParty.acmeGui;

import java.awt.Frame;

/** A modal question box with Yes (answer 1) and No (answer 2). */
public class YesNoBox extends ButtonDialog {
	public YesNoBox(Frame frame, String title, String message) {
		super(frame, title, message, new String[] {"Yes", "No"});
	}
}

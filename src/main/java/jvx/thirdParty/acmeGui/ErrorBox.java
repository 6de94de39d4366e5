package jvx.thirdParty.acmeGui;

import java.awt.Frame;

/** A modal error message box with an OK button. */
public class ErrorBox extends ButtonDialog {
	public ErrorBox(Frame frame, String title, String message) {
		super(frame, title, message, new String[] {"OK"});
	}
}

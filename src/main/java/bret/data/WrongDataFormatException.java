package bret.data;

/**
 * This class indicates that the data file does not match the assumed
 * format.
 */
public class WrongDataFormatException extends Exception {

    /**
     * Creates a new instance of <code>WrongDataFormatException</code> without
     * detail message.
     */
    public WrongDataFormatException() {
    }

    /**
     * Constructs an instance of <code>WrongDataFormatException</code> with
     * the specified detail message.
     * @param msg the detail message.
     */
    public WrongDataFormatException(String msg) {
        // InteractionReader uses the no-argument form, so those exceptions carry a null message.
        super(msg);
    }
}

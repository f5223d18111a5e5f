package intents;

/** Thrown when a picked file holds more bytes than the cap it is read with. */
public final class TooLongException extends Exception {
  public TooLongException(String message) {
    super(message);
  }
}

/**
 * Entry point with an empty body, so running it does nothing.
 */
public class Test {
    public static void main(String[] args) {
    }
}

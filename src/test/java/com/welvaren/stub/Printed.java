package com.welvaren.stub;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Keeps what is printed while a test runs: the platform stand-in's line for each request it
 * serves, and what the game's listeners print. Clears the stand-in's log settings afterwards.
 */
public class Printed extends ExternalResource {

    public interface Step {
        void run() throws Exception;
    }

    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private PrintStream out, err;

    @Override
    protected void before() {
        out = System.out;
        err = System.err;
        System.setOut(tee(out));
        System.setErr(tee(err));
    }

    @Override
    protected void after() {
        System.setOut(out);
        System.setErr(err);
        System.clearProperty("platform.logack");
        System.clearProperty("platform.errorcheck");
    }

    private PrintStream tee(final PrintStream to) {
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                to.write(b, off, len);
                synchronized (seen) {
                    seen.write(b, off, len);
                }
            }
        }, true);
    }

    public String text() {
        synchronized (seen) {
            return seen.toString();
        }
    }

    /** What was printed while the step ran. */
    public String during(Step step) throws Exception {
        int from = text().length();
        step.run();
        return text().substring(from);
    }
}

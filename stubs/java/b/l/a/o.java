// Stand-in for the Fetch download library (priority): how urgent a request is.
package b.l.a;

public enum o {
    NORMAL,
    HIGH
}

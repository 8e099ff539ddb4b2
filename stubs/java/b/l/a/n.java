// Stand-in for the Fetch download library (network type): which networks a download may use.
package b.l.a;

public enum n {
    ALL
}

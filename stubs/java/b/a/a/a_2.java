// Stand-in for a call type of an unserved library that ComponentCallFactory names (no member is called): empty interfaces.
package b.a.a;

public interface a_2 {

    /** Callback of a call. */
    interface b_2 {
    }
}
